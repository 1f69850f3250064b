/*
 * Holds one app-wide RequestProgress dialog in a static field. Showing a new dialog first
 * dismisses the previous one, and closeProgressDialog dismisses and clears whatever is held.
 */
package com.fenvetix.shanghutong.utils;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.shanghutong.widget.RequestProgress;

public class ProgressManager {
    private static RequestProgress mProgress;

    public static void showProgressDialog(FragmentActivity aContext) {
        // 首先将progress Dialog关闭
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
        // The dialog is kept even when the activity is finishing and it is not shown, so a later
        // close still dismisses and releases it.
        RequestProgress temp = RequestProgress.create(aContext);
        mProgress = temp;
        if (!aContext.isFinishing()) {
            temp.show();
        }
    }

    /**
     * 关闭ProgressDialog
     */
    public static void closeProgressDialog() {
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
    }
}
