/*
 * Holds one secure password field and the ref it was created for. Each call acts only when the
 * given ref matches; a null ref never matches. onDestory clears the field and drops it, so later
 * calls do nothing.
 */
package com.fenvetix.appcomponent.lakalaweex.view.securitykeyboard;

/**
 * 一个安全键盘密码框与其组件ref的绑定：按ref读取密文、清空输入
 */
public class SecurityKeyboardManager {

    private final String ref;
    private SecurityEditText editText;

    SecurityKeyboardManager(SecurityEditText editText, String ref) {
        this.editText = editText;
        this.ref = ref;
    }

    /**
     * @return ref对应密码框输入内容的十六进制RSA密文，ref不符、未设置公钥或已销毁时为null
     */
    public String getText(String ref) {
        if (editText == null || !this.ref.equals(ref)) {
            return null;
        }
        try {
            // The current time in milliseconds is passed as a decimal string. Any exception from
            // the field is printed and reported as null.
            return editText.getValue(System.currentTimeMillis() + "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 清空ref对应密码框的输入（键盘中的明文和框中的掩码）
     */
    public void clear(String ref) {
        if (editText != null && this.ref.equals(ref)) {
            editText.clear();
        }
    }

    public void onDestory() {
        if (editText != null) {
            editText.clear();
            editText = null;
        }
    }
}
