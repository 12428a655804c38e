/*
 * Wraps a platform DatePicker, inflated once from a layout, in an AlertDialog. The constructor
 * limits the wheels to the range between two "yyyy-MM-dd HH:mm" times, and setCyclic walks the
 * widget's view tree to reach its number wheels. setSelectedDate moves the wheels, detaches them
 * from any earlier dialog and shows a new one; OK always sends the chosen day with the time 00:00.
 */
package com.torbetra.app.view.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.feng.droid.tutv.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A date dialog with year, month and day wheels between a start and an end time ("yyyy-MM-dd
 * HH:mm"). setSelectedDate shows it; OK hands the picked day to the callback as "yyyy-MM-dd HH:mm".
 */
public class DatePicker {

    public interface Callback {
        void onTimeSelected(String time);
    }

    private final Activity activity;
    private final Callback callback;
    /**
     * The same wheels view is reused by every dialog this object shows.
     */
    private final android.widget.DatePicker wheels;

    public DatePicker(Activity activity, Callback callback, String startTime, String endTime) {
        this.activity = activity;
        this.callback = callback;
        wheels = (android.widget.DatePicker) LayoutInflater.from(activity).inflate(R.layout.tutu_date_picker_layout, null);
        // A malformed start or end time makes the constructor throw IllegalArgumentException
        // through parse.
        wheels.setMinDate(parse(startTime, "yyyy-MM-dd HH:mm"));
        wheels.setMaxDate(parse(endTime, "yyyy-MM-dd HH:mm"));
    }

    private static long parse(String time, String pattern) {
        try {
            // Locale.US keeps the digits and pattern independent of the device language; the
            // default time zone applies, and SimpleDateFormat is lenient, so an out-of-range month
            // rolls into the next year.
            return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            // The unparsable string becomes the exception's message, with the ParseException as
            // its cause.
            throw new IllegalArgumentException(time, e);
        }
    }

    /** Whether the wheels run on past their ends. */
    public void setCyclic(boolean cyclic) {
        setCyclic(wheels, cyclic);
    }

    /**
     * Recurses through every ViewGroup so each NumberPicker inside the widget is reached; a view
     * that is neither kind is skipped.
     */
    private static void setCyclic(View view, boolean cyclic) {
        if (view instanceof NumberPicker) {
            ((NumberPicker) view).setWrapSelectorWheel(cyclic);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setCyclic(((ViewGroup) view).getChildAt(i), cyclic);
            }
        }
    }

    /** Turns the wheels to the date ("yyyy-MM-dd") and shows the dialog. */
    public void setSelectedDate(String date) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(parse(date, "yyyy-MM-dd"));
        // Calendar.MONTH is zero-based, matching updateDate's month argument.
        wheels.updateDate(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH),
                calendar.get(java.util.Calendar.DAY_OF_MONTH));
        // A view can have only one parent, so the wheels are removed from the previous dialog;
        // without this, showing the dialog a second time would throw IllegalStateException.
        if (wheels.getParent() instanceof ViewGroup) {
            ((ViewGroup) wheels.getParent()).removeView(wheels);
        }
        // getMonth() is zero-based, hence the +1: year 2021, month 2 and day 5 give "2021-03-05
        // 00:00".
        new AlertDialog.Builder(activity).setView(wheels)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onTimeSelected(String.format(
                        Locale.US, "%04d-%02d-%02d 00:00", wheels.getYear(), wheels.getMonth() + 1, wheels.getDayOfMonth())))
                .show();
    }
}
