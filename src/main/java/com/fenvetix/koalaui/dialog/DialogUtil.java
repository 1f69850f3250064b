/*
 * Creates a ProgressDialog tied to the given FragmentManager and message; the caller still has to
 * call show() on it.
 */
package com.fenvetix.koalaui.dialog;

import androidx.fragment.app.FragmentManager;

public class DialogUtil {

    public static ProgressDialog createProgressDialog(FragmentManager fragmentManager, String message) {
        return new ProgressDialog(fragmentManager, message);
    }
}
