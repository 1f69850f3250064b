/*
 * Checks two ways into the keyboard under Robolectric. A tapped CEditText starts CKbdActivity, and
 * digits typed there show masked in the field; CKeyBoard's pay path starts CKbdForPayActivity for
 * a result. Each keyboard activity is built from the intent the host recorded, and keys are tapped
 * through KeyGrid with the session name that intent carries.
 */
package cn.zalreria.iprotect.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zalreria.iprotect.view.KeyGrid;

@RunWith(RobolectricTestRunner.class)
public class CKbdActivityTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A plain host activity, fully set up, gives the fields a window and records the
        // activities they start.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static CEditTextAttrSet numberKeyboard() {
        CEditTextAttrSet attrSet = new CEditTextAttrSet();
        attrSet.softkbdType = CEditTextAttrSet.SOFT_KBD_NUMBER;
        return attrSet;
    }

    /**
     * KeyGrid needs the session name, which the keyboard activity reads from the cEditTextName
     * extra of its starting intent.
     */
    private static void type(Activity keyboard, String keys) {
        KeyGrid.type(keyboard.getWindow().getDecorView(), keyboard.getIntent().getStringExtra("cEditTextName"), keys);
    }

    @Test
    public void tappedFieldOpensTheKeyboardActivityAndShowsTheMask() {
        CEditText field = new CEditText(activity);
        activity.setContentView(field);
        field.initialize(numberKeyboard());
        // A lone ACTION_UP at (1,1), with no DOWN before it, is the tap that must open the
        // keyboard.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CKbdActivity.class.getName(), intent.getComponent().getClassName());
        // Exactly one activity may be started by the tap.
        assertNull(shadowOf(activity).getNextStartedActivity());
        CKbdActivity keyboard = Robolectric.buildActivity(CKbdActivity.class, intent).setup().get();
        type(keyboard, "1234");
        assertEquals("****", field.getText().toString());
        assertEquals(4, field.getLength());

        // The newline is KeyGrid's last key, bottom right of the grid, and must close the keyboard
        // activity.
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
