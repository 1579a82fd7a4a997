/*
 * Builds an amount input from an inflated layout holding an EditText between plus and minus image
 * buttons. Each button click steps the typed amount by moneyUnit (1000 unless changed). It first
 * rounds a non-multiple down to a multiple, then adds or subtracts one unit, and a result at or
 * below zero becomes "0". Text that does not parse as a number leaves the field unchanged. After
 * each change the cursor moves to the end of the new text.
 */
package com.obdatro.imaster.bond;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdatro.app.R;
import com.torvotra.util.StringUtils;
import com.torvotra.util.FormatUtils;

public class LendAmountEdittext extends LinearLayout implements
		View.OnClickListener 
{
	private EditText amountEdit;

	private ImageView plusButton;

	private ImageView reduceButton;

	/**
	 * Sets the step size and the base for rounding down. setMoneyUnit changes it from the next
	 * click onward.
	 */
	private int moneyUnit = 1000;
	
	public LendAmountEdittext(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) 
	{
		// A null context skips inflation, leaving the buttons and field null. onClick guards only
		// the field.
		if (context == null) return;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_plus_reduce_edittext1, this, true);
		plusButton = (ImageView) findViewById(R.id.btn_plus);
		reduceButton = (ImageView) findViewById(R.id.btn_reduce);
		amountEdit = (EditText) findViewById(R.id.plus_reduce_et);
		plusButton.setOnClickListener(this);
		reduceButton.setOnClickListener(this);
		plusButton.setImageResource(R.drawable.trading_plusblue);				// trading_plusblue
		reduceButton.setImageResource(R.drawable.trading_lessblue);
		amountEdit.setBackgroundResource(R.drawable.trade_inputbox_blue);
		amountEdit.setHint("借出金额");
	}

	public void setMoneyUnit(int moneyUnit) 
	{
		this.moneyUnit = moneyUnit;
	}

	public EditText getEditText() 
	{
		return amountEdit;
	}

	@Override
	public void onClick(View v) 
	{
		final int id = v.getId();
		if (id == R.id.btn_plus) 
		{
			if (amountEdit != null) 
			{
				String amount = amountEdit.getText().toString();
				String result = "";
				// With an empty field, plus fills in exactly one unit. For example, with unit 1000
				// an empty field becomes the formatted value of 1000.
				if (StringUtils.isEmpty(amount)) {
					// 初始的时候自动填充moneyUnit
					result = String.valueOf(FormatUtils.format(moneyUnit));
				} else {
					Double old;
					try {
						old = Double.parseDouble(amount);
					} catch (NumberFormatException e) {
						return;
					}
					// 不是moneyUnit的倍数的情况下，先转化为moneyUnit的倍数
					if (old.doubleValue() % moneyUnit != 0) {
						old = old.doubleValue() - old.doubleValue()
								% moneyUnit;
					}
					result = String.valueOf(FormatUtils.format(old
							.doubleValue()
							+ moneyUnit));
				}
				amountEdit.setText(result);
				amountEdit.setSelection(result.length());
			}
		} else if (id == R.id.btn_reduce) 
		{
			if (amountEdit != null) 
			{
				String amount = amountEdit.getText().toString();
				String result = "";
				// With an empty field, minus also fills in one unit rather than zero.
				if (StringUtils.isEmpty(amount)) {
					// 初始的时候不能为空
					result = String.valueOf(moneyUnit);
				} else {
					Double old;
					try {
						old = Double.parseDouble(amount);
					} catch (NumberFormatException e) {
						return;
					}
					// 不是moneyUnit的倍数的情况下，先转化为moneyUnit的倍数
					if (old.doubleValue() % moneyUnit != 0) {
						// Same rounding as plus. For "2500", old becomes 2000, then 1000 after
						// subtracting. For "500", old becomes 0, then -1000, which the check below
						// turns into "0".
						old = old - old % moneyUnit;
					}
					old = old - moneyUnit;
					if (old <= 0) {
						result = "0";
					} else {
						result = String.valueOf(FormatUtils
								.format(old.doubleValue()));
					}
				}
				amountEdit.setText(String.valueOf(result));
				amountEdit.setSelection(result.length());
			}
		}
	}

}
