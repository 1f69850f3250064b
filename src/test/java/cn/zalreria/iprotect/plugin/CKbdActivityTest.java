package cn.zalreria.iprotect.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zalreria.iprotect.view.CKeyBoardView;

@RunWith(RobolectricTestRunner.class)
public class CKbdActivityTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static CEditTextAttrSet numberKeyboard() {
        CEditTextAttrSet attrSet = new CEditTextAttrSet();
        attrSet.softkbdType = CEditTextAttrSet.SOFT_KBD_NUMBER;
        return attrSet;
    }

    /**
     * Taps keys of the number grid ("123", "456", "789", delete / 0 / done) on the activity's
     * keyboard; the surface size reaches the engine as the GL renderer would report it.
     */
    private static void type(Activity keyboard, String keys) {
        View view = keyboardView(keyboard.getWindow().getDecorView());
        new CKbdJniLib(keyboard.getIntent().getStringExtra("cEditTextName")).setSurfaceChanged(view.getWidth(), view.getHeight(), 1);
        for (char c : keys.toCharArray()) {
            int key = "123456789\b0\n".indexOf(c);
            float x = (key % 3 + 0.5f) * view.getWidth() / 3, y = (key / 3 + 0.5f) * view.getHeight() / 4;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View keyboardView(View view) {
        if (view instanceof CKeyBoardView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = keyboardView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void tappedFieldOpensTheKeyboardActivityAndShowsTheMask() {
        CEditText field = new CEditText(activity);
        activity.setContentView(field);
        field.initialize(numberKeyboard());
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CKbdActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        CKbdActivity keyboard = Robolectric.buildActivity(CKbdActivity.class, intent).setup().get();
        type(keyboard, "1234");
        assertEquals("****", field.getText().toString());
        assertEquals(4, field.getLength());

        type(keyboard, "\n");
        assertTrue(keyboard.isFinishing());
    }

    @Test
    public void payKeyboardReturnsItsResult() {
        CKeyBoard ckbd = new CKeyBoard(activity, "pay");
        ckbd.initCSoftKeyBoard(numberKeyboard());
        ckbd.openCkbdForPay(activity, 9);

        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        CKbdForPayActivity keyboard = Robolectric.buildActivity(CKbdForPayActivity.class, intent).setup().get();
        type(keyboard, "246810\n");
        assertEquals(Activity.RESULT_OK, shadowOf(keyboard).getResultCode());
        assertEquals(6, ckbd.getLength());
    }
}
