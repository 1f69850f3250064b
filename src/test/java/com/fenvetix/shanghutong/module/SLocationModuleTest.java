package com.fenvetix.shanghutong.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SLocationModuleTest {

    private Map<?, ?> locate(BDLocation position) throws Exception {
        WXSDKEngine.registerModule("shtLocationModule", SLocationModule.class);
        WXSDKInstance page = new WXSDKInstance(RuntimeEnvironment.getApplication());
        final Object[] answer = new Object[1];
        WXSDKEngine.callModuleMethod(page, "shtLocationModule", "location", new JSONArray(Arrays.asList(new JSCallback() {
            @Override
            public void invoke(Object data) {
                answer[0] = data;
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
            }
        })));
        LocationClient.setLocation(position);
        shadowOf(Looper.getMainLooper()).idle();
        LocationClient.setLocation(null);
        return (Map<?, ?>) answer[0];
    }

    @Test
    public void locationAnswersTheAddressAndWhetherInChina() throws Exception {
        Map<?, ?> result = locate(new BDLocation(31.23, 121.47, "Shanghai", "Shanghai", "Huangpu", "Nanjing Rd", "100"));

        assertEquals("Shanghai|Shanghai|Huangpu|Nanjing Rd|100", result.get("address"));
        assertEquals(31.23, result.get("latitude"));
        assertEquals(121.47, result.get("longitude"));
        assertEquals(true, result.get("isCN"));
    }

    @Test
    public void aPositionAbroadWithoutProvinceGivesNoAddress() throws Exception {
        BDLocation abroad = new BDLocation(48.85, 2.35, null, "Paris", null, null, null);
        abroad.setLocationWhere(BDLocation.LOCATION_WHERE_OUT_CN);

        Map<?, ?> result = locate(abroad);

        assertEquals("", result.get("address"));
        assertEquals(false, result.get("isCN"));
    }
}
