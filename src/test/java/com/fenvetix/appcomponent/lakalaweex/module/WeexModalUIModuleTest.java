/*
 * Tests the modal module's toast, loading and confirm methods on a page opened through PageHost,
 * reading what was shown from Robolectric's toast and dialog shadows. The confirm test covers a
 * method the module inherits, which answers the title of the tapped button.
 */
package com.fenvetix.appcomponent.lakalaweex.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeexModalUIModuleTest {

    @Test
    public void toastAndLoadingOnTheTopPage() {
        PageHost page = PageHost.open("modal.js");

        // A duration of 5 gives Toast.LENGTH_LONG, and the toast is centered, as asserted below.
        page.call("modal", "toast", JSONObject.parseObject("{\"message\":\"已保存\",\"duration\":5}"));
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        assertEquals(Gravity.CENTER, toast.getGravity());

        // showLoading shows a ProgressDialog, and hideLoading dismisses that same instance.
        assertEquals(true, page.call("modal", "showLoading", "{\"message\":\"加载中\"}"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());

        assertEquals(true, page.call("modal", "hideLoading"));
        assertFalse(loading.isShowing());
    }

    @Test
    public void emptyToastShowsNothing() {
        PageHost page = PageHost.open("modal.js");
        // With an empty message no toast is created at all, so getLatestToast stays null.
        page.call("modal", "toast", JSONObject.parseObject("{\"message\":\"\"}"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void inheritedConfirmAnswersThePage() {
        PageHost page = PageHost.open("modal.js");
        PageHost.Answer answer = new PageHost.Answer();

        page.call("modal", "confirm", JSONObject.parseObject("{\"message\":\"删除?\",\"okTitle\":\"删除\",\"cancelTitle\":\"保留\"}"), answer);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除?", shadowOf(confirm).getMessage().toString());
        // The negative button answers the cancelTitle text, 保留.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PageHost.idle();
        assertEquals("保留", answer.last());
    }
}
