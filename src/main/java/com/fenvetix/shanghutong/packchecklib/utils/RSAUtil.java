/*
 * Signs and verifies data with RSA, taking the key and signature algorithm names from RsaUtil, and
 * forwards public-key decryption to RsaUtil. Signing reads the private key from a file and strips
 * its armour before decoding. Verification decodes the key text it is given. Errors from reading,
 * key parsing, signing or verifying reach the caller as exceptions.
 */
package com.fenvetix.shanghutong.packchecklib.utils;

import com.fenvetix.zf.front.framework.commons.utils.RsaUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * 安装包校验用的RSA签名、验签与公钥解密. 密钥为Base64的 PKCS#8 私钥 / X.509 公钥, 文件中可带PEM头尾行.
 */
public class RSAUtil {

    private static final String SIGNATURE_ALGORITHM = RsaUtil.SIGNATURE_ALGORITHM;

    /**
     * 用 priKeyPath 文件里的私钥对 data 签名
     */
    public static byte[] signByPrivateKey(byte[] data, String priKeyPath) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole file is read into memory in 1024-byte chunks, and the stream is closed in
        // finally even when a read throws.
        FileInputStream in = new FileInputStream(priKeyPath);
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        String keyText = new String(out.toByteArray(), Charset.forName("UTF-8"));
        // The regex removes dash-delimited marker lines such as a BEGIN/END PRIVATE KEY pair, then
        // all whitespace, so only the Base64 body is decoded; flag 2 decodes without expecting
        // line breaks.
        byte[] keyBytes = Base64.decode(keyText.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", ""), 2);
        PrivateKey privateKey = KeyFactory.getInstance(RsaUtil.KEY_ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(privateKey);
        signature.update(data);
        return signature.sign();
    }

    /**
     * 用公钥串验证 data 的签名 sign
     */
    public static boolean verifyByPublicKeyString(byte[] data, String pubKeyString, byte[] sign) throws Exception {
        // Only whitespace is stripped here, unlike in signByPrivateKey, so callers must pass the
        // bare Base64 body without PEM header lines.
        byte[] keyBytes = Base64.decode(pubKeyString.replaceAll("\\s", ""), 2);
        PublicKey publicKey = KeyFactory.getInstance(RsaUtil.KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(keyBytes));
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(publicKey);
        signature.update(data);
        return signature.verify(sign);
    }

    /**
     * 用公钥串分段解密, 失败时为null
     */
    public static byte[] decryptByPublicKeyString(byte[] data, String keyString) {
        return RsaUtil.INSTANCE.decryptByPublicKeyString(data, keyString);
    }
}
