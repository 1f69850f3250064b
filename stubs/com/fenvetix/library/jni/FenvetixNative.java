package com.fenvetix.library.jni;

/**
 * Stand-in for the maker's native key provider. Backed by the native stand-in
 * (stubs/native/iprotect.c, libiProtectFENVETIX), which makes an RSA key pair at first use; the
 * security keyboard encrypts with its public half.
 */
public class FenvetixNative {

    static {
        System.loadLibrary("iProtectFENVETIX");
    }

    /**
     * @return the keyboard's private key, PKCS#8 PEM text
     */
    public static native String getKeyBoardPrivateKey();
}
