/*
 * Wraps a platform DatePickerDialog that opens on a given day and passes the picked day to a
 * listener as yyyy-MM-dd text. show sets the title, then opens the dialog.
 */
package com.taldetor.lazyguest.ui.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.taldetor.lazyguest.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker that answers the chosen day as yyyy-MM-dd.
 */
public class TimePickerDialog {

    public interface OnTimeSelectedListener {
        void onTimeSelected(String time);
    }

    private final DatePickerDialog dialog;

    /**
     * Opens on the day in initTime (yyyy-MM-dd), or today when it does not parse.
     */
    public TimePickerDialog(Context context, String initTime, final OnTimeSelectedListener listener) {
        Calendar c = Calendar.getInstance();
        // parseDate answers null for null or unparseable text, and the calendar then stays on the
        // current day.
        Date init = DateUtils.parseDate(initTime, "yyyy-MM-dd");
        if (init != null) {
            c.setTime(init);
        }
        dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // A fresh calendar keeps the current time of day and only the date is replaced.
                // The month is zero-based in both DatePicker and Calendar, so it passes through
                // unchanged.
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, day);
                listener.onTimeSelected(DateUtils.formatDate(picked.getTimeInMillis(), "yyyy-MM-dd"));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    public void show(String title) {
        dialog.setTitle(title);
        dialog.show();
    }
}
