/*
 * Checks the device identifiers a Weex page reads through the DeviceModule. Before each test the
 * engine is started through FenvetixWeex, and a page instance is built on the application the
 * engine uses. Module methods are then called by name with no arguments. One test rebuilds the
 * expected device id from Build fields and the Android id, and the other checks that the IMEI
 * comes back only once READ_PHONE_STATE is granted.
 */
package com.fenvetix.appcomponent.dataCollectionManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONArray;
import com.fenvetix.appcomponent.lklpureweex.FenvetixWeex;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The device ids as a page reads them through the facade's DeviceModule.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileInfoUtilTest {

    private Application app;
    private WXSDKInstance page;

    @Before
    public void setUp() {
        FenvetixWeex.getInstance().init(RuntimeEnvironment.getApplication(), FenvetixWeex.Environment.OUT_SIT, "SHOUDAN", false);
        // the modules read the device through the application the engine was first started with
        app = WXEnvironment.getApplication();
        page = new WXSDKInstance(app);
    }

    private Object call(String method) {
        // Calls DeviceModule.method on the page with an empty argument array, as a page script
        // would, and returns whatever the module method hands back.
        return WXSDKEngine.callModuleMethod(page, "DeviceModule", method, new JSONArray());
    }

    @Test
    public void deviceIdIsTheMd5OfBuildFieldLengthsAndAndroidIdKeptForTheProcess() throws Exception {
        // The Android id must be set before the first call, because the expected id is built from
        // it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The expected id is the literal "35", then one digit per Build field, then the Android
        // id: 2 + 13 + 16 = 31 characters in all.
        StringBuilder id = new StringBuilder("35");
        for (String field : new String[]{Build.BOARD, Build.BRAND, Build.CPU_ABI, Build.DEVICE, Build.DISPLAY,
                Build.HOST, Build.ID, Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, Build.TAGS, Build.TYPE, Build.USER}) {
            // Each field adds only the last digit of its length, so an 11-character field adds
            // "1".
            id.append(field.length() % 10);
        }
        id.append("9774d56d682e549c");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(id.toString().getBytes(StandardCharsets.UTF_8));
        // Turning the digest into a positive BigInteger and formatting it with %032x gives 32
        // lowercase hex digits, with leading zeros kept even when the first digest byte is zero.
        String expected = String.format("%032x", new BigInteger(1, md5));

        assertEquals(expected, call("getDeviceId"));
        // Changing the Android id after the first call leaves the answer unchanged, so the module
        // keeps the first value it worked out rather than reading the setting again.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000001");
        assertEquals(expected, call("getDeviceId"));
    }

    @Test
    public void imeiOnlyWithThePhoneStatePermission() {
        // The telephony shadow already reports an id here, but the permission is not granted yet.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // Without READ_PHONE_STATE the module answers with an empty string, not the id.
        assertEquals("", call("getIMEI"));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("860000000000001", call("getIMEI"));
    }
}
