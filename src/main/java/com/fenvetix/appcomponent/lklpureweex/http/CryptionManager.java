package com.fenvetix.appcomponent.lklpureweex.http;

/**
 * The same request/response envelope as the lakalaweex CryptionManager.
 */
public class CryptionManager {

    public static String encrptionBody(String bodyStr, boolean isEncrypt) {
        return com.fenvetix.appcomponent.lakalaweex.http.CryptionManager.encrptionBody(bodyStr, isEncrypt);
    }

    public static String decrptionBody(String bodyStr) {
        return com.fenvetix.appcomponent.lakalaweex.http.CryptionManager.decrptionBody(bodyStr);
    }
}
