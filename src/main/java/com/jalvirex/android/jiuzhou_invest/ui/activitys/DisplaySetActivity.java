/*
 * Lets the user choose which of two colour strings marks a price rise. The stored up value decides
 * which radio button is checked when the screen opens. On every pause the choice is written back
 * to preferences and to the GlobalConfig colour fields, so leaving the screen is what applies it.
 */
package com.jalvirex.android.jiuzhou_invest.ui.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.jalvirex.framework.util.GlobalConfig;
import com.obdatro.app.R;
import com.obdatro.imaster.utils.PrefsHelper;

public class DisplaySetActivity extends BaseSetActivity{
    /** 红涨绿跌按钮 */
    private RadioGroup displayRadioGroup;

    /** 红涨 */
    private RadioButton redUpButton;

    /** 绿涨 */
    private RadioButton greenUpButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
        onPostCreate();
        onSetupLayout();
        // onSetupLayout adds no listener, so checking a button here triggers nothing; the radio
        // state is read again only in onPause.
        loadDisplaySetting();
    }

    @Override
    public void onPause() {
        saveDisplaySetting();
        super.onPause();
    }

    @Override
    protected void initViews() {
        setupBackHandler(this);
    };

    @Override
    protected void initListeners() {
        super.initListeners();
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_set_display_set, null);
        displayRadioGroup = (RadioGroup) contentView.findViewById(R.id.rg_displaySet);
        redUpButton = (RadioButton) contentView.findViewById(R.id.rb_red_up);
        greenUpButton = (RadioButton) contentView.findViewById(R.id.rb_green_up);
    }
    @Override
    protected void onPostCreate() {
        attachContent();
        titleView.setText(R.string.set_item_displaySetting);
    }

    @Override
    protected void onSetupLayout() {

    }


    private void loadDisplaySetting() {
        String keyValueOfUp = PrefsHelper.getString2(this, "KeyValueUp");
        // Any other stored value, including none at all, falls back to red-up, so a first run
        // starts there.
        if ("#f24957".equals(keyValueOfUp)) {
            redUpButton.setChecked(true);
        } else if ("#26bd94".equals(keyValueOfUp)) {
            greenUpButton.setChecked(true);
        } else {
            redUpButton.setChecked(true);
        }
    }

    private void saveDisplaySetting() {
        // The up and down keys always get the two strings in opposite order, and colorCoral and
        // colorGreen get the same pair; green-up swaps all four.
        if (redUpButton.isChecked()) {
            PrefsHelper.putString(this, "KeyValueUp", "#f24957");
            PrefsHelper.putString(this, "KeyValueDown", "#26bd94");
            GlobalConfig.colorCoral = "#f24957";
            GlobalConfig.colorGreen = "#26bd94";
        } else {
            PrefsHelper.putString(this, "KeyValueUp", "#26bd94");
            PrefsHelper.putString(this, "KeyValueDown", "#f24957");
            GlobalConfig.colorCoral = "#26bd94";
            GlobalConfig.colorGreen = "#f24957";
        }
    }


}
