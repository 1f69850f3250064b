/*
 * Builds MyCommonDialog instances through create and shows them by two routes. Notice dialogs go
 * through showCache, which records the newest one in the static mDialog after dismissing the one
 * recorded before. Choice dialogs from showDialogNoCache neither read nor replace that field.
 * Overloads without a title pass null.
 */
package com.fenvetix.shanghutong.utils;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.shanghutong.widget.CommDialog;
import com.fenvetix.shanghutong.widget.MyCommonDialog;

/**
 * 对话框管理：提示框只有中间一个按钮（我知道了），选择框有左右两个按钮。
 * 提示框只保留最后一个，再弹出时先关闭上一个；NoCache的不保留也不关闭别的；NoClose的不能用返回键关闭。
 */
public class DialogManager {

    /**
     * Because it is static, the last notice dialog stays referenced across activities until the
     * next showCache call replaces it.
     */
    private static CommDialog mDialog;

    public static CommDialog showKnowDialog(FragmentActivity activity, String msg, String btn, AlertDialogClickListener lsn) {
        return showKnowDialog(activity, null, msg, btn, lsn);
    }

    public static CommDialog showKnowDialog(FragmentActivity activity, String title, String msg, String btn, AlertDialogClickListener lsn) {
        return showCache(activity, title, msg, btn, true, lsn);
    }

    public static CommDialog showKnowDialogNoClose(FragmentActivity activity, String msg, String btn, AlertDialogClickListener lsn) {
        return showKnowDialogNoClose(activity, null, msg, btn, lsn);
    }

    public static CommDialog showKnowDialogNoClose(FragmentActivity activity, String title, String msg, String btn, AlertDialogClickListener lsn) {
        return showCache(activity, title, msg, btn, false, lsn);
    }

    public static CommDialog showDialogNoCache(FragmentActivity activity, String title, String msg, String left, String right, AlertDialogClickListener lsn) {
        CommDialog dialog = create(activity, title, msg, lsn)
                .setButton(CommDialog.ButtonTypeEnum.LEFT_BUTTON, left)
                .setButton(CommDialog.ButtonTypeEnum.RIGHT_BUTTON, right);
        dialog.show();
        return dialog;
    }

    private static CommDialog showCache(FragmentActivity activity, String title, String msg, String btn, boolean cancelable, AlertDialogClickListener lsn) {
        if (mDialog != null) {
            // The previous notice is closed before the new one is built, so at most one notice
            // shown through showCache is open at a time.
            mDialog.dismissAllowingStateLoss();
        }
        mDialog = create(activity, title, msg, lsn).setButton(CommDialog.ButtonTypeEnum.MIDDLE_BUTTON, btn);
        // cancelable is true only when reached through showKnowDialog.
        mDialog.setCancelable(cancelable);
        mDialog.show();
        return mDialog;
    }

    private static CommDialog create(FragmentActivity activity, String title, String msg, AlertDialogClickListener lsn) {
        return new MyCommonDialog(activity.getSupportFragmentManager())
                .setTitle(title)
                .setMessage(msg)
                .setClickListener(lsn);
    }

    /**
     * 按钮点击回调，关闭对话框由实现方决定
     */
    public static class AlertDialogClickListener {
        /**
         * This is a class with an empty body, so an anonymous subclass can override it, and
         * passing the base class itself makes clicks do nothing.
         */
        public void clickCallBack(CommDialog.ButtonTypeEnum typeEnum, CommDialog alertDialog) {
        }
    }
}
