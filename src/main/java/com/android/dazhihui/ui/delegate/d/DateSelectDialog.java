package com.android.dazhihui.ui.delegate.d;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A date picker shown from the bottom of the screen, with a title and a confirm button; the
 * chosen date goes to the listener as "yyyy-M-d". Dates can be kept within a range, or to the
 * future.
 */
public class DateSelectDialog extends PopupWindow {

    public interface OnDateSelectListener {
        void onDateSelected(String date);
    }

    private final Activity activity;
    private final TextView titleView;
    private final DatePicker picker;
    private OnDateSelectListener listener;

    public DateSelectDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 20, 0, 20);
        layout.addView(titleView);
        picker = new DatePicker(activity);
        layout.addView(picker);
        Button confirm = new Button(activity);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDateSelected(picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth());
                }
                dismiss();
            }
        });
        layout.addView(confirm);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Only today and later can be chosen. */
    public void setFutureOnly(boolean futureOnly) {
        if (futureOnly) {
            picker.setMinDate(System.currentTimeMillis() - 1000);
        }
    }

    public void setDate(Calendar date) {
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    /** The first and last dates that can be chosen; null leaves that end open. */
    public void setRange(Calendar min, Calendar max) {
        if (min != null) {
            picker.setMinDate(min.getTimeInMillis());
        }
        if (max != null) {
            picker.setMaxDate(max.getTimeInMillis());
        }
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    /** Dims (below 1) or restores (1) the screen behind the picker. */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public void show(View anchor) {
        setWindowAlpha(0.7f);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
