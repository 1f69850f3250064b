/*
 * Data class pairing a return code string with its RetData payload.
 */
package com.fenvetix.zf.front.framework.commons.request.bean

data class ServiceRequestBean(var retCode: String, var retData: RetData)
