/*
 * Exposes an image upload to Weex JavaScript. uploadImage reads a JSON option string, checks it,
 * and can re-encode an album image into a JPEG copy. It then builds a multipart form and posts it
 * through a service obtained from NetService. The post runs in NetService's coroutine scope on the
 * IO dispatcher, so the method returns before any result exists and the callback fires later.
 * Failed checks instead call back with a short message and return false.
 */
package com.fenvetix.shanghutong.module

import android.graphics.Bitmap
import android.os.Environment
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.fenvetix.library.util.LogUtil
import com.fenvetix.shanghutong.utils.ImageUtils
import com.fenvetix.zf.front.framework.commons.request.NetService
import com.fenvetix.zf.front.framework.commons.request.services.DefaultConfig
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class SHTUploadImgModule: WXModule() {

    /**
     * Media type given to the file part of every upload.
     */
    private val DEFAULT_STREAM_TYPE = "multipart/form-data".toMediaTypeOrNull()

    /**
     * 图片上传，文件上传
     * @param params 数据内容
     * @param callback 回调
     */
    @JSMethod(uiThread = false)
    fun uploadImage(params: String, callback: JSCallback?): Boolean {
        if (TextUtils.isEmpty(params)) {
            LogUtil.d("数据为空!")
            callback?.let { it.invoke("数据为空") }
            return false
        }
        // Input such as the literal null parses to null and is caught here, while malformed text
        // makes fastjson throw instead.
        var json = JSON.parseObject(params)
        if (null == json) {
            LogUtil.d("数据格式错误!")
            callback?.let { it.invoke("数据格式错误") }
            return false
        }
        var imgUrl = json.getString("imageUrl") //图片地址
        val requestUrl = json.getString("requestUrl")//请求地址
        val fileKey = json.getString("fileKey")//文件参数key
        var paramsMap = emptyMap<String, String>()
        // The params and headers keys are optional; when absent they stay empty maps and add
        // nothing to the request.
        if (json.containsKey("params")) {
            paramsMap = Gson().fromJson(json.getString("params"), Map::class.java) as Map<String, String>
        }
        var headers = emptyMap<String, String>()
        if (json.containsKey("headers")) {
            headers = Gson().fromJson(json.getString("headers"), Map::class.java) as Map<String, String>
        }

        // The image path, request URL and file key are all required, and the check runs only after
        // the optional maps are parsed.
        if (TextUtils.isEmpty(imgUrl) || TextUtils.isEmpty(requestUrl) || TextUtils.isEmpty(fileKey)) {
            LogUtil.d("参数错误!")
            callback?.let { it.invoke("参数错误") }
            return false
        }

        if (imgUrl.startsWith("resLocal://")) {
            imgUrl = imgUrl.replace("resLocal://".toRegex(), "")
        }
        if (json.containsKey("imageStyle")) {//imageStyle为album时复制一张图片到SD卡目录
            val style = json.getString("imageStyle")
            // Only the value "album" triggers the copy, after which imgUrl points at the new JPEG.
            if (style == "album") {
                imgUrl = copyImage(imgUrl)
            }
        }

        val serverId = "NET_CONFIG_SHT"

        val file: File
        val builder : MultipartBody.Builder


        file = File(imgUrl)
        builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        //封装请求数据参数
        paramsMap.forEach {
            builder.addFormDataPart(it.key, it.value)
        }
        //封装上传文件二进制内容
        val requestFile = RequestBody.create(DEFAULT_STREAM_TYPE , file)
        // The file part is sent under fileKey, using the file's own name as its filename.
        builder.addFormDataPart(fileKey, file.name, requestFile)

         // The lambda receives the service for serverId. Retrofit is built once, when the service
         // has none yet, and is reused on later calls.
         NetService.INSTANCE.getServer(serverId, requestUrl) {
             it?.let { it.setTimeOut(30000) }
            val api: DefaultConfig? = it?.let { service ->
                if (service.retrofit == null) {
                    service.okHttpClientBuilder.connectTimeout(service.defaultTimeOut, TimeUnit.MILLISECONDS)
                    service.retrofitBuilder.client(service.okHttpClientBuilder.build())
                    service.retrofit = service.retrofitBuilder.build()
                }
                service.retrofit!!.create(DefaultConfig::class.java)
            }

            api?.let {
                NetService.INSTANCE.coroutineScope.launch {
                    // runCatching turns any exception from uploadFile into a failure result, so an
                    // error reaches the callback as null instead of escaping the coroutine.
                    val result = kotlin.runCatching {
                        withContext(Dispatchers.IO) {
                            api.uploadFile(requestUrl, builder.build().parts,headers)
                        }
                    }
                    result.onSuccess {
                        val resultMap = HashMap<String,Any?>()
                        resultMap["code"] = 200
                        // The response is serialized back to a JSON string by Gson, and code is
                        // always 200 on success.
                        resultMap["body"] = Gson().toJson(it)
                        resultMap["message"] = "成功"
                        callback!!.invoke(resultMap)

                    }.onFailure {
                        LogUtil.d(it.message)
                        callback!!.invoke(null)
                    }
                }
            }
        }

        // true means only that the request was handed to getServer, not that the upload succeeded.
        return true
    }

    /**
     * 复制一份图片到sd卡目录
     *
     * @param source 资源地址
     * @return 复制后的图片路径
     */
    private fun copyImage(source: String): String {
        // The source is decoded to a bitmap and written as a JPEG at quality 40 into the LKL
        // folder under external storage. The file is named by the current milliseconds, so two
        // calls in the same millisecond share a name. Write errors are only printed, and the path
        // is returned either way.
        val currentBitmap = ImageUtils.getBitMap(source)
        val filename: String = ("" + System.currentTimeMillis()) + ".jpg"

        val sdStorageDir = File(Environment.getExternalStorageDirectory(), "LKL")

        //delete existing file with the same name
        val last = File(sdStorageDir, filename)
        last.delete()

        //if dir not exist, create it
        if (!sdStorageDir.exists()) {
            // mkdir creates only the last directory level.
            sdStorageDir.mkdir()
        }
        val tempFile = File(sdStorageDir, filename)

        //storage to sdcard
        try {
            val fos = FileOutputStream(tempFile)
            currentBitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return tempFile.absolutePath
    }
}
