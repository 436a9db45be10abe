/*
 * Declares Retrofit endpoints for a user's orders: creating, reading, cancelling, confirming
 * receipt, deleting singly or in batch, counting orders per status, and paged queries. Each POST
 * body is a ServerRequest wrapper. Each method returns an RxJava Observable of a ServerResponse,
 * so nothing is sent until subscription.
 */
package com.galnofen.wmall.api;

import com.galnofen.wmall.bean.OrderCreateParam;
import com.galnofen.wmall.bean.OrderCreateResult;
import com.galnofen.wmall.bean.OrderDetail;
import com.galnofen.wmall.bean.OrderIdListParam;
import com.galnofen.wmall.bean.OrderIdParam;
import com.galnofen.wmall.bean.OrderQueryParam;
import com.galnofen.wmall.bean.OrderQueryResultNew;
import com.galnofen.wmall.bean.OrderStatusNum;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.galnofen.wmall.bean.ServerResponse;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface UserOrderApi {

    String BASE_URL = "https://api.storefront.example/api/UserOrder/";

    @POST("Add")
    Observable<ServerResponse<OrderCreateResult>> add(@Body ServerRequest<OrderCreateParam> param);

    /**
     * Takes an OrderIdListParam so several orders go in one request, whereas delete below takes a
     * single OrderIdParam.
     */
    @POST("BatchDelete")
    Observable<ServerResponse<Void>> batchDelete(@Body ServerRequest<OrderIdListParam> param);

    @POST("Cancel")
    Observable<ServerResponse<Void>> cancel(@Body ServerRequest<OrderIdParam> param);

    @POST("ConfirmReceipt")
    Observable<ServerResponse<Void>> confirmReceipt(@Body ServerRequest<OrderIdParam> param);

    @POST("Delete")
    Observable<ServerResponse<Void>> delete(@Body ServerRequest<OrderIdParam> param);

    @POST("Get")
    Observable<ServerResponse<OrderDetail>> get(@Body ServerRequest<OrderIdParam> param);

    /**
     * The body wraps a bare Integer rather than a parameter bean.
     */
    @POST("GetOrderStatusNum")
    Observable<ServerResponse<OrderStatusNum>> getOrderStatusNum(@Body ServerRequest<Integer> param);

    @POST("Query")
    Observable<ServerResponse<ArrayList<OrderQueryResultNew>>> query(@Body ServerRequestWithPaging<OrderQueryParam> param);
}
