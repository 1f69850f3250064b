/*
 * Keeps the Retrofit and OkHttp builders and builds them into one cached Retrofit on the first
 * `getApi`, which later interfaces then reuse. `setTimeOut` clears that cache so the next `getApi`
 * rebuilds with the new connect timeout. The encryption and decode hooks are passed to the shared
 * converter factory.
 */
package com.fenvetix.zf.front.framework.commons.request.service

import com.fenvetix.zf.front.framework.commons.request.converter.LklConverterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.json.JSONObject
import retrofit2.Retrofit

class Service(
    var retrofitBuilder: Retrofit.Builder,
    var okHttpClientBuilder: OkHttpClient.Builder,
    var factory: LklConverterFactory
) {
    var retrofit: Retrofit? = null

    //超时时长,默认60s
    var defaultTimeOut = 60000L

    inline fun <reified T : Any> getApi(): T {
        // The connect timeout is only applied here, which is why clearing `retrofit` is what makes
        // a new timeout take effect.
        if (retrofit == null) {
            okHttpClientBuilder.connectTimeout(defaultTimeOut, TimeUnit.MILLISECONDS)
            retrofitBuilder.client(okHttpClientBuilder.build())
            retrofit = retrofitBuilder.build()
        }
        return retrofit!!.create(T::class.java)
    }

    //动态配置超时时间
    fun setTimeOut(timeOut: Long): Service {
        // Zero, or the current value, is ignored. For example, 30000 after the default 60000
        // clears the cache, but API objects created earlier keep the old client.
        if (timeOut != 0L && this.defaultTimeOut != timeOut) {
            retrofit = null
            this.defaultTimeOut = timeOut
        }
        return this
    }

    //动态配置加密算法
    fun setEncryptModule(encrypt: (JSONObject) -> JSONObject) {
        factory.setEncryptModule(encrypt)
    }

    //动态配置解密算法
    fun setDecodeModule(decode: (String) -> String) {
        factory.setDecodeModule(decode)
    }
}
