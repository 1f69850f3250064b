/*
 * Builds `Service` objects from a `ServiceConfig`, pairing a Retrofit builder and an OkHttp client
 * builder that share one converter factory. `getRequestService` sets the base URL only when the
 * config has one, then adds the converter. It hands both builders to `Service` unbuilt, so
 * `Service` applies its timeout before anything is built. The client builder always logs through
 * an interceptor, uses the custom SSL setup only when it is complete, and limits hostnames only
 * when a host is configured.
 */
package com.fenvetix.zf.front.framework.commons.request.service

import com.fenvetix.zf.front.framework.commons.request.bean.ServiceConfig
import com.fenvetix.zf.front.framework.commons.request.converter.LklConverterFactory
import com.fenvetix.zf.front.framework.commons.request.interceptor.LoggingInterceptor
import com.fenvetix.zf.front.framework.commons.request.ssl.LklSSLSocketFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import javax.net.ssl.HttpsURLConnection

internal class RequestManager {
    companion object {
        /**
         * 生成一个builder
         */
        private fun getOkHttpClientBuilder(netConfig: ServiceConfig): OkHttpClient.Builder {
            val builder = OkHttpClient
                .Builder()
                .addInterceptor(LoggingInterceptor())
            val sslConfig = LklSSLSocketFactory.getSSLSocketConfig(netConfig)
            // Both the socket factory and the trust manager must be present; if either is null,
            // OkHttp keeps its default TLS setup.
            if (sslConfig.sSLSocketFactory != null && sslConfig.x509TrustManager != null) {
                builder.sslSocketFactory(sslConfig.sSLSocketFactory!!, sslConfig.x509TrustManager!!)
            }
            if (!netConfig.host.isNullOrEmpty()) {
                // 只接受与配置 host 一致或属于其子域名的主机名
                builder.hostnameVerifier { hostname, session ->
                    matchesHost(hostname, netConfig.host ?: "") &&
                        HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
                }
            }
            return builder
        }

        private fun matchesHost(hostname: String?, host: String): Boolean {
            // An empty value on either side always rejects, so a blank host can never match.
            if (hostname.isNullOrEmpty() || host.isEmpty()) {
                return false
            }
            return hostname.equals(host, ignoreCase = true) ||
                hostname.endsWith(".$host", ignoreCase = true)
        }

        /**
         * 返回一个标准配置下的网络service
         */
        fun getRequestService(netConfig: ServiceConfig): Service {
            val factory = LklConverterFactory.create()
            val builder =
                Retrofit.Builder()
                    .apply {
                        // With an empty base URL none is set, and Retrofit's build will throw when
                        // `getApi` first runs.
                        if (netConfig.baseUrl.isNotEmpty()) {
                            baseUrl(netConfig.baseUrl)
                        }
                        addConverterFactory(factory)
                    }
            // Only the Retrofit builder, the OkHttp builder and the factory are passed in;
            // `Service` stays responsible for building them.
            return Service(
                builder,
                getOkHttpClientBuilder(netConfig),
                factory
            )
        }
    }
}
