/*
 * Robolectric test of WeexVersionUtil's in-process caching. With nothing stored, the version reads
 * as 1.0.0. A page then stores a newer one through the storage module, and the cached value still
 * wins until it is cleared.
 */
package com.fenvetix.shanghutong.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WeexVersionUtilTest {

    @Test
    public void theVersionAPageStoredOr100KeptForTheProcess() {
        // With nothing stored yet, the default version is 1.0.0.
        assertEquals("1.0.0", WeexVersionUtil.INSTANCE.getWeexVersion());

        Application app = RuntimeEnvironment.getApplication();
        // Stores the version the way a page does: key weexVersion, with a JSON value holding the
        // same key.
        WXSDKEngine.callModuleMethod(new WXSDKInstance(app), "shtStorageModule", "setData",
                new JSONArray(Arrays.asList("weexVersion", "{\"weexVersion\":\"2.3.1\"}")));
        // The first read was cached, so the stored 2.3.1 is not seen yet.
        assertEquals("1.0.0", WeexVersionUtil.INSTANCE.getWeexVersion());

        // the next start of the app reads it
        WeexVersionUtil.INSTANCE.setWVersion("");
        // An empty cached value makes the next read go back to storage and parse the JSON, giving
        // 2.3.1.
        assertEquals("2.3.1", WeexVersionUtil.INSTANCE.getWeexVersion());
    }
}
