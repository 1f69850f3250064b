/*
 * Shows the liveness screens' alert dialogs through one shared instance. A dialog that is still
 * showing is dismissed before a new one opens.
 */
package com.sensetime.liveness.motion.view.dialog;

import android.app.Activity;

/**
 * Keeps at most one dialog of the liveness screens open.
 */
public class DialogController {

    private static final DialogController INSTANCE = new DialogController();
    private AlertDialog mDialog;

    public static DialogController getInstance() {
        return INSTANCE;
    }

    public void showDialog(Activity activity, String title, String msg, String leftText, String rightText,
                           AlertDialog.Builder.AlertDialogClickListener listener) {
        // The previous dialog is dismissed only if it is still showing; a dismissed one is simply
        // replaced.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Only the newest dialog is kept, so later calls can dismiss it.
        mDialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setButtons(leftText, rightText, listener).create();
        mDialog.show();
    }
}
