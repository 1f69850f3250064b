/*
 * A Toast whose view gets a minimum height and which reports whether that view is on screen.
 */
package cn.zalreria.iprotect.view;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * 悬浮Toast，用于承载键盘软件层和功能层视图（小米、魅族等机型）
 */
public class BottomExToast extends Toast {

    private int height;

    public BottomExToast(Context context) {
        super(context);
    }

    public void setGravity(int gravity) {
        setGravity(gravity, 0, 0);
    }

    /**
     * 视图的高度，在setView之前设置
     */
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void setView(View view) {
        // height is read here, so setHeight must come first; if it was never set, it is 0.
        view.setMinimumHeight(height);
        super.setView(view);
    }

    public boolean isShown() {
        return getView() != null && getView().isShown();
    }
}
