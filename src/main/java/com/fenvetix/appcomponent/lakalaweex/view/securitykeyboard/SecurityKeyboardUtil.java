/*
 * Initialises a secure password field with default attributes, gives it the modulus of the RSA key
 * read from FenvetixNative, and wraps it together with its ref.
 */
package com.fenvetix.appcomponent.lakalaweex.view.securitykeyboard;

import com.fenvetix.appcomponent.lakalaweex.util.RSAUtil;
import com.fenvetix.library.jni.FenvetixNative;

import java.security.interfaces.RSAPrivateCrtKey;

import cn.zalreria.iprotect.plugin.CEditTextAttrSet;

public class SecurityKeyboardUtil {

    /**
     * 初始化密码框的安全键盘（默认属性，每个密码框一个键盘会话），设置与
     * FenvetixNative私钥对应的RSA公钥，返回绑定ref的管理对象
     */
    public static SecurityKeyboardManager lklPassword(SecurityEditText editText, String ref) {
        editText.initialize(new CEditTextAttrSet());
        try {
            RSAUtil rsaUtil = new RSAUtil();
            rsaUtil.loadPrivateKey(FenvetixNative.getKeyBoardPrivateKey());
            // An RSA public key shares its private key's modulus, which is sent here as lowercase
            // hex. If loading or the cast fails, the error is printed and the manager is still
            // returned without a modulus set.
            editText.publicKeyModulus(((RSAPrivateCrtKey) rsaUtil.getPrivateKey()).getModulus().toString(16));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new SecurityKeyboardManager(editText, ref);
    }
}
