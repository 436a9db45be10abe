/*
 * Declares the after-sale endpoints as Retrofit POSTs, each emitting one ServerResponse. The Void
 * endpoints report only success or failure through the reply status. The Long that refundApply
 * answers is the id that the get, log and close calls take inside CloseAfterSaleParam.
 */
package com.galnofen.wmall.api;

import com.galnofen.wmall.bean.AfterSaleDetail;
import com.galnofen.wmall.bean.AfterSaleLog;
import com.galnofen.wmall.bean.AfterSaleQueryParam;
import com.galnofen.wmall.bean.AfterSaleQueryResult;
import com.galnofen.wmall.bean.ApplyRightParam;
import com.galnofen.wmall.bean.CloseAfterSaleParam;
import com.galnofen.wmall.bean.RefundParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.galnofen.wmall.bean.ServerResponse;
import com.galnofen.wmall.bean.ShippingParam;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Refunds and returns. CloseAfterSaleParam names one after-sale record for Get, the logs and
 * closing it.
 */
public interface AfterSaleApi {

    /**
     * Relative paths resolve under "AfterSale/" because of the trailing slash; ApiFactory may
     * redirect the host.
     */
    String BASE_URL = "https://api.storefront.example/api/AfterSale/";

    /**
     * With a Void reply, success is known only from the ServerResponse status, and the payload
     * arrives as null.
     */
    @POST("ApplyRights")
    Observable<ServerResponse<Void>> applyRights(@Body ServerRequest<ApplyRightParam> param);

    @POST("CloseAfterSale")
    Observable<ServerResponse<Void>> closeAfterSale(@Body ServerRequest<CloseAfterSaleParam> param);

    /**
     * Takes the same CloseAfterSaleParam as closing and the logs, so one id value serves all
     * three.
     */
    @POST("GetAfterSale")
    Observable<ServerResponse<AfterSaleDetail>> getAfterSale(@Body ServerRequest<CloseAfterSaleParam> param);

    /**
     * A paged list of after-sale records. The paging wrapper picks the page, and the reply's page
     * can drive load-more.
     */
    @POST("Query")
    Observable<ServerResponse<ArrayList<AfterSaleQueryResult>>> query(@Body ServerRequestWithPaging<AfterSaleQueryParam> param);

    /**
     * Answers the record's log entries for the id named in CloseAfterSaleParam.
     */
    @POST("QueryAfterSaleLogs")
    Observable<ServerResponse<ArrayList<AfterSaleLog>>> queryAfterSaleLogs(@Body ServerRequest<CloseAfterSaleParam> param);

    /**
     * Answers the id of the new after-sale record.
     */
    @POST("RefundApply")
    Observable<ServerResponse<Long>> refundApply(@Body ServerRequest<RefundParam> param);

    /**
     * The buyer's return parcel is on its way.
     */
    @POST("Shipped")
    Observable<ServerResponse<Void>> shipped(@Body ServerRequest<ShippingParam> param);
}
