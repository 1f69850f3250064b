package com.fenvetix.zf.front.framework.upgrade.bean

// 检查到的更新信息
data class UpgradeInfo
    (
    var updateUrl: String,
    var clientDesc: String,
    var descTitle: String,
    var packageSize: Int,
    var verifyCode: String,
    var version: String,
    //是否强制更新
    var mustUp: String,
    var isNative: String,
    var remoteUrl: String,
    var clientType: String
)
