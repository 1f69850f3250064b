/*
 * RSA helpers that work on Base64 key strings: private-key encryption that produces Base64 text,
 * single-block public-key decryption of Base64 text, and chunked public-key decryption of raw
 * bytes. Private keys are parsed from Base64 of a PKCS#8 encoding and public keys from Base64 of
 * an X.509 encoding. Every entry point catches exceptions, prints them and returns null, so
 * callers check for null instead of catching.
 */
package com.fenvetix.zf.front.framework.commons.utils

import android.util.Base64
import android.util.Log
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RsaUtil {

    const val KEY_ALGORITHM = "RSA"

    /**
     * 签名算法
     */
    const val SIGNATURE_ALGORITHM = "MD5withRSA"
    /**
     * This cipher transformation is used for every operation here: RSA with PKCS#1 v1.5 padding.
     */
    private const val ALGORITHM = "RSA/ECB/PKCS1Padding"
    private const val KEYSIZE = 2048
    /**
     * Slice size for decryptByPublicKeyString, which decrypts its input 128 bytes at a time.
     */
    private const val MAX_DECRYPT_BLOCK = 128
    private const val MAX_ENCRYPT_BLOCK = 117




    /**
     * 公钥解密
     *
     * @param content待解密内容，base64传输
     * @param pk公钥
     */
    private fun decryptByPublicKey(
        content: String?,
        pk: PublicKey?
    ): ByteArray? {
        // The whole Base64-decoded input goes to one doFinal, so it must be a single RSA block; a
        // null key or bad input ends in the catch and the method returns null.
        try {
            val ch: Cipher = Cipher.getInstance(ALGORITHM)
            ch.init(Cipher.DECRYPT_MODE, pk)
            return ch.doFinal(Base64.decode(content, Base64.DEFAULT))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 私钥加密
     *
     * @param content待加密内容
     * @param pk私钥
     */
    private fun encryptByPrivateKey(
        content: String?,
        pk: PrivateKey?
    ): ByteArray? {
        try {
            val ch: Cipher = Cipher.getInstance(ALGORITHM)
            ch.init(Cipher.ENCRYPT_MODE, pk)
            // The text is encrypted as UTF-8 bytes in one doFinal; a null content throws on !! and
            // the catch turns that into null.
            return ch.doFinal(content!!.toByteArray(Charset.forName("UTF-8")))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
    fun decrypt(content: String, key: String): String? {
        try {
            // A key that fails to parse makes pk!! throw, so the method returns null instead of
            // crashing; a null decrypt result is handled the same way.
            val pk = getPublicKey(key)
            val decryptData = decryptByPublicKey(content, pk!!)
            return String(decryptData!!, Charset.forName("UTF-8"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
    fun decrypt(content: ByteArray, key: String): ByteArray? {
        // Treats the bytes as UTF-8 Base64 text and re-encodes the decrypted string as UTF-8; a
        // null from the string overload passes straight through.
        return decrypt(String(content, Charsets.UTF_8), key)?.toByteArray(Charsets.UTF_8)
    }

    /**
     * 非对称加密
     */
    fun encrypt(content:String,key:String): String? {
        // The inner content shadows the parameter and holds the cipher bytes, which are returned
        // Base64-encoded with the DEFAULT flag.
        try {
            //要加密的数据，私钥加密
            val pk = getPrivateKey(key)
            //私钥加密返回内容--》字节编码
            val content = encryptByPrivateKey(content, pk!!)
            return String(Base64.encode(content!!, Base64.DEFAULT))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * 得到私钥
     *
     * @param privateKey密钥字符串（经过base64编码）
     */
    private fun getPrivateKey(privateKey: String): PrivateKey? {
        var privateKeyVar: PrivateKey? = null
        try {
            // Expects Base64 of a PKCS#8 encoding; any decode or parse error leaves the result
            // null.
            val keyBytes = Base64.decode(privateKey, Base64.DEFAULT)
            val keySpec = PKCS8EncodedKeySpec(keyBytes)
            val keyFactory: KeyFactory = KeyFactory.getInstance(KEY_ALGORITHM)
            privateKeyVar = keyFactory.generatePrivate(keySpec)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return privateKeyVar
    }

    /**
     * 得到公钥
     *
     * @param publicKey 密钥字符串（经过base64编码）
     */
    fun getPublicKey(publicKey: String): PublicKey? {
        var publicKeyVar: PublicKey? = null
        try {
            // Expects Base64 of an X.509 encoding, which is the form publicKey.encoded gives in
            // genKeyPair.
            val keyBytes = Base64.decode(publicKey, Base64.DEFAULT)
            val keySpec = X509EncodedKeySpec(keyBytes)
            val keyFactory: KeyFactory = KeyFactory.getInstance(KEY_ALGORITHM)
            publicKeyVar = keyFactory.generatePublic(keySpec)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return publicKeyVar
    }

    /**
     * 随机生成密钥对
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun genKeyPair() {
        val secureRandom = SecureRandom()
        // KeyPairGenerator类用于生成公钥和私钥对，基于RSA算法生成对象
        val keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM)
        // 初始化密钥对生成器
        keyPairGen.initialize(KEYSIZE, secureRandom)
        // 生成一个密钥对，保存在keyPair中
        val keyPair = keyPairGen.generateKeyPair()
        // 得到公钥
        val publicKey = keyPair.public
        // 得到私钥
        val privateKey = keyPair.private
        // 得到公钥字节
        val publicKeyBytes = publicKey.encoded
        // 得到私钥字节
        val privateKeyBytes = privateKey.encoded
        // These strings are in the same Base64 formats that getPublicKey and getPrivateKey parse.
        val publicKeyString = String(Base64.encode(publicKeyBytes, Base64.DEFAULT))
        val privateKeyString = String(Base64.encode(privateKeyBytes, Base64.DEFAULT))
    }
    /**
     * 用公钥字符串对数据分段解密
     */
    fun decryptByPublicKeyString(data: ByteArray, keyString: String?): ByteArray? {
        try {
            // 解码公钥
            val keyBytes: ByteArray = Base64.decode(keyString,Base64.NO_WRAP)
            // 取公钥
            val x509KeySpec = X509EncodedKeySpec(keyBytes)
            val keyFactory: KeyFactory = KeyFactory.getInstance("RSA")
            // A key that cannot be parsed throws here and is caught, so the method returns null.
            val publicKey: PublicKey =
                keyFactory.generatePublic(x509KeySpec)
                    ?: return null
            val cipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.DECRYPT_MODE, publicKey)

            val inputLen = data.size
            val out = ByteArrayOutputStream()
            var offSet = 0
            var cache: ByteArray
            var i = 0
            // 对数据分段解密
            while (inputLen - offSet > 0) {
                cache = if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                    cipher.doFinal(data, offSet, MAX_DECRYPT_BLOCK)
                } else {
                    cipher.doFinal(data, offSet, inputLen - offSet)
                }
                out.write(cache, 0, cache.size)
                i++
                offSet = i * MAX_DECRYPT_BLOCK
            }
            val decryptedData = out.toByteArray()
            out.close()
            return decryptedData
        } catch (e: Exception){
            e.printStackTrace()
            Log.e("TAG", "安装包校验错误 decryptByPublicKeyString ",e)
        }

        return null
    }

}
