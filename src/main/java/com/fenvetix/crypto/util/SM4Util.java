package com.fenvetix.crypto.util;

import com.fenvetix.crypto.exception.CryptoException;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

/**
 * SM4工具类
 *
 */
public class SM4Util extends BaseUtil {
    public static final String ALGORITHM_NAME = "SM4";
    public static final String ALGORITHM_NAME_CBC_PADDING = "SM4/CBC/PKCS7Padding";
    public static final String ALGORITHM_NAME_CBC_NOPADDING = "SM4/CBC/NoPadding";
    public static final String ALGORITHM_NAME_ECB_PADDING = "SM4/ECB/PKCS7Padding";
    public static final String ALGORITHM_NAME_ECB_NOPADDING = "SM4/ECB/NoPadding";
    public static final String ALGORITHM_NAME_GCM = "SM4/GCM/NoPadding";
    public static final String ALGORITHM_NAME_CTR = "SM4/CTR/NoPadding";
    public static final int DEFAULT_KEY_SIZE = 128;

    /**
     * 生成SM4密钥，Base64编码返回结果
     *
     * @return Base64
     * @throws CryptoException
     */
    public static String generateKeyToBase64() throws CryptoException {
        return Base64.toBase64String(generateKey());
    }

    /**
     * 生成SM4密钥，字节数组形式返回
     *
     * @return byte[]
     * @throws CryptoException
     */
    public static byte[] generateKey() throws CryptoException {
        return generateKey(DEFAULT_KEY_SIZE);
    }

    /**
     * 生成SM4密钥，Base64编码返回结果
     *
     * @param keySize 密钥大小
     * @return Base64
     * @throws CryptoException
     */
    public static String generateKeyToBase64(int keySize) throws CryptoException {
        return Base64.toBase64String(generateKey(keySize));
    }

    /**
     * 生成SM4密钥
     *
     * @param keySize 密钥长度
     * @return byte[]
     * @throws CryptoException
     */
    public static byte[] generateKey(int keySize) throws CryptoException {
        KeyGenerator kg;
        try {
            kg = KeyGenerator.getInstance(ALGORITHM_NAME, BouncyCastleProvider.PROVIDER_NAME);
        } catch (Exception e) {
            throw new CryptoException("SM4Util generateKey error:", e);
        }
        kg.init(keySize, new SecureRandom());
        return kg.generateKey().getEncoded();
    }

    /**
     * SM4加密
     *
     * @param key  密钥
     * @param iv   初始化向量
     * @param src  待加密数据
     * @return
     * @throws CryptoException
     */
    public static String encryptToBase64(String key, String iv, String src) throws CryptoException {
        return Base64.toBase64String(encrypt(key, iv, src.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * SM4加密
     *
     * @param key  密钥
     * @param iv   初始化向量
     * @param data 待加密数据
     * @return
     * @throws CryptoException
     */
    public static String encryptToBase64(String key, String iv, byte[] data) throws CryptoException {
        return Base64.toBase64String(encrypt(key, iv, data));
    }

    /**
     * SM4加密
     *
     * @param key  密钥
     * @param iv   初始化向量
     * @param data 待加密数据
     * @return
     * @throws CryptoException
     */
    public static byte[] encrypt(String key, String iv, byte[] data) throws CryptoException {
        return encrypt(Base64.decode(key), Base64.decode(iv), data);
    }

    /**
     * SM4加密
     *
     * @param key  密钥
     * @param iv   向量
     * @param data 待加密数据
     * @return
     * @throws CryptoException
     */
    public static byte[] encrypt(byte[] key, byte[] iv, byte[] data) throws CryptoException {
        return encrypt_CBC_Padding(key, iv, data);
    }

    /**
     * SM4解密
     *
     * @param key   密钥
     * @param iv    向量
     * @param cipherBase64 base64加密数据
     * @return
     * @throws CryptoException
     */
    public static String decryptToString(String key, String iv, String cipherBase64) throws CryptoException {
        return new String(SM4Util.decrypt(key, iv, cipherBase64),StandardCharsets.UTF_8);
    }

    /**
     * SM4解密
     *
     * @param key   密钥
     * @param iv    向量
     * @param cipherBase64 base64加密数据
     * @return
     * @throws CryptoException
     */
    public static byte[] decrypt(String key, String iv, String cipherBase64) throws CryptoException {
        return decrypt(key, iv, Base64.decode(cipherBase64));
    }

    /**
     * SM4解密
     *
     * @param key   密钥
     * @param iv    向量
     * @param cipherData 加密数据
     * @return
     * @throws CryptoException
     */
    public static byte[] decrypt(String key, String iv, byte[] cipherData) throws CryptoException {
        return decrypt(Base64.decode(key), Base64.decode(iv), cipherData);
    }

    /**
     * SM4解密
     *
     * @param key   密钥
     * @param iv    向量
     * @param cipherData 加密数据
     * @return
     * @throws CryptoException
     */
    public static byte[] decrypt(byte[] key, byte[] iv, byte[] cipherData) throws CryptoException {
        return decrypt_CBC_Padding(key, iv, cipherData);
    }

    /**
     * SM4 CBC模式 使用PKCS7填充 加密
     *
     * @param key  密钥
     * @param iv   向量
     * @param data 待加密数据
     * @return
     * @throws CryptoException
     */
    public static byte[] encrypt_CBC_Padding(byte[] key, byte[] iv, byte[] data) throws CryptoException {
        try {
            Cipher cipher = generateCBCCipher(ALGORITHM_NAME_CBC_PADDING, Cipher.ENCRYPT_MODE, key, iv);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new CryptoException("SM4Util encrypt_CBC_Padding error:", e);
        }
    }

    /**
     * SM4 CBC模式 使用PKCS7填充 解密
     *
     * @param key 密钥
     * @param iv  向量
     * @param cipherData 加密数据
     * @return
     * @throws CryptoException
     */
    public static byte[] decrypt_CBC_Padding(byte[] key, byte[] iv, byte[] cipherData) throws CryptoException {
        try {
            Cipher cipher = generateCBCCipher(ALGORITHM_NAME_CBC_PADDING, Cipher.DECRYPT_MODE, key, iv);
            return cipher.doFinal(cipherData);
        } catch (Exception e) {
            throw new CryptoException("SM4Util decrypt_CBC_Padding error:", e);
        }
    }

    /**
     * SM4 ECB模式 使用PKCS7填充 加密
     *
     * @param key  密钥
     * @param data 待加密数据
     * @return
     * @throws CryptoException
     */
    public static byte[] encrypt_ECB_Padding(byte[] key, byte[] data) throws CryptoException {
        try {
            Cipher cipher = generateECBCipher(ALGORITHM_NAME_ECB_PADDING, Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new CryptoException("SM4Util encrypt_ECB_Padding error:", e);
        }
    }

    /**
     * SM4 ECB模式 使用PKCS7填充 解密
     *
     * @param key        密钥
     * @param cipherText 加密数据
     * @return
     * @throws CryptoException
     */
    public static byte[] decrypt_ECB_Padding(byte[] key, byte[] cipherText) throws CryptoException {
        try {
            Cipher cipher = generateECBCipher(ALGORITHM_NAME_ECB_PADDING, Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(cipherText);
        } catch (Exception e) {
            throw new CryptoException("SM4Util decrypt_ECB_Padding error:", e);
        }
    }

    /**
     * SM4 ECB模式 不填充 加密
     *
     * @param key  密钥
     * @param data 待加密数据
     * @return
     * @throws CryptoException
     */
    public static byte[] encrypt_ECB_NoPadding(byte[] key, byte[] data) throws CryptoException {
        try {
            Cipher cipher = generateECBCipher(ALGORITHM_NAME_ECB_NOPADDING, Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new CryptoException("SM4Util encrypt_ECB_NoPadding error:", e);
        }
    }

    /**
     * SM4 ECB模式 不填充 解密
     *
     * @param key        密钥
     * @param cipherText 加密数据
     * @return
     * @throws CryptoException
     */
    public static byte[] decrypt_ECB_NoPadding(byte[] key, byte[] cipherText) throws CryptoException {
        try {
            Cipher cipher = generateECBCipher(ALGORITHM_NAME_ECB_NOPADDING, Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(cipherText);
        } catch (Exception e) {
            throw new CryptoException("SM4Util decrypt_ECB_NoPadding error:", e);
        }
    }

    /**
     * SM4-GCM 加密 不填充
     * @param key 密钥
     * @param iv  向量
     * @param data 加密数据
     * @return
     * @throws CryptoException
     */
    public static byte[] encrypt_GCM(byte[] key, byte[] iv, byte[] data)
            throws CryptoException {
        return encrypt_GCM(key, iv, null, data);
    }

    /**
     * SM4-GCM 加密 不填充
     * @param key 密钥
     * @param iv  向量
     * @param aad AAD数据
     * @param data 加密数据
     * @return
     * @throws CryptoException
     */
    public static byte[] encrypt_GCM(byte[] key, byte[] iv, byte[] aad, byte[] data)
            throws CryptoException {
        try {
            Cipher cipher = generateGCMCipher(ALGORITHM_NAME_GCM, Cipher.ENCRYPT_MODE, key, iv, aad);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new CryptoException("SM4Util encrypt_GCM error:", e);
        }
    }

    /**
     * SM4-GCM 解密 不填充
     * @param key 密钥
     * @param iv  向量
     * @param cipherData 加密数据
     * @return
     * @throws CryptoException
     */
    public static byte[] decrypt_GCM(byte[] key, byte[] iv, byte[] cipherData)
            throws CryptoException {
        return decrypt_GCM(key, iv, null, cipherData);
    }

    /**
     * SM4-GCM 解密 不填充
     * @param key 密钥
     * @param iv  向量
     * @param aad AAD数据
     * @param cipherData 加密数据
     * @return
     * @throws CryptoException
     */
    public static byte[] decrypt_GCM(byte[] key, byte[] iv, byte[] aad, byte[] cipherData)
            throws CryptoException {
        try {
            Cipher cipher = generateGCMCipher(ALGORITHM_NAME_GCM, Cipher.DECRYPT_MODE, key, iv, aad);
            return cipher.doFinal(cipherData);
        } catch (Exception e) {
            throw new CryptoException("SM4Util decrypt_GCM error:", e);
        }
    }

    /**
     * SM4-CTR 加密 不填充
     * @param key 密钥
     * @param iv  向量
     * @param data 加密数据
     * @return
     * @throws CryptoException
     */
    public static byte[] encrypt_CTR(byte[] key, byte[] iv, byte[] data)
            throws CryptoException {
        try {
            Cipher cipher = generateCTRCipher(ALGORITHM_NAME_CTR, Cipher.ENCRYPT_MODE, key, iv);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new CryptoException("SM4Util encrypt_CTR error:", e);
        }
    }

    /**
     * SM4-CTR 解密 不填充
     * @param key 密钥
     * @param iv  向量
     * @param cipherData 加密数据
     * @return
     * @throws CryptoException
     */
    public static byte[] decrypt_CTR(byte[] key, byte[] iv, byte[] cipherData)
            throws CryptoException {
        try {
            Cipher cipher = generateCTRCipher(ALGORITHM_NAME_CTR, Cipher.DECRYPT_MODE, key, iv);
            return cipher.doFinal(cipherData);
        } catch (Exception e) {
            throw new CryptoException("SM4Util decrypt_CTR error:", e);
        }
    }


    /**
     * 生成GCM Cipher
     *
     * @param algorithmName 加密算法
     * @param mode 加/解密模式
     * @param key 密钥
     * @param iv 向量
     * @param aad 补助验证数据
     * @return
     * @throws InvalidKeyException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws NoSuchPaddingException
     */
    private static Cipher generateGCMCipher(String algorithmName, int mode, byte[] key, byte[] iv,
                                            byte[] aad) throws InvalidKeyException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(algorithmName, BouncyCastleProvider.PROVIDER_NAME);
        Key sm4Key = new SecretKeySpec(key, ALGORITHM_NAME);
        AlgorithmParameterSpec parameterSpec;
        // 加密时iv不可为null；解密时iv为 null则设置默认值为全0的16字节数组
        if (null == iv) {
            if (mode == Cipher.ENCRYPT_MODE) {
                throw new InvalidAlgorithmParameterException("SM4 GCM encryption requires a non-null iv");
            }
            iv = new byte[16];
        }
        parameterSpec = new GCMParameterSpec(128, iv);
        cipher.init(mode, sm4Key, parameterSpec);
        if (aad != null) {
            cipher.updateAAD(aad);
        }
        return cipher;
    }

    /**
     * 获取Cipher
     *
     * @param algorithmName 算法名称
     * @param mode          加密，或解密
     * @param key           密钥
     * @param iv            向量
     * @return
     * @throws NoSuchProviderException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws NoSuchPaddingException
     */
    private static Cipher generateCipher(String algorithmName, int mode, byte[] key, byte[] iv)
            throws NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException,
            InvalidAlgorithmParameterException, InvalidKeyException {
        Cipher cipher = Cipher.getInstance(algorithmName, BouncyCastleProvider.PROVIDER_NAME);
        Key sm4Key = new SecretKeySpec(key, ALGORITHM_NAME);
        if (iv != null) {
            cipher.init(mode, sm4Key, new IvParameterSpec(iv));
        } else {
            cipher.init(mode, sm4Key);
        }
        return cipher;
    }

    /**
     * 获取CBC模式Cipher，使用PKCS7填充
     *
     * @param algorithmName 算法名称
     * @param mode              加/解密模式
     * @param key               密钥
     * @param iv                向量
     * @return
     * @throws NoSuchProviderException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws NoSuchPaddingException
     */
    private static Cipher generateCBCCipher(String algorithmName, int mode,
                                            byte[] key, byte[] iv)
            throws NoSuchProviderException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchPaddingException {
        return generateCipher(algorithmName, mode, key, iv);
    }

    /**
     * 获取CTR模式Cipher，不填充
     *
     * @param algorithmName 算法名称
     * @param mode              加/解密模式
     * @param key               密钥
     * @param iv                向量
     * @return
     * @throws NoSuchProviderException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws NoSuchPaddingException
     */
    private static Cipher generateCTRCipher(String algorithmName, int mode,
                                            byte[] key, byte[] iv)
            throws NoSuchProviderException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchPaddingException {
        return generateCipher(algorithmName, mode, key, iv);
    }


    /**
     * 获取ECB模式的Cipher
     *
     * @param algorithmName 算法名称
     * @param mode              加/解密模式
     * @param key               密钥
     * @return
     * @throws NoSuchProviderException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws NoSuchPaddingException
     */
    private static Cipher generateECBCipher(String algorithmName, int mode,
                                            byte[] key)
            throws NoSuchProviderException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchPaddingException {
        return generateCipher(algorithmName, mode, key, null);
    }
}
