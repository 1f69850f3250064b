package com.fenvetix.zf.front.framework.commons.request.service

/**
 * Log tag; top-level private, so visible only inside this file.
 */
private const val TAG = "NetConfig"
