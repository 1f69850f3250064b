/*
 * Dialog fragment that keeps the FragmentManager it was built with, so show() needs no arguments.
 * After the fragment's own handling, it passes each dismissal on to an optional listener.
 */
package com.fenvetix.koalaui.dialog;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * 对话框基类，记住创建时的FragmentManager，show()无需再传参数
 */
public class BaseDialog extends DialogFragment {

    private FragmentManager fragmentManager;

    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * Used when the framework re-creates the fragment; a dialog made this way has no stored
     * FragmentManager for show().
     */
    public BaseDialog() {
        super();
    }

    public BaseDialog(FragmentManager fragmentManager, int style, int theme) {
        this.fragmentManager = fragmentManager;
        setStyle(style, theme);
    }

    public void show() {
        // The class's simple name becomes the tag, e.g. ProgressDialog for that subclass.
        show(fragmentManager, getClass().getSimpleName());
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
