/*
 * Bottom-aligned Dialog with a title bar and three NumberPicker wheels for up to three linked
 * levels of options. setPicker stores the nested lists and fills every wheel. Turning wheel 0 or 1
 * refills the wheels below it through updateWheels, which reads the current upper selections
 * through itemsOf. Submit passes the three wheel indices to the listener and cancel calls
 * onCancel; both then dismiss, and every dismissal reaches the OnDismissListener. Items are shown
 * with String.valueOf.
 */
package com.fenvetix.appcomponent.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenvetix.appcomponent.pickerview.listener.OnDismissListener;
import com.fenvetix.appcomponent.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * 条件选择器: 底部弹框, 标题栏(取消 标题 确定) 加最多三级滚轮, 下级随上级联动
 */
public class OptionsPickerView<T> {

    private final Dialog mDialog;
    /**
     * mWheels[i] shows level i of the data.
     */
    private final NumberPicker[] mWheels = new NumberPicker[3];
    private final boolean mRestoreItem;
    private List<T> mOptions1;
    /**
     * mOptions2.get(i) holds the second-level items under first item i; mOptions3.get(i).get(j)
     * holds the third-level items under first i and second j.
     */
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;
    private OnDismissListener mOnDismissListener;

    public OptionsPickerView(Context context, final OnOptionsSelectListener listener, boolean restoreItem,
                             String cancelText, int cancelColor, String titleText, int titleColor,
                             int titleBgColor, String submitText, int submitColor) {
        mRestoreItem = restoreItem;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setBackgroundColor(titleBgColor);
        TextView cancel = textView(context, cancelText, cancelColor);
        TextView title = textView(context, titleText, titleColor);
        final TextView submit = textView(context, submitText, submitColor);
        titleBar.addView(cancel);
        // The title takes the remaining width with weight 1, which keeps cancel at the left and
        // submit at the right.
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submit);
        root.addView(titleBar);

        LinearLayout wheels = new LinearLayout(context);
        for (int i = 0; i < mWheels.length; i++) {
            final int level = i;
            mWheels[i] = new NumberPicker(context);
            // Blocking descendant focus keeps NumberPicker's inner text field from taking focus
            // and opening the keyboard.
            mWheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mWheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Only wheels 0 and 1 trigger a refill, since wheel 2 has no level below it.
                    if (level < 2) updateWheels(level + 1);
                }
            });
            wheels.addView(mWheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);

        mDialog = new Dialog(context);
        // The window feature must be requested before setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Set after setContentView, this makes the sheet full width and only as tall as its
            // content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnDismissListener != null) mOnDismissListener.onDismiss(OptionsPickerView.this);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCancel();
                mDialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onOptionsSelect(mWheels[0].getValue(), mWheels[1].getValue(), mWheels[2].getValue(), submit);
                mDialog.dismiss();
            }
        });
    }

    private static TextView textView(Context context, String text, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        // The padding is in raw pixels, not dp.
        textView.setPadding(32, 24, 32, 24);
        return textView;
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        mOptions1 = options1;
        mOptions2 = options2;
        mOptions3 = options3;
        updateWheels(0);
    }

    /**
     * 填充 level 级及其下级的滚轮
     */
    private void updateWheels(int level) {
        for (int i = level; i < mWheels.length; i++) {
            List<T> items = itemsOf(i);
            NumberPicker wheel = mWheels[i];
            int old = wheel.getValue();
            // The old labels are cleared before the range changes, so an old array shorter than
            // the new range is never indexed.
            wheel.setDisplayedValues(null);
            if (items == null || items.isEmpty()) {
                wheel.setMinValue(0);
                wheel.setMaxValue(0);
                // An empty level 0 turns INVISIBLE and keeps its space, while empty lower levels
                // turn GONE and collapse. The 0..0 range makes their value 0.
                wheel.setVisibility(i == 0 ? View.INVISIBLE : View.GONE);
                continue;
            }
            String[] values = new String[items.size()];
            for (int j = 0; j < values.length; j++) values[j] = String.valueOf(items.get(j));
            wheel.setMinValue(0);
            wheel.setMaxValue(values.length - 1);
            wheel.setDisplayedValues(values);
            // This reads as mRestoreItem || (i == level && level == 0). With restoreItem off, only
            // wheel 0 resets during setPicker, and lower wheels clamp their old value: an old
            // index of 4 with 3 new items becomes 2. With restoreItem on, every refilled wheel
            // goes to 0.
            wheel.setValue(mRestoreItem || i == level && level == 0 ? 0 : Math.min(old, values.length - 1));
            wheel.setVisibility(View.VISIBLE);
        }
    }

    private List<T> itemsOf(int level) {
        // Values are read at call time, so updateWheels must refill wheel 1 before itemsOf(2)
        // reads it; the loop's ascending order guarantees this.
        int first = mWheels[0].getValue();
        if (level == 0) return mOptions1;
        // A missing list or an out-of-range first index gives null, which hides the wheel.
        if (level == 1) return mOptions2 == null || first >= mOptions2.size() ? null : mOptions2.get(first);
        if (mOptions3 == null || first >= mOptions3.size() || mOptions3.get(first) == null) return null;
        int second = mWheels[1].getValue();
        // If the third-level list under the current first and second selection is absent, the
        // result is null.
        return second >= mOptions3.get(first).size() ? null : mOptions3.get(first).get(second);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * Calling show before setPicker shows wheels with no items loaded.
     */
    public void show() {
        mDialog.show();
    }
}
