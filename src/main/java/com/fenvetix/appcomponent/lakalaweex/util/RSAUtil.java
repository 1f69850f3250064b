/*
 * Loads an RSA private key from PKCS#8 text and a public key from X.509 text into fields. It
 * encrypts and decrypts with whichever key is passed in, and converts between bytes and hex. The
 * getters return null until the matching load method succeeds.
 */
package com.fenvetix.appcomponent.lakalaweex.util;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加解密（RSA/ECB/PKCS1Padding），密钥为PEM或去掉首尾行的Base64文本
 */
public class RSAUtil {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private PrivateKey privateKey;
    private PublicKey publicKey;

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * 从PEM文本加载PKCS#8私钥
     */
    public void loadPrivateKey(String privateKeyStr) throws Exception {
        byte[] der = Base64.decode(stripPem(privateKeyStr), Base64.DEFAULT);
        // A malformed key throws from decode or generatePrivate before the assignment, so the
        // previous key stays in place.
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }

    /**
     * 从PEM输入流加载X.509公钥
     */
    public void loadPublicKey(InputStream in) throws Exception {
        StringBuilder sb = new StringBuilder();
        // try-with-resources closes the reader, and with it the caller's stream.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        }
        byte[] der = Base64.decode(stripPem(sb.toString()), Base64.DEFAULT);
        publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    public byte[] encrypt(PublicKey publicKey, byte[] plainData) throws Exception {
        // A new Cipher is made on each call. With PKCS#1 padding the input is limited to the key
        // size in bytes minus 11, for example 245 bytes for a 2048-bit key.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(plainData);
    }

    public byte[] decrypt(PrivateKey privateKey, byte[] cipherData) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(cipherData);
    }

    /**
     * 字节数组转大写十六进制字符串
     */
    public String byteArrayToString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Example: the bytes 0x0A and 0xFF give "0AFF".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 十六进制字符（ASCII字节）转字节数组
     */
    public static byte[] hex2byte(byte[] hex) {
        if (hex.length % 2 != 0) {
            throw new IllegalArgumentException("hex length is odd");
        }
        byte[] out = new byte[hex.length / 2];
        for (int i = 0; i < out.length; i++) {
            // Each pair of ASCII digits is parsed in base 16 in either case. For example, "0aFF"
            // gives 0x0A and (byte)255, which is -1. A non-hex pair throws NumberFormatException.
            out[i] = (byte) Integer.parseInt(new String(hex, i * 2, 2), 16);
        }
        return out;
    }

    private static String stripPem(String pem) {
        StringBuilder sb = new StringBuilder();
        for (String line : pem.split("\n")) {
            // Drops the dashed BEGIN and END lines and trims the rest, which also removes a
            // trailing \r left by Windows line endings.
            if (!line.startsWith("-----")) {
                sb.append(line.trim());
            }
        }
        return sb.toString();
    }
}
