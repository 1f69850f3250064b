package com.fenvetix.zf.front.framework.upgrade.enums

/**
 * 更新结果状态码
 *
 * @property msg String 对应状态码的明文描述
 */
enum class UpgradeCode(var msg: String) {

    /**
     * msg is a var, so changing it alters the text wherever that code is used.
     */
    UNINITIALIZED("网络模块未初始化"),

    NO_UPDATE("无需更新") ,

    CANCEL("用户取消"),

    ERROR("未知错误"),

    SUCCESS("更新成功")

}
