/*
 * Draws a trade-by-trade list of time, price and volume rows from an int array list handed in
 * through setData, which stores it and requests a redraw. onDraw picks a font size so the rows fit
 * the view height, then draws each row as three text fields in the left half of the view. When
 * there are more than 22 rows, the rows from index 22 on are drawn from the top again in the right
 * half. Each row is read as time at index 0, price at 1, volume at 2, price color at 3 and volume
 * color at 4. Volume text is unit-converted when the stock needs it.
 */
package com.android.dazhihui.ui.widget;

import com.android.dazhihui.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.stockchart.PriceFormat;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockValueUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分笔成交视图，超过22条时分两栏显示
 */
public class OneByeOneView extends View {

	private Paint paint;
	/**
	 * Color used only for the time text; price and volume take their colors from each row.
	 */
	private int textColor = -10921639;
	/**
	 * Held by reference as passed to setData; each element needs entries at indexes 0 to 4, since
	 * onDraw reads all of them.
	 */
	private ArrayList<int[]> data;
	/**
	 * Decimal precision passed to PriceFormat.formatPrice for every price cell.
	 */
	private int precision;
	private int edgePadding;// 边缘间隔
	private int columnGap;// 列间距
	private int fontSize;

	/**
	 * May be null, in which case volumes are drawn without unit conversion.
	 */
	private StockVo stock;

	public OneByeOneView(Context context) {
		super(context);
		initialize();
	}

	public OneByeOneView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void initialize() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		edgePadding = getResources().getDimensionPixelSize(
				R.dimen.dip1);
		columnGap = getResources().getDimensionPixelSize(
				R.dimen.dip10);
		fontSize = getResources().getDimensionPixelSize(
				R.dimen.subMenuFontWidth);
	}

	/**
	 * 设置分笔数据
	 * 
	 * @param precision
	 *            精度
	 */
	public void setData(ArrayList<int[]> data, int precision, StockVo stock) {
		this.data = data;
		this.precision = precision;
		this.stock = stock;
		// postInvalidate rather than invalidate lets setData be called off the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Null or empty data draws nothing beyond the base view.
		if (null != data && data.size() > 0) {
			int row = 22;// 行数
			List<int[]> list = data;
			canvas.save();
			if (list.size() <= row) {
				int column = 2;// 列数
				int w = getWidth() / column;
				int h = getHeight();
				int top = getPaddingTop();
				int left = getPaddingLeft() + edgePadding;
				paint.setStyle(Paint.Style.FILL);

				int size = fontSize + 3;
				// Gap between rows, sized as if 22 rows were shown: the height left after 22 text
				// lines, split into 23 gaps. Integer division truncates, so h=460 and size=20 give
				// 0.
				int spacing = (h - row * size) / (row + 1);
				// Shrinks the font one pixel at a time, keeping spacing fixed, until the rows fit
				// in h. Example: h=400 and size=20 give spacing -1; 19*22-1=417 is over 400, so
				// size drops to 19, and 18*22-1=395 fits. The first pass reassigns the same size,
				// so the shrink lags the counter by one step.
				for (int i = size; (size + spacing) * list.size() + spacing > h; i--) {
					size = i;
				}
				int heightItem = size + spacing;
				paint.setTextSize(size);
				int height = top + spacing;
				// Ascent is negative, so drawing at height minus ascent puts the top of the text
				// at height.
				int startY = (int) paint.getFontMetrics().ascent;
				// 画笔交易
				for (int i = 0; i < list.size(); i++) {
					// 时间
					paint.setColor(textColor);
					String time = PriceFormat.formatTime(list.get(i)[0]);
					paint.setTextAlign(Paint.Align.LEFT);
					// Within a half of width w, time is left-aligned near the left edge, price is
					// centered at w/2 and volume is right-aligned at w, each shifted by columnGap.
					canvas.drawText(time, left + columnGap, height - startY,
							paint);
					// 价格
					paint.setColor(list.get(i)[3]);
					String value = PriceFormat.formatPrice(list.get(i)[1],
							precision);
					paint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(value, w / 2 + columnGap, height
							- startY, paint);
					// 现量
					paint.setColor(list.get(i)[4]);
					paint.setTextAlign(Paint.Align.RIGHT);
					String cLiang = PriceFormat.formatVolume(list.get(i)[2]);
					if (stock != null && Functions.needsVolumeUnitConversion(stock)) {
						cLiang = StockValueUtil.convertVolumeUnit(cLiang);
					}
					canvas.drawText(cLiang, w - columnGap, height
							- startY, paint);
					// Advances one row; heightItem is the same for every row, so the columns line
					// up.
					height += heightItem;
				}
			} else {
				// 前后分开
				int column = 2;// 小列数
				int w = getWidth() / column;
				int h = getHeight();
				int top = getPaddingTop();
				int left = getPaddingLeft() + edgePadding;
				paint.setStyle(Paint.Style.FILL);

				int size = fontSize + 3;
				int spacing = (h - row * size) / (row + 1);
				// Same fit as the short branch, but always sized for 22 rows, since the left
				// column is full.
				for (int i = size; (size + spacing) * row + spacing > h; i--) {
					size = i;
				}
				int heightItem = size + spacing;
				paint.setTextSize(size);
				int height = top + spacing;
				int startY = (int) paint.getFontMetrics().ascent;
				// 画笔交易
				for (int i = 0; i < row; i++) {
					// 时间
					paint.setColor(textColor);
					String time = PriceFormat.formatTime(list.get(i)[0]);
					paint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(time, left + columnGap, height - startY,
							paint);
					// 价格
					paint.setColor(list.get(i)[3]);
					String value = PriceFormat.formatPrice(list.get(i)[1],
							precision);
					paint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(value, w / 2 + columnGap, height
							- startY, paint);
					// 现量
					paint.setColor(list.get(i)[4]);
					paint.setTextAlign(Paint.Align.RIGHT);
					String cLiang = PriceFormat.formatVolume(list.get(i)[2]);
					if (stock != null && Functions.needsVolumeUnitConversion(stock)) {
						cLiang = StockValueUtil.convertVolumeUnit(cLiang);
					}
					canvas.drawText(cLiang, w - columnGap, height
							- startY, paint);
					height += heightItem;
				}

				// Resets to the top so the overflow rows start level with the first row of the
				// left column.
				height = top + spacing;
				for (int i = row; i < list.size(); i++) {
					// 时间
					paint.setColor(textColor);
					String time = PriceFormat.formatTime(list.get(i)[0]);
					paint.setTextAlign(Paint.Align.LEFT);
					// The right column reuses the same layout shifted by w. Price is centered at
					// (getWidth()+w)/2, which is w/2 into the right half, and volume is
					// right-aligned at the view's right edge.
					canvas.drawText(time, left + w + columnGap, height - startY,
							paint);
					// 价格
					paint.setColor(list.get(i)[3]);
					String value = PriceFormat.formatPrice(list.get(i)[1],
							precision);
					paint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(value, (getWidth() + w) / 2 + columnGap, height
							- startY, paint);
					// 现量
					paint.setColor(list.get(i)[4]);
					paint.setTextAlign(Paint.Align.RIGHT);
					String cLiang = PriceFormat.formatVolume(list.get(i)[2]);
					if (stock != null && Functions.needsVolumeUnitConversion(stock)) {
						cLiang = StockValueUtil.convertVolumeUnit(cLiang);
					}
					canvas.drawText(cLiang, getWidth() - columnGap, height
							- startY, paint);
					height += heightItem;
				}
			}
			canvas.restore();
		}
	}

}
