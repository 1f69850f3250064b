/*
 * Centered dialog with a fixed 320 dp width. Its position and size are applied in onResume, once
 * the dialog window exists, instead of at construction.
 */
package com.fenvetix.shanghutong.widget;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.utils.DimenUtils;

public class MyCommonDialog extends CommDialog {
    /**
     * Passes 1 and the dialog_normal style to the superclass; the public no-argument constructor
     * below is the one the fragment framework uses when it re-creates the dialog.
     */
    public MyCommonDialog(FragmentManager fragmentManager) {
        super(fragmentManager, 1, R.style.dialog_normal);
    }
    public MyCommonDialog() {
        super();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();

            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.CENTER;
                lp.y = 0;
                Window window1 = getDialog().getWindow();
                window1.setAttributes(lp);
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the height follows the content,
                // while dp2px turns 320 dp into pixels for the current screen density.
                window1.setLayout(DimenUtils.dp2px(getContext(), 320), -2);
            }
        }
    }
}
