/*
 * Downloads a URL through the shared default network service and saves the body to a path,
 * reporting progress through block. It returns a DownloadResult that holds the saved file or null,
 * plus a status message. Any exception becomes a failure result instead of leaving the suspend
 * function.
 */
package com.fenvetix.zf.front.framework.upgrade.utils

import com.fenvetix.zf.front.framework.commons.fileSystem.FileSystem
import com.fenvetix.zf.front.framework.commons.request.NetService
import com.fenvetix.zf.front.framework.upgrade.bean.DownloadResult
import com.fenvetix.zf.front.framework.upgrade.service.UpgradeService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 下载工具类
 */
private const val TAG = "DownloadUtil"

internal object DownloadUtil {

    suspend fun startDownload(
        url: String,
        path: String,
        block: (percent: Int) -> Unit = {}
    ): DownloadResult {
        return try {
            // 从默认服务创建下载接口，首次使用时先配置超时并生成Retrofit
            val downloadService = NetService.INSTANCE
                .getServer("")
                ?.let { service ->
                    if (service.retrofit == null) {
                        service.okHttpClientBuilder
                            .connectTimeout(service.defaultTimeOut, TimeUnit.MILLISECONDS)
                        service.retrofitBuilder.client(service.okHttpClientBuilder.build())
                        service.retrofit = service.retrofitBuilder.build()
                    }
                    service.retrofit!!.create(UpgradeService::class.java)
                }

            // Only the request moves to the IO dispatcher; the file save below runs on the
            // caller's dispatcher.
            val response = withContext(Dispatchers.IO) {
                downloadService?.downloadFile(url)
            }
            // A missing server, response or body all end in the catch block as "下载出错".
            val body = response?.body() ?: throw RuntimeException("下载出错")
            val inputStream = body.byteStream()
            // OkHttp gives -1 when the length is unknown, and that value is passed on as the
            // progress total.
            val total = body.contentLength()

            //保存数据至文件并返回
            val file = FileSystem.save(path, inputStream, "", inputContentLength = total, inputStreamListener = block)
            // Success depends only on whether save returned a file.
            DownloadResult(file, if (file != null) "下载成功" else "下载出错")
        } catch (e: Exception) {
            e.printStackTrace()
            DownloadResult(null, "下载出错")
        }
    }
}
