/*
 * Downloads a file from a URL on NetService's coroutine scope and writes it through FileSystem
 * under the name and parent directory of shareFile. Progress goes to block, and resultBlock gets
 * true when FileSystem returns a URI and false on a null URI or any exception.
 */
package com.fenvetix.shanghutong.utils

import com.fenvetix.zf.front.framework.commons.fileSystem.FileSystem
import com.fenvetix.zf.front.framework.commons.request.NetService
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SHTDownFile {
    fun doloadShareImage(
        imageUrl: String,
        shareFile: File,
        block: (Int) -> Unit = {},
        resultBlock: (Boolean) -> Unit = {}) {
        NetService.INSTANCE.coroutineScope.launch {
            try {
                val server = NetService.INSTANCE.getServer("")
                val maybeService = server?.run {
                    // Builds and stores the Retrofit instance only on first use, with the connect
                    // timeout set; later calls reuse it.
                    if (retrofit == null) {
                        okHttpClientBuilder.connectTimeout(defaultTimeOut, TimeUnit.MILLISECONDS)
                        retrofitBuilder.client(okHttpClientBuilder.build())
                        retrofit = retrofitBuilder.build()
                    }
                    retrofit!!.create(NetRequestService::class.java)
                }
                val result = withContext(Dispatchers.IO) {
                    maybeService?.downloadFile(imageUrl)
                }

                // A null server, response or body is thrown here so that the catch below reports
                // false.
                val responseBody = result?.body() ?: kotlin.run {
                    throw  RuntimeException("下载出错")
                }
                val uri = FileSystem.save(shareFile.name, responseBody.byteStream(), shareFile.parent ?: "", inputContentLength = responseBody.contentLength(), inputStreamListener = block)
                uri?.let {
                    resultBlock.invoke(true)
                } ?: resultBlock.invoke(false)
            }catch (e:Exception){
                resultBlock.invoke(false)
            }
        }
    }
}
