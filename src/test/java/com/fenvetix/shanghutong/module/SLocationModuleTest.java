/*
 * Drives the location module through a Page and feeds it a fixed BDLocation, then checks the
 * answered map: the address fields joined by a pipe, the coordinates as given, and an isCN flag.
 */
package com.fenvetix.shanghutong.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SLocationModuleTest {

    /**
     * Calls location first, then supplies the position and idles the main looper so the module's
     * callback fires and answers; clearing the static position afterwards keeps it out of other
     * tests.
     */
    private Map<?, ?> locate(BDLocation position) {
        Page.Answer answer = new Page.Answer();
        new Page(RuntimeEnvironment.getApplication()).call("shtLocationModule", "location", answer);
        LocationClient.setLocation(position);
        shadowOf(Looper.getMainLooper()).idle();
        LocationClient.setLocation(null);
        return (Map<?, ?>) answer.value;
    }

    @Test
    public void locationAnswersTheAddressAndWhetherInChina() {
        Map<?, ?> result = locate(new BDLocation(31.23, 121.47, "Shanghai", "Shanghai", "Huangpu", "Nanjing Rd", "100"));

        // The five text fields given to BDLocation, in the same order, joined by a pipe.
        assertEquals("Shanghai|Shanghai|Huangpu|Nanjing Rd|100", result.get("address"));
        assertEquals(31.23, result.get("latitude"));
        assertEquals(121.47, result.get("longitude"));
        assertEquals(true, result.get("isCN"));
    }

    @Test
    public void aPositionAbroadWithoutProvinceGivesNoAddress() {
        BDLocation abroad = new BDLocation(48.85, 2.35, null, "Paris", null, null, null);
        abroad.setLocationWhere(BDLocation.LOCATION_WHERE_OUT_CN);

        Map<?, ?> result = locate(abroad);

        // With no province the address is empty, even though a city was given.
        assertEquals("", result.get("address"));
        assertEquals(false, result.get("isCN"));
    }
}
