/*
 * Checks that CPayEditTextView shows one visible CircleView per typed character. Tapping the box
 * opens a keyboard dialog, and two keys are tapped on its CKeyBoardView. Afterwards both the
 * length and the count of visible circles must be 2.
 */
package cn.zalreria.iprotect.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.zalreria.iprotect.plugin.CEditTextAttrSet;
import cn.zalreria.iprotect.plugin.CKbdJniLib;

@RunWith(RobolectricTestRunner.class)
public class CPayEditTextViewTest {

    /**
     * Sends a DOWN then an UP at one point, then advances the main looper 400 ms so that posted
     * work runs.
     */
    private static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Walks the subtree in pre-order and counts views of the given type, visible ones only if
     * asked. The first match is kept in first[0].
     */
    private static int count(View view, Class<?> type, boolean visibleOnly, View[] first) {
        int n = 0;
        if (type.isInstance(view) && (!visibleOnly || view.getVisibility() == View.VISIBLE)) {
            first[0] = first[0] != null ? first[0] : view;
            n++;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += count(((ViewGroup) view).getChildAt(i), type, visibleOnly, first);
        }
        return n;
    }

    @Test
    public void circlesShowTheTypedLength() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CPayEditTextView box = new CPayEditTextView(activity);
        activity.setContentView(box);
        CEditTextAttrSet attrSet = new CEditTextAttrSet();
        attrSet.softkbdType = CEditTextAttrSet.SOFT_KBD_NUMBER;
        box.initialize(attrSet, null, 0, 6, Color.BLACK, 5, 1, Color.GRAY);
        // Idling runs pending work so the box has a size before it is tapped at its centre.
        shadowOf(Looper.getMainLooper()).idle();

        tap(box, box.getWidth() / 2f, box.getHeight() / 2f);
        View[] keys = new View[1];
        count(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CKeyBoardView.class, false, keys);
        // The GL renderer would report the surface size; under Robolectric no GL thread runs.
        new CKbdJniLib(attrSet.name).setSurfaceChanged(keys[0].getWidth(), keys[0].getHeight(), 1);
        // On KeyGrid's three-by-four layout, (w/6, h/8) is the centre of the top-left key and
        // (w/2, h/8) the centre of the top-middle key, that is 1 then 2.
        tap(keys[0], keys[0].getWidth() / 6f, keys[0].getHeight() / 8f);
        tap(keys[0], keys[0].getWidth() / 2f, keys[0].getHeight() / 8f);

        assertEquals(2, box.getLength());
        assertEquals(2, count(box, CircleView.class, true, new View[1]));
    }
}
