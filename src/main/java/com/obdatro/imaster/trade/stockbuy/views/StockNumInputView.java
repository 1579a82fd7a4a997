/*
 * Share-count entry for a trade ticket: a StockAmountEditText plus labels for the maximum tradable
 * amount and a total price. setType picks the hint and box colour for buying, selling or the two
 * repay modes. updateMaxNumText rewrites the maximum label and the hint in the unit that
 * StockBean.getTradeUnit gives for stkType, so setStkType has to come first for the unit to match
 * the stock.
 */
package com.obdatro.imaster.trade.stockbuy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.beans.trade.StockBean;
import com.obdatro.imaster.trade.zhuanqian.StockAmountEditText;

public class StockNumInputView extends LinearLayout {

	public enum NumInputType {
		TYPE_BUY_NUM, TYPE_SELL_NUM, TYPE_REPAY_BUY, TYPE_REPAY_SELL
	}

	private NumInputType type = NumInputType.TYPE_BUY_NUM;
	private StockAmountEditText amountEdit;
	private TextView totalPriceView;
	private TextView maxNumView;
	private TextView referPriceLimitView;
	/**
	 * Stock type passed to StockBean.getTradeUnit for every unit shown in the label and hint. It
	 * is null until setStkType is called.
	 */
	private String stkType;

	public StockNumInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public StockNumInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Only the buy mode uses the red box; the sell mode and both repay modes use blue. The hints
	 * set here are replaced by unit-based ones on the next updateMaxNumText.
	 */
	public void setType(NumInputType type) {
		this.type = type;
		switch (this.type) {
		case TYPE_BUY_NUM:
			amountEdit.setHint("买入股数");
			amountEdit.setBackgroundResource(R.drawable.trade_inputbox_red);
			break;
		case TYPE_SELL_NUM:
			amountEdit.setHint("卖出股数");
			amountEdit.setBackgroundResource(R.drawable.trade_inputbox_blue);
			break;
		case TYPE_REPAY_BUY:
			amountEdit.setHint("卖出数量");
			amountEdit.setBackgroundResource(R.drawable.trade_inputbox_blue);
			break;
		case TYPE_REPAY_SELL:
			amountEdit.setHint("卖出数量");
			amountEdit.setBackgroundResource(R.drawable.trade_inputbox_blue);
			break;
		}
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.stock_num_input_view, this, true);
		amountEdit = (StockAmountEditText) findViewById(R.id.et_stock_num);
		totalPriceView = (TextView) findViewById(R.id.tv_total_price);
		maxNumView = (TextView) findViewById(R.id.tv_max_num);
		referPriceLimitView = (TextView) findViewById(R.id.tv_refer_price_limit);
		amountEdit.setHintTextColor(getResources().getColor(R.color.text_color_gray_9));
		amountEdit.setTextColor(getResources().getColor(R.color.text_color_black_new));
	}

	/**
	 * Forwards to StockAmountEditText.setKeyBoard, and does nothing if the field was not found.
	 */
	public void setEditTextKeyBoard(boolean canUseKeyBoard){
		if(amountEdit!=null){
			amountEdit.setKeyBoard(canUseKeyBoard);
		}
	}

	public EditText getEditText() {
		return amountEdit;
	}

	/**
	 * Returns the text trimmed; getText below returns it untrimmed.
	 */
	public String getNum() {
		return amountEdit.getText().toString().trim();
	}

	public void setStkType(String stkType) {
		this.stkType = stkType;
	}

	/**
	 * Same as updateMaxNumText with amount 0; only the repay-buy mode shows that amount.
	 */
	public void setMaxNum(long maxNums) {
		updateMaxNumText(0, maxNums);
	}

	/**
	 * Buy and sell modes show '--' for a negative maxNums: -1 gives '可买:--' plus the unit, while
	 * 500 gives '可买:500' plus the unit. The repay modes print maxNums as given. amount appears
	 * only in TYPE_REPAY_BUY, as the owed count, and the label is made visible in every mode.
	 */
	public void updateMaxNumText(long amount, long maxNums) {
		switch (type) {
		case TYPE_BUY_NUM:
			if (maxNums < 0) {
				maxNumView.setText("可买:--" + StockBean.getTradeUnit(stkType));
			} else {
				maxNumView.setText("可买:" + maxNums + StockBean.getTradeUnit(stkType));
			}
			amountEdit.setHint("买入" + StockBean.getTradeUnit(stkType) + "数");
			break;
		case TYPE_SELL_NUM:
			if (maxNums < 0) {
				maxNumView.setText("可卖:--" + StockBean.getTradeUnit(stkType));
			} else {
				maxNumView.setText("可卖:" + maxNums + StockBean.getTradeUnit(stkType));
			}
			amountEdit.setHint("卖出" + StockBean.getTradeUnit(stkType) + "数");
			break;
		case TYPE_REPAY_BUY:
			maxNumView.setText("待还" + amount + StockBean.getTradeUnit(stkType) + "  可买:" + maxNums + StockBean.getTradeUnit(stkType));
			amountEdit.setHint("卖出" + StockBean.getTradeUnit(stkType) + "数");
			break;
		case TYPE_REPAY_SELL:
			maxNumView.setText("可卖:" + maxNums + StockBean.getTradeUnit(stkType));
			amountEdit.setHint("卖出" + StockBean.getTradeUnit(stkType) + "数");
			break;
		}
		maxNumView.setVisibility(VISIBLE);
	}

	/**
	 * Repay label with a known owed count but no buy maximum, so the buy part is shown as '--'.
	 */
	public void setSecurityNum(long securityNum) {
		maxNumView.setText("待还" + securityNum + StockBean.getTradeUnit(stkType) + "  可买:--" + StockBean.getTradeUnit(stkType));
		amountEdit.setHint("卖出" + StockBean.getTradeUnit(stkType) + "数");
		maxNumView.setVisibility(VISIBLE);
	}

	public void setTotalPrice(String totalPrice) {
		totalPriceView.setText(totalPrice);
	}

	public String getText() {
		return amountEdit.getText().toString();
	}

	public void setText(String text) {
		amountEdit.setText(text);
	}

	public void setTotalPriceVisibility(int visibility) {
		totalPriceView.setVisibility(visibility);
	}

	public void setMaxNumVisibility(int visibility) {
		maxNumView.setVisibility(visibility);
	}
}
