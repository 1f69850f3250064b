/*
 * Declares a Retrofit service with a single streaming GET that downloads from a full URL supplied
 * at call time.
 */
package com.fenvetix.shanghutong.utils

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface NetRequestService {
    @Streaming
    @GET
    suspend fun downloadFile(@Url url: String): Response<ResponseBody>
}
