/*
 * Generic dialog that inflates a caller-supplied layout and hands the inflated root to a ViewCtrl
 * callback so the caller can find and bind its views. The root view is cached across view
 * re-creation. On resume the window is centered and sized to wrap content, or 280 dp wide for
 * STYLE280. On pause it is shifted upward by a tenth of the screen height. Callers create it with
 * a layout id, register a ViewCtrl through setViewLsn, and then show it.
 */
package com.fenvetix.shanghutong.widget;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.fenvetix.koalaui.dialog.BaseDialog;
import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.utils.DimenUtils;

public class SetViewDialog extends BaseDialog {
    /**
     * Style value that selects the fixed 280 dp width in onResume; any other style, including the
     * default 0, keeps the wrap-content width.
     */
    public static int STYLE280 = 1;
    private int style;

    private SetViewDialog(FragmentManager supportFragmentManager) {
        super(supportFragmentManager, 1, R.style.dialog_normal);
    }

    public SetViewDialog() {
        super();
    }

    /**
     * Layout resource to inflate; 0, as left by the no-argument constructor, makes onCreateView
     * return null.
     */
    private int resId;

    public SetViewDialog(FragmentManager supportFragmentManager, int resId) {
        this(supportFragmentManager);
        this.resId = resId;
    }

    public SetViewDialog(FragmentManager supportFragmentManager, int resId, int style) {
        this(supportFragmentManager);
        this.resId = resId;
        this.style = style;
    }

    /**
     * Cached inflated layout, reused when the view is created again.
     */
    private View rootView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            if (rootView == null)
                return;
            // Runs after onCreateView, so the callback sees the inflated layout; any exception
            // thrown here is printed and otherwise ignored.
            lsn.findView(rootView);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (resId == 0)
            return null;
        // On later calls the cached root is still attached to its old parent, and a view can have
        // only one parent, so it is detached before being returned.
        if (rootView == null)
            rootView = inflater.inflate(resId, container, false);
        else {
            ViewGroup parentGroup = (ViewGroup) rootView.getParent();
            parentGroup.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();

            if (window != null) {
                // Starts from wrap content in both directions, then re-centers with a zero
                // vertical offset, which also undoes the upward shift applied in onPause.
                window.setLayout(-2, -2);
                WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
                lp.gravity = Gravity.CENTER;
                lp.y = 0;
                Window window1 = getDialog().getWindow();
                window1.setAttributes(lp);
                // Only the width changes for STYLE280; the height stays wrap content.
                if (style == STYLE280)
                    window.setLayout(DimenUtils.dp2px(getContext(), 280), -2);
            }
        }
    }

    @Override
    public void onPause() {
        if (getDialog() != null) {
            Window window = getDialog().getWindow();

            if (window != null) {

                WindowManager.LayoutParams lp = window.getAttributes();
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                int height = dm.heightPixels;
                // Moves the window up by a tenth of the screen height, so on a 1920 px tall screen
                // y drops by 192.
                lp.y -= height / 10;
                getDialog().getWindow().setAttributes(lp);

            }
        }
        super.onPause();
    }

    private ViewCtrl lsn;

    /**
     * Must be set before the activity-created step, because findView is called there only once per
     * view creation.
     */
    public void setViewLsn(ViewCtrl viewCtrl) {
        this.lsn = viewCtrl;
    }

    public interface ViewCtrl {
        /**
         * @param view 可以通过目标对象.findViewById(R.id.xxx)找到控件
         */
        void findView(View view);
    }

}
