package com.android.dazhihui.ui.screen.stock;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The hour-and-minute picker of SettingDefaultScreen: takes a title and a starting time, and shows
 * itself when it is given the listener that receives the chosen time.
 */
public class TimePicker {
    public interface TimeSetListener {
        void onTimeSet(int hourOfDay, int minute);
    }

    private final Context context;
    private String title;
    private int hour;
    private int minute;

    public TimePicker(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public void setOnTimeSetListener(final TimeSetListener listener) {
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
                listener.onTimeSet(hourOfDay, minute);
            }
        }, hour, minute, true);
        dialog.setTitle(title);
        dialog.show();
    }
}
