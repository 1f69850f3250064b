/*
 * Collects the parameters for one request in three concurrent maps: plain strings, files and input
 * streams. It also holds an encryption flag and a raw JSON content string. The put overloads
 * return this so calls can be chained, and has and remove look a key up across all three maps.
 */
package com.fenvetix.zf.front.framework.commons.request.params

import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap

open class RequestParams
    (
    var isEncrypt : Boolean = false,
    var content   : String  = ""
){

    val simpleParams = ConcurrentHashMap<String, String>()

    val streamParams = ConcurrentHashMap<String, StreamWrapper>()

    val fileParams = ConcurrentHashMap<String, File>()

    /**
     * 设置基本的请求参数 key, value 形式
     */
    fun put(key: String, value: String): RequestParams {
        simpleParams.put(key, value)
        return this
    }

    fun put(key: String, file: File): RequestParams {
        // The file must exist at the time it is added, or FileNotFoundException is thrown. It is
        // not rechecked later.
        if (!file.exists()){
            throw FileNotFoundException()
        }
        fileParams.put(key, file)
        return this
    }

    fun put(key: String, stream: InputStream, name: String? = null): RequestParams {
        streamParams.put(key, StreamWrapper(stream, name))
        return this
    }

    fun put(key: String, value: Any) : RequestParams {
        // Any other value is stored as its toString text; for example, 5 becomes "5".
        simpleParams.put(key, value.toString())
        return this
    }

    fun has(key: String): Boolean {
        // A key can sit in more than one map; has is true if any of them holds it.
        return simpleParams[key] != null || streamParams[key] != null || fileParams[key] != null
    }

    fun remove(key: String) {
        simpleParams.remove(key);
        streamParams.remove(key);
        fileParams.remove(key);
    }
}
