/*
 * Declares one multipart POST that sends a file part and an MD5 part and yields an UploadResult in
 * a ServerResponse. Each part is a prebuilt MultipartBody.Part that carries its own form name.
 */
package com.galnofen.wmall.api;

import com.galnofen.wmall.bean.ServerResponse;
import com.galnofen.wmall.bean.UploadResult;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface UploadApi {

    String BASE_URL = "https://api.storefront.example/api/FileUpload/";

    @Multipart
    @POST("FileUpload")
    Observable<ServerResponse<UploadResult>> uploadFile(@Part MultipartBody.Part file, @Part MultipartBody.Part md5);
}
