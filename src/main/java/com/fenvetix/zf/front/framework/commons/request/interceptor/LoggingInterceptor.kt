/*
 * Logs each OkHttp exchange: the request headers, URL, method and body before the call proceeds,
 * then the response status code and body afterward. The response is read through peekBody, so the
 * body of the returned response is still unread for the caller.
 */
package com.fenvetix.zf.front.framework.commons.request.interceptor

import com.fenvetix.zf.front.framework.commons.logger.Logger
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

class LoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain.run{
        val request = chain.request()
        //请求参数日志
        val requestLog = request.body?.run{
            val buffer = Buffer()
            this.writeTo(buffer)
            // The content type's own charset is used when it declares one; otherwise, or with no
            // content type, the text is decoded as UTF-8.
            val charset = contentType()?.charset(Charset.forName("UTF-8"))
            buffer.readString(charset?: Charset.forName("UTF-8"))
        }

        Logger.w("\n请求头:\n${request.headers}")
        Logger.d(
            """
            
                发送请求:${request.url}
                请求方式:${request.method}
                请求参数:${requestLog ?: "无"}
                """.trimIndent()
        )
        //响应数据日志
        val response = proceed(request)
        val code = response.code
        // Copies at most 1,048,576 bytes, so a longer response body is logged truncated.
        val respBody = response.peekBody(1024 * 1024)
        val source = respBody.byteStream()
        Logger.d(
            """
            
                请求code:${code}
                响应数据:${respBody.string()}
                """.trimIndent()
        )
        // The original response is returned, not the peeked copy.
        response
    }
}
