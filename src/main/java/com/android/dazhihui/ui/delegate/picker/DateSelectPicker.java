/*
 * Opens a platform date dialog and reports the chosen day to the listener as yyyy-MM-dd. The
 * stored year, month and day seed each dialog, and picking a date overwrites them. prepare()
 * resets them to today unless setPicked(true) was called.
 */
package com.android.dazhihui.ui.delegate.picker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker dialog that gives the chosen day as yyyy-MM-dd. Until a date has been picked,
 * prepare() starts it on today; after that it keeps the last choice.
 */
public class DateSelectPicker {

    public interface OnDateSelectedListener {
        void onDateSelected(String value);
    }

    private final Activity activity;
    private OnDateSelectedListener listener;
    private boolean picked;
    private int year, month, day;
    private DatePickerDialog dialog;

    public DateSelectPicker(Activity activity) {
        this.activity = activity;
        prepare();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setPicked(boolean picked) {
        this.picked = picked;
    }

    public void prepare() {
        // The dialog callback never sets picked, so only setPicked(true) keeps prepare() from
        // overwriting a previous choice.
        if (!picked) {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }
    }

    public void show(View anchor) {
        dialog = new DatePickerDialog(activity, (view, y, m, d) -> {
            year = y;
            month = m;
            day = d;
            if (listener != null) {
                // Calendar months run from 0, hence m + 1: m = 2 prints as 03.
                listener.onDateSelected(String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d));
            }
        }, year, month, day);
        dialog.show();
    }
}
