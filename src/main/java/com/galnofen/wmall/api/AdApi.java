/*
 * Declares the Retrofit endpoints for home ads, rolling headlines and ad-category articles.
 * ApiFactory builds the service on BASE_URL, and each method POSTs to BASE_URL plus its path. Each
 * call emits one ServerResponse, which ApiUtil turns into the payload or a ServerException.
 */
package com.galnofen.wmall.api;

import com.galnofen.wmall.bean.AdArticle;
import com.galnofen.wmall.bean.AdCategory;
import com.galnofen.wmall.bean.AdQueryParam;
import com.galnofen.wmall.bean.AdQueryResult;
import com.galnofen.wmall.bean.ProductIdParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.galnofen.wmall.bean.ServerResponse;
import com.galnofen.wmall.bean.ShareArticleResult;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Home ads, the rolling headlines, and the articles of the ad categories.
 */
public interface AdApi {

    String BASE_URL = "https://api.storefront.example/api/Ad/";

    /**
     * The payload is the user id, or null when nobody is logged in.
     */
    @POST("QueryAds")
    Observable<ServerResponse<AdQueryResult>> queryAds(@Body ServerRequest<Integer> param);

    /**
     * Sends no body; the payload is the list of headline strings.
     */
    @POST("QueryArticlesNews")
    Observable<ServerResponse<ArrayList<String>>> queryArticlesNews();

    @POST("QueryArticleCategory")
    Observable<ServerResponse<ArrayList<AdCategory>>> queryArticleCategory();

    /**
     * The paging wrapper names the page wanted. The reply's page lets
     * ApiUtil.genTransformer(XRecyclerView) decide whether more can load.
     */
    @POST("QueryArticles")
    Observable<ServerResponse<ArrayList<AdArticle>>> queryArticles(@Body ServerRequestWithPaging<AdQueryParam> param);

    @POST("QueryArticlesByApplyId")
    Observable<ServerResponse<ShareArticleResult>> queryArticlesByApplyId(@Body ServerRequest<ProductIdParam> param);
}
