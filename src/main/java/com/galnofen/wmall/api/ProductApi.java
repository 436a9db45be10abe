/*
 * Declares the Retrofit endpoints for product and brand-event data. Each one is a POST whose JSON
 * body is a ServerRequest, or a ServerRequestWithPaging for list queries, and each reply comes
 * back in a ServerResponse envelope. Every method returns an RxJava Observable, so no request is
 * made until something subscribes.
 */
package com.galnofen.wmall.api;

import com.galnofen.wmall.bean.Product;
import com.galnofen.wmall.bean.ProductBrandEventIdParam;
import com.galnofen.wmall.bean.ProductBrandSearchResult;
import com.galnofen.wmall.bean.ProductCategoriesResult;
import com.galnofen.wmall.bean.ProductDetail;
import com.galnofen.wmall.bean.ProductIdParam;
import com.galnofen.wmall.bean.ProductSearchParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.galnofen.wmall.bean.ServerResponse;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ProductApi {

    String BASE_URL = "https://api.storefront.example/api/Product/";

    @POST("GetBrandEventById")
    Observable<ServerResponse<ProductBrandSearchResult>> getBrandEventById(@Body ServerRequestWithPaging<ProductBrandEventIdParam> param);

    @POST("GetProductById")
    Observable<ServerResponse<ProductDetail>> getProductById(@Body ServerRequest<ProductIdParam> param);

    @POST("QueryBrandEvent")
    Observable<ServerResponse<ArrayList<ProductBrandSearchResult>>> queryBrandEvent(@Body ServerRequestWithPaging<ProductSearchParam> param);

    @POST("QueryCategorys")
    Observable<ServerResponse<ProductCategoriesResult>> queryCategories();

    @POST("QueryProduct")
    Observable<ServerResponse<ArrayList<Product>>> queryProduct(@Body ServerRequestWithPaging<ProductSearchParam> param);

    @POST("QueryProductByBrandEventId")
    Observable<ServerResponse<ArrayList<Product>>> queryProductByBrandEventId(@Body ServerRequest<ProductBrandEventIdParam> param);

    @POST("QueryProductByIds")
    Observable<ServerResponse<ArrayList<Product>>> queryProductByIds(@Body ServerRequest<ArrayList<Integer>> param);
}
