package com.fenvetix.shanghutong.common

import com.fenvetix.zf.front.framework.commons.utils.AppContextUtil
import java.util.Properties

/**
 * The settings file that ships with the app (assets/app_config.properties): server address and ids.
 */
object AppConfig {

    private val properties: Properties by lazy {
        Properties().apply { AppContextUtil.getApp().assets.open("app_config.properties").use { load(it) } }
    }

    fun get(key: String): String = properties.getProperty(key, "")

    fun serverAddress(): String = "http://${get("server.host")}:${get("server.port")}/"
}
