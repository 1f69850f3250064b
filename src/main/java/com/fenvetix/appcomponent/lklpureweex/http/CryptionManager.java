package com.fenvetix.appcomponent.lklpureweex.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fenvetix.appcomponent.lakalaweex.http.encryption.RsaUtil;
import com.fenvetix.appcomponent.lakalaweex.http.encryption.StringRandomUtil;
import com.fenvetix.appcomponent.lakalaweex.http.encryption.TrippleDes;
import com.taobao.weex.WXEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The request/response envelope of the lakalaweex CryptionManager; the key pair comes from the
 * app's settings file (assets/app_config.properties: app.privateKey, server.publicKey).
 */
public class CryptionManager {

    private static String getKey(String name) {
        Properties properties = new Properties();
        try (InputStream in = WXEnvironment.getApplication().getAssets().open("app_config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties.getProperty(name, "");
    }

    /**
     * 加密请求json
     * @param bodyStr
     * @param isEncrypt 是否加密
     * @return
     */
    public static String encrptionBody(String bodyStr,boolean isEncrypt) {
        String bodyStrRes = null;
        if (!TextUtils.isEmpty(bodyStr) && isEncrypt) {
            String salt = StringRandomUtil.getStringRandom(8);
            String key = StringRandomUtil.getStringRandom(24);
            String privateKey = getKey("app.privateKey");
            if (TextUtils.isEmpty(privateKey)) {
                throw new IllegalArgumentException("请在 app_config.properties 中配置 app.privateKey");
            }
            String reqKey = RsaUtil.encrypt(key + salt, privateKey);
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
     * 解密返回json
     * @param bodyStr
     * @return
     */
    public static String decrptionBody(String bodyStr){
        Gson mGson = new Gson();
        String resBody = bodyStr;
        Map<String, Object> resDataMap = mGson.fromJson(bodyStr, Map.class);
        try{
            if (resDataMap.containsKey("data") && resDataMap.get("data") != null && !"".equals(resDataMap.get("data"))) {
                Map<String, Object> dataMap = (Map<String, Object>) resDataMap.get("data");
                if (dataMap != null && dataMap.containsKey("resKey") && dataMap.containsKey("resData")) {
                    String resKey = (String) dataMap.get("resKey");
                    String resData = (String) dataMap.get("resData");
                    String publicKey = getKey("server.publicKey");
                    if (TextUtils.isEmpty(publicKey)) {
                        throw new IllegalArgumentException("请在 app_config.properties 中配置 server.publicKey");
                    }
                    String decryptKey = RsaUtil.decrypt(resKey, publicKey);
                    String key = decryptKey.substring(0, 24);
                    String salt = decryptKey.substring(24, 32);
                    TrippleDes trippleDes = new TrippleDes("PKCS5Padding", salt.getBytes(Charset.forName("UTF-8")));
                    trippleDes.initKey(key.getBytes(Charset.forName("UTF-8")));
                    byte[] decryptByte = trippleDes.decrypt(resData);
                    String decryptBody = new String(decryptByte, Charset.forName("UTF-8"));
                    try {
                        resDataMap.put("data", mGson.fromJson(decryptBody, Object.class));
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    resBody = JSON.toJSONString(resDataMap);
                }
            }
        }catch (Exception e){

        }
        return resBody;
    }
}
