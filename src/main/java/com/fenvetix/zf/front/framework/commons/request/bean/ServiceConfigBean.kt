/*
 * Data class pairing an integer update flag with a list of ServiceBean entries.
 */
package com.fenvetix.zf.front.framework.commons.request.bean

data class ServiceConfigBean(var updateflag: Int, var resultObj: List<ServiceBean>)
