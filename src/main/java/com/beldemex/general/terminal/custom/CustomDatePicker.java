/*
 * Shows an AlertDialog of NumberPicker wheels for choosing a date and time between two bounds. The
 * constructor parses the bounds. show() clamps the first choice into the range and builds the
 * wheels. Each wheel change rebuilds the choice from all five wheels, clamps it, and recomputes
 * each wheel's range from the wheels before it. The loop flags are read only when show() builds
 * the wheels, so they must be set before it.
 */
package com.beldemex.general.terminal.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.beldemex.general.terminal.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dialog with year, month and day wheels (and hour and minute wheels when showSpecificTime(true))
 * limited to the range startDate..endDate ("yyyy-MM-dd HH:mm"). Confirming hands the choice to
 * ResultHandler as "yyyy-MM-dd HH:mm"; without the time wheels the time of the date given to show
 * is kept.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private Context context;
    private String title;
    private ResultHandler handler;
    /**
     * start and end are fixed by the constructor; selected is replaced by a new Calendar on every
     * wheel change and is read when OK is pressed.
     */
    private Calendar start = Calendar.getInstance();
    private Calendar end = Calendar.getInstance();
    private Calendar selected = Calendar.getInstance();

    private boolean showTime = true;
    private boolean isLoop = true;
    private boolean dayIsLoop = true;
    private boolean monIsLoop = true;

    private NumberPicker year, month, day, hour, minute;

    public CustomDatePicker(Context context, String title, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.title = title;
        this.handler = handler;
        start.setTime(parse(startDate));
        end.setTime(parse(endDate));
    }

    public void showSpecificTime(boolean show) {
        showTime = show;
    }

    /**
     * Whether the wheels wrap around; setDayIsLoop and setMonIsLoop then set the day and month
     * wheels alone.
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
        this.dayIsLoop = isLoop;
        this.monIsLoop = isLoop;
    }

    public void setDayIsLoop(boolean isLoop) {
        dayIsLoop = isLoop;
    }

    public void setMonIsLoop(boolean isLoop) {
        monIsLoop = isLoop;
    }

    /**
     * @param time the date shown first, "yyyy-MM-dd" or "yyyy-MM-dd HH:mm"; kept inside the range
     */
    public void show(String time) {
        // A ten-character date-only string gets midnight appended so the single FORMAT can parse
        // it; anything unreadable becomes now.
        if (time != null && time.trim().length() == 10) {
            time = time.trim() + " 00:00";
        }
        selected.setTime(parse(time));
        clamp();

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        year = addWheel(wheels, isLoop);
        month = addWheel(wheels, monIsLoop);
        day = addWheel(wheels, dayIsLoop);
        // The hour and minute wheels are built even when hidden, because onWheel reads all five
        // values to rebuild the choice.
        hour = addWheel(wheels, isLoop);
        minute = addWheel(wheels, isLoop);
        hour.setVisibility(showTime ? View.VISIBLE : View.GONE);
        minute.setVisibility(showTime ? View.VISIBLE : View.GONE);
        updateWheels();

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(wheels)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.handle(new SimpleDateFormat(FORMAT, Locale.US).format(selected.getTime()));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private NumberPicker addWheel(LinearLayout parent, final boolean loop) {
        NumberPicker picker = new NumberPicker(context);
        // The loop flag is kept in the tag so that setRange can reapply wrapping after each range
        // change.
        picker.setTag(loop);
        // Blocking descendant focus stops the picker's text field from taking focus, so values
        // change only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onWheel();
            }
        });
        parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void onWheel() {
        // the day is kept within the chosen month, then the whole choice within the range
        Calendar c = Calendar.getInstance();
        c.clear();
        // clear() above drops the seconds. Day 1 is set first so that getActualMaximum reports the
        // chosen month's length; for example, day 31 with month 2 in a non-leap year becomes
        // min(31, 28) = 28.
        c.set(year.getValue(), month.getValue() - 1, 1, hour.getValue(), minute.getValue());
        c.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        selected = c;
        clamp();
        updateWheels();
    }

    /**
     * Each wheel offers only the values that stay inside the range given the wheels before it.
     */
    private void updateWheels() {
        int y = selected.get(Calendar.YEAR);
        int m = selected.get(Calendar.MONTH) + 1;
        int d = selected.get(Calendar.DAY_OF_MONTH);
        int h = selected.get(Calendar.HOUR_OF_DAY);
        // atStart and atEnd stay true only while every wheel so far equals that bound's field. For
        // example, with start at month 3 day 10, picking the start year and month 3 limits days to
        // 10 up to the month's end, while month 4 frees the day wheel back to 1.
        boolean atStart = y == start.get(Calendar.YEAR);
        boolean atEnd = y == end.get(Calendar.YEAR);
        setRange(year, start.get(Calendar.YEAR), end.get(Calendar.YEAR), y);
        setRange(month, atStart ? start.get(Calendar.MONTH) + 1 : 1, atEnd ? end.get(Calendar.MONTH) + 1 : 12, m);
        atStart &= m == start.get(Calendar.MONTH) + 1;
        atEnd &= m == end.get(Calendar.MONTH) + 1;
        setRange(day, atStart ? start.get(Calendar.DAY_OF_MONTH) : 1,
                atEnd ? end.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH), d);
        atStart &= d == start.get(Calendar.DAY_OF_MONTH);
        atEnd &= d == end.get(Calendar.DAY_OF_MONTH);
        setRange(hour, atStart ? start.get(Calendar.HOUR_OF_DAY) : 0, atEnd ? end.get(Calendar.HOUR_OF_DAY) : 23, h);
        atStart &= h == start.get(Calendar.HOUR_OF_DAY);
        atEnd &= h == end.get(Calendar.HOUR_OF_DAY);
        setRange(minute, atStart ? start.get(Calendar.MINUTE) : 0, atEnd ? end.get(Calendar.MINUTE) : 59,
                selected.get(Calendar.MINUTE));
    }

    private void setRange(NumberPicker picker, int min, int max, int value) {
        // the range changes only through min <= max, so the picker never sees them crossed
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        picker.setMaxValue(max);
        picker.setMinValue(min);
        picker.setValue(value);
        picker.setWrapSelectorWheel((Boolean) picker.getTag());
    }

    private void clamp() {
        // The bound's millis are copied into selected rather than the Calendar being shared, so
        // start and end stay unchanged.
        if (selected.before(start)) selected.setTimeInMillis(start.getTimeInMillis());
        if (selected.after(end)) selected.setTimeInMillis(end.getTimeInMillis());
    }

    /**
     * An unreadable date counts as now.
     */
    private static Date parse(String time) {
        try {
            // A null time makes parse throw NullPointerException, which is caught here like a
            // ParseException, so show(null) starts at now.
            return new SimpleDateFormat(FORMAT, Locale.US).parse(time);
        } catch (ParseException | NullPointerException e) {
            return new Date();
        }
    }
}
