/*
 * Declares Retrofit endpoints for a user's delivery addresses. Add and edit send a whole
 * UserDeliverAddress, while delete, get and setDefault send only an address-id wrapper, and the
 * list query is keyed by user id. Most methods return a Call, and only the list query also has an
 * Observable twin.
 */
package com.galnofen.wmall.api;

import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.ServerResponse;
import com.galnofen.wmall.bean.UserDeliverAddress;
import com.galnofen.wmall.bean.UserDeliverAddressIdParam;
import com.galnofen.wmall.bean.UserIdParam;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface UserDeliverAddressApi {

    String BASE_URL = "https://api.storefront.example/api/UserDeliverAddress/";

    @POST("Add")
    Call<ServerResponse<Void>> add(@Body ServerRequest<UserDeliverAddress> param);

    @POST("Delete")
    Call<ServerResponse<Void>> delete(@Body ServerRequest<UserDeliverAddressIdParam> param);

    @POST("Edit")
    Call<ServerResponse<Void>> edit(@Body ServerRequest<UserDeliverAddress> param);

    @POST("Get")
    Call<ServerResponse<UserDeliverAddress>> get(@Body ServerRequest<UserDeliverAddressIdParam> param);

    @POST("Query")
    Call<ServerResponse<ArrayList<UserDeliverAddress>>> query(@Body ServerRequest<UserIdParam> param);

    /**
     * Uses the same Query path and body as query, but returns an Observable that sends the request
     * when subscribed.
     */
    @POST("Query")
    Observable<ServerResponse<ArrayList<UserDeliverAddress>>> queryRx(@Body ServerRequest<UserIdParam> param);

    @POST("SetDefault")
    Call<ServerResponse<Void>> setDefault(@Body ServerRequest<UserDeliverAddressIdParam> param);
}
