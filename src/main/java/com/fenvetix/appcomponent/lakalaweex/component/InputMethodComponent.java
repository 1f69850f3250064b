/*
 * Provides a Weex component whose host view is a SecurityEditText tied to a
 * SecurityKeyboardManager, which SecurityKeyboardUtil builds from the edit text and this
 * component's ref. Template props set the hint, the length bounds, the alignment, the keyboard
 * type and the cursor. JS methods read the clear text, cipher text and measure value, compare two
 * ciphertexts, check the input against rules, and show or hide the keyboard. Each text change
 * reports the new length to whichever callback getLength registered last. destroy releases the
 * manager and the host view and drops that callback.
 */
package com.fenvetix.appcomponent.lakalaweex.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvetix.appcomponent.lakalaweex.R;
import com.fenvetix.appcomponent.lakalaweex.view.securitykeyboard.SecurityEditText;
import com.fenvetix.appcomponent.lakalaweex.view.securitykeyboard.SecurityKeyboardManager;
import com.fenvetix.appcomponent.lakalaweex.view.securitykeyboard.SecurityKeyboardUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * 安全键盘和密码框
 */

public class InputMethodComponent extends WXComponent<SecurityEditText> {

    /**
     * Set only by getLength and invoked on every text change; a newer registration replaces the
     * older one.
     */
    private JSCallback getLengthCallBack = null;

    /**
     * Created in initComponentHostView and released in destroy.
     */
    SecurityKeyboardManager securityKeyboardManager = null;

    private String confirmword;

    public InputMethodComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public InputMethodComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected SecurityEditText initComponentHostView(Context context) {
        // The cast needs the context to be an Activity; any other Context throws
        // ClassCastException.
        Activity activity = (Activity) context;
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        float density = outMetrics.density;
        int widthPixels = outMetrics.widthPixels;
        //pxwidth * 字体px / density / 750 = 字体dp
        int twelve = (int) ((widthPixels * 28) / density / 750);

        SecurityEditText mEditText = new SecurityEditText(context);
        securityKeyboardManager = SecurityKeyboardUtil.lklPassword(mEditText, getRef());
        mEditText.setSecurityManager(securityKeyboardManager);
        mEditText.setTextSize(twelve);
        mEditText.setTextColor(context.getResources().getColor(R.color.color_blue_3b4a78));
        mEditText.setHintTextColor(Color.parseColor("#999999"));
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(true);

        mEditText.setTextChangeListener(new SecurityEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(int Length) {
                if (getLengthCallBack != null) {
                    // The length is sent as a string, for example 6 becomes "6"; keep-alive lets
                    // the same callback fire on every change.
                    getLengthCallBack.invokeAndKeepAlive(Length + "");
                }
            }
        });

        return mEditText;
    }

    @JSMethod(uiThread = false)
    public void getClearText(JSCallback callback) {
        if (callback != null) {
            callback.invokeAndKeepAlive(getHostView().getClearText(getRef()));
        }
    }

    @JSMethod(uiThread = false)
    public void getMeasureValue(JSCallback callback) {
        if (callback != null) {
            callback.invokeAndKeepAlive(getHostView().getMeasureValue());
        }
    }

    @JSMethod(uiThread = false)
    public void getCipherText(JSCallback callback) {
        if (callback != null) {
            callback.invokeAndKeepAlive(getHostView().getCipherText(this.getRef()));
        }
    }

    /**
     * Runs on the UI thread because it changes the view's content.
     */
    @JSMethod(uiThread = true)
    public void clear() {
        getHostView().clear(this.getRef());
    }

    @WXComponentProp(name = "placeholder")
    public void setHint(String holder) {
        getHostView().setHint(holder);
    }

    @WXComponentProp(name = "maxLength")
    public void setMaxEms(int num) {
        // Zero or negative values fall back to 20; the cast to short wraps anything above 32767,
        // for example 40000 becomes -25536.
        num = num <= 0 ? 20 : num;
        getHostView().setMaxLength((short) num);
    }

    @WXComponentProp(name = "minLength")
    public void setMinEms(int num) {
        // Zero or negative values fall back to 6.
        num = num <= 0 ? 6 : num;
        getHostView().setMinLength((short) num);
    }

    /**
     * 是否一直隐藏右侧的文字清空图标
     * prop "clearIconshow" isShow
     */
    @WXComponentProp(name = "clearIconshow")
    public void setClearIconVisible(boolean isShow) {
        getHostView().setAllWaysHideIcon(isShow);
    }

    /**
     * prop "textAlign" "left,center,right"
     *
     * @param align "left,center,right"
     */
    @WXComponentProp(name = "textAlign")
    public void setTextAlign(String align) {
        // An empty or null value leaves the current gravity unchanged.
        if (TextUtils.isEmpty(align)) {
            return;
        }

        // Matching ignores case; "left" and any unknown value fall through and leave the gravity
        // as it was.
        if (align.equalsIgnoreCase("right")) {
            getHostView().setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else if (align.equalsIgnoreCase("center")) {
            getHostView().setGravity(Gravity.CENTER);
        }
    }

    /**
     * prop "type" number,password
     */
    @WXComponentProp(name = "type")
    public void setType(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }

        // Only "number" (case-insensitive) changes the keyboard, to type 2; "password" or any
        // other value keeps the current type.
        if (type.equalsIgnoreCase("number")) {
            getHostView().setSoftkbdType((short) 2);
        }
    }

    /**
     * prop "hideCursor" isHide
     *
     * @param isHide 是否需要隐藏光标
     */
    @WXComponentProp(name = "hideCursor")
    public void setHideCursor(boolean isHide) {
        getHostView().setCursorVisible(!isHide);
    }

    @JSMethod(uiThread = false)
    public void getLength(JSCallback callback) {
        // Only stores the callback; it fires on the next text change, not now.
        getLengthCallBack = callback;
    }

    @JSMethod(uiThread = false)
    public void comparePassword(String data, JSCallback callback) {
        // Expects a JSON string such as {"password":"...","confirmword":"..."} whose values are
        // ciphertexts from this view.
        JSONObject jsonObject = JSON.parseObject(data);
        Map<String, Object> resultMap = new HashMap<>();
        // Defaults to false, so a null parse result or a missing host view still gets a reply.
        resultMap.put("result", false);
        if (jsonObject != null) {
            String psd = jsonObject.getString("password");
            String confirmword = jsonObject.getString("confirmword");
            SecurityEditText hostView = getHostView();
            if (hostView != null) {
                //得到解密后的数据
                String clearpsd = hostView.decryptCliperText(psd);
                String clearcsd = hostView.decryptCliperText(confirmword);
                // Both decrypted values must be non-empty and equal; two empty values count as a
                // mismatch.
                if (!TextUtils.isEmpty(clearcsd) && !TextUtils.isEmpty(clearpsd) && clearcsd.equals(clearpsd)) {
                    resultMap.put("result", true);
                }
            }

        }
        if (callback != null) {
            callback.invokeAndKeepAlive(resultMap);
        }
    }


    @JSMethod(uiThread = false)
    public void vertifyPasswordWithRules(String accept, JSCallback callback) {
        // With an empty rule string nothing runs and the callback is never invoked.
        if (!TextUtils.isEmpty(accept)) {
            SecurityEditText hostView = getHostView();
            // The rules must be set before verify(), which checks the current input against them.
            hostView.setAccepts(accept);
            short verify = hostView.verify();
            Map<String, String> resultMap = new HashMap<>();
            // The short code is sent as a string under "result".
            resultMap.put("result", verify + "");
            if (callback != null) {
                callback.invokeAndKeepAlive(resultMap);
            }
        }
    }


    @JSMethod(uiThread = true)
    public void focus() {
        SecurityEditText hostView = getHostView();
        if (hostView != null) {
            // The keyboard is shown first, and focusability is enabled afterwards.
            hostView.showCKeyBoardView();
            hostView.setFocusable(true);
            hostView.setFocusableInTouchMode(true);
        }
    }


    @JSMethod(uiThread = false)
    public void blur() {
        SecurityEditText hostView = getHostView();
        if (hostView != null) {
            hostView.hideCKeyBoardView();
        }
    }

    @JSMethod(uiThread = false)
    public void hide() {
        // Same effect as blur.
        blur();
    }


    @Override
    public void destroy() {
        // The parent teardown runs first, then the keyboard manager and the host view are
        // released.
        super.destroy();
        if (securityKeyboardManager != null) {
            securityKeyboardManager.onDestory();
        }

        if (getHostView() != null) {
            getHostView().onDestroy();
        }

        // Dropping the callback stops any further length reports into a destroyed instance.
        if (getLengthCallBack != null) {
            getLengthCallBack = null;
        }
    }

}
