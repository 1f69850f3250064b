/*
 * Holds an app id together with a config type and key, all mutable.
 */
package com.fenvetix.zf.front.framework.commons.beans

open class CommonCerBean(
    var appId: String,
    var configType: String,
    var configKey: String
)
