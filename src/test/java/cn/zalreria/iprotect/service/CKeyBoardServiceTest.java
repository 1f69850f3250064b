/*
 * Drives the keyboard service as a bound client would. Binding yields the service, onInitialize
 * opens a named session, and showCKeyBoardView shows a dialog. The dialog reports each length
 * change and asks a finish callback whether to close. The done key closes the dialog only once
 * that callback returns true.
 */
package cn.zalreria.iprotect.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.zalreria.iprotect.plugin.CEditTextAttrSet;
import cn.zalreria.iprotect.plugin.CKbdJniLib;
import cn.zalreria.iprotect.view.KeyGrid;

@RunWith(RobolectricTestRunner.class)
public class CKeyBoardServiceTest {

    @Test
    public void boundServiceShowsTheNamedKeyboardAndReportsUpdatesAndFinish() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CKeyBoardService.class);
        CKeyBoardService service = ((CKeyBoardService.CKeyBoardBuild) Robolectric.buildService(CKeyBoardService.class, intent)
                .create().get().onBind(intent)).getCKeyBoardService();
        CEditTextAttrSet attrSet = new CEditTextAttrSet();
        attrSet.name = "pin";
        attrSet.softkbdType = CEditTextAttrSet.SOFT_KBD_NUMBER;
        CKbdJniLib lib = service.onInitialize(attrSet);

        List<String> updates = new ArrayList<>();
        // One-element arrays let the lambdas change these values, since captured locals must be
        // effectively final.
        boolean[] accept = {false};
        int[] finishes = {0};
        service.showCKeyBoardView("pin", 0, (name, length, degree) -> updates.add(name + ":" + length),
                () -> {
                    finishes[0]++;
                    return accept[0];
                });
        // The main looper is advanced 60 ms so that posted work has run before the latest dialog
        // is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        KeyGrid.type(dialog.getWindow().getDecorView(), "pin", "2580\n");
        // The four digit keys report lengths 1 to 4. The done key reports length 4 again and calls
        // finish once; finish returns false, so the dialog stays open.
        assertEquals("[pin:1, pin:2, pin:3, pin:4, pin:4]", updates.toString());
        assertEquals(1, finishes[0]);
        assertTrue(dialog.isShowing());

        accept[0] = true;
        KeyGrid.type(dialog.getWindow().getDecorView(), "pin", "\n");
        assertEquals(2, finishes[0]);
        assertFalse(dialog.isShowing());
        assertEquals(4, lib.getPlaitextLen());
        assertEquals("pin", service.hideCKeyBoardView());
    }
}
