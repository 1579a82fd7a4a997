/*
 * Draws the current price large and centred near the top, and below it the change value and change
 * ratio centred near one quarter and three quarters of the width. All three use one colour: red
 * when the change is positive, green when negative, grey when zero or missing. onDraw reads the
 * StockVo from the holder set through setHolder, so nothing is drawn before that. Each draw resets
 * both font sizes from the display mode and then shrinks them until the text fits.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.DisplayMode;

public class StockChartPriceView extends View
{
	
	private StockChartContainer holder;
	private StockVo dataModel;
	/**
	 * One paint is shared by all three texts; its size and alignment are reset before each piece
	 * is measured or drawn.
	 */
	private Paint textPaint = new Paint();
	private Rect textRect = new Rect();
	private int textColor = Color.RED;
	
	private int currentPrice;
	private String currentValueText;
	private String changeValueText;
	private String changeRatioText;
	private int viewHeight;
	private int viewWidth;
	/**
	 * These sizes come from resources at construction; onDraw overwrites the two font sizes on
	 * every draw.
	 */
	private int smallPad = getResources()
			.getDimensionPixelOffset(R.dimen.dip4);
	private int gapSize = getResources()
			.getDimensionPixelOffset(R.dimen.dip5);
	private int largeFontSize = getResources()
			.getDimensionPixelSize(R.dimen.font35);
	private int smallFontSize = getResources()
			.getDimensionPixelSize(R.dimen.font20);
	
	public StockChartPriceView(Context context)
	{
		this(context, null, 0);
	}
	
	public StockChartPriceView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public StockChartPriceView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public void setHolder(StockChartContainer holder)
	{
		this.holder = holder;
	}
	
	public void setDataModel(StockVo dataModel)
	{
		// onDraw replaces this field with holder.getDataModel(), so the shown data comes from the
		// holder.
		this.dataModel = dataModel;
		postInvalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(holder == null)
		{
			return;
		}
		// Resetting both sizes on every draw keeps the previous draw's shrinking from carrying
		// over.
		if(SettingManager.getInstance().getDzhTypeFace() == DisplayMode.LARGE){
			smallFontSize = getResources()
					.getDimensionPixelSize(R.dimen.font35);
			largeFontSize = getResources()
					.getDimensionPixelSize(R.dimen.font50);
		}else{
			smallFontSize = getResources()
					.getDimensionPixelSize(R.dimen.font20);
			largeFontSize = getResources()
					.getDimensionPixelSize(R.dimen.font35);
		}
		
		dataModel = holder.getDataModel();
		if(dataModel == null) return;
		viewWidth = getWidth();
		viewHeight = getHeight();
		//高度2的3
		int heightLimit = viewHeight * 2 / 3 - smallPad * 4;
		int heightLimitSmall = viewHeight * 1 / 3;
		currentValueText = dataModel.getCurrentValue();
		currentPrice = dataModel.getCp();
		changeValueText = dataModel.getZfValue();
		if(TextUtils.isEmpty(currentValueText))
		{
			currentValueText = "--";
		}
		// A lone "-" is treated like missing data and shown as "--".
		if(TextUtils.isEmpty(changeValueText) || changeValueText.equals("-"))
		{
			changeValueText = "--";
		}
		
		changeRatioText = dataModel.getZf();
		if(TextUtils.isEmpty(changeRatioText) || changeRatioText.equals("-"))
		{
			changeRatioText = "--";
		}
		
		// Any change text other than "--" must parse as a float here; a value of zero selects
		// grey.
		if (!changeValueText.equals("--") && Float.valueOf(changeValueText) != 0)
		{
			if (Float.valueOf(changeValueText) > 0)
			{
				textColor = 0xFFDD0000;
			}
			else
			{
				textColor = 0xFF0DB800;
			}
		}
		else
		{
			textColor = 0xFF989898;
		}
		
		textPaint.setColor(textColor);
		textPaint.setTextSize(largeFontSize);
		textPaint.getTextBounds(currentValueText, 0, currentValueText.length(),
				textRect);
		textPaint.setTextAlign(Paint.Align.LEFT);
		// Shrinks the price font until its height fits heightLimit and its width stays under
		// viewWidth - smallPad, or until the size reaches 1.
		while(largeFontSize > 1 && (heightLimit < textRect.height()
				|| textRect.width() >= viewWidth - smallPad))
		{
			largeFontSize--;
			textPaint.setTextSize(largeFontSize);
			textPaint.getTextBounds(currentValueText, 0,
					currentValueText.length(), textRect);
		}
		currentValueText = dataModel.getCurrentValue();
		if(TextUtils.isEmpty(currentValueText))
		{
			currentValueText = "--";
		}
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		textPaint.setTextAlign(Paint.Align.CENTER);
		// In large mode, prices longer than five characters start lower, with the glyph top at
		// smallPad*3 instead of smallPad/4.
		if(currentValueText.length()>5&&SettingManager.getInstance().getDzhTypeFace() == DisplayMode.LARGE){
			canvas.drawText(currentValueText, viewWidth / 2, smallPad*3 - fontMetrics.ascent,
					textPaint);//大字版加大。
		}else{
			canvas.drawText(currentValueText, viewWidth / 2, smallPad/4 - fontMetrics.ascent,
					textPaint);
		}
		textPaint.setTextSize(smallFontSize);
		textPaint.getTextBounds(changeValueText, 0, changeValueText.length(),
				textRect);
		int changeValueLength = textRect.width();
		textPaint.getTextBounds(changeRatioText, 0, changeRatioText.length(),
				textRect);
		int changeRatioLength = textRect.width();
		// Shrinks until several conditions hold or the size reaches 1. Each text's half width
		// fits its quarter-width slot, checked only when that slot offset is positive. Both widths
		// plus four gaps fit the view. The ratio text height, last measured into textRect, fits
		// the lower third minus a gap.
		while(smallFontSize > 1 && (viewWidth / 4 - gapSize - 5 > 0
				&& viewWidth / 4 - gapSize - 5 < changeValueLength / 2
				|| viewWidth / 4 + gapSize - 5 > 0
						&& viewWidth / 4 + gapSize - 5 < changeRatioLength / 2
				|| changeValueLength + changeRatioLength + gapSize * 4 > viewWidth
				|| heightLimitSmall - gapSize < textRect.height()))
		{
			smallFontSize--;
			textPaint.setTextSize(smallFontSize);
			textPaint.getTextBounds(changeValueText, 0,
					changeValueText.length(), textRect);
			changeValueLength = textRect.width();
			textPaint.getTextBounds(changeRatioText, 0,
					changeRatioText.length(), textRect);
			changeRatioLength = textRect.width();
		}
		
		textPaint.setTextSize(smallFontSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		fontMetrics = textPaint.getFontMetrics();
		// The glyph tops sit gapSize above the lower third. With a width of 400 and gapSize 15,
		// the centres are at x 85 and 285; with a height of 300 the top is at 300 - 100 - 15 =
		// 185.
		canvas.drawText(changeValueText, viewWidth / 4 - gapSize, viewHeight
				- heightLimitSmall - fontMetrics.ascent - gapSize, textPaint);
		canvas.drawText(changeRatioText, viewWidth * 3 / 4 - gapSize,
				viewHeight - heightLimitSmall - fontMetrics.ascent - gapSize,
				textPaint);
	}
	
	/**
	 * onDraw reloads the model from the holder, so the null set here is replaced at the next draw.
	 */
	public void clearData()
	{
		dataModel = null;
		postInvalidate();
	}
	
}
