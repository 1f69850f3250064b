/*
 * Encrypts and decrypts with one key and one vector fixed for the object; initKey must run before
 * either, and each call builds a fresh Cipher, so calls share no cipher state.
 */
package com.fenvetix.zf.front.framework.commons.request.encrypt;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES (DESede, CBC) with a 24-byte key and an 8-byte vector; cipher text travels as Base64.
 */
public class TrippleDes {

    private final String transformation;
    private final IvParameterSpec iv;
    private SecretKey key;

    public TrippleDes(String padding, byte[] iv) {
        this.transformation = "DESede/CBC/" + padding;
        this.iv = new IvParameterSpec(iv);
    }

    public void initKey(byte[] keyBytes) {
        try {
            // DESedeKeySpec needs at least 24 bytes and uses the first 24; a bad key surfaces as
            // IllegalArgumentException.
            key = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String encrypt(byte[] data) {
        // NO_WRAP gives one line of Base64, while decrypt's DEFAULT decoding also accepts wrapped
        // input.
        return Base64.encodeToString(doFinal(Cipher.ENCRYPT_MODE, data), Base64.NO_WRAP);
    }

    public byte[] decrypt(String data) {
        return doFinal(Cipher.DECRYPT_MODE, Base64.decode(data, Base64.DEFAULT));
    }

    private byte[] doFinal(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, key, iv);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // Crypto failures, such as a padding name the platform lacks or cipher text that does
            // not decrypt, become an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
