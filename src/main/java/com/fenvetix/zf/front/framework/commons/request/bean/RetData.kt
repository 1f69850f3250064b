/*
 * Wraps the list of ServiceBean records carried in resultObj.
 */
package com.fenvetix.zf.front.framework.commons.request.bean

data class RetData(var resultObj: List<ServiceBean>)
