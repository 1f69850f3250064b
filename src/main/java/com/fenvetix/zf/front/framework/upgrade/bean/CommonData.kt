/*
 * Holds a response code, its message and an optional data string.
 */
package com.fenvetix.zf.front.framework.upgrade.bean

data class CommonData(
    var code: String,
    var message:String,
    var data:String?
)
