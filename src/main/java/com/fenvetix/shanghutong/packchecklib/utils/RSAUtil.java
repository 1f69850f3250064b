package com.fenvetix.shanghutong.packchecklib.utils;

import com.fenvetix.zf.front.framework.commons.utils.RsaUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA签名、验签与公钥解密；密钥为Base64的PKCS#8私钥（文件，可带PEM头尾）和X.509公钥字符串
 */
public class RSAUtil {

    private static final String SIGNATURE_ALGORITHM = "MD5withRSA";

    public static byte[] signByPrivateKey(byte[] data, String priKeyPath) throws Exception {
        FileInputStream in = new FileInputStream(priKeyPath);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        in.close();
        String pem = new String(out.toByteArray(), "UTF-8");
        String keyString = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PrivateKey privateKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(keyString, 2)));
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(privateKey);
        signature.update(data);
        return signature.sign();
    }

    public static boolean verifyByPublicKeyString(byte[] data, String pubKeyString, byte[] sign) throws Exception {
        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(pubKeyString, 2)));
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(publicKey);
        signature.update(data);
        return signature.verify(sign);
    }

    public static byte[] decryptByPublicKeyString(byte[] data, String keyString) {
        return RsaUtil.INSTANCE.decryptByPublicKeyString(data, keyString);
    }
}
