/*
 * Builds the date picker view once in the constructor and shows it in a MyCommonDialog on demand,
 * handing the same view to each dialog. Button clicks go first to the optional DialogButtonClick,
 * and the left button then closes the dialog; dismissing calls its onDestroy. The refused flag and
 * the accepted calendar together let the result handler veto a date.
 */
package com.fenvetix.shanghutong.view.timeselector;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.shanghutong.R;
import com.fenvetix.shanghutong.utils.DialogManager;
import com.fenvetix.shanghutong.widget.CommDialog;
import com.fenvetix.shanghutong.widget.MyCommonDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框：开始、结束两个输入框加一个日期滚轮，可选范围为构造时给出的起止日期（yyyy-MM-dd）。
 * 滚轮每选一个日期交给ResultHandler（flag：0开始时间，1结束时间，按当前焦点）；
 * ResultHandler不接受时调用scrollTime，滚轮回到上一个接受的日期。
 */
public class TimeTool implements DatePicker.OnDateChangedListener {

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final Activity activity;
    private final ResultHandler handler;
    private final View view;
    private final DatePicker datePicker;
    /**
     * Last date the handler let through; starts at the picker's initial date and is where
     * scrollTime sends the wheel.
     */
    private final Calendar accepted = Calendar.getInstance();
    /**
     * Set by scrollTime and cleared by onDateChanged once handle returns; while set, date changes
     * are not passed on.
     */
    private boolean refused;
    private CommDialog dialog;
    private DialogButtonClick dialogButtonClick;

    public TimeTool(Activity activity, ResultHandler handler, String startDate, String endDate) {
        this.activity = activity;
        this.handler = handler;
        view = LayoutInflater.from(activity).inflate(R.layout.view_time_tool, null);
        datePicker = view.findViewById(R.id.dpToolDate);
        // An unparseable start date skips the end bound as well, since both sit in one try; the
        // failure is only logged.
        try {
            datePicker.setMinDate(format.parse(startDate).getTime());
            datePicker.setMaxDate(format.parse(endDate).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Registers this as listener without moving the picker from its current date.
        datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), this);
        accepted.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
    }

    public void showMyDlg() {
        dialog = new MyCommonDialog(((FragmentActivity) activity).getSupportFragmentManager())
                .setContentView(view)
                .setButton(CommDialog.ButtonTypeEnum.LEFT_BUTTON, activity.getString(R.string.common_cancel))
                .setButton(CommDialog.ButtonTypeEnum.RIGHT_BUTTON, activity.getString(R.string.common_confirm))
                .setClickListener(new DialogManager.AlertDialogClickListener() {
                    @Override
                    public void clickCallBack(CommDialog.ButtonTypeEnum typeEnum, CommDialog alertDialog) {
                        if (dialogButtonClick != null) {
                            dialogButtonClick.ButtonClick(typeEnum, alertDialog);
                        }
                        // Only the left button closes the dialog here; the right one is left to
                        // DialogButtonClick.
                        if (typeEnum == CommDialog.ButtonTypeEnum.LEFT_BUTTON) {
                            hide();
                        }
                    }
                });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialogButtonClick != null) {
                    dialogButtonClick.onDestroy();
                }
            }
        });
        dialog.show();
    }

    public View getView() {
        return view;
    }

    public void setDialogButtonClick(DialogButtonClick dialogButtonClick) {
        this.dialogButtonClick = dialogButtonClick;
    }

    @Override
    public void onDateChanged(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
        if (refused) {
            return;
        }
        Calendar picked = Calendar.getInstance();
        picked.set(year, monthOfYear, dayOfMonth);
        // The flag follows focus: 1 while the end-time field has it, otherwise 0 for the start
        // time.
        int flag = view.findViewById(R.id.tvToolEndTime).hasFocus() ? 1 : 0;
        handler.handle(format.format(picked.getTime()), flag);
        // When handle called scrollTime, the date just picked is not recorded and the flag is
        // reset for the next change.
        if (refused) {
            refused = false;
        } else {
            accepted.set(year, monthOfYear, dayOfMonth);
        }
    }

    /**
     * time未被接受，滚轮回到上一个接受的日期
     */
    public void scrollTime(String time, int flag) {
        // Setting the flag first means the change caused by updateDate, which re-enters
        // onDateChanged, is neither handed on nor recorded; only the outer onDateChanged clears
        // the flag, so this is meant to be called from inside handle.
        refused = true;
        datePicker.updateDate(accepted.get(Calendar.YEAR), accepted.get(Calendar.MONTH), accepted.get(Calendar.DAY_OF_MONTH));
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public interface ResultHandler {
        void handle(String time, int flag);
    }

    public interface DialogButtonClick {
        void ButtonClick(CommDialog.ButtonTypeEnum buttonTypeEnum, CommDialog dialog);

        void onDestroy();
    }
}
