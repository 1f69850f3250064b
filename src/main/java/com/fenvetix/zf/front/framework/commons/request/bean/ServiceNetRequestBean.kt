/*
 * Data class holding a code string and a data string that may be null.
 */
package com.fenvetix.zf.front.framework.commons.request.bean

data class ServiceNetRequestBean(var code: String, var data: String?)
