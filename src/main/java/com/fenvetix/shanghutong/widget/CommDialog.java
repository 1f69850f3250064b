/*
 * Builder-style dialog whose setters only record title, message, content view, button texts and
 * listener; onCreateView reads them when the view is built, so later changes do not reach a dialog
 * already on screen.
 */
package com.fenvetix.shanghutong.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.fenvetix.koalaui.dialog.BaseDialog;
import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.utils.DialogManager;

import java.util.EnumMap;
import java.util.Map;

/**
 * 通用对话框：标题、内容（文字或自定义View）和左、右、中三个按钮，未设置文字的按钮不显示。
 * 按钮点击交给AlertDialogClickListener，由它决定是否关闭对话框。
 */
public class CommDialog extends BaseDialog {

    public enum ButtonTypeEnum {
        LEFT_BUTTON, RIGHT_BUTTON, MIDDLE_BUTTON
    }

    private String title;
    private String message;
    private View contentView;
    /**
     * Button texts by position; a position without an entry gets no text and so stays hidden.
     */
    private final Map<ButtonTypeEnum, String> buttons = new EnumMap<>(ButtonTypeEnum.class);
    /**
     * Receives every button click; the dialog never dismisses itself on a click.
     */
    private DialogManager.AlertDialogClickListener clickListener;

    public CommDialog(FragmentManager fragmentManager, int style, int theme) {
        super(fragmentManager, style, theme);
    }

    public CommDialog() {
        super();
    }

    public CommDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommDialog setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public CommDialog setButton(ButtonTypeEnum typeEnum, String text) {
        buttons.put(typeEnum, text);
        return this;
    }

    public CommDialog setClickListener(DialogManager.AlertDialogClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.widget_comm_dialog, container, false);
        setText((TextView) root.findViewById(R.id.tvDialogTitle), title);
        setText((TextView) root.findViewById(R.id.tvDialogMessage), message);
        if (contentView != null) {
            // A View may have only one parent, so a content view reused from an earlier dialog is
            // detached first; otherwise addView would throw.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            ((FrameLayout) root.findViewById(R.id.flDialogContent)).addView(contentView);
        }
        // Every button gets its click handler even when hidden, so the three layout buttons behave
        // alike.
        initButton((TextView) root.findViewById(R.id.btnDialogLeft), ButtonTypeEnum.LEFT_BUTTON);
        initButton((TextView) root.findViewById(R.id.btnDialogRight), ButtonTypeEnum.RIGHT_BUTTON);
        initButton((TextView) root.findViewById(R.id.btnDialogMiddle), ButtonTypeEnum.MIDDLE_BUTTON);
        return root;
    }

    private void setText(TextView textView, String text) {
        textView.setText(text);
        // Null and empty text both hide the view, so unset fields take no space.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void initButton(TextView button, final ButtonTypeEnum typeEnum) {
        setText(button, buttons.get(typeEnum));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks do nothing.
                if (clickListener != null) {
                    clickListener.clickCallBack(typeEnum, CommDialog.this);
                }
            }
        });
    }
}
