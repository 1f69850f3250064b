/*
 * Builds the OkHttp request body for a RequestParams. With no files or streams it produces a JSON
 * body, optionally passed through the caller's encrypt function. Otherwise it produces a multipart
 * form. Encryption and the content string apply only to the JSON path.
 */
package com.fenvetix.zf.front.framework.commons.request.params

import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

object RequestParamsPack {

    fun getBody(params: RequestParams,  encrypt : (JSONObject) -> JSONObject) : RequestBody{
        // A single file or stream parameter is enough to switch to multipart, which ignores
        // isEncrypt.
        return if (params.fileParams.isEmpty() && params.streamParams.isEmpty())
            getCommonRequestBody(params, encrypt)
        else getMixRequestBody(params)
    }


    /**
     * 生成普通请求参数 JSON
     */
    private fun getCommonRequestBody(params: RequestParams, encrypt : (JSONObject) -> JSONObject) : RequestBody {

        val data = ParamsManager.getCommonRequestParams(params)

        //需要加密 3des
        val encryptData = if (params.isEncrypt) encrypt.invoke(data) else data

        // Whatever the encrypt function returns is serialized as the body.
        return RequestBody.create(ParamsManager.JSON, encryptData.toString())
    }

    /**
     * 生成混合数据
     */
    private fun getMixRequestBody(params: RequestParams) : RequestBody{
        val mBuilder= MultipartBody.Builder()
        // FORM gives multipart/form-data. Parts are appended in order: simple fields, then files,
        // then streams.
        mBuilder.setType(MultipartBody.FORM)
        ParamsManager.mixAddSimpleParams(mBuilder, params)
        ParamsManager.mixAddFileParams(mBuilder, params)
        ParamsManager.mixAddStreamParams(mBuilder, params)

        return mBuilder.build()
    }

}
