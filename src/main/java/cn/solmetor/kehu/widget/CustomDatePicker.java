/*
 * Dialog for choosing a time between two bounds. It has a day wheel whose values 0..days index
 * labels from the start bound's day to the end bound's day, plus hour and minute wheels. All times
 * in and out use "yyyy-MM-dd HH:mm". The constructor parses the bounds, show preselects a time,
 * and the select button rebuilds a time from the wheels, clamps it to the bounds and passes it to
 * ResultHandler. Either button closes the dialog.
 */
package cn.solmetor.kehu.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import cn.solmetor.kehu.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 选择日期（及时、分）的对话框，可选范围为 startDate 到 endDate
 */
public class CustomDatePicker implements View.OnClickListener {

    /**
     * Receives the picked time already formatted as "yyyy-MM-dd HH:mm".
     */
    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * Fixed milliseconds per day; converts between day indexes and timestamps.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private ResultHandler handler;
    private Date startTime;
    private Date endTime;
    private Dialog datePickerDialog;
    private NumberPicker dayPv;
    private NumberPicker hourPv;
    private NumberPicker minutePv;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        handler = resultHandler;
        try {
            startTime = sdf.parse(startDate);
            endTime = sdf.parse(endDate);
        } catch (ParseException e) {
            // Bounds that do not match the format fail at construction as
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        datePickerDialog = new Dialog(context);
        datePickerDialog.setContentView(R.layout.custom_date_picker);
        dayPv = datePickerDialog.findViewById(R.id.day_pv);
        hourPv = datePickerDialog.findViewById(R.id.hour_pv);
        minutePv = datePickerDialog.findViewById(R.id.minute_pv);
        // 可选的每一天
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Counts whole days between the two midnights. A start at 23:00 and an end two days later
        // at 01:00 give days = 2, so there are three labels.
        int days = (int) ((dayStart(endTime) - dayStart(startTime)) / DAY);
        String[] labels = new String[days + 1];
        for (int i = 0; i <= days; i++) {
            // Label i is the start day's midnight plus i days, matching how onClick turns the
            // index back into time.
            labels[i] = dayFormat.format(new Date(dayStart(startTime) + i * DAY));
        }
        dayPv.setMinValue(0);
        dayPv.setMaxValue(days);
        dayPv.setDisplayedValues(labels);
        hourPv.setMinValue(0);
        hourPv.setMaxValue(23);
        minutePv.setMinValue(0);
        minutePv.setMaxValue(59);
        datePickerDialog.findViewById(R.id.tv_select).setOnClickListener(this);
        datePickerDialog.findViewById(R.id.tv_cancle).setOnClickListener(this);
    }

    private long dayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Hidden wheels still count: onClick adds whatever hour and minute they hold, which show set
     * from the preselected time.
     */
    public void showSpecificTime(boolean show) {
        hourPv.setVisibility(show ? View.VISIBLE : View.GONE);
        minutePv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setIsLoop(boolean isLoop) {
        // With wrapping on, scrolling past the last value continues from the first.
        dayPv.setWrapSelectorWheel(isLoop);
        hourPv.setWrapSelectorWheel(isLoop);
        minutePv.setWrapSelectorWheel(isLoop);
    }

    // 打开时选中 time
    public void show(String time) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(time));
        } catch (ParseException e) {
            // An unparseable time preselects the start bound instead.
            c.setTime(startTime);
        }
        // The day index is the number of days from the start day's midnight to that time's
        // midnight.
        dayPv.setValue((int) ((dayStart(c.getTime()) - dayStart(startTime)) / DAY));
        hourPv.setValue(c.get(Calendar.HOUR_OF_DAY));
        minutePv.setValue(c.get(Calendar.MINUTE));
        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_select) {
            // Rebuilds from the start day's midnight. Index 1 with 14:30 gives midnight + 1 day +
            // 870 minutes.
            long picked = dayStart(startTime) + dayPv.getValue() * DAY
                    + (hourPv.getValue() * 60L + minutePv.getValue()) * 60 * 1000;
            // 超出范围时取边界
            picked = Math.max(startTime.getTime(), Math.min(endTime.getTime(), picked));
            // The result always lies within the bounds passed to the constructor.
            handler.handle(sdf.format(new Date(picked)));
        }
        // Runs for both select and cancel, so the dialog always closes after a button press.
        datePickerDialog.dismiss();
    }
}
