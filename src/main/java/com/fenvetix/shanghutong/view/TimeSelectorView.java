/*
 * Shows a date-range picker dialog through TimeTool, bounded to 2010-01-01 to 2050-12-31, with two
 * input fields for start and end whose soft keyboard is suppressed. Wheel selections reach the
 * handler, which writes the date into whichever field has focus when it lies inside the allowed
 * range, or otherwise passes it back to TimeTool.scrollTime. On the right button it checks that
 * both fields are filled, that start is not after end and that the span fits limitDay. It then
 * passes compact whole-day timestamps to the callback from setCallBack and hides the dialog.
 */
package com.fenvetix.shanghutong.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.utils.DateUtil;
import com.fenvetix.shanghutong.utils.StringUtil;
import com.fenvetix.shanghutong.utils.StringUtils;
import com.fenvetix.shanghutong.utils.ToastUtils;
import com.fenvetix.shanghutong.view.timeselector.TimeTool;
import com.fenvetix.shanghutong.widget.CommDialog;

import java.lang.reflect.Method;

public class TimeSelectorView implements View.OnFocusChangeListener {

    /**
     * Recreated on every showDate and set to null once the dialog is confirmed or destroyed.
     */
    private TimeTool timeTool;
    /**
     * The constructor casts its context, so it must be given an Activity or a ClassCastException
     * is thrown.
     */
    private final Activity mContext;
    private EditText endTime, startTime;
    private View leftLine, rightLine;
    /**
     * Overrides the earliest selectable date; null or empty falls back to
     * DateUtil.getMaxStartTime.
     */
    private String maxDStTime;
    private String maxDEtTime;
    private ButtonClick myClick;
    /**
     * Largest allowed number of days between start and end, as measured by
     * DateUtil.getDistanceDays; defaults to 31.
     */
    private int limitDay = 31;

    public TimeSelectorView(Context ctx) {
        this.mContext = (Activity) ctx;
    }

    public void showDate() {
        // Each call builds a new dialog, so the fields below are re-bound to that dialog's views.
        timeTool = new TimeTool(mContext, handler, "2010-01-01", "2050-12-31");
        timeTool.showMyDlg();
        View view = timeTool.getView();
        endTime = view.findViewById(R.id.tvToolEndTime);//结束时间
        startTime = view.findViewById(R.id.tvToolStartTime);//开始时间
        leftLine = view.findViewById(R.id.vwLeftLine);//左侧下划线
        rightLine = view.findViewById(R.id.vwRightLine);//右侧下划线
        // Start field is preset to this placeholder text.
        startTime.setText(mContext.getResources().getString(R.string.code_tip_start_time_today));
        startTime.setOnFocusChangeListener(this);//焦点变化监听
        endTime.setOnFocusChangeListener(this);//焦点变化监听
        keySwitch(endTime);
        keySwitch(startTime);
        timeTool.setDialogButtonClick(click);
    }

    /**
     * 禁用系统键盘
     *
     * @param edittext 输入框控件
     */
    private void keySwitch(EditText edittext) {
        // Sets the soft input mode on the whole activity window, not just this field.
        edittext.setCursorVisible(false);
        mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            Class<EditText> cls = EditText.class;
            // Calls setShowSoftInputOnFocus(false) by reflection so focusing the field does not
            // open the keyboard; any failure is printed and ignored.
            Method method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(edittext, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The start field pairs with leftLine and the end field with rightLine; the focused one
        // turns main_color, the other gray.
        if (v.getId() == R.id.tvToolStartTime) {
            if (hasFocus) {
                startTime.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                leftLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.main_color));
            } else {
                startTime.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                leftLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray));
            }
        }
        if (v.getId() == R.id.tvToolEndTime) {
            if (hasFocus) {
                endTime.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                rightLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.main_color));
            } else {
                endTime.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                rightLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray));
            }
        }
    }

    /**
     * Subclasses the no-op MyResultHandler so only handle needs an override.
     */
    private final TimeTool.ResultHandler handler = new MyResultHandler() {
        @Override
        public void handle(String time, int flag) {
            // Any "00:00" substring is removed before the value is compared with the bounds.
            time = time.replace("00:00", "");
            final String maxStTime = getMaxStartTime();
            final String maxEndTime = getMaxEndTime();
            // String compareTo with inclusive bounds; it orders chronologically only if both
            // strings share the same zero-padded date format.
            if (time.compareTo(maxStTime) >= 0 && time.compareTo(maxEndTime) <= 0) {
                //选择焦点，显示
                if (startTime.hasFocus()) {
                    //开始时间
                    startTime.setText(time);
                }
                if (endTime.hasFocus()) {
                    endTime.setText(time);
                    //结束时间
                }
            } else {
                timeTool.scrollTime(time, flag);
            }
        }
    };

    /**
     * 开始时间
     */
    private String getMaxStartTime() {
        // Uses the override when it is set and non-empty, otherwise the DateUtil default.
        return StringUtils.isEmpty(getMaxDStTime()) ? DateUtil.getMaxStartTime() : getMaxDStTime();
    }

    /**
     * 结束时间
     */
    private String getMaxEndTime() {
        return StringUtils.isEmpty(getMaxDEtTime()) ? DateUtil.getMaxEndTime() : getMaxDEtTime();
    }

    private final TimeTool.DialogButtonClick click = new TimeTool.DialogButtonClick() {
        @Override
        public void ButtonClick(CommDialog.ButtonTypeEnum buttonTypeEnum, CommDialog dialog) {
            // A field that still contains the code_title_time text counts as unselected; start is
            // checked first, so only one toast appears, whichever button was pressed.
            if (startTime.getText().toString().contains(mContext.getResources().getString(R.string.code_title_time))
                    || endTime.getText().toString().contains(mContext.getResources().getString(R.string.code_title_time))) {
                if (startTime.getText().toString().contains(mContext.getResources().getString(R.string.code_title_time))) {
                    ToastUtils.toast(mContext, mContext.getResources().getString(R.string.code_tip_start_time_select));
                } else if (endTime.getText().toString().contains(mContext.getResources().getString(R.string.code_title_time))) {
                    ToastUtils.toast(mContext, mContext.getResources().getString(R.string.code_tip_start_time_end));
                }
            } else {
                // Only the right button confirms; other buttons do nothing here.
                if (buttonTypeEnum == CommDialog.ButtonTypeEnum.RIGHT_BUTTON) {
                    // Removing hyphens turns yyyy-MM-dd into a yyyyMMdd number, so a larger value
                    // means a later date.
                    double stTime = Double.parseDouble(startTime.getText().toString().replace("-", ""));
                    double edTime = Double.parseDouble(endTime.getText().toString().replace("-", ""));
                    if (stTime > edTime) {
                        ToastUtils.toast(mContext, mContext.getResources().getString(R.string.code_tip_start_time_limit));
                        return;
                    }
                    try {
                        // An exception from the distance calculation is printed and swallowed, so
                        // confirmation then goes ahead.
                        long day = DateUtil.getDistanceDays(startTime.getText().toString(), endTime.getText().toString());
                        // A span equal to the limit is accepted; only a larger one is rejected.
                        if (day > getLimitDay()) {
                            ToastUtils.toast(mContext, StringUtil.formatString(mContext.getResources().getString(R.string.trade_time_tip), new Object[]{getLimitDay() + ""}));
                            return;
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // Suffixes 000000 and 235959 make both ends 14-digit values covering the whole
                    // first and last day.
                    myClick.perform(startTime.getText().toString().replace("-", "") + "000000",
                            endTime.getText().toString().replace("-", "") + "235959");
                    // Dropping the reference makes the next showDate build a fresh dialog.
                    if (timeTool != null) {
                        timeTool.hide();
                        timeTool = null;
                    }
                }
            }

        }

        @Override
        public void onDestroy() {
            if (timeTool != null) {
                timeTool.hide();
                timeTool = null;
            }
        }
    };

    public String getMaxDStTime() {
        return maxDStTime;
    }

    /**
     * Bounds are read on every selection, so setting them after showDate still takes effect.
     */
    public void setMaxDStTime(String maxDStTime) {
        this.maxDStTime = maxDStTime;
    }

    public String getMaxDEtTime() {
        return maxDEtTime;
    }

    public void setMaxDEtTime(String maxDEtTime) {
        this.maxDEtTime = maxDEtTime;
    }

    public int getLimitDay() {
        return limitDay;
    }

    /**
     * Read when the right button is pressed, not when the dialog opens.
     */
    public void setLimitDay(int limitDay) {
        this.limitDay = limitDay;
    }

    public interface ButtonClick {
        void perform(String start, String end);
    }

    public static class MyResultHandler implements TimeTool.ResultHandler {
        @Override
        public void handle(String time, int flag) {
        }
    }

    /**
     * Must be set before the right button is pressed, because perform is called on myClick without
     * a null check.
     */
    public void setCallBack(ButtonClick click) {
        this.myClick = click;
    }
}
