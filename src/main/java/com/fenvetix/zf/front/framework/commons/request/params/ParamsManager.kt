/*
 * Turns RequestParams into the parts of a request body. getCommonRequestParams flattens simple
 * pairs and the JSON content string into one JSONObject for plain requests. The three mixAdd
 * methods each append form parts for one kind of parameter to a MultipartBody.Builder owned by the
 * caller, and the caller builds it once all three have run. The media types below are parsed once,
 * when the object is first used.
 */
package com.fenvetix.zf.front.framework.commons.request.params

import java.io.ByteArrayOutputStream
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

object ParamsManager {

    val JSON: MediaType?      = "application/json; charset=utf-8".toMediaTypeOrNull()
    val File: MediaType?      = "application/octet-stream".toMediaTypeOrNull()
    val TEXT: MediaType?      = "text/plain; charset=UTF-8".toMediaTypeOrNull()

    /**
     * 输出JSON对象
     *
     * @return
     * @throws JSONException
     */
    fun getCommonRequestParams(params: RequestParams) : JSONObject{
        // Declared var only because combineJson's result is assigned back to it; that result is
        // this same instance.
        var jsonObject = JSONObject()
        //Add Simple param
        params.simpleParams.entries.forEach {
            (key, value) -> jsonObject.put(key, value)
        }

        //Add json
        if (params.content.isNotEmpty()){
            // content must parse as a JSON object, or JSONException is thrown. Its keys overwrite
            // simple params of the same name. For example, simple a="1" plus content {"a":2} gives
            // {"a":2}.
            jsonObject = combineJson(jsonObject, JSONObject(params.content))
        }

        return jsonObject
    }

    /**
     * Copies every key of addObj into srcObj in place, replacing existing entries, and returns
     * srcObj itself.
     */
    private fun combineJson(srcObj: JSONObject, addObj: JSONObject) : JSONObject{
        val itKeys = addObj.keys()
        while (itKeys.hasNext()){
            val key = itKeys.next()
            val value = addObj.opt(key)
            srcObj.put(key, value)
        }
        return srcObj
    }

    const val CONTENT_DISPOSITION = "Content-Disposition"
    const val CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding"
    const val APPLICATION_OCTET_STREAM = "application/octet-stream"
    const val BINARY = "binary"

    /**
     * 设置请求参数
     *
     * @param mBuilder
     * @param params
     */
    fun mixAddSimpleParams(mBuilder: MultipartBody.Builder, params: RequestParams){
        for ((key, value) in params.simpleParams) {
            // Each simple parameter becomes a text/plain form field whose name is its key.
            val headers= Headers.headersOf(CONTENT_DISPOSITION, "form-data; name=\"$key\"")
            mBuilder.addPart(headers, RequestBody.create(TEXT, value))
        }
    }

    /**
     * 设置文件参数
     *
     * @param mBuilder
     * @param params
     */
    fun mixAddFileParams(mBuilder: MultipartBody.Builder, params: RequestParams){
        if (params.fileParams.isNotEmpty()) {
            for ((key, value) in params.fileParams) {
                // File parts are sent as application/octet-stream with a binary transfer-encoding
                // header.
                val headers = Headers.headersOf(
                    CONTENT_DISPOSITION,
                    "form-data; name=\"$key\"; filename=\"null\"",
                    CONTENT_TRANSFER_ENCODING,
                    BINARY
                )
                // The file is passed by reference; OkHttp reads its contents when the body is
                // written, not here.
                mBuilder.addPart(headers, RequestBody.create(File, value))
            }
        }
    }

    /**
     * 设置流参数
     *
     * @param mBuilder
     * @param params
     */
    fun mixAddStreamParams(mBuilder: MultipartBody.Builder, params: RequestParams) {
        if (!params.streamParams.isEmpty()) {
            for ((key, value) in params.streamParams) {
                //InputStream 转成byte[]
                val inputStream = value.getInputStream()
                val buffer = ByteArray(1024)
                try {
                    val baos = ByteArrayOutputStream()
                    var len = inputStream!!.read(buffer)
                    while (len != -1) {
                        baos.write(buffer, 0, len)
                        len = inputStream!!.read(buffer);
                    }
                    inputStream!!.close();
                    val headers = Headers.headersOf(
                        CONTENT_DISPOSITION,
                        "form-data; name=\"$key\"; filename=\"null\"",
                        CONTENT_TRANSFER_ENCODING,
                        BINARY
                    )
                    mBuilder.addPart(headers, RequestBody.create(File, baos.toByteArray()))
                    baos.close();
                } finally {
                    inputStream?.close()
                }
            }
        }
    }
}
