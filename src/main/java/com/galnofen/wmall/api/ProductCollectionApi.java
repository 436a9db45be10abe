/*
 * Declares Retrofit calls for a user's product collection: adding a product, removing one,
 * checking whether one is collected, and listing collected products page by page. Each call
 * returns a cold RxJava Observable that wraps a ServerResponse.
 */
package com.galnofen.wmall.api;

import com.galnofen.wmall.bean.Product;
import com.galnofen.wmall.bean.ProductCollectionParam;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.galnofen.wmall.bean.ServerResponse;
import com.galnofen.wmall.bean.UserIdParam;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ProductCollectionApi {

    String BASE_URL = "https://api.storefront.example/api/ProductCollection/";

    /**
     * The Void type argument means the envelope is declared with no payload type. Add, delete and
     * the membership check all send the same ProductCollectionParam body.
     */
    @POST("Add")
    Observable<ServerResponse<Void>> add(@Body ServerRequest<ProductCollectionParam> param);

    @POST("Delete")
    Observable<ServerResponse<Void>> delete(@Body ServerRequest<ProductCollectionParam> param);

    @POST("IsCollection")
    Observable<ServerResponse<Boolean>> isInCollection(@Body ServerRequest<ProductCollectionParam> param);

    @POST("Query")
    Observable<ServerResponse<ArrayList<Product>>> query(@Body ServerRequestWithPaging<UserIdParam> param);
}
