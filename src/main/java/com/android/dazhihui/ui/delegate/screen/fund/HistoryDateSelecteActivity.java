/*
 * Presets two date pickers from the extras. On confirm it formats both, rejects a start after the
 * end, and returns the pair to the caller before finishing.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;

import java.util.Locale;

/**
 * Picks a date range for a history query. The extras "parm_sDate" and "parm_eDate"
 * (yyyy-MM-dd) preset the two pickers; confirming returns "startdate" and "enddate" in the same
 * form with result code 1.
 */
public class HistoryDateSelecteActivity extends DelegateBaseActivity {

    private DatePicker startPicker;
    private DatePicker endPicker;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.history_date_select);
        startPicker = (DatePicker) findViewById(R.id.dp_start_date);
        endPicker = (DatePicker) findViewById(R.id.dp_end_date);
        // A missing extra, or one not split into three parts, leaves that picker at its default
        // date.
        preset(startPicker, getIntent().getStringExtra("parm_sDate"));
        preset(endPicker, getIntent().getStringExtra("parm_eDate"));
        ((Button) findViewById(R.id.btn_date_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String start = format(startPicker);
                String end = format(endPicker);
                // Zero-padded yyyy-MM-dd strings sort the same way as the dates they hold, so
                // compareTo orders them; month 9 as "09" sorts before "10". Equal dates pass.
                if (start.compareTo(end) > 0) {
                    promptTrade("　　起始日期不能比结束日期晚。");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("startdate", start);
                data.putExtra("enddate", end);
                setResult(1, data);
                finish();
            }
        });
    }

    private static void preset(DatePicker picker, String date) {
        if (date == null) {
            return;
        }
        String[] parts = date.split("-");
        // Only a three-part value is used. A non-numeric part makes parseInt throw
        // NumberFormatException. The picker's month is zero-based, hence the minus one.
        if (parts.length == 3) {
            picker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        }
    }

    private static String format(DatePicker picker) {
        // getMonth is zero-based, so one is added back, and Locale.US keeps the digits ASCII.
        // Example: month index 0 and day 5 become "01" and "05".
        return String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
    }
}
