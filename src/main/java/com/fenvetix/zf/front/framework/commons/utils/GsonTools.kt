/*
 * Shared Gson instance for turning JSON text into one object or a typed list.
 */
package com.fenvetix.zf.front.framework.commons.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GsonTools {

    private val gson = Gson()

    fun <T> getObject(json: String?, clazz: Class<T>): T {
        return gson.fromJson(json, clazz)
    }

    fun <T> getList(json: String?, clazz: Class<T>): List<T> {
        // Builds List<clazz>, so elements are clazz instances; null json gives an empty list.
        return gson.fromJson(json, TypeToken.getParameterized(List::class.java, clazz).type) ?: emptyList()
    }
}
