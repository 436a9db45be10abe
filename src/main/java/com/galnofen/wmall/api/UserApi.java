/*
 * Declares Retrofit endpoints for user accounts: existence check, login, registration, password
 * reset, profile and avatar edits, and lookup by id. Each endpoint appears twice under the same
 * path and body. One version returns a Call and the other, with an Rx suffix, returns an RxJava
 * Observable. Callers can therefore choose blocking or callback style, or reactive style, without
 * changing the request.
 */
package com.galnofen.wmall.api;

import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.ServerResponse;
import com.galnofen.wmall.bean.User;
import com.galnofen.wmall.bean.UserIdParam;
import com.galnofen.wmall.bean.UserLoginParam;
import com.galnofen.wmall.bean.UserNameParam;
import com.galnofen.wmall.bean.UserRegisterParam;
import com.galnofen.wmall.bean.UserResetPasswordParam;
import com.galnofen.wmall.bean.UserUpdateHeadImgParam;
import com.galnofen.wmall.bean.UserUpdateUserBaseInfoParam;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface UserApi {

    String BASE_URL = "https://api.storefront.example/api/User/";

    /**
     * A Call is single-use. execute() runs it synchronously and enqueue() runs it asynchronously.
     * The same instance cannot run twice, so use clone() to retry.
     */
    @POST("CheckUserExists")
    Call<ServerResponse<Boolean>> checkUserExists(@Body ServerRequest<UserNameParam> param);

    /**
     * The Observable twin posts to the same path with the same body, and the request is sent only
     * when something subscribes.
     */
    @POST("CheckUserExists")
    Observable<ServerResponse<Boolean>> checkUserExistsRx(@Body ServerRequest<UserNameParam> param);

    @POST("EditUserBaseInfo")
    Call<ServerResponse<Void>> editUserBaseInfo(@Body ServerRequest<UserUpdateUserBaseInfoParam> param);

    @POST("EditUserBaseInfo")
    Observable<ServerResponse<Void>> editUserBaseInfoRx(@Body ServerRequest<UserUpdateUserBaseInfoParam> param);

    @POST("EditUserHeadPic")
    Call<ServerResponse<User>> editUserHeadPic(@Body ServerRequest<UserUpdateHeadImgParam> param);

    @POST("EditUserHeadPic")
    Observable<ServerResponse<User>> editUserHeadPicRx(@Body ServerRequest<UserUpdateHeadImgParam> param);

    @POST("Get")
    Call<ServerResponse<User>> getUserById(@Body ServerRequest<UserIdParam> param);

    @POST("Get")
    Observable<ServerResponse<User>> getUserByIdRx(@Body ServerRequest<UserIdParam> param);

    @POST("Login")
    Call<ServerResponse<User>> login(@Body ServerRequest<UserLoginParam> param);

    @POST("Login")
    Observable<ServerResponse<User>> loginRx(@Body ServerRequest<UserLoginParam> param);

    @POST("Register")
    Call<ServerResponse<User>> register(@Body ServerRequest<UserRegisterParam> param);

    @POST("Register")
    Observable<ServerResponse<User>> registerRx(@Body ServerRequest<UserRegisterParam> param);

    @POST("ResetPassword")
    Call<ServerResponse<Void>> resetPassword(@Body ServerRequest<UserResetPasswordParam> param);

    @POST("ResetPassword")
    Observable<ServerResponse<Void>> resetPasswordRx(@Body ServerRequest<UserResetPasswordParam> param);
}
