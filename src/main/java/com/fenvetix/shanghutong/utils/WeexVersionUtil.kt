/*
 * Reads the Weex version once from stored data, a JSON string whose weexVersion field is taken,
 * and keeps it in wVersion for later calls.
 */
package com.fenvetix.shanghutong.utils

import com.fenvetix.appcomponent.lakalaweex.WXApplication
import com.fenvetix.shanghutong.db.impl.DataManagerImpl
import org.json.JSONObject

/**
 * Weex版本管理
 */
object WeexVersionUtil {

    var wVersion : String = ""

    /**
     * 获取Weex版本，读取失败时为1.0.0
     */
    fun getWeexVersion():String{
        if(wVersion.length > 0){
            return wVersion
        }
        // Set before reading so that any failure caches 1.0.0 and the read is never retried.
        wVersion = "1.0.0"
        try {
            val data = DataManagerImpl.getInstance(WXApplication.mInstance).queryData("weexVersion")
            val jsonObject = JSONObject(data)
            wVersion = jsonObject.optString("weexVersion","1.0.0")
        }catch (e : Exception){
            e.printStackTrace()
        }
        return wVersion
    }
}
