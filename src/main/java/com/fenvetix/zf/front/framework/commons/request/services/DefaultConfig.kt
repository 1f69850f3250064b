/*
 * Declares a Retrofit service whose methods take the full target address through @Url and per-call
 * headers through @HeaderMap, so one interface can reach any endpoint. GET, POST and multipart
 * upload are declared to return the parsed response body as a Map.
 */
package com.fenvetix.zf.front.framework.commons.request.services

import com.fenvetix.zf.front.framework.commons.request.params.RequestParams
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * 通用网络请求服务
 * */
interface DefaultConfig {

    @GET
    suspend fun doGet(
        @Url url: String,
        @HeaderMap heads: Map<String, String?>
    ): Map<String, Any?>

    @POST
    suspend fun doPost(
        @Url url: String,
        @Body params: RequestParams?,
        @HeaderMap heads: Map<String, String?>
    ): Map<String, Any?>

    @GET
    @Streaming
    suspend fun downLoadFile(
        @Url url: String,
        @HeaderMap heads: Map<String, String>
    ): Response<ResponseBody>

    @Multipart
    @POST
    suspend fun uploadFile(
        @Url url: String,
        @Part files: List<MultipartBody.Part>,
        @HeaderMap heads: Map<String, String?>
    ): Map<String, Any?>

}
