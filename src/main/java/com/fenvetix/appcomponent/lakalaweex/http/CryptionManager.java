/*
 * Wraps outgoing request bodies in an encrypted envelope and unwraps encrypted responses. For a
 * request, a random 24-character key and 8-character salt are generated, the body is Triple-DES
 * encrypted with them, and key plus salt are RSA-encrypted with the app's private key into
 * {"reqKey","reqData"}. For a response, a "data" object holding "resKey" and "resData" is
 * reversed: RSA-decrypt with the public key, split key and salt at 24, decrypt resData and put the
 * parsed JSON back under "data". Both keys come from WXApplication.mInstance, which must be set up
 * before any call.
 */
package com.fenvetix.appcomponent.lakalaweex.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.http.encryption.RsaUtil;
import com.fenvetix.appcomponent.lakalaweex.http.encryption.StringRandomUtil;
import com.fenvetix.appcomponent.lakalaweex.http.encryption.TrippleDes;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CryptionManager {

    /**
     * 加密请求json
     * @param bodyStr
     * @param isEncrypt 是否加密
     * @return
     */
    public static String encrptionBody(String bodyStr,boolean isEncrypt) {
        // Stays null when the body is empty or encryption is off; HttpUtil.fetch treats null as
        // "send the body unchanged".
        String bodyStrRes = null;
        if (!TextUtils.isEmpty(bodyStr) && isEncrypt) {
            // A fresh salt and key per call; the lengths 8 and 24 must match the substring(0, 24)
            // and substring(24, 32) split in the decrypt methods.
            String salt = StringRandomUtil.getStringRandom(8);
            String key = StringRandomUtil.getStringRandom(24);
            String privateKey = WXApplication.mInstance.getPrvKey();
            if (TextUtils.isEmpty(privateKey)) {
                throw new IllegalArgumentException("请在App build.gradle中配置 privateKey信息");
            }
            // The concatenated value is 32 characters, key first, so the receiver can split it at
            // index 24.
            String reqKey = RsaUtil.encrypt(key + salt, privateKey);
            // Construction, then initKey, then encrypt; the cipher needs both the salt and the key
            // before it can encrypt.
            TrippleDes trippleDes = new TrippleDes("PKCS5Padding", salt.getBytes(Charset.forName("UTF-8")));
            trippleDes.initKey(key.getBytes(Charset.forName("UTF-8")));
            String data = trippleDes.encrypt(bodyStr.getBytes(Charset.forName("UTF-8")));
            Map<String, String> params = new HashMap<>();
            params.put("reqKey", reqKey);
            params.put("reqData", data);
            bodyStrRes = JSON.toJSONString(params);
        }
        return bodyStrRes;
    }

    /**
     * 加密请求json
     * @param bodyStr
     * @return
     */
    public static JSONObject encrptionJsonBody(JSONObject bodyStr) {
       // Always asks for encryption; JSONObject.toString never yields an empty string (an empty
       // object gives "{}"), so a result is produced, and only a parse failure returns null.
       String bodyResStr = encrptionBody(bodyStr.toString(), true);
       JSONObject jsonRes = null;
        try {
            jsonRes = new JSONObject(bodyResStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRes;
    }



    /**
     * 解密返回json
     * @param bodyStr
     * @return
     */
    public static String decrptionBody(String bodyStr){
        Gson mGson = new Gson();
        // Defaults to the input, so plain or unrecognised responses pass through unchanged.
        String resBody = bodyStr;

            Map<String, Object> resDataMap = null;
       try{
            // Gson returns null for null or empty input; the resulting NullPointerException on the
            // next line is caught below and the input is returned.
            resDataMap = mGson.fromJson(bodyStr, Map.class);
            // A non-map "data", such as a string or list, fails the cast below and is caught, and
            // the original body is returned.
            if (resDataMap.containsKey("data") && resDataMap.get("data") != null && !"".equals(resDataMap.get("data"))) {
                Map<String, Object> dataMap = (Map<String, Object>) resDataMap.get("data");
                if (dataMap != null && dataMap.containsKey("resKey") && dataMap.containsKey("resData")) {
                    String resKey = (String) dataMap.get("resKey");
                    String resData = (String) dataMap.get("resData");
                    String publicKey = WXApplication.mInstance.getPubkey();
                    String decryptKey = "";
                    if (TextUtils.isEmpty(publicKey)) {
                        throw new IllegalArgumentException("请在App build.gradle中配置 publicKey信息");
                    }
                        decryptKey = RsaUtil.decrypt(resKey, publicKey);
                        // The decrypted text must have at least 32 characters; a shorter one
                        // throws here and is turned into IllegalStateException by the catch.
                        String key = decryptKey.substring(0, 24);
                        String salt = decryptKey.substring(24, 32);
                        TrippleDes trippleDes = new TrippleDes("PKCS5Padding", salt.getBytes(Charset.forName("UTF-8")));
                        trippleDes.initKey(key.getBytes(Charset.forName("UTF-8")));
                        byte[] decryptByte = trippleDes.decrypt(resData);
                        String decryptBody = new String(decryptByte, Charset.forName("UTF-8"));
                        try {
                            // If the decrypted text is not JSON, "data" keeps the encrypted
                            // envelope and the map is still re-serialised.
                            resDataMap.put("data", mGson.fromJson(decryptBody, Object.class));
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Re-serialised from Gson's generic parse, so integers come back as
                        // doubles (1 becomes 1.0) and the text can differ from the input.
                        resBody = JSON.toJSONString(resDataMap);
                    }
                }

        }catch (Exception e){
            // Only failures on an envelope-shaped body are rethrown, including a missing public
            // key; other failures return the input.
            if (isEncryptedData(resDataMap)) {
                throw new IllegalStateException("响应解密失败", e);
            }
        }
        return resBody;
    }

    /**
     * 解密返回json
     * @param bodyStr
     * @return
     */
    public static Object decrptionBodyObject(String bodyStr){
        Gson mGson = new Gson();
        // Falls back to the raw string if the body is not JSON at all.
        Object dataObject = bodyStr;
        Map<String, Object> resDataMap = null;
        try{
            // A plain JSON array or value stays as this parse, because the Map parse on the next
            // line throws and the catch does not rethrow.
            dataObject = mGson.fromJson(bodyStr, Object.class);
            resDataMap = mGson.fromJson(bodyStr, Map.class);
            if (resDataMap.containsKey("data") && resDataMap.get("data") != null && !"".equals(resDataMap.get("data"))) {
                Map<String, Object> dataMap = (Map<String, Object>) resDataMap.get("data");
                if (dataMap != null && dataMap.containsKey("resKey") && dataMap.containsKey("resData")) {
                    String resKey = (String) dataMap.get("resKey");
                    String resData = (String) dataMap.get("resData");
                    String publicKey = WXApplication.mInstance.getPubkey();
                    String decryptKey = "";
                    if (TextUtils.isEmpty(publicKey)) {
                        throw new IllegalArgumentException("请在App build.gradle中配置 publicKey信息");
                    }
                    decryptKey = RsaUtil.decrypt(resKey, publicKey);
                    String key = decryptKey.substring(0, 24);
                    String salt = decryptKey.substring(24, 32);
                    TrippleDes trippleDes = new TrippleDes("PKCS5Padding", salt.getBytes(Charset.forName("UTF-8")));
                    trippleDes.initKey(key.getBytes(Charset.forName("UTF-8")));
                    byte[] decryptByte = trippleDes.decrypt(resData);
                    String decryptBody = new String(decryptByte, Charset.forName("UTF-8"));
                    try {
                        resDataMap.put("data", mGson.fromJson(decryptBody, Object.class));
                        // Only replaced when the decrypted text parses; otherwise the generic
                        // parse, still holding the encrypted envelope, is returned without any
                        // log.
                        dataObject = resDataMap;
                    } catch (JsonSyntaxException e) {
                    }
                }
            }

        }catch (Exception e){
            if (isEncryptedData(resDataMap)) {
                throw new IllegalStateException("响应解密失败", e);
            }
        }
        return dataObject;
    }

    /**
     * Shape test that decides whether a decryption failure is rethrown; a null map or a non-map
     * "data" gives false.
     */
    private static boolean isEncryptedData(Map<String, Object> resDataMap) {
        Object data = resDataMap == null ? null : resDataMap.get("data");
        return data instanceof Map && ((Map<?, ?>) data).containsKey("resKey") && ((Map<?, ?>) data).containsKey("resData");
    }
}
