/*
 * Lets the user choose how an automatic investment ends, by cumulative amount, cumulative number
 * of periods or an end date, and enter the matching value. conditionType holds the chosen option's
 * index and decides both how the value field behaves and how the result is packed. The type picker
 * and the date picker are each created on first use and reused afterwards. Confirming returns
 * result code 1 with a display sentence under data, the index under position and the value under
 * content, where an end date is turned into an eight-digit number.
 */
package com.android.dazhihui.ui.delegate.screen.fundauto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.picker.DateSelectPicker;
import com.android.dazhihui.ui.delegate.popup.OptionPicker;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class SettingReachActivity extends DelegateBaseActivity
        implements View.OnClickListener, DzhHeader.ChildClickListener,
        DzhHeader.TitleListener {
    private DzhHeader header;
    private LinearLayout typeLayout, valueLayout;
    private OptionPicker typePicker;
    private DateSelectPicker datePicker;
    private ImageView arrowImage;//展示用
    private TextView typeText;
    private EditText valueEdit;
    private Button confirmButton;
    /**
     * Index into buildTypeList: 0 is amount, 1 is periods and 2 is end date. It starts at 0, so
     * the amount option applies until the user picks another.
     */
    private int conditionType;

    @Override
    protected void init(Bundle bundle) {
        super.init(bundle);
        setContentView(R.layout.setting_reach_activity);
        bindViews();
        bindClicks();
        initHeader();
    }

    private void bindViews() {
        header = (DzhHeader) findViewById(R.id.dzh_header);
        typeLayout = (LinearLayout) findViewById(R.id.ll_type);
        typeText = (TextView) findViewById(R.id.tv_type);
        valueEdit = (EditText) findViewById(R.id.et_val);
        valueLayout = (LinearLayout) findViewById(R.id.ll_val);
        arrowImage = (ImageView) findViewById(R.id.img_arrow);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
    }

    /**
     * The order here fixes conditionType's indices, so reordering it would break the checks on 0,
     * 1 and 2 in onClick.
     */
    private List<String> buildTypeList() {
        List<String> list = new ArrayList<>();
        list.add("累计定投金额");
        list.add("累计定投期数");
        list.add("终止日期");
        return list;
    }

    private void bindClicks() {
        typeLayout.setOnClickListener(this);
        // Both the edit field and its row send taps to onClick, which opens the date picker only
        // in end-date mode.
        valueEdit.setOnClickListener(this);
        valueLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void initHeader() {
        header.create(this, this);
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        titleConfig.title = "期满设置";
        titleConfig.listener = this;

    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        header = dzhHeader;
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.refreshLookFace();
    }

    @Override
    public boolean OnChildClick(View view) {
        int tag = (Integer)view.getTag();
        switch (tag) {

            case 0:
                finish();
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_type) {
            // The picker and its listener are set up once; later taps reuse the same instance.
            if (typePicker == null) {
                typePicker = new OptionPicker(this);
                typePicker.setItems(buildTypeList());
                typePicker.setOnItemSelectListener((String item, int position) -> {
                    // Picking the current option again is ignored, so the entered value survives.
                    // A real change clears the field.
                    if (conditionType != position) {
                        conditionType = position;
                        valueEdit.setText("");
                        typeText.setText(item);
                        if (conditionType == 2) {//终止日期
                            arrowImage.setVisibility(View.VISIBLE);
                            // In end-date mode the field cannot take focus or typed text, so a tap
                            // goes to the click listener and opens the date picker.
                            valueEdit.setFocusable(false);
                            valueEdit.setHint("请点击选择日期");
                        } else {//累计定投金额、累计定投期数
                            arrowImage.setVisibility(View.GONE);
                            // setFocusable(false) also clears focusability in touch mode, so both
                            // flags must be restored before the field can take keyboard input
                            // again.
                            valueEdit.setFocusable(true);
                            valueEdit.setFocusableInTouchMode(true);
                            valueEdit.requestFocus();
                            valueEdit.requestFocusFromTouch();
                            if (position == 0)
                                valueEdit.setHint("请输入累计定投金额");
                            else
                                valueEdit.setHint("请输入累计定投期数");
                        }
                    }
                });
            }
            // Marks the current choice on every show, since the picker is reused.
            typePicker.setSelection(conditionType);
            typePicker.show(typeLayout);
        } else if (id == R.id.ll_val || id == R.id.et_val) {
            // In amount or period mode the tap does nothing more, leaving the field to take
            // keyboard input.
            if (conditionType != 2)
                return;
            if (datePicker == null) {
                datePicker = new DateSelectPicker(this);
                datePicker.setOnDateSelectedListener(value -> {
                    datePicker.setPicked(true);
                    valueEdit.setText(value);
                    // Puts the cursor after the chosen date.
                    valueEdit.setSelection(value.length());
                });
            }
            datePicker.prepare();
            datePicker.show(valueEdit);
        } else if (id == R.id.btn_confirm) {
            String value = valueEdit.getText().toString();
            // Only emptiness is checked; amounts and periods are passed on as typed.
            if (TextUtils.isEmpty(value)) {
                promptTrade("请输入条件");
                return;
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if (conditionType == 0)
                bundle.putString("data", String.format(getResources().getString(R.string.condition_money), value));
            else if (conditionType == 1)
                bundle.putString("data", String.format(getResources().getString(R.string.condition_issue), value));
            else {
                // The display sentence uses the yyyy-MM-dd text before content is switched to its
                // numeric form on the next line.
                bundle.putString("data", String.format(getResources().getString(R.string.condition_time), value));
                value = toDateNumber(value);
            }
            bundle.putInt("position", conditionType);
            bundle.putString("content", value);
            intent.putExtras(bundle);
            // The caller receives result code 1 with the three extras; tag 0 in OnChildClick
            // finishes without setting a result.
            setResult(1, intent);
            finish();
        }
    }

    /**
     * yyyy-MM-dd转成yyyymmdd
     *
     * @param date yyyy-MM-dd
     * @return yyyymmdd
     */
    private String toDateNumber(String date) {
        // Builds the number by arithmetic rather than by removing the dashes, so unpadded parts
        // still give eight digits: 2021-7-9 gives 2021*10000 + 7*100 + 9 = 20210709.
        String[] strings = date.split("-");
        return String.valueOf(Functions.toInt(strings[0]) * 10000 +
                Functions.toInt(strings[1]) * 100 +
                Functions.toInt(strings[2]));
    }
}
