/*
 * Pairs a file, which may be null, with a message explaining the outcome.
 */
package com.fenvetix.zf.front.framework.upgrade.bean

import java.io.File

class DownloadResult(
    val file:File?,
    /**
     * 信息说明
     */
    var msg:String=""
)
