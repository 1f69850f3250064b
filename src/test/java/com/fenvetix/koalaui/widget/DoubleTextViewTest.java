/*
 * Builds a DoubleTextView from attributes and checks that its two labels join into one text, each
 * part with its own absolute size span, also after the right label is replaced.
 */
package com.fenvetix.koalaui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import com.fenvetix.koalaui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoubleTextViewTest {

    /**
     * Returns the size of the first AbsoluteSizeSpan covering the character at index at, and
     * throws if none covers it.
     */
    private static int size(Spanned text, int at) {
        return text.getSpans(at, at + 1, AbsoluteSizeSpan.class)[0].getSize();
    }

    @Test
    public void labelsFromAttributesKeepTheirOwnSizes() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.leftLabel, "12")
                .addAttribute(R.attr.leftLabelSize, "24px")
                .addAttribute(R.attr.rightLabel, "kg")
                .addAttribute(R.attr.rightLabelSize, "12px")
                .build();
        DoubleTextView view = new DoubleTextView(activity, attrs);
        assertEquals("12kg", view.getText().toString());
        assertEquals(24, size((Spanned) view.getText(), 0));
        // In 12kg, index 0 falls in the left label and index 2 in the right label.
        assertEquals(12, size((Spanned) view.getText(), 2));

        view.setRightText("g");
        assertEquals("12g", view.getText().toString());
        // In 12g, index 1 is still the left label's last digit and index 2 the new g, so replacing
        // the right text keeps both spans.
        assertEquals(24, size((Spanned) view.getText(), 1));
        assertEquals(12, size((Spanned) view.getText(), 2));
    }
}
