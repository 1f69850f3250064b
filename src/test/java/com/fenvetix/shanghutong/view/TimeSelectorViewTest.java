/*
 * Robolectric test of TimeSelectorView's date-range dialog. The picker writes into whichever of
 * the two fields has focus. The confirm button shows a toast for each rule broken: no start date
 * picked, start later than end, or a span over 31 days. A future date is refused, and the picker
 * rolls back. A valid range goes to the callback as start of day and end of day, and the dialog
 * closes.
 */
package com.fenvetix.shanghutong.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvetix.shanghutong.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimeSelectorViewTest {

    /**
     * Kept as a field so pick() can drive the picker found in the test.
     */
    private DatePicker picker;

    @Test
    public void dateRangeIsRefusedUntilValid() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final String[] range = new String[2];
        TimeSelectorView selector = new TimeSelectorView(activity);
        // Records the confirmed range; it stays null while any rule refuses the input.
        selector.setCallBack((start, end) -> {
            range[0] = start;
            range[1] = end;
        });
        selector.showDate();
        idle();
        // The selector dialog is the activity's only fragment, so index 0 is it.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        Dialog dialog = fragment.getDialog();
        EditText startTime = dialog.findViewById(R.id.tvToolStartTime);
        EditText endTime = dialog.findViewById(R.id.tvToolEndTime);
        picker = dialog.findViewById(R.id.dpToolDate);

        // nothing picked yet
        dialog.findViewById(R.id.btnDialogRight).performClick();
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());

        // Focus chooses which field the picker's date is written into.
        startTime.requestFocus();
        // pick() returns the field's text, so the comparison shows the picker wrote the day into
        // the focused field.
        assertEquals(day(-10), pick(-10, startTime));
        endTime.requestFocus();
        assertEquals(day(-20), pick(-20, endTime));
        dialog.findViewById(R.id.btnDialogRight).performClick();
        // Start is 10 days ago and end is 20 days ago, so the start is later than the end and
        // confirming is refused.
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());

        // a future day is out of range: the field keeps its date and the picker rolls back
        assertEquals(day(-20), pick(5, endTime));
        // Reads the picker back in the same yyyy-MM-dd form; it has returned to 20 days ago.
        assertEquals(day(-20), String.format(Locale.CHINA, "%04d-%02d-%02d",
                picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));

        // End becomes 5 days ago and start 60 days ago, a 55-day span that breaks the 31-day
        // limit.
        pick(-5, endTime);
        startTime.requestFocus();
        pick(-60, startTime);
        dialog.findViewById(R.id.btnDialogRight).performClick();
        assertEquals("查询时间跨度不能超过31天", ShadowToast.getTextOfLatestToast());
        // No rule was met yet, so the callback never ran.
        assertNull(range[0]);

        // A start 30 days ago against an end 5 days ago is a 25-day span, which passes.
        pick(-30, startTime);
        dialog.findViewById(R.id.btnDialogRight).performClick();
        idle();
        // Dates leave without dashes. The start gets 000000 and the end 235959, covering both
        // whole days.
        assertEquals(day(-30).replace("-", "") + "000000", range[0]);
        assertEquals(day(-5).replace("-", "") + "235959", range[1]);
        // A confirmed range also dismisses the dialog fragment.
        assertFalse(fragment.isAdded());
    }

    /**
     * Shifts today by the given days and pushes the date into the picker. Calendar's zero-based
     * month matches what updateDate takes.
     */
    private String pick(int days, EditText field) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return field.getText().toString();
    }

    /**
     * Formats the expected day with the same pattern and locale the field is compared against.
     */
    private static String day(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
