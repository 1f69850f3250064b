/*
 * Holds one service's base URL, password, id, host and certificate string.
 */
package com.fenvetix.zf.front.framework.commons.request.bean

data class ServiceBean(var baseUrl: String, var password: String,var serviceId: String, var host: String, var cerString: String)
