/*
 * Builds one numeric field per moving-average period read from AppConfig. The save button writes
 * back a copy of the periods in which each field that parses to a positive number replaces its
 * period, then closes the screen.
 */
package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.screen.BaseActivity;

/** K-line indicator settings: the moving-average periods; a period that is not a number of days keeps its value. */
public class SettingKlineIndicator extends BaseActivity {
    /**
     * One field per entry of getMaParams, in the same order; save() indexes the fields by the same
     * positions.
     */
    private EditText[] periodEdits;

    @Override
    protected void init(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("均线参数（日）");
        layout.addView(title);
        int[] params = AppConfig.getInstance().getMaParams();
        periodEdits = new EditText[params.length];
        for (int i = 0; i < params.length; i++) {
            periodEdits[i] = new EditText(this);
            periodEdits[i].setInputType(InputType.TYPE_CLASS_NUMBER);
            periodEdits[i].setText(String.valueOf(params[i]));
            layout.addView(periodEdits[i]);
        }
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving comes first, so the new periods are stored before the screen closes.
                save();
                finish();
            }
        });
        layout.addView(save);
        setContentView(layout);
    }

    private void save() {
        // Works on a clone so that any rejected entry keeps its stored value; this needs
        // getMaParams to be no longer than when the fields were built, or periodEdits[i] goes out
        // of bounds.
        int[] params = AppConfig.getInstance().getMaParams().clone();
        for (int i = 0; i < params.length; i++) {
            try {
                // Example: "10" replaces the period with 10; "0" is kept out by the days > 0
                // check; an empty field throws NumberFormatException, and the old value stays.
                int days = Integer.parseInt(periodEdits[i].getText().toString().trim());
                if (days > 0) {
                    params[i] = days;
                }
            } catch (NumberFormatException e) {
                // keeps the period as it was
            }
        }
        AppConfig.getInstance().setMaParams(params);
    }
}
