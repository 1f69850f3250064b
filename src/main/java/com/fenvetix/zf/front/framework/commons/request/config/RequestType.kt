package com.fenvetix.zf.front.framework.commons.request.config

/**
 * The config service that [com.fenvetix.zf.front.framework.commons.request.NetService.initial] asks
 * for the network configuration.
 */
open class RequestType(var url: String)
