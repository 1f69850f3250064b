/*
 * Gives Weex scripts three one-way transforms of a string: RSA encryption with a public key
 * bundled as an app asset, the platform login encryption, and an MD5 digest. Each passes its
 * result to an optional callback and returns true. If any step throws, it returns false and the
 * callback is not invoked.
 */
package com.fenvetix.appcomponent.lakalaweex.module;

import com.fenvetix.appcomponent.dataCollectionManager.DigestUtils;
import com.fenvetix.appcomponent.lakalaweex.util.RSAUtil;
import com.fenvetix.platform.common.CommonEncrypt;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class EncryptionModule extends WXModule {

    @JSMethod
    public boolean rsaEncryptStr(String content, JSCallback callBack) {

        RSAUtil rsaUtil = new RSAUtil();
        try {
            // The key is read again from the public_key.pem asset on every call. If the asset is
            // missing, the exception is caught below and the method returns false.
            rsaUtil.loadPublicKey(mWXSDKInstance.getContext().getAssets().open("public_key.pem"));
            // getBytes uses the platform default charset. A null content throws here, is caught,
            // and leads to false.
            byte[] bytes = rsaUtil.encrypt(rsaUtil.getPublicKey(), content.getBytes());
            if (callBack != null) {
                callBack.invoke(rsaUtil.byteArrayToString(bytes));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @JSMethod
    public boolean loginEncrypt(String source, JSCallback callBack) {
        try {
            String enpwd = CommonEncrypt.loginEncrypt(source);
            // A null result is sent as an empty string, so the script always receives a string.
            if (callBack != null) callBack.invoke(enpwd == null ? "" : enpwd);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @JSMethod
    public boolean md5(String source, JSCallback callBack) {
        try {
            String enpwd = DigestUtils.md5(source);
            if (callBack != null) callBack.invoke(enpwd == null ? "" : enpwd);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
