/*
 * Price entry row for a trade ticket: an EditText flanked by minus and plus buttons that step the
 * price by minTradePrice, with two labels showing that step. onClick passes the signed step to
 * adjustPrice, which adds it to the current text using BigDecimal and writes the result back
 * formatted to scale. setType recolours the buttons and the box for buying or selling, and a focus
 * listener set on this view is passed on to the inner EditText.
 */
package com.obdatro.imaster.trade.stockbuy.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.trade.updateIdCard.util.DensityUtil;
import com.torvotra.util.FormatUtils;

import java.math.BigDecimal;

public class StockInputView extends LinearLayout implements View.OnClickListener {

	public enum TradeType {
		TYPE_BUY, TYPE_SELL
	}

	private TradeType type = TradeType.TYPE_BUY;
	private EditText priceEdit;
	private TextView leftLabel;
	private TextView rightLabel;
	private double minTradePrice;
	private View addButton;
	private View subButton;
	/**
	 * Number of decimals adjustPrice formats a result to. It stays 0 until setPriceWithScale sets
	 * it.
	 */
	public int scale;
	private boolean selfCall = false;
	private double lowLimitPrice, heightLimitPrice;

	public int getScale() {
		return scale;
	}

	public StockInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public StockInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public void setType(TradeType type) {
		this.type = type;
		switch (type) {
		case TYPE_BUY:
			subButton.setBackgroundResource(R.color.trade_red);
			addButton.setBackgroundResource(R.color.trade_red);
			priceEdit.setBackgroundResource(R.drawable.trade_inputbox_red);
			break;
		case TYPE_SELL:
			subButton.setBackgroundResource(R.color.color_blue_main);
			addButton.setBackgroundResource(R.color.color_blue_main);
			priceEdit.setBackgroundResource(R.drawable.trade_inputbox_blue);
			break;
		}
	}

	/**
	 * Inflates stock_input_view into this layout and looks up the views that all the other methods
	 * use.
	 */
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.stock_input_view, this, true);
		priceEdit = (EditText) findViewById(R.id.et_price);
		priceEdit.setSingleLine();
		priceEdit.setHintTextColor(getResources().getColor(R.color.text_color_gray_9));
		priceEdit.setTextColor(getResources().getColor(R.color.text_color_black_new));
		priceEdit.addTextChangedListener(new PriceTextWatcher());
		leftLabel = (TextView) findViewById(R.id.tv_left);
		rightLabel = (TextView) findViewById(R.id.tv_right);
		subButton = findViewById(R.id.sub_layout);
		addButton = findViewById(R.id.add_layout);
		subButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
	}

	public EditText getEditText() {
		return priceEdit;
	}

	/**
	 * Stores scale for later steps, so a price set here and then stepped keeps the same number of
	 * decimals.
	 */
	public void setPriceWithScale(double price, int scale) {
		this.scale = scale;
		priceEdit.setText(FormatUtils.format(price, scale));
	}

	public void setPrice(String price) {
		priceEdit.setText(price);
	}

	public void setMinTradePrice(double minTradePrice) {
		this.minTradePrice = minTradePrice;
		// Plain double-to-string conversion: 0.01 shows as '0.01', but Java prints values below
		// 0.001 in E notation, e.g. 0.0001 as '1.0E-4'.
		leftLabel.setText(minTradePrice + "");
		rightLabel.setText(minTradePrice + "");
	}

	public void setMinTradePaddingTop(int padding) {
		if (null == getContext() || null == rightLabel || null == leftLabel) {
			return;
		}
		// padding is given in dp, converted to pixels and applied as the top padding of both
		// labels.
		padding = DensityUtil.dpToPx(getContext(), padding);
		leftLabel.setPadding(0, padding, 0, 0);
		rightLabel.setPadding(0, padding, 0, 0);
	}

	public double getMinTradePrice() {
		return minTradePrice;
	}

	public void setText(String s) {
		priceEdit.setText(s);
	}

	public void setHint(String s) {
		priceEdit.setHint(s);
	}

	public String getCurPrice() {
		return priceEdit.getText().toString().trim();
	}

	public double getLowLimitPrice() {
		return lowLimitPrice;
	}

	public void setLowLimitPrice(double lowLimitPrice) {
		this.lowLimitPrice = lowLimitPrice;
	}

	public double getHeightLimitPrice() {
		return heightLimitPrice;
	}

	public void setHeightLimitPrice(double heightLimitPrice) {
		this.heightLimitPrice = heightLimitPrice;
	}

	public void setIsSelfCall(boolean isSelfCall) {
		this.selfCall = isSelfCall;
	}

	@Override
	public void onClick(View v) {
		if (v == subButton) {
			adjustPrice(-1 * minTradePrice);
		} else if (v == addButton) {
			adjustPrice(minTradePrice);
		}
	}

	/**
	 * Example with minTradePrice 0.01 and scale 2: plus on '10.00' gives 10.01, and minus on
	 * '0.01' gives 0, shown as '0'. Empty text counts as 0.
	 */
	private void adjustPrice(double updateNum) {
		Editable text = priceEdit.getEditableText();
		String inputText = text.toString().trim();
		// Text that is not a number makes BigDecimal throw. The exception is swallowed and the
		// text stays unchanged.
		try {
			if (TextUtils.isEmpty(inputText)) {
				inputText = "0";
			}
			// The step goes through its decimal string, so 0.01 adds exactly 0.01 rather than the
			// binary double value.
			BigDecimal result = new BigDecimal(inputText).add(new BigDecimal(updateNum + ""));
			selfCall = true;
			// Results of zero or below become '0', so stepping never shows a negative price.
			if (result.doubleValue() > 0) {
				priceEdit.setText(FormatUtils.format(result.doubleValue(), scale));
			} else {
				priceEdit.setText("0");
			}

		} catch (Exception e) {
		}
	}

	class PriceTextWatcher implements TextWatcher {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Forwards to the inner EditText, where focus lives. A null listener, or a call made before
	 * priceEdit is set, is ignored.
	 */
	@Override
	public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
		if (priceEdit != null && listener != null)
			priceEdit.setOnFocusChangeListener(listener);
	}
}
