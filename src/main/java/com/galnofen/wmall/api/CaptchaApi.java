package com.galnofen.wmall.api;

import com.galnofen.wmall.bean.CaptchaParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.ServerResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * SMS codes: Send texts a code to the phone, Check answers whether a code is the one sent.
 */
public interface CaptchaApi {

    String BASE_URL = "https://api.storefront.example/api/Captcha/";

    @POST("Send")
    Call<ServerResponse<Void>> send(@Body ServerRequest<CaptchaParam> param);

    @POST("Check")
    Call<ServerResponse<Boolean>> check(@Body ServerRequest<CaptchaParam> param);
}
