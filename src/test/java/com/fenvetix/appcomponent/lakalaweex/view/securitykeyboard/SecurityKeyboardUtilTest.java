/*
 * Drives the secure password field through its pop-up key grid under Robolectric and checks what
 * the field reports afterwards. Each test builds fields with field(), which binds a security
 * manager to a reference string. It then types with type(), which opens the keyboard dialog, lets
 * the main looper run and taps keys on the newest dialog's window. The masked text, clear text,
 * cipher text and rule results are then read back by reference.
 */
package com.fenvetix.appcomponent.lakalaweex.view.securitykeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;

import com.fenvetix.appcomponent.lakalaweex.util.RSAUtil;
import com.fenvetix.library.jni.FenvetixNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.zalreria.iprotect.view.KeyGrid;

@RunWith(RobolectricTestRunner.class)
public class SecurityKeyboardUtilTest {
    private Activity activity;
    private LinearLayout content;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = new LinearLayout(activity);
        activity.setContentView(content);
    }

    private SecurityEditText field(String ref) {
        SecurityEditText edit = new SecurityEditText(activity);
        edit.setSecurityManager(SecurityKeyboardUtil.lklPassword(edit, ref));
        edit.setSoftkbdType((short) 2);
        content.addView(edit);
        return edit;
    }

    /**
     * Opens the field's keyboard and taps keys of the number grid (3 x 4: "123", "456", "789",
     * delete / 0 / done). The surface size reaches the engine as the GL renderer would report it.
     */
    private void type(SecurityEditText edit, String keys) {
        edit.showCKeyBoardView();
        // Advancing 400 ms of virtual time lets the keyboard dialog appear before its keys are
        // looked up; the keys are found on the latest dialog, so the keyboard must be the last
        // dialog shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        KeyGrid.type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), edit.getCEditTextName(), keys);
    }

    /**
     * Turns the hex text into bytes and decrypts it with the RSA private key the native library
     * serves, so a passing check shows the field enciphered for that key pair.
     */
    private static String decrypt(String hex) throws Exception {
        RSAUtil rsa = new RSAUtil();
        rsa.loadPrivateKey(FenvetixNative.getKeyBoardPrivateKey());
        return new String(rsa.decrypt(rsa.getPrivateKey(), RSAUtil.hex2byte(hex.getBytes())));
    }

    @Test
    public void typedPasswordReadsBackAsClearAndCipherText() throws Exception {
        SecurityEditText edit = field("7");
        // A one-element array lets the lambda record the focus state; the assertion right after
        // requestFocus shows the listener fires during that call.
        boolean[] focused = {false};
        edit.setFocusChangeListener((v, hasFocus) -> focused[0] = hasFocus);
        edit.requestFocus();
        assertTrue(focused[0]);
        // Types 1, 3, 5, 7, 9, 0, 0; the delete then removes the last 0 and the done key ends
        // entry, leaving the six digits 135790 and so six mask characters.
        type(edit, "1357900\b\n");

        assertEquals("******", edit.getText().toString());
        assertEquals("135790", edit.getClearText("7"));
        assertEquals("135790", decrypt(edit.getCipherText("7")));
        // Asking with a reference other than the one the field was built with yields an empty
        // string, not the cipher text.
        assertEquals("", edit.getCipherText("8"));
    }

    @Test
    public void rulesRefuseAShortPassword() {
        SecurityEditText edit = field("3");
        type(edit, "123");
        // The pattern is set after typing and still applies to the next verify; with three digits
        // verify returns code 1 and the length message.
        edit.setAccepts("[0-9]+");
        assertEquals(1, edit.verify());
        assertEquals("shorter than the minimum length", edit.lastError());

        type(edit, "482913");
        assertEquals(0, edit.verify());
        // The typed digits do not match this pattern, and verify then returns 3 instead of 0.
        edit.setAccepts("[:alpha:]+");
        assertEquals(3, edit.verify());
    }

    @Test
    public void twoPasswordsCompareByTheirClearText() {
        SecurityEditText first = field("1");
        SecurityEditText second = field("2");
        type(first, "246802\n");
        type(second, "246802\n");
        String cipher1 = first.getCipherText("1"), cipher2 = second.getCipherText("2");

        // Equal clear texts give different cipher texts here, so the two passwords are compared by
        // decrypting each through its own field.
        assertNotEquals(cipher1, cipher2);
        assertEquals(first.decryptCliperText(cipher1), second.decryptCliperText(cipher2));

        // Clearing by the field's reference empties it, so the retyped password differs from the
        // first only in its last digit.
        second.clear("2");
        assertEquals(0, second.getLength());
        type(second, "246803\n");
        assertNotEquals(first.decryptCliperText(cipher1), second.decryptCliperText(second.getCipherText("2")));
    }
}
