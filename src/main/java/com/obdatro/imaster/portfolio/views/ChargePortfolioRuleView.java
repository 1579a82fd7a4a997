/*
 * A pricing form for a portfolio: a free-trial checkbox plus five plan rows (30, 90, 180 and 365
 * days, and commission), each a checkbox paired with a price field. selectedPlanPrices holds one
 * entry per checked plan, keyed by the plan tag, with its current price text. Checking or
 * unchecking adds or removes the entry, typing updates it only while it exists, and focusing a
 * price field checks its box. getNoInputPrice reads the map to find a checked plan with no price
 * entered.
 */
package com.obdatro.imaster.portfolio.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.obdatro.app.R;
import com.torvotra.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ChargePortfolioRuleView extends FrameLayout {

    /**
     * A key exists only while that plan's checkbox is checked; its value is the latest text of the
     * paired price field.
     */
    private Map<String, String> selectedPlanPrices = new HashMap<>();
    private EditText scavengerPriceEdit;

    /**
     * 免费试用的选中标识
     */
    private boolean freeExperience = false;

    private Pattern digitPattern = Pattern.compile("\\d+");

    public ChargePortfolioRuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChargePortfolioRuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_charge_portfolio_rule, null, false);
        addView(view);
        CheckBox cbFreeExperience = (CheckBox) view.findViewById(R.id.cb_free_experience);
        cbFreeExperience.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                freeExperience = isChecked;
            }
        });

        // Found on this view after addView, so the lookup reaches into the inflated layout. It
        // takes focus whenever a plan is unchecked.
        scavengerPriceEdit = (EditText) findViewById(R.id.et_scavenger);

        // These tags must match the cases in getPlanName, or the name shown for an empty price
        // comes back as "".
        bindPlanOption(view, R.id.cb_1month, R.id.et_1month_price, "month_1");
        bindPlanOption(view, R.id.cb_3month, R.id.et_3month_price, "month_3");
        bindPlanOption(view, R.id.cb_6month, R.id.et_6month_price, "month_6");
        bindPlanOption(view, R.id.cb_12month, R.id.et_12month_price, "month_12");
        bindPlanOption(view, R.id.cb_commission, R.id.et_commission, "commission");
    }


    /**
     * 定价方案绑定
     */
    private void bindPlanOption(View parent, int checkBoxId, int editId, String tag) {
        // The checkbox and its field share one tag, because each listener reads the tag from the
        // other widget to find the map key.
        CheckBox checkBox = (CheckBox) parent.findViewById(checkBoxId);
        EditText editText = (EditText) parent.findViewById(editId);
        checkBox.setTag(tag);
        CheckedPriceListener checkedListener = new CheckedPriceListener(editText);
        checkBox.setOnCheckedChangeListener(checkedListener);
        editText.setTag(tag);
        PriceTextWatcher textWatcher = new PriceTextWatcher(checkBox);
        editText.addTextChangedListener(textWatcher);
        FocusCheckListener focusListener = new FocusCheckListener(checkBox);
        editText.setOnFocusChangeListener(focusListener);
    }


    public String getNoInputPrice() {
        // HashMap order is undefined, so when several checked plans lack a price, which one is
        // named is not fixed. It returns "" when every checked plan has text or none is checked.
        if (!selectedPlanPrices.isEmpty()) {
            for (Map.Entry<String, String> entry : selectedPlanPrices.entrySet()) {
                String price = entry.getValue();
                if (StringUtils.isEmpty(price)) {
                    return getPlanName(entry.getKey());
                }
            }
        }
        return "";
    }

    public static void hideKeyboard(EditText editText, Context context) {
        if (editText != null && context != null) {
            // Hides the soft keyboard using the field's window token; a null field or context does
            // nothing.
            InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
        }
    }


    public String getPlanName(String tag) {
        String name = "";
        // An unknown tag matches no case and returns "".
        switch (tag) {
            case "month_1":
                name = "30天";
                break;
            case "month_3":
                name = "90天";
                break;
            case "month_6":
                name = "180天";
                break;
            case "month_12":
                name = "365天";
                break;
            case "commission":
                name = "佣金签约";
                break;
        }
        return name;
    }

    private class FocusCheckListener implements OnFocusChangeListener {
        private CheckBox checkBox;

        public FocusCheckListener(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focusing a price field checks its box, and CheckedPriceListener then records the
            // plan with the field's current text.
            if (hasFocus && !checkBox.isChecked()) {
                checkBox.setChecked(true);
            }
        }
    }

    private class PriceTextWatcher implements TextWatcher {
        private CheckBox checkBox;

        public PriceTextWatcher(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String planName = checkBox.getTag().toString();
            // Typing into an unchecked plan's field never adds it. Clearing the field during
            // uncheck also fires this, but the key is already gone, so the map stays unchanged.
            if (selectedPlanPrices.containsKey(planName)) {
                selectedPlanPrices.put(planName, s.toString());
            }
        }
    }

    private class CheckedPriceListener implements CompoundButton.OnCheckedChangeListener {
        private EditText priceEdit;

        public CheckedPriceListener(EditText priceEdit) {
            this.priceEdit = priceEdit;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String planName = priceEdit.getTag().toString();
            if (isChecked) {
                // Records the existing text so a price typed before checking still counts.
                selectedPlanPrices.put(planName, priceEdit.getText().toString());
                priceEdit.setTextColor(getResources().getColor(R.color.text_color_gray_3));
            } else {
                // The entry is removed before the text is cleared, so the watcher finds no key and
                // leaves the map alone. Focus then moves to scavengerPriceEdit and the keyboard is
                // hidden.
                selectedPlanPrices.remove(planName);
                priceEdit.setText("");
                priceEdit.clearFocus();
                scavengerPriceEdit.requestFocus();
                hideKeyboard(scavengerPriceEdit, getContext());
                priceEdit.setTextColor(getResources().getColor(R.color.text_color_gray_9));
            }
        }
    }

}
