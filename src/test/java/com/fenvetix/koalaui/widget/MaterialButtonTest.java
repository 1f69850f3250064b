/*
 * Builds a MaterialButton from attributes at xhdpi and checks that the text, color, size and
 * background land on the single Button it wraps.
 */
package com.fenvetix.koalaui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.fenvetix.koalaui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MaterialButtonTest {

    /**
     * xhdpi gives density 2 with the default font scale of 1, so sizes in sp double in pixels.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void attributesStyleTheButtonInsideTheRipple() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialButton_text, "确认收款")
                .addAttribute(R.attr.materialButton_textColor, "#FFFF0000")
                .addAttribute(R.attr.materialButton_textSize, "16sp")
                .addAttribute(R.attr.materialButton_background, "@drawable/tipsbackground")
                .build();
        MaterialButton view = new MaterialButton(activity, attrs);

        // The styling goes to the one child Button, not the outer view.
        assertEquals(1, view.getChildCount());
        Button button = (Button) view.getChildAt(0);
        assertEquals("确认收款", button.getText().toString());
        // #FFFF0000 is opaque red, equal to Color.RED.
        assertEquals(Color.RED, button.getCurrentTextColor());
        // 16sp at density 2
        assertEquals(32f, button.getTextSize(), 0.01f);
        // The test expects the drawable resource to come out as a GradientDrawable on the inner
        // button.
        assertTrue(button.getBackground() instanceof GradientDrawable);
    }
}
