/*
 * Drives the LKLWxSecKeyBoard component as a page would. Each test opens a page, creates password
 * boxes with page-style attributes, calls component methods by ref, and types on the keyboard
 * dialog that focusing opens. Results come back through PageHost.Answer callbacks. The tests check
 * clear text, cipher text decrypted with the native keyboard private key, length reports, the rule
 * check and comparing two boxes.
 */
package com.fenvetix.appcomponent.lakalaweex.component;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvetix.appcomponent.lakalaweex.activity.PageHost;
import com.fenvetix.appcomponent.lakalaweex.util.RSAUtil;
import com.fenvetix.appcomponent.lakalaweex.view.securitykeyboard.SecurityEditText;
import com.fenvetix.library.jni.FenvetixNative;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.ui.component.WXComponent;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zalreria.iprotect.view.KeyGrid;

@RunWith(RobolectricTestRunner.class)
public class InputMethodComponentTest {
    /**
     * setUp opens a fresh page for each test, and PageHost.open also finishes pages left by
     * earlier tests.
     */
    private PageHost page;

    @Before
    public void setUp() {
        page = PageHost.open("password.js");
    }

    /** A number password box as a page declares it. */
    private SecurityEditText password(String ref, int minLength, int maxLength) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("placeholder", "请输入支付密码");
        attrs.put("type", "number");
        attrs.put("minLength", minLength);
        attrs.put("maxLength", maxLength);
        attrs.put("textAlign", "center");
        attrs.put("hideCursor", true);
        // The ref given here is the name that later component method calls use to find this box.
        WXComponent component = WXSDKEngine.createComponent(page.instance(), "LKLWxSecKeyBoard", ref, attrs);
        return (SecurityEditText) component.getHostView();
    }

    private Object call(String ref, String method, Object... args) {
        Object result = WXSDKEngine.callComponentMethod(page.instance(), ref, method, new JSONArray(Arrays.asList(args)));
        // idleFor moves the main looper's clock ahead by 400 ms, so delayed posts, not only tasks
        // already due, run before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return result;
    }

    /**
     * The page focuses the box, which opens the keyboard dialog; the user taps keys of its number
     * grid ("123", "456", "789", delete / 0 / done). The surface size reaches the engine as the GL
     * renderer would report it.
     */
    private Dialog type(String ref, SecurityEditText box, String keys) {
        // Focusing the box opens the keyboard, so the latest dialog at this point is that
        // keyboard.
        call(ref, "focus");
        Dialog dialog = ShadowDialog.getLatestDialog();
        KeyGrid.type(dialog.getWindow().getDecorView(), box.getCEditTextName(), keys);
        return dialog;
    }

    @Test
    public void typedPasswordReadsBackAsClearAndCipherText() throws Exception {
        // Minimum and maximum are both 6, so the box holds at most six digits.
        SecurityEditText box = password("pwd", 6, 6);
        assertEquals("请输入支付密码", box.getHint().toString());
        assertEquals(Gravity.CENTER, box.getGravity());
        assertFalse(box.isCursorVisible());
        PageHost.Answer length = new PageHost.Answer();
        // The length callback is registered once and then kept, so later changes report through it
        // again; last() reads the newest value.
        call("pwd", "getLength", length);

        // Eight keys are typed but the maximum of 6 keeps "135790", so the length reports "6". No
        // done key is typed, so the dialog stays open.
        Dialog dialog = type("pwd", box, "13579024");
        assertTrue(dialog.isShowing());
        assertEquals("6", length.last());

        PageHost.Answer clear = new PageHost.Answer(), cipher = new PageHost.Answer();
        call("pwd", "getClearText", clear);
        call("pwd", "getCipherText", cipher);
        assertEquals("135790", clear.last());
        RSAUtil rsa = new RSAUtil();
        rsa.loadPrivateKey(FenvetixNative.getKeyBoardPrivateKey());
        // The cipher text comes back as a hex string: hex2byte turns it into bytes, and decrypting
        // them with the keyboard private key gives the same six digits.
        assertEquals("135790", new String(rsa.decrypt(rsa.getPrivateKey(), RSAUtil.hex2byte(((String) cipher.last()).getBytes()))));

        call("pwd", "blur");
        assertFalse(dialog.isShowing());
        // clear empties the box, and the kept length callback reports "0" without getLength being
        // called again.
        call("pwd", "clear");
        assertEquals("0", length.last());
        call("pwd", "getClearText", clear);
        assertEquals("", clear.last());
    }

    @Test
    public void rulesRefuseAPasswordShorterThanTheMinimum() {
        SecurityEditText box = password("pwd", 6, 8);
        // Three digits fall short of the minimum of 6, and the rule check answers result "1".
        type("pwd", box, "123\n");
        PageHost.Answer rules = new PageHost.Answer();
        call("pwd", "vertifyPasswordWithRules", "[0-9]+", rules);
        assertEquals("1", ((Map<?, ?>) rules.last()).get("result"));

        // After more digits are typed, the same rule answers "0".
        type("pwd", box, "456789\n");
        call("pwd", "vertifyPasswordWithRules", "[0-9]+", rules);
        assertEquals("0", ((Map<?, ?>) rules.last()).get("result"));
        // An empty rule gets no answer, so the callback still holds only the two earlier results.
        call("pwd", "vertifyPasswordWithRules", "", rules);
        assertEquals(2, rules.values.size());
    }

    @Test
    public void twoPasswordsCompareByTheirClearText() {
        SecurityEditText first = password("pwd", 6, 6), second = password("confirm", 6, 6);
        type("pwd", first, "246802\n");
        type("confirm", second, "246802\n");
        PageHost.Answer cipher1 = new PageHost.Answer(), cipher2 = new PageHost.Answer();
        PageHost.Answer measure1 = new PageHost.Answer(), measure2 = new PageHost.Answer();
        call("pwd", "getCipherText", cipher1);
        call("confirm", "getCipherText", cipher2);
        call("pwd", "getMeasureValue", measure1);
        call("confirm", "getMeasureValue", measure2);
        // Equal clear text gives different cipher texts, while getMeasureValue agrees for both
        // boxes.
        assertNotEquals(cipher1.last(), cipher2.last());
        assertEquals(measure1.last(), measure2.last());

        PageHost.Answer same = new PageHost.Answer();
        JSONObject pair = new JSONObject();
        pair.put("password", cipher1.last());
        pair.put("confirmword", cipher2.last());
        // comparePassword takes a JSON string with both cipher texts under "password" and
        // "confirmword", and answers result true when they hold the same clear text.
        call("pwd", "comparePassword", pair.toJSONString(), same);
        assertEquals(true, ((Map<?, ?>) same.last()).get("result"));

        // The box is cleared first so it holds only the newly typed "246803", which differs from
        // the first box in its last digit.
        call("confirm", "clear");
        type("confirm", second, "246803\n");
        call("confirm", "getCipherText", cipher2);
        pair.put("confirmword", cipher2.last());
        call("pwd", "comparePassword", pair.toJSONString(), same);
        assertEquals(false, ((Map<?, ?>) same.last()).get("result"));
    }
}
