/*
 * Shared instance that turns a field map into a POST request and hands it to MTSHttpUtil, which
 * delivers the reply to the given callback.
 */
package com.fenvetix.shanghutong.utils;

import com.alibaba.fastjson.JSON;
import com.fenvetix.appcomponent.lakalaweex.WXApplication;
import com.fenvetix.appcomponent.lakalaweex.model.Request;
import com.fenvetix.shanghutong.listeners.ResultCallBack;

import java.util.HashMap;

/**
 * Posts a map of fields as JSON to a path of the app's server ({@link WXApplication#ServerAddress}).
 */
public class MHttpUtil {

    private static MHttpUtil instance = new MHttpUtil();

    public static MHttpUtil getInstance() {
        return instance;
    }

    public void sendPost(HashMap<String, String> params, String path, ResultCallBack callBack) {
        Request request = new Request();
        request.method = "POST";
        // The path is appended with no separator added, so path and ServerAddress together must
        // form a valid URL.
        request.url = WXApplication.mInstance.ServerAddress + path;
        request.body = JSON.toJSONString(params);
        MTSHttpUtil.getInstance().fetch(request, callBack);
    }
}
