/*
 * Chainable wrapper around a progress dialog. A static factory builds the dialog from an
 * activity's support fragment manager, and the setters configure listeners and cancelability and
 * return this so calls can be chained. show and dismiss then drive the dialog.
 */
package com.fenvetix.shanghutong.widget;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.koalaui.dialog.DialogUtil;
import com.fenvetix.koalaui.dialog.ProgressDialog;

public class RequestProgress {

    private final ProgressDialog progressDialog;

    private RequestProgress(FragmentActivity activity,String message) {
        progressDialog = DialogUtil.createProgressDialog(activity.getSupportFragmentManager(),message);
    }

    public static RequestProgress create(FragmentActivity activity ) {
        // Passes a null message, leaving the text choice to createProgressDialog.
        return create(activity,null);
    }

    public static RequestProgress create(FragmentActivity activity ,String message) {
        return new RequestProgress(activity,message);
    }

    /**
     * Both listeners are forwarded in one call, so either one may be null only if ProgressDialog
     * accepts null for it.
     */
    public RequestProgress setListener(ProgressDialog.OnDialogKeyListener dialogListener, DialogInterface.OnDismissListener dismissListener) {
        progressDialog.setOnDismissListener(dismissListener);
        progressDialog.setOnDialogKeyListener(dialogListener);
        return this;
    }

    public RequestProgress setCancelable(boolean cancelable) {
        progressDialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        progressDialog.show();
    }

    /**
     * Dismisses with state loss allowed so it can run after the activity has saved its state. Any
     * exception from dismissal is swallowed, so callers never see it.
     */
    public void dismiss() {
        if (progressDialog != null) {
            try {
                progressDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }

}
