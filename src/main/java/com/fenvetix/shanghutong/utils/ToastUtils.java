/*
 * Shows toasts so that each new toast cancels the one before it. Defaults are short and centered,
 * and every overload funnels into the four-argument version.
 */
package com.fenvetix.shanghutong.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Toast统一管理类
 */
public class ToastUtils {

    private ToastUtils() {
        /* cannot be instantiated */
        throw new AssertionError();
    }

    /**
     * 持有弱引用mToast,保证cancel()方法可以执行,也保证mToast不会一直占用内存资源无法被释放
     */
    private static WeakReference<Toast> mToast;

    public static void toast(Context ctx, int stringId) {
        toast(ctx, stringId, Toast.LENGTH_SHORT);
    }

    /**
     * ctx.getString runs before the null-context guard, so the string-resource overloads need a
     * non-null context.
     */
    public static void toast(Context ctx, int stringId, int lastTime) {
        toast(ctx, ctx.getString(stringId), lastTime);
    }

    public static void toast(Context ctx, CharSequence tips) {
        toast(ctx, tips, Toast.LENGTH_SHORT);
    }

    public static void toast(Context ctx, CharSequence tips, int lastTime) {
        toast(ctx, tips, lastTime, Gravity.CENTER);
    }

    public static void toast(Context ctx, CharSequence tips, int lastTime, int gravity) {
        if (ctx == null) {
            return;
        }
        // Cancelling the earlier toast first stops rapid calls from queuing up. If that toast has
        // already been collected, the weak reference reads null and nothing is cancelled.
        if (mToast != null && mToast.get() != null) {
            mToast.get().cancel();
            mToast = null;
        }
        // 实例化
        Toast toast = Toast.makeText(ctx, tips, lastTime);
        // 设置位置
        toast.setGravity(gravity, 0, 0);
        // 显示
        toast.show();
        // 将Toast赋值给弱引用
        mToast = new WeakReference<>(toast);
    }
}
