package com.fenvetix.appcomponent.lakalaweex.http.encryption;

/**
 * RSA of the request envelope: encrypt with the private key, decrypt with the public key (both
 * Base64), as the zf commons RsaUtil does.
 */
public class RsaUtil {

    public static String encrypt(String content, String privateKey) {
        return com.fenvetix.zf.front.framework.commons.utils.RsaUtil.INSTANCE.encrypt(content, privateKey);
    }

    public static String decrypt(String content, String publicKey) {
        return com.fenvetix.zf.front.framework.commons.utils.RsaUtil.INSTANCE.decrypt(content, publicKey);
    }
}
