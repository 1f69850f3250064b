/*
 * Bridges Weex script calls to the DCManager data-collection layer. Global attributes and plain
 * events are passed on unchanged, and setEvent converts every attribute value to a string before
 * it reaches DCManager.onEvent.
 */
package com.fenvetix.appcomponent.lakalaweex.module;

import com.fenvetix.appcomponent.dataCollectionManager.DCManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description:数据采集SDK
 */
public class DataCollectionModule extends WXModule {

    @JSMethod
    public  void setGlobalAttributes(Map<String, String> attributes){
        DCManager.setGlobalAttributes(attributes);
    }


    //普通事件
    @JSMethod
    public void onEvent(String eventId, String label, String desc){
        DCManager.onEvent(eventId, label, desc);
    }

    @JSMethod
    public void onEventForObj(String eventId, Map<String, String> map){
        // Passes the map on as given, unlike setEvent, which converts values to strings first.
        DCManager.onEvent(eventId, map);
    }

    @JSMethod
    public void setUserUniqueId(String userUniqueId, int type){
    }

    @JSMethod
    public  void clearUserUniqueIDWithchannel(int type){
    }

    @JSMethod
    public void setEvent(String eventId, Map<String, Object> attributes, int type){
            // A null map becomes empty, so the loop below still runs and the event is still sent
            // with no attributes.
            if (attributes == null) {
                attributes = new HashMap<>();
            }
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : attributes.entrySet()) {
                // String.valueOf turns each value into text. A number 3 becomes "3", and a null
                // value becomes the four-letter text "null".
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            DCManager.onEvent(eventId, map);
    }

    @JSMethod
    public void setPublicCustomHeader(Map<String, String> attributeHeaderMap, int type){
            if (attributeHeaderMap == null) {
                attributeHeaderMap = new HashMap<>();
            }
    }

    @JSMethod
    public void setCustomProperties(Map<String, String> attributesMap, int type){
            if (attributesMap == null) {
                attributesMap = new HashMap<>();
            }
    }
}
