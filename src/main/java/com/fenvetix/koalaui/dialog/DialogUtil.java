package com.fenvetix.koalaui.dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

public class DialogUtil {

    /**
     * Creates a progress dialog that show() puts on the given fragment manager.
     */
    public static ProgressDialog createProgressDialog(FragmentManager fragmentManager, String message) {
        ProgressDialog dialog = new ProgressDialog();
        Bundle arguments = new Bundle();
        arguments.putString(ProgressDialog.KEY_MESSAGE, message);
        dialog.setArguments(arguments);
        dialog.setFragmentManager(fragmentManager);
        return dialog;
    }
}
