/*
 * Declares a file-private log tag constant for this package.
 */
package com.fenvetix.zf.front.framework.commons.storage

private const val TAG = "Storage"
