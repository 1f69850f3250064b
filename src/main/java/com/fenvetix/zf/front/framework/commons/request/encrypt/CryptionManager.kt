/*
 * Encrypts a JSON request body in two layers. A random 24-character key and an 8-character salt
 * drive a TrippleDes cipher over the body's UTF-8 text. The key followed by the salt is then
 * RSA-encrypted with the configured private key. The caller receives a new object that holds only
 * reqKey and reqData, so the receiver must first recover the key and salt from reqKey before it
 * can decrypt reqData.
 */
package com.fenvetix.zf.front.framework.commons.request.encrypt

import android.text.TextUtils
import com.fenvetix.appcomponent.lakalaweex.WXApplication
import com.fenvetix.zf.front.framework.commons.utils.RsaUtil
import com.fenvetix.zf.front.framework.commons.utils.StringRandomUtil
import java.nio.charset.Charset
import java.util.HashMap
import org.json.JSONObject

object CryptionManager {


    fun encryptBody(data: JSONObject) : JSONObject{
        // An empty object is returned unchanged, so no key is generated and no private key is
        // required.
        if (data.length() == 0) return data

        //3DES 向量
        val salt = StringRandomUtil.getStringRandom(8)
        //3DES 密钥
        val key = StringRandomUtil.getStringRandom(24)

        val privateKey = WXApplication.mInstance.getPrvKey()
        if (TextUtils.isEmpty(privateKey)){
            throw IllegalArgumentException("请在App build.gradle中配置 privateKey信息".toString())
        }

        // The RSA input is 32 characters: characters 0–23 are the key and 24–31 are the salt. A
        // null result from RsaUtil becomes an empty reqKey.
        val reqKey=RsaUtil.encrypt(key + salt,privateKey)?: ""
        val des3Request = TrippleDes(
            "PKCS5Padding",
            salt.toByteArray(Charset.forName("UTF-8"))
        )

        des3Request.initKey(key.toByteArray(Charset.forName("UTF-8")))
        val originBody = data.toString();
        val reqData = des3Request.encrypt(originBody.toByteArray(Charset.forName("UTF-8")))

        val params = HashMap<String, String>()
        val encryptParams = JSONObject()
        encryptParams.put("reqKey", reqKey)
        encryptParams.put("reqData", reqData)

        return encryptParams
    }
}
