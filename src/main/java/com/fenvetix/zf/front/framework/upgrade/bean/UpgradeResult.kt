package com.fenvetix.zf.front.framework.upgrade.bean

import com.fenvetix.zf.front.framework.upgrade.enums.UpgradeCode
import com.fenvetix.zf.front.framework.upgrade.enums.UpgradeType

import java.io.File

/**
 * 更新结果
 *
 * @property code UpgradeCode 更新结果状态码
 * @property type UpgradeType
 * @property file File? App 或 Zip 更新包
 * @property weexRemoteUrl String Weex 动态页面地址
 *
 */
data class UpgradeResult(
    var code: UpgradeCode,
    var type: UpgradeType = UpgradeType.UNKNOWN,
    var file: File? = null,
    var weexRemoteUrl: String = ""
)
