/*
 * Declares the cart endpoints as Retrofit POSTs. add, delete and edit answer Void, so only the
 * reply status matters. query returns the cart split into one result per store.
 */
package com.galnofen.wmall.api;

import com.galnofen.wmall.bean.CartChangingParam;
import com.galnofen.wmall.bean.CartItemInsertion;
import com.galnofen.wmall.bean.CartQueryParam;
import com.galnofen.wmall.bean.CartQueryResult;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.ServerResponse;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The cart; Query answers one CartQueryResult per store.
 */
public interface BuyCartApi {

    /**
     * Relative paths resolve under "BuyCart/" because of the trailing slash.
     */
    String BASE_URL = "https://api.storefront.example/api/BuyCart/";

    /**
     * After a success, the Void payload reaches the subscriber as null.
     */
    @POST("Add")
    Observable<ServerResponse<Void>> add(@Body ServerRequest<CartItemInsertion> param);

    @POST("Delete")
    Observable<ServerResponse<Void>> delete(@Body ServerRequest<CartChangingParam> param);

    /**
     * Changes the quantity of one item by CartChangingParam's num.
     */
    @POST("Edit")
    Observable<ServerResponse<Void>> edit(@Body ServerRequest<CartChangingParam> param);

    /**
     * When CartQueryParam carries an addressId, each store's express fees are reckoned for that
     * address.
     */
    @POST("Query")
    Observable<ServerResponse<ArrayList<CartQueryResult>>> query(@Body ServerRequest<CartQueryParam> param);
}
