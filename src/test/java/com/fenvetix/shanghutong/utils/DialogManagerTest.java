/*
 * Robolectric test of DialogManager's single-button dialogs on a bare FragmentActivity. A shared
 * listener records which button was pressed and on which dialog. After each show, back press or
 * click, the main looper is idled so fragment transactions and click handlers run before the
 * assertions. The test checks that a newer dialog replaces the first one, that the no-close
 * variant ignores Back, and that its middle button calls back and closes it.
 */
package com.fenvetix.shanghutong.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.widget.CommDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    @Test
    public void knowDialogCallsBackWithMiddleButtonAndIgnoresBackWhenNoClose() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // One-element arrays let the anonymous listener write results out, because Java inner
        // classes capture only effectively final locals; they stay null until a button callback
        // fires.
        final CommDialog.ButtonTypeEnum[] clicked = new CommDialog.ButtonTypeEnum[1];
        final CommDialog[] dialogs = new CommDialog[1];
        DialogManager.AlertDialogClickListener lsn = new DialogManager.AlertDialogClickListener() {
            @Override
            public void clickCallBack(CommDialog.ButtonTypeEnum typeEnum, CommDialog alertDialog) {
                super.clickCallBack(typeEnum, alertDialog);
                clicked[0] = typeEnum;
                dialogs[0] = alertDialog;
                if (typeEnum == CommDialog.ButtonTypeEnum.MIDDLE_BUTTON) {
                    // The listener dismisses on the middle button so that the final isAdded check
                    // can show the fragment was removed.
                    alertDialog.dismissAllowingStateLoss();
                }
            }
        };

        CommDialog first = DialogManager.showKnowDialog(activity, "扫码失败", "确定", lsn);
        // Idling commits the first dialog's fragment, so the second show really has a dialog to
        // replace.
        shadowOf(Looper.getMainLooper()).idle();
        // a second know dialog replaces the first
        CommDialog dialog = DialogManager.showKnowDialogNoClose(activity, "提示", "交易超时", "确定", lsn);
        shadowOf(Looper.getMainLooper()).idle();
        // The first dialog is no longer attached, which shows that showing a second dialog took it
        // down.
        assertFalse(first.isAdded());
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("交易超时", ((TextView) dialog.getDialog().findViewById(R.id.tvDialogMessage)).getText().toString());
        // This variant has no left button, so only the middle one can close it.
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.btnDialogLeft).getVisibility());

        dialog.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        assertNull(clicked[0]);

        // The click goes through the real view, so the dialog's own wiring delivers MIDDLE_BUTTON
        // and itself to the listener.
        dialog.getDialog().findViewById(R.id.btnDialogMiddle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CommDialog.ButtonTypeEnum.MIDDLE_BUTTON, clicked[0]);
        assertSame(dialog, dialogs[0]);
        assertFalse(dialog.isAdded());
    }
}
