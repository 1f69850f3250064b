/*
 * Checks Colors.isLight on white, yellow, blue, black and two greys either side of the cutoff.
 */
package com.fenvetix.koalaui.widget.materialedittext;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorsTest {

    @Test
    public void brightnessDecidesLightColors() {
        assertTrue(Colors.isLight(Color.WHITE));
        assertTrue(Colors.isLight(Color.YELLOW));
        assertFalse(Colors.isLight(Color.BLUE));
        assertFalse(Colors.isLight(Color.BLACK));
        // a grey's brightness is its level, light above 130
        assertFalse(Colors.isLight(Color.rgb(129, 129, 129)));
        assertTrue(Colors.isLight(Color.rgb(131, 131, 131)));
    }
}
