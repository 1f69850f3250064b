/*
 * Base class for full-width pop-ups that appear at the bottom of the screen and dim the activity
 * behind them. The constructor inflates the subclass's layout, applies the shared window settings,
 * and then calls ViewInit so the subclass can set up its views. show places the window and lowers
 * the activity's alpha until dismissal restores it.
 */
package com.fenvetix.shanghutong.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.fenvetix.shanghutong.R;

public abstract class DropUpPopWindow extends PopupWindow {


    private final View view;
    private final Context mTx;
    private WindowManager.LayoutParams params;


    /**
     * context must be an Activity, because show casts it to reach the window. ViewInit runs inside
     * this constructor, before any of the subclass's own field initializers have run.
     */
    protected DropUpPopWindow(Context context, int layoutResId) {
        this.mTx = context;
        this.view = LayoutInflater.from(context).inflate(layoutResId, null);
        //设置点击事件，点击这些范围后dismiss
        dropUpConfig();
        //初始化其他View
        ViewInit(view);
    }

    /**
     * 初始化其他的View，点击事件，按钮，搜索框什么的
     */
    protected abstract void ViewInit(View view);

    /**
     * 设置PopuWindow的ContentView配置
     */
    private void dropUpConfig() {
        setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The pop-up is dismissed when a touch is released with a y, measured within the
                // view, above the view's top offset. Every touch is consumed, because the listener
                // returns true.
                int top = view.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        DropUpPopWindow.this.dismiss();
                    }
                }
                return true;
            }
        });
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(false);
        //设置背景颜色，半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);

        setAnimationStyle(R.style.dropUpWindStyle);

    }

    /**
     * 显示
     *
     * @param parent 根窗口View
     */
    public void show(View parent) {
        //在底部居中显示
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //改变屏幕不透明度
        params = ((Activity) mTx).getWindow().getAttributes();
        // Only the dismiss listener set next undoes this dim, by putting alpha back to 1.
        params.alpha = 0.7f;
        ((Activity) mTx).getWindow().setAttributes(params);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                params = ((Activity) mTx).getWindow().getAttributes();
                params.alpha = 1f;
                ((Activity) mTx).getWindow().setAttributes(params);
            }
        });
    }
}
