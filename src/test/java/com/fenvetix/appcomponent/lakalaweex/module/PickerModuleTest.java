/*
 * Tests the picker module's single and double wheel dialogs. pick plays the user: it flattens the
 * latest dialog's views, sets the NumberPicker wheels in tree order from the given values, clicks
 * each TextView whose text equals the button label, and checks that the dialog closed. Answers are
 * the chosen indexes, or -1 for cancel or missing items.
 */
package com.fenvetix.appcomponent.lakalaweex.module;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PickerModuleTest {

    /**
     * Pre-order walk, parent before children, so wheels are met in the order the layout nests
     * them.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The user's part on the shown picker: turn the wheels, then tap the button with this text. */
    private static void pick(String button, int... wheels) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        int wheel = 0;
        for (View view : views) {
            // Wheels beyond the given values keep their positions; with no values, as for cancel,
            // none are turned.
            if (view instanceof NumberPicker && wheel < wheels.length) ((NumberPicker) view).setValue(wheels[wheel++]);
        }
        for (View view : views) {
            // 确定 is the confirm label and 取消 the cancel label.
            if (view instanceof TextView && button.equals(((TextView) view).getText().toString())) view.performClick();
        }
        PageHost.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singleAndDoublePickersAnswerTheChosenItems() {
        PageHost page = PageHost.open("picker.js");
        PageHost.Answer answer = new PageHost.Answer();

        page.call("shtLKLPickView", "singlePicker", "[\"日结\",\"周结\",\"月结\"]", answer);
        pick("确定", 2);
        // Turning the wheel to 2 answers index 2, the third item, not its text.
        assertEquals(2, answer.last());

        // Each object maps a first-level item to its second-level items. Values 0 and 1 pick the
        // first key and its second child, so the answer is the list [0, 1].
        page.call("shtLKLPickView", "doublePicker", "[{\"北京\":[\"东城\",\"西城\"]},{\"上海\":[\"浦东\",\"徐汇\",\"静安\"]}]", answer);
        pick("确定", 0, 1);
        assertEquals(Arrays.asList(0, 1), answer.last());
    }

    @Test
    public void cancelAndNoItemsAnswerMinusOne() {
        PageHost page = PageHost.open("picker.js");
        PageHost.Answer answer = new PageHost.Answer();

        page.call("shtLKLPickView", "singlePicker", "[\"日结\",\"周结\"]", answer);
        pick("取消");
        assertEquals(-1, answer.last());

        PageHost.Answer none = new PageHost.Answer();
        // JSON null gives no items, so the call returns false yet still answers -1.
        assertEquals(false, page.call("shtLKLPickView", "singlePicker", "null", none));
        assertEquals(-1, none.last());
    }
}
