package com.galnofen.wmall.api;

import com.galnofen.wmall.bean.AreaResult;
import com.galnofen.wmall.bean.ConfigBean;
import com.galnofen.wmall.bean.Courier;
import com.galnofen.wmall.bean.LocationParam;
import com.galnofen.wmall.bean.LocationResult;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.ServerResponse;
import com.galnofen.wmall.bean.UpdateParam;
import com.galnofen.wmall.bean.UpdateResult;
import com.galnofen.wmall.bean.WxPayGenerateParam;
import com.galnofen.wmall.bean.WxPayGenerateResult;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Areas, resource versions, parcel tracking, app updates and payment signing.
 */
public interface OtherApi {

    String BASE_URL = "https://api.storefront.example/api/Other/";

    @POST("QueryArea")
    Observable<ServerResponse<AreaResult>> queryArea();

    /**
     * The district a location lies in.
     */
    @POST("QueryAreaCode")
    Observable<ServerResponse<LocationResult>> queryAreaCodeRx(@Body ServerRequest<LocationParam> param);

    /**
     * The payload is the order id; a null payload means no tracking data yet.
     */
    @POST("QueryCourier")
    Observable<ServerResponse<Courier>> queryCourierRx(@Body ServerRequest<Long> param);

    /**
     * A null payload means the app is up to date.
     */
    @POST("QueryLastedSoftUpgrade")
    Observable<ServerResponse<UpdateResult>> queryLastedSoftUpgrade(@Body ServerRequest<UpdateParam> param);

    @POST("QueryResource")
    Observable<ServerResponse<ArrayList<ConfigBean>>> queryResource();

    /**
     * The payload is the Alipay order string; the answer is its RSA signature (Base64).
     */
    @POST("SignAlipay")
    Observable<ServerResponse<String>> signAlipay(@Body ServerRequest<String> param);

    /**
     * Creates the WeChat prepay order and answers what a PayReq needs.
     */
    @POST("GenerateWxPay")
    Observable<ServerResponse<WxPayGenerateResult>> generateWxPay(@Body ServerRequest<WxPayGenerateParam> param);
}
