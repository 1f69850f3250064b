/*
 * Password field whose right-hand clear icon follows focus and text length, and which turns hex
 * RSA ciphertext into plain text. The ciphertext is either passed in directly or looked up by key
 * in an attached SecurityKeyboardManager. init wires focus and text events to this view itself,
 * which then forwards them to optional listeners. Until setSecurityManager is called, getClearText
 * and getCipherText return empty strings and clear(String) does nothing.
 */
package com.fenvetix.appcomponent.lakalaweex.view.securitykeyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.zalreria.iprotect.view.CEditTextView;

import com.fenvetix.appcomponent.lakalaweex.R;
import com.fenvetix.appcomponent.lakalaweex.util.RSAUtil;
import com.fenvetix.library.jni.FenvetixNative;

/**
 * 带安全键盘的密码框
 */
public class SecurityEditText extends CEditTextView implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Private key text read from the native library once per instance; each decrypt path loads it
     * into a fresh RSAUtil.
     */
    private final String pem = FenvetixNative.getKeyBoardPrivateKey();//秘钥

    private Drawable mClearDrawable;
    private FocusChangeListener mFocusChangeListener;
    private TextChangeListener mListener;
    private boolean hasFocus;
    private SecurityKeyboardManager manager;
    /**
     * When true, the clear icon stays hidden on text change and on focus gain; losing focus hides
     * it in every case.
     */
    private boolean allWaysHideIcon;

    public void setAllWaysHideIcon(boolean allWaysHintIcon) {
        this.allWaysHideIcon = allWaysHintIcon;
    }

    public SecurityEditText(Context context) {
        this(context, null);
    }

    public SecurityEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SecurityEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        // The current time in milliseconds, as a decimal string, goes to getValue; any exception
        // is printed and construction still completes.
        try {
            getValue(System.currentTimeMillis() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void init() {
        // Index 2 is the right-hand compound drawable; one set in XML is reused, otherwise the
        // bundled delete icon is loaded.
        mClearDrawable = getCompoundDrawables()[2];  //获取右端删除按钮
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.lkl_edittext_delete);
        }

        // setCompoundDrawables draws with each drawable's current bounds, so they must be set
        // here.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());    //设置边界
        //默认设置隐藏图标
        setClearIconVisible(false);
        //设置焦点改变的监听
        setOnFocusChangeListener(this);
        //设置输入框里面内容发生改变的监听
        addTextChangedListener(this);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {

                // With width 500, total right padding 60 and right padding 10, a release at x
                // strictly between 430 and 500 triggers clear.
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight() - 10))
                        && (event.getX() < ((getWidth() - getPaddingRight()) + 10));

                if (isInnerWidth) {
                    clear();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    //设置焦点
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(!allWaysHideIcon && getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (mFocusChangeListener != null) {
            mFocusChangeListener.onFocusChange(v, hasFocus);
        }

    }

    public void setFocusChangeListener(FocusChangeListener mFocusChangeListener) {
        this.mFocusChangeListener = mFocusChangeListener;
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // The listener receives only the new length; despite its name it fires from onTextChanged.
        if (!allWaysHideIcon) {
            setClearIconVisible(s.length() > 0);
        }
        if (mListener != null) {
            mListener.afterTextChanged(s.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setSecurityManager(SecurityKeyboardManager manager) {
        this.manager = manager;
    }

    /**
     * 解密
     */
    private String decrypt(String cliperText) {
        RSAUtil helper = new RSAUtil();
        try {
            // A key-load failure is only printed; decryption then goes on, and if it fails an
            // empty string is returned.
            helper.loadPrivateKey(pem);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (manager == null) {
            return "";
        }
        cliperText = manager.getText(cliperText);
        if (TextUtils.isEmpty(cliperText)) {
            return "";
        }

        try {
            // Hex characters become bytes, are RSA-decrypted with the loaded private key and
            // decoded with the platform default charset; any exception yields an empty string.
            byte[] en_result = RSAUtil.hex2byte(cliperText.getBytes());
            byte[] de_result = helper.decrypt(helper.getPrivateKey(), en_result);
            return new String(de_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 解密 剪切板秘钥
     */
    public String decryptCliperText(String cliperText) {
        RSAUtil helper = new RSAUtil();
        try {
            helper.loadPrivateKey(pem);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same decoding as decrypt, but the hex ciphertext is passed in directly, so no manager is
        // needed.
        if (TextUtils.isEmpty(cliperText)) {
            return "";
        }

        try {
            byte[] en_result = RSAUtil.hex2byte(cliperText.getBytes());
            byte[] de_result = helper.decrypt(helper.getPrivateKey(), en_result);
            return new String(de_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取明文
     */
    public String getClearText(String key) {
        return decrypt(key);
    }

    /**
     * 获取密文
     */
    public String getCipherText(String key) {
        if (manager == null) {
            return "";
        }
        String cliperText = manager.getText(key);
        // A missing entry becomes an empty string, so this never returns null.
        return cliperText != null ? cliperText : "";
    }

    /**
     * 重置
     */
    public void clear(String key) {
        if (manager != null) {
            manager.clear(key);
        }
    }

    /**
     * 设置TextChange 监听
     */
    public void setTextChangeListener(TextChangeListener mListener) {
        this.mListener = mListener;
    }

    public interface FocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    public interface TextChangeListener {
        void afterTextChanged(int length);
    }
}
