/*
 * Retrofit converter factory: request bodies of RequestParams go through RequestParamsPack with
 * the pluggable encrypt step, and each reply is decoded as text and then parsed by Gson.
 */
package com.fenvetix.zf.front.framework.commons.request.converter

import com.fenvetix.zf.front.framework.commons.request.params.RequestParams
import com.fenvetix.zf.front.framework.commons.request.params.RequestParamsPack
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Sends [RequestParams] bodies through [RequestParamsPack] (JSON, encrypted by the encrypt module
 * when the params ask for it, or multipart), and reads replies as JSON after the decode module.
 */
class LklConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    companion object {
        fun create(): LklConverterFactory = LklConverterFactory(Gson())
    }

    /**
     * Both modules default to identity, so without the setters bodies and replies pass through
     * unchanged.
     */
    private var encryptModule: (JSONObject) -> JSONObject = { it }
    private var decodeModule: (String) -> String = { it }

    fun setEncryptModule(encrypt: (JSONObject) -> JSONObject) {
        encryptModule = encrypt
    }

    fun setDecodeModule(decode: (String) -> String) {
        decodeModule = decode
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // Returning null lets Retrofit ask the next factory for any body type that is not
        // RequestParams.
        if (!RequestParams::class.java.isAssignableFrom(getRawType(type))) return null
        // The lambda reads encryptModule on every conversion, so a module set after the converter
        // was built still applies.
        return Converter<RequestParams, RequestBody> { params ->
            RequestParamsPack.getBody(params) { encryptModule(it) }
        }
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<ResponseBody, Any?> { body ->
            body.use { adapter.fromJson(decodeModule(it.string())) }
        }
    }
}
