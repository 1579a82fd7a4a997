/*
 * Draws the five-day volume bars under the price chart, one vertical 3 px bar per minute row
 * inside each day's column. drawContent draws the border and the dashed grid, and it stores
 * leftPadding for onDraw. The maximum volume comes from the holder on each draw and sets the bar
 * scale. Bar colours depend on the look face set through applyTheme.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.android.dazhihui.SettingManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

public class FiveDayVolumnView extends StockChartBaseView {
	private FiveDayChartContainer holder;

	private StockVo dataModel;
	private StockVo.FiveDayData dayData;
	private int maxVolume;
	/**
	 * This is set only in drawContent, and onDraw uses it to place the columns.
	 */
	int leftPadding;

	private Rect rect = new Rect();
	private int fontSize;
	private int upColor;
	private int downColor;
	private int textColor;

	public FiveDayVolumnView(Context context) {
		super(context);
	}

	public FiveDayVolumnView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FiveDayVolumnView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initPaint() {
		super.initPaint();
		applyTheme(SettingManager.getInstance().getLookFace());
		fontSize = getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
	}

	/**
	 * Both branches use the same up and down colours; only the grid and text colours differ by
	 * theme.
	 */
	public void applyTheme(LookFace lookFace) {
		if (lookFace == LookFace.BLACK) {
			bgLineColor = getResources().getColor(R.color.minute_bg_line_color);
			textColor = getResources().getColor(R.color.minute_default_volum_text_color);
			downColor = getResources().getColor(R.color.minute_default_volum_low_color);
			upColor = getResources().getColor(R.color.minute_default_volum_up_color);
		} else {
			bgLineColor = getResources().getColor(R.color.minute_bg_line_color_white);
			textColor = getResources().getColor(R.color.minute_white_top_text);
			downColor = getResources().getColor(R.color.minute_default_volum_low_color);
			upColor = getResources().getColor(R.color.minute_default_volum_up_color);
		}
		updateBackgroundColor(getWidth(), getHeight());
		this.postInvalidate();
	}

	public void setHolder(FiveDayChartContainer holder) {
		this.holder = holder;
	}

	/** 日分时页面onDraw */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (holder == null)
			return;
		dataModel = holder.getDataModel();
		if (dataModel == null)
			return;
		canvas.save();
		if (dataModel != null) {
			maxVolume = holder.getFiveDayMaxVol();
			int viewWidth = getWidth();
			int viewHeight = getHeight();
			// Uses the same five-column split as the price view, so each bar lines up under its
			// minute.
			int columnWidth = (viewWidth - leftPadding - getPaddingRight()) / 5;

			for (int i = 0; i < dataModel.getFiveDayDatas().length; i++) {
				dayData = dataModel.getFiveDayDatas()[i];
				if (dayData != null && dayData.mMinData != null && dayData.mMinData.length > 0) {
					for (int j = 0; j < dayData.mMinData.length; j++) {
						if (dayData.mMinData[j] == null)
							continue;
						// With columnWidth 200, day 1 and row 120 of 240, the integer result is 2
						// + 200 + 198 * 120 / 240 = 301 when leftPadding is 2.
						int x = leftPadding + columnWidth * i + ((columnWidth - 2) * j) / dayData.mMinData.length;
						// Column 3 of the row is the volume.
						int y_volum = volumeToY(dayData.mMinData[j][3]);
						int rise = 0;
						// The bar is up-coloured when the price (column 1) is at or above the previous row's,
						// or at or above closePrice for the first row or a row after a missing one. Ties count as up.
						if (j == 0 || dayData.mMinData[j - 1] == null) {
							rise = dayData.mMinData[j][1] - dayData.closePrice >= 0 ? upColor : downColor;
						} else {
							rise = dayData.mMinData[j][1] - dayData.mMinData[j - 1][1] >= 0 ? upColor : downColor;
						}
						float tempLineWidth = paint.getStrokeWidth();
						paint.setColor(rise);
						paint.setStrokeWidth(3.0f);
						// The bar runs from the scaled volume down to the last pixel row.
						canvas.drawLine(x, y_volum, x, viewHeight - 1, paint);
						paint.setStrokeWidth(tempLineWidth);
					}
				}
			}
		}
		canvas.restore();
	}

	/**
	 * Scales a volume linearly into the view height less 2 px, with larger volumes reaching
	 * higher. With h 102, maxVolume 5000 and v 2500, the bar top is 102 - 2 - 50 = 50. When
	 * maxVolume is 0 every bar collapses to h - 2.
	 */
	private int volumeToY(int v) {
		int h = getHeight();
		float y = (float) v;
		float bottom = 1.0f * y / maxVolume * (h - 2);
		int bottomY = (int) bottom;
		if (maxVolume == 0) {
			return h - 2;
		}
		return h - 2 - bottomY;

	}

	@Override
	protected void drawContent(Canvas canvas) {

		int width = getWidth();
		int height = getHeight();

		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();

		leftPadding = getPaddingLeft();
		if (leftPadding < 2)
			leftPadding = 2;
		canvas.save();
		paint.setColor(bgLineColor);
		paint.setStyle(Paint.Style.STROKE);
		float tempLineWidth = paint.getStrokeWidth();
		paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip1));
		canvas.drawRect(leftPadding, paddingTop, width - paddingRight, height - paddingBottom, paint);
		// Only one dashed horizontal line is drawn, halfway down. The four dashed vertical lines
		// mark the day boundaries.
		int rowHeight = (height - paddingTop - paddingBottom) / 2;
		int y = paddingTop + rowHeight;
		for (int x = leftPadding + 6; x < width - paddingRight; x += 6) {
			canvas.drawLine(x, y, x + 1, y, paint);
		}

		int colWidth = (width - leftPadding - paddingRight) / 5;
		for (int i = 0; i < 4; i++) {
			int x = leftPadding + colWidth * (i + 1);
			for (int y2 = paddingTop + 6; y2 < height - paddingBottom; y2 += 6) {
				canvas.drawLine(x, y2, x, y2 + 1, paint);
			}
		}
		paint.setStrokeWidth(tempLineWidth);
		canvas.restore();
	}
}
