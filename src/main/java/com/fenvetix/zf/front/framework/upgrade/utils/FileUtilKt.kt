/*
 * Holds only a private log tag, visible within this file alone.
 */
@file:JvmName("FileUtilKt")

package com.fenvetix.zf.front.framework.upgrade.utils

private const val TAG = "FileUtil"
