/*
 * Static facade over Analytics: the app initializes it once with keys, channel and endpoints, may
 * set attributes attached globally, then reports events as id, action and property strings or as a
 * parameter map.
 */
package com.fenvetix.appcomponent.dataCollectionManager;

import android.content.Context;

import com.fenvetix.analytics.Analytics;

import java.util.Map;

public class DCManager {

    public static void init(Context context, String appKey, String appSecret, String baseURL, final String channel, String repairURL, String reportURL) {
        // Arguments are reordered here: reportURL goes in the fourth slot and baseURL goes last,
        // unlike this method's own parameter order.
        Analytics.initialize(context, appKey,appSecret, reportURL,channel, repairURL, baseURL);
    }

    public static void setGlobalAttributes(Map<String, String> attributes){
        if(attributes != null){
            Analytics.setGlobalAttributes(attributes);
        }
    }

    public static void onEvent(String id,String action_id,String custom_prop){
        Analytics.onEvent(id,action_id,custom_prop);
    }

    public static void onEvent(String id, Map<String,String> params){
        Analytics.onEvent(id,params);
    }
}
