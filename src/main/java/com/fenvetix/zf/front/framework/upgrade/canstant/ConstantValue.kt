/*
 * Holds constants shared by the upgrade component: an RSA public key as encoded text, and the
 * string keys for a dialog's title, message, button texts and content.
 */
package com.fenvetix.zf.front.framework.upgrade.canstant

/**
 * 组件内使用到的常量
 */
object ConstantValue {

    /**
     * RSA 公钥
     */
    const val PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8QPqXFTkB50s5R3OR+P8/Fol35UzWPPBrqxaCKZ3xopqUP9erBPxiRMMuEQmzYW+mkWrFbbsfbOpIzoIU7vSzHpSCudf0q/E6nrtxFpFdtkqEqWMjUS+JCT3zFD5OrgWCItJ/sj75p14RO57tRdYQ6VAB1bd0Ah5SB9KRkrhKLwIDAQAB"

    /**
     * 弹窗数据 Keys
     */
    const val DIALOG_TITLE = "dialog_title"
    const val DIALOG_MSG = "dialog_msg"
    const val DIALOG_CANCEL_TEXT = "dialog_cancel_text"
    const val DIALOG_CONFIRM_TEXT = "dialog_confirm_text"
    /**
     * Each key string is distinct, so the five dialog fields never share a key.
     */
    const val DIALOG_CONTENT = "dialog_content"
}
