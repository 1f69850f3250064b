package com.fenvetix.koalaui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A waiting dialog: a spinning progress bar with an optional message.
 */
public class ProgressDialog extends DialogFragment {
    static final String KEY_MESSAGE = "message";

    private FragmentManager fragmentManager;
    private DialogInterface.OnDismissListener onDismissListener;
    private OnDialogKeyListener onDialogKeyListener;

    /**
     * Receives the key events of the shown dialog.
     */
    public interface OnDialogKeyListener extends DialogInterface.OnKeyListener {
    }

    void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setOnDialogKeyListener(OnDialogKeyListener onDialogKeyListener) {
        this.onDialogKeyListener = onDialogKeyListener;
    }

    public void show() {
        show(fragmentManager, "ProgressDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        String message = getArguments() == null ? null : getArguments().getString(KEY_MESSAGE);
        if (!TextUtils.isEmpty(message)) {
            TextView textView = new TextView(context);
            textView.setText(message);
            textView.setPadding(padding, 0, 0, 0);
            layout.addView(textView);
        }
        Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        dialog.setOnKeyListener(onDialogKeyListener);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
