/*
 * Holds a private file-level tag constant for code in this file.
 */
package com.fenvetix.zf.front.framework.commons.logger

private const val TAG = "Logger"
