/*
 * Draws a pill-shaped stock badge: a rounded outline colored by the sign of the change percent,
 * with the stock name centered in the left two thirds and the percent in the right third.
 * setNewsStock binds a news item's code and name, passing this view to NewsStockManger, and
 * setStock later supplies quote data and schedules a redraw. Every onDraw first recomputes sizes,
 * positions and colors from the current size and data, then draws the frame and text. A click
 * opens the stock through StockNavigator, built from the quote when present, otherwise from the
 * bare code.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.KxNewsVo;
import com.android.dazhihui.ui.model.stock.NewsStockManger;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.util.StockNavigator;

public class NewsStockView extends View implements View.OnClickListener {
	private static final int grayColor = Color.parseColor("#666666");
	/**
	 * Outline and percent color when the change percent starts with "+"; fallColor is used when it
	 * starts with "-".
	 */
	public static final int riseColor = Color.parseColor("#dc4434");
	public static final int fallColor = Color.parseColor("#3cc02a");
	private Paint fillPaint;
	private Paint strokePaint;
	private Paint textPaint;
	private int radius;
	private int paddingBottom;
	private int paddingTop;

	private float nameTextSize;
	private float valueTextSize;
	private float nameX, nameY;
	private float valueX, valueY;
	private float splitX;
	private int defaultTextSize;

	private RectF arcRect;
	private Rect textBounds;

	private int backgroundColor;
	private int valueColor;
	/**
	 * Both texts show "--" until real values are bound.
	 */
	private String stockName = "--";
	private String changePercent = "--";
	private MarketStockVo stock;
	private String stockCode;

	public NewsStockView(Context context) {
		super(context);
		init();
	}

	public NewsStockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NewsStockView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public NewsStockView(Context context, AttributeSet attrs, int defStyleAttr,
	                     int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public void setStock(MarketStockVo stock) {
		this.stock = stock;
		postInvalidate();
	}

	public String getStockCode() {
		return stockCode;
	}

	private void bindStock(String code, String name) {
		// Cleared before registering so the previous stock's percent and quote are not drawn under
		// the new code.
		changePercent = "--";
		setStock(null);
		// The previous code is passed so the manager can replace it with the new one
		NewsStockManger.getInstance().addStock(code, name, this, stockCode);
		stockCode = code;
		stockName = name;
	}

	/**
	 * A null item unbinds the code and hides the view; INVISIBLE keeps its layout space.
	 */
	public void setNewsStock(KxNewsVo.NewsStock s) {
		if (s == null) {
			bindStock(null, null);
			setVisibility(View.INVISIBLE);
		} else {
			setVisibility(View.VISIBLE);
			bindStock(s.code, s.name);
			setOnClickListener(this);
		}
	}

	private void init() {
		backgroundColor = Color.WHITE;
		valueColor = Color.GRAY;
		defaultTextSize = getResources().getDimensionPixelSize(
				R.dimen.font13);
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		fillPaint.setAntiAlias(true);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		arcRect = new RectF();
		textBounds = new Rect();
		this.setClickable(true);
		this.setFocusable(true);
		this.setOnClickListener(this);
		// On Android N and later, clickability, focus and the click listener are re-applied every
		// time the view is attached.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			this.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					NewsStockView.this.setClickable(true);
					NewsStockView.this.setFocusable(true);
					NewsStockView.this.requestFocus();
					NewsStockView.this.setOnClickListener(NewsStockView.this);
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Layout runs on every draw, so changes in size, padding or bound data are picked up
		// without a separate layout pass.
		layoutTexts();
		drawFrame(canvas);
		drawTexts(canvas);
	}

	private void drawTexts(Canvas canvas) {
		textPaint.setColor(grayColor);
		textPaint.setTextSize(nameTextSize);
		// Ascent is negative, so subtracting 0.9 of it moves the baseline down and places the top
		// of the glyphs close to nameY.
		canvas.drawText(stockName, nameX, nameY - (textPaint.ascent() * .9f),
				textPaint);

		textPaint.setTextSize(valueTextSize);
		textPaint.setColor(valueColor);
		canvas.drawText(changePercent, valueX,
				valueY - (textPaint.ascent() * .9f), textPaint);
	}

	private void layoutTexts() {
		paddingBottom = getPaddingBottom();
		paddingTop = getPaddingTop();
		// Half the inner height, used as the radius of both rounded ends.
		radius = (getHeight() - paddingBottom - paddingTop) / 2;
		// Name takes the left two thirds, the change percent the rest
		splitX = getWidth() * 2 / 3;

		// Quote fields override the bound values only when non-empty; a missing name falls back to
		// the manager's lookup by code, then to "--".
		if (stock != null) {
			if (!TextUtils.isEmpty(stock.getName())) {
				stockName = stock.getName();
			}
			if (!TextUtils.isEmpty(stock.getZf())) {
				changePercent = stock.getZf();
			}
		}

		if (TextUtils.isEmpty(stockName)) {
			stockName = NewsStockManger.getInstance().getStockName(stockCode);
		}
		if (TextUtils.isEmpty(stockName)) {
			stockName = "--";
		}
		if (TextUtils.isEmpty(changePercent)) {
			changePercent = "--";
		}

		backgroundColor = Color.WHITE;
		// For example "+1.20%" becomes red, "0.00%" or "--" gray, and "-0.50%" green; any other
		// text keeps the previous color.
		if (changePercent.startsWith("+")) {
			valueColor = riseColor;
		} else if (changePercent.startsWith("0.0")
				|| changePercent.equals("--")) {
			valueColor = Color.GRAY;
		} else if (changePercent.startsWith("-")) {
			valueColor = fallColor;
		}

		// Shrink the text until it fits both width and height
		nameTextSize = defaultTextSize;
		textPaint.setTextSize(nameTextSize);
		// Shrinks by one pixel until 120% of the text width fits the left region, e.g. a name 60px
		// wide at width 100 (split 66) needs 72 > 66 and shrinks. The next loop then caps the size
		// at the inner height divided by 1.1.
		while (textPaint.measureText(stockName) * 1.2 > splitX) {
			nameTextSize -= 1;
			textPaint.setTextSize(nameTextSize);
		}
		while (nameTextSize * 1.1 > getHeight() - paddingBottom - paddingTop) {
			nameTextSize -= 1;
			textPaint.setTextSize(nameTextSize);
		}

		// Measured at the final size, so the name is centered within the left region.
		nameX = (splitX - textPaint.measureText(stockName)) / 2;
		nameY = paddingTop
				+ (getHeight() - (paddingTop + paddingBottom) - nameTextSize) / 2;

		valueTextSize = defaultTextSize;
		textPaint.setTextSize(valueTextSize);
		while (textPaint.measureText(changePercent) * 1.2 > getWidth()
				- splitX) {
			valueTextSize -= 1;
			textPaint.setTextSize(valueTextSize);
		}
		while (valueTextSize * 1.1 > getHeight() - paddingBottom - paddingTop) {
			valueTextSize -= 1;
			textPaint.setTextSize(valueTextSize);
		}

		// Centers the percent within the space to the right of splitX.
		valueX = splitX
				+ (getWidth() - splitX - textPaint
						.measureText(changePercent))
				/ 2;
		valueY = paddingTop
				+ (getHeight() - (paddingTop + paddingBottom) - valueTextSize)
				/ 2;
	}

	private void drawFrame(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		fillPaint.setColor(backgroundColor);

		strokePaint.setColor(valueColor);

		// Outline inset by one pixel from the padding: the left half circle is swept from 90 to
		// 270 degrees, two straight lines join the ends, and the right half circle is swept from
		// 270 through 90.
		arcRect.set(0, paddingTop + 1, radius * 2, getHeight() - paddingBottom
				- 1);
		canvas.drawArc(arcRect, 90, 180, false, strokePaint);
		canvas.drawLine(radius, paddingTop + 1, getWidth() - radius,
				paddingTop + 1, strokePaint);
		canvas.drawLine(radius, getHeight() - paddingBottom - 1, getWidth()
				- radius, getHeight() - paddingBottom - 1, strokePaint);
		arcRect.set(getWidth() - radius * 2, paddingTop + 1, getWidth(),
				getHeight() - paddingBottom - 1);
		canvas.drawArc(arcRect, 270, 180, false, strokePaint);
	}

	@Override
	public void onClick(View v) {
		// The listener stays set after unbinding, so clicks on a hidden view are ignored here.
		if (getVisibility() != VISIBLE) {
			return;
		}
		StockVo stockVo = null;
		// The quote gives name, type and loanable flag; without it only the code is known, so the
		// name is empty, type 1 and not loanable.
		if (null != stock) {
			stockVo = new StockVo(stock.getName(), stock.getStockCode(), stock
					.getType(), stock.isLoanable());
		} else if (!TextUtils.isEmpty(stockCode)) {
			stockVo = new StockVo("", stockCode, 1, false);
		}
		if (null != stockVo) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("stock_vo", stockVo);
			StockNavigator.openStock(getContext(), stockVo, bundle);
		}
	}
}
