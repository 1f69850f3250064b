/*
 * Shows a spinner with an optional message below it, with the layout built in code. The message is
 * passed through the fragment arguments, so it survives re-creation of the fragment, while the
 * FragmentManager given to the constructor is what BaseDialog.show() uses. Key presses can be
 * intercepted by an optional listener, which is installed on the dialog each time the fragment
 * starts.
 */
package com.fenvetix.koalaui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

/**
 * 加载中对话框：转圈加提示文字
 */
public class ProgressDialog extends BaseDialog {

    /**
     * Argument key under which the constructor stores the message and onCreateView reads it back.
     */
    private static final String KEY_MESSAGE = "message";

    /**
     * A plain field, so a re-created dialog has no key listener until one is set again.
     */
    private OnDialogKeyListener onDialogKeyListener;

    public ProgressDialog() {
        super();
    }

    public ProgressDialog(FragmentManager fragmentManager, String message) {
        // No title bar; a theme of 0 keeps the default theme for that style.
        super(fragmentManager, STYLE_NO_TITLE, 0);
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 24 dp in pixels, e.g. 72 px at density 3; half of it is the gap above the message.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(getContext()));
        // Arguments are null after the no-argument constructor, and the message row is left out
        // when the message is null or empty.
        String message = getArguments() == null ? null : getArguments().getString(KEY_MESSAGE);
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(getContext());
            messageView.setText(message);
            messageView.setPadding(0, padding / 2, 0, 0);
            layout.addView(messageView);
        }
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() can be null, e.g. when the fragment is used as an embedded view instead of a
        // dialog.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // With no listener every key returns false, so the dialog keeps its default
                    // handling, such as closing on back.
                    return onDialogKeyListener != null && onDialogKeyListener.onKey(dialog, keyCode, event);
                }
            });
        }
    }

    public void setOnDialogKeyListener(OnDialogKeyListener onDialogKeyListener) {
        this.onDialogKeyListener = onDialogKeyListener;
    }

    public interface OnDialogKeyListener {
        /**
         * @return true 表示按键已处理，对话框不再处理（如返回键不关闭）
         */
        boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event);
    }
}
