/*
 * Number field with plus and minus buttons. Each click reads the text, adds or subtracts
 * minTradePrice using BigDecimal, and writes the result back as a decimal for prices or as a whole
 * number otherwise. Results at or below zero become "0".
 */
package com.torvotra.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdatro.app.R;

import java.math.BigDecimal;

public class PlusReduceEditText extends LinearLayout implements View.OnClickListener {

    public enum ValueType {TYPE_PRICE, TYPE_AMOUNT}

    private EditText editText;
    private ImageView plusButton;
    private ImageView reduceButton;
    private ValueType valueType;
    private double minTradePrice = 0.0;
    private int scale = 2;
    private boolean tagEnabled = false;

    public PlusReduceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.view_plus_reduce_edittext, this, true);
        plusButton = (ImageView) root.findViewById(R.id.btn_plus);
        reduceButton = (ImageView) root.findViewById(R.id.btn_reduce);
        editText = (EditText) root.findViewById(R.id.plus_reduce_et);
        plusButton.setOnClickListener(this);
        reduceButton.setOnClickListener(this);
        // The tag holds Boolean false, which other code can read through getEditText.
        editText.setTag(tagEnabled);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_plus) {
            if (editText != null) {
                applyStep(editText, minTradePrice);
            }
        } else if (id == R.id.btn_reduce) {
            if (editText != null) {
                // The step is negated, so reduce and plus move by the same amount. With the
                // default step of 0.0, both buttons leave the value unchanged apart from
                // reformatting.
                applyStep(editText, -minTradePrice);
            }
        }
    }

    private void applyStep(EditText editText, double step) {
        String val = editText.getEditableText().toString().trim();
        // Text that BigDecimal cannot parse, such as "abc", throws and the exception is swallowed,
        // leaving the field unchanged.
        try {
            // Empty text counts as zero, so a first plus click with a step of 0.5 gives "0.5".
            String _val = TextUtils.isEmpty(val) ? "0" : val;
            // Converting the double through a string keeps 0.1 as exactly 0.1 instead of its
            // binary expansion, so "1.5" plus 0.1 gives 1.6.
            BigDecimal bigValue = new BigDecimal(_val).add(new BigDecimal("" + step));
            // Non-positive results clamp to "0". Non-price types, including an unset null type,
            // truncate toward zero, so 1.6 becomes "1" and 0.5 becomes "0".
            String newVal = bigValue.doubleValue() > 0.0
                    ? (valueType == ValueType.TYPE_PRICE ? "" + bigValue.toString()
                    : "" + bigValue.toBigInteger()) : "0";
            editText.setText(newVal);
            // Keeps the cursor at the end of the new text.
            editText.setSelection(editText.getEditableText().length());
        } catch (Exception ignored) {
        }
    }

    public void setMinTradePrice(double minTradePrice) {
        this.minTradePrice = minTradePrice;
    }

    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public String getValue() {
        return editText != null ? editText.getText().toString() : "";
    }

}
