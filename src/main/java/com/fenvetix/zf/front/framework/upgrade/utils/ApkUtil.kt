/*
 * Starts the system package installer for a downloaded APK file, using the app context.
 */
package com.fenvetix.zf.front.framework.upgrade.utils

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.fenvetix.zf.front.framework.commons.utils.AppContextUtil
import java.io.File

object ApkUtil {

    private val context by lazy { AppContextUtil.app }

    /**
     * 安装下载下来的apk文件
     * @param file File
     */
    fun installApk(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)

        /**
         * 在Service中或Activity栈之外启动Activity一定要添加Intent.FLAG_ACTIVITY_NEW_TASK
         */
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val data: Uri
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            data = FileProvider.getUriForFile(
                context,
                context.packageName + ".provider",
                file
            )
        } else {
            data = Uri.fromFile(file)
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive")
        // Only starts the installer; the install result is not reported back here.
        context.startActivity(intent)
    }
}
