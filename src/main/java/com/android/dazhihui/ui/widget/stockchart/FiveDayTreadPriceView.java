/*
 * Draws the five-day intraday price chart: the grid, one price line and one average-price line per
 * day, and the price and percent labels. drawContent lays out the grid and stores leftPadding and
 * columnWidth. onDraw and updateSelection read those fields to map between screen x and a day and
 * minute. Touches outside NORMAL mode pick a day and minute and report them to the holder.
 * hideMoveRunnable clears the selection after the finger lifts. Price bounds come from the holder
 * on each draw, and getMaxPrice and getMinPrice return the last values read.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.SettingManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

/**
 * 日分时成交、均线View
 */
public class FiveDayTreadPriceView extends StockChartBaseView {
	private FiveDayChartContainer holder;

	private StockVo dataModel;
	private StockVo.FiveDayData dayData;
	private LookFace lookFace;
	private int maxPrice, minPrice;
	private int topTextColor;
	private int jjColor, xjColor;
	private int fontSize;
	private int viewWidth;
	private float lineWidth;
	private int columnWidth, leftPadding;
	/**
	 * selectedPage holds the minute index within the day, and selectedIndex holds the day index;
	 * -1 in both means nothing is selected.
	 */
	public int selectedPage = -1, selectedIndex = -1;
	private Path pricePath = new Path();
	private Path avgPricePath = new Path();
	private int touchX;
	private int dip10Offset;

	public FiveDayTreadPriceView(Context context) {
		super(context);
	}

	public FiveDayTreadPriceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FiveDayTreadPriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initPaint() {
		super.initPaint();
		// applyTheme runs first and sets lineWidth itself, and the tiers below then overwrite it.
		// A screen width of 0 keeps the dipOneHalf dimension.
		applyTheme(SettingManager.getInstance().getLookFace());
		fontSize = getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
		lineWidth = this.getResources().getDimension(R.dimen.dipOneHalf);
		dip10Offset = getResources().getDimensionPixelOffset(R.dimen.dip10);

		if (SettingManager.getInstance().getScreenWidth() >= 1080) {
			lineWidth = 4.0f;
			if (SettingManager.getInstance().getLookFace() != LookFace.WHITE)
				lineWidth = 3.2f;
		} else if (SettingManager.getInstance().getScreenWidth() >= 720) {
			lineWidth = 2.6f;
			if (SettingManager.getInstance().getLookFace() != LookFace.WHITE)
				lineWidth = 2.2f;
		} else {
			if (SettingManager.getInstance().getScreenWidth() != 0) {
				lineWidth = 1.7f;
				if (SettingManager.getInstance().getLookFace() != LookFace.WHITE)
					lineWidth = 1.55f;
			}
		}

	}

	public void setHolder(FiveDayChartContainer holder) {
		this.holder = holder;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = (int) event.getX();
		if (holder.getDisplayModel() == FiveDayChartContainer.DisplayModel.NORMAL) {
			return super.onTouchEvent(event);
		} else {
			// ACTION_DOWN falls through into ACTION_MOVE, so a press selects at once. It also
			// cancels a pending hide, and it stops the parent from taking the gesture.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				getParent().requestDisallowInterceptTouchEvent(true);
			case MotionEvent.ACTION_MOVE:
				getParent().requestDisallowInterceptTouchEvent(true);
				this.removeCallbacks(hideMoveRunnable);
				updateSelection(touchX);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifting the finger keeps the crosshair for 1500 ms; a new touch within that time
				// cancels the hide.
				this.postDelayed(hideMoveRunnable, 1500);
				break;
			}
			return true;
		}
	}

	/**
	 * Re-runs the selection at the last touch x, for example after the data changes.
	 */
	public void refreshSelection() {
		updateSelection(touchX);
	}

	private void updateSelection(int eventX) {
		dataModel = holder.getDataModel();
		if (dataModel == null)
			return;
		// Integer division turns x into a day column. It needs columnWidth from drawContent, and
		// values past the last day are clamped to the last one.
		int nowPageNo = (eventX - leftPadding) / columnWidth;
		if (nowPageNo > dataModel.getFiveDayDatas().length - 1)
			nowPageNo = dataModel.getFiveDayDatas().length - 1;

		int pageX = selectedPage;
		// Finds the first and last days that have minute data. If no day has any, the two bounds
		// cross and the method returns.
		int vaildPage_a = dataModel.getFiveDayDatas().length - 1;
		for (int x = 0; x < dataModel.getFiveDayDatas().length; x++) {
			if (dataModel.getFiveDayDatas()[x] != null && dataModel.getFiveDayDatas()[x].mMinData != null) {
				vaildPage_a = x;
				break;
			}
		}
		int vaildPage_e = 0;
		for (int x = dataModel.getFiveDayDatas().length - 1; x >= 0; x--) {
			if (dataModel.getFiveDayDatas()[x] != null && dataModel.getFiveDayDatas()[x].mMinData != null) {
				vaildPage_e = x;
				break;
			}
		}
		if (vaildPage_e < vaildPage_a)
			return;
		// A touch left of the first day with data selects its first minute; a touch right of the
		// last selects that day's last filled minute (minLen - 1).
		if (nowPageNo < vaildPage_a) {
			nowPageNo = vaildPage_a;
			pageX = 0;
		} else if (nowPageNo > vaildPage_e) {
			nowPageNo = vaildPage_e;
			if (dataModel.getFiveDayDatas()[vaildPage_e] != null) {
				pageX = dataModel.getFiveDayDatas()[vaildPage_e].minLen - 1;
			}
		} else if (dataModel.getFiveDayDatas()[nowPageNo] != null
				&& dataModel.getFiveDayDatas()[nowPageNo].mMinData != null) {
			int temp = dataModel.getFiveDayDatas()[nowPageNo].mMinData.length;
			// This maps the x offset inside the column to a row, clamped to the rows present, to
			// minLen - 1 and to 0. With leftPadding 2, columnWidth 200, x 352 and 240 rows: day 1,
			// offset 150, row 150 * 240 / 200 = 180. A day in range with null data keeps the
			// previous minute.
			pageX = (eventX - leftPadding - columnWidth * nowPageNo) * temp / columnWidth;
			if (pageX > temp - 1) {
				pageX = temp - 1;
			}
			if (pageX > dataModel.getFiveDayDatas()[nowPageNo].minLen - 1) {
				pageX = dataModel.getFiveDayDatas()[nowPageNo].minLen - 1;
			}
			if (pageX < 0)
				pageX = 0;
		}
		// The holder is notified only when the selection changes, and it gets the day first, then
		// the minute.
		if (pageX != selectedPage || nowPageNo != selectedIndex) {
			selectedPage = pageX;
			selectedIndex = nowPageNo;
			holder.setScreenPosition(selectedIndex, selectedPage);
		}
	}

	public void applyTheme(LookFace lookFace) {
		this.lookFace = lookFace;
		if (lookFace == LookFace.BLACK) {
			bgLineColor = getResources().getColor(R.color.minute_bg_line_color);
			topTextColor = getResources().getColor(R.color.white);
			jjColor = getResources().getColor(R.color.minute_default_jj_color);
			xjColor = getResources().getColor(R.color.minute_default_xj_color);
		} else {
			topTextColor = getResources().getColor(R.color.minute_white_top_text);
			jjColor = getResources().getColor(R.color.minute_white_jj_color);
			xjColor = getResources().getColor(R.color.minute_white_xj_color);
			bgLineColor = getResources().getColor(R.color.minute_bg_line_color_white);
		}
		// The tiers check the global look face, not the lookFace argument.
		if (SettingManager.getInstance().getScreenWidth() >= 1080) {
			lineWidth = 4.0f;
			if (SettingManager.getInstance().getLookFace() != LookFace.WHITE)
				lineWidth = 3.6f;
		} else if (SettingManager.getInstance().getScreenWidth() >= 720) {
			lineWidth = 2.6f;
			if (SettingManager.getInstance().getLookFace() != LookFace.WHITE)
				lineWidth = 2.2f;
		} else {
			if (SettingManager.getInstance().getScreenWidth() != 0) {
				lineWidth = 1.7f;
				if (SettingManager.getInstance().getLookFace() != LookFace.WHITE)
					lineWidth = 1.55f;
			}
		}

		updateBackgroundColor(getWidth(), getHeight());
		this.postInvalidate();
	}

	/**
	 * Hides the crosshair view through the holder and resets both indices to -1.
	 */
	private Runnable hideMoveRunnable = new Runnable() {
		@Override
		public void run() {
			holder.setMoveViewVisibility(View.GONE);
			selectedPage = -1;
			selectedIndex = -1;
			postInvalidate();
		}
	};

	/** 日分时页面onDraw */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (holder == null)
			return;
		dataModel = holder.getDataModel();
		if (dataModel == null)
			return;

		maxPrice = holder.getFiveDayChartMaxShowPrice();
		minPrice = holder.getFiveDayChartMinShowPrice();
		boolean needDrawPrice = false;
		if (dataModel != null) {
			canvas.save();
			float tempLineWidth = paint.getStrokeWidth();
			int maxDiffPrice = maxPrice - minPrice;
			for (int i = 0; i < dataModel.getFiveDayDatas().length; i++) {
				dayData = dataModel.getFiveDayDatas()[i];
				if (dayData != null && dayData.mMinData != null && dayData.mMinData.length > 0) {
					needDrawPrice = true;
					avgPricePath.reset();
					pricePath.reset();
					boolean firstPoint = true;
					for (int j = 0; j < dayData.mMinData.length; j++) {
						// Each day has its own column, and its rows are spread evenly over the
						// column width minus 2 px.
						float x = leftPadding + columnWidth * i + (1.0f * (columnWidth - 2) * j)
								/ dayData.mMinData.length;
						// Null rows are skipped, so the path joins straight across them. Column 1
						// is the price, and column 2 is the average price drawn in jjColor.
						if (dayData.mMinData[j] != null) {
							float y = priceToY(dayData.mMinData[j][1] - minPrice, maxDiffPrice);
							float y_junjia = priceToY(dayData.mMinData[j][2] - minPrice, maxDiffPrice);
							if (firstPoint) {
								firstPoint = false;
								pricePath.moveTo(x, y);
								avgPricePath.moveTo(x, y_junjia);
							} else {
								// Every point after the first is drawn 2 px lower than the formula
								// gives.
								pricePath.lineTo(x, y + 2);
								avgPricePath.lineTo(x, y_junjia + 2);
							}
						}
					}
					paint.setAntiAlias(true);
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(lineWidth);
					paint.setColor(jjColor);
					canvas.drawPath(avgPricePath, paint);
					paint.setColor(xjColor);
					canvas.drawPath(pricePath, paint);
				}
			}
			paint.setStrokeWidth(tempLineWidth);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(2.0f);
			if (needDrawPrice) {
				int cp = dataModel.getFiveCp();
				int qxLen = fontSize;
				paint.setTextSize(qxLen);
				for (int i = 0; i < 3; i++) {
					// This labels the top, middle and bottom of the range. With max 1100 and min
					// 900 the labels are 1100, 1000 and 900, and negative levels are skipped.
					int price = maxPrice - (maxPrice - minPrice) * i / 2;
					if (price < 0)
						continue;
					// Spreads the three labels over the height minus one text line and 5 px. Each
					// y2 is the top of its text, because the ascent is subtracted at draw time.
					int y2 = ((getHeight() - qxLen - 5) * i) / 2 + 2;
					String priceStr = PriceFormat.formatPrice(price, dataModel.getmDecimalLen());
					// Gives the distance from getFiveCp as a percent with one decimal. With cp
					// 1000 the top gets 10.0% and the bottom gets -10.0%; the middle line has no
					// percent.
					String vs = String.format("%.1f", 100.f * Math.abs(price - cp) / cp);
					vs += "%";
					if (i == 2)
						vs = "-" + vs;
					if (dataModel.getType() == 0) {
						// For type 0 the decimal point and the decimal digits are cut off the end.
						priceStr = priceStr.substring(0, priceStr.length() - dataModel.getmDecimalLen() - 1);
					}
					paint.setColor(i < 1 ? 0xffef3939 : (i == 1 ? topTextColor : 0xff4ca927));
					paint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(priceStr, 2, y2 - paint.getFontMetrics().ascent, paint);
					if (i == 1)
						continue;
					paint.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText(vs, viewWidth - 2, y2 - paint.getFontMetrics().ascent, paint);
				}
			}
			canvas.restore();
		}
	}

	/** 返回价格对应Y轴的像素值 */
	private float priceToY(int price, int range) {

		int height = getHeight();

		// Maps a price offset from the minimum into the view, where higher prices sit nearer the
		// top. With height 202 and range 100, an offset of 50 gives y = 100. Negative offsets go
		// to the bottom, and results above the top clamp to 0.
		float y = height - (price < 0 ? 0 : price) * (height - 2) * 1.0f / range - 2.0f;

		if (y > 0)
			return y;
		else
			return 0.0f;
	}

	@Override
	protected void drawContent(Canvas canvas) {
		viewWidth = getWidth();
		// leftPadding and columnWidth are set only here, and onDraw and updateSelection depend on
		// them.
		leftPadding = getPaddingLeft();
		if (leftPadding < 2)
			leftPadding = 2;
		int height = getHeight();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();

		canvas.save();
		paint.setColor(bgLineColor);
		paint.setStyle(Paint.Style.STROKE);
		float tempLineWidth = paint.getStrokeWidth();

		paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip1));
		canvas.drawRect(leftPadding, paddingTop, viewWidth - paddingRight, height - paddingBottom, paint);
		// 计算出列宽和行宽
		int colWidth = (viewWidth - leftPadding - paddingRight) / 5;
		int rowHeight = (height - paddingTop - paddingBottom) / 4;
		columnWidth = colWidth;
		paint.setStyle(Paint.Style.FILL);
		// 画横虚线
		for (int i = 0; i < 3; i++) {
			// The quarter lines are dashed. The middle line, at the centre of the range, is solid
			// and two thirds of the saved stroke width.
			if (i != 1) {
				paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip1));
				int y = paddingTop + rowHeight * (i + 1);
				// Each dash is 1 px long and repeats every 6 px.
				for (int x = leftPadding + 6; x < viewWidth - paddingRight; x += 6) {
					canvas.drawLine(x, y, x + 1, y, paint);
				}
			} else {
				paint.setStrokeWidth(2.0f * tempLineWidth / 3f);
				canvas.drawLine(leftPadding, paddingTop + rowHeight * 2, viewWidth - paddingRight, paddingTop
						+ rowHeight * 2, paint);
			}

		}

		// 画竖虚线
		paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip1));
		for (int i = 0; i < 4; i++) {
			int x = leftPadding + colWidth * (i + 1);
			for (int y = paddingTop + 6; y < height - paddingBottom; y += 6) {
				canvas.drawLine(x, y, x, y + 1, paint);
			}
		}
		paint.setStrokeWidth(tempLineWidth);
		canvas.restore();
	}

	public int getMaxPrice() {
		return maxPrice;
	}

	public int getMinPrice() {
		return minPrice;
	}
}
