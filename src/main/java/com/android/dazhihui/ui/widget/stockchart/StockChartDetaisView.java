/*
 * Draws a quote detail strip: a toggle button at the right edge, with two stacked bold characters
 * over an up or down arrow, and a grid of label/value pairs to its left. onDraw reads the StockVo
 * from the StockChartContainer given to setHolder, so nothing appears before setHolder is called.
 * The kind of stock (plate, index, fund, Hong Kong, or the default branch with its large-font and
 * Kechuang variants) picks a label array and fills 4 or 6 value strings. These are laid out as 2
 * or 3 columns of two label/value pairs. setDetailPopShow, applyColorTheme and applyFontSizeMode
 * change state that the next draw reads.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.DisplayMode;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KechuangDetailUtil;
import com.android.dazhihui.util.ColorUtil;

import java.util.Arrays;

public class StockChartDetaisView extends View {
	private StockChartContainer holder;
	private StockVo dataModel;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect tmpRect = new Rect();
	private int padding = 0;
	private int textColor;
	private int labelColor = Color.GRAY;
	private int fontSize;
	private Rect textBounds = new Rect();
	/**
	 * Shared value buffer with six slots, enough for the widest layout; onDraw resets every slot
	 * to "--" before filling it.
	 */
	private String[] values = new String[6];
	/**
	 * Selects the arrow on the button: the down arrow while false, the up arrow while true.
	 */
	private boolean detailPopShown = false;
	private int tlineIncSize;
	private int tlineMinSize;
	/**
	 * Gap to the right of the button; the column-width formula also subtracts it twice.
	 */
	private int margin;
	private Drawable btnBackground; // 明细出现/隐藏按钮的背景
	private Drawable upDrawable;//向上箭头
	private Drawable downDrawable;//向下箭头
	private int subMenuFontWidth;//副图，数字宽度
	private int curTextSize;//当前字体大小
	private int tlinePriceWidth;//分时 宽度
	private int topOffset;//距头部的距离
	private String[] minuteLabels;//分时标签
	private int lineSpacing;
	
	private String[] hotLabels;//行情 标签
	private String[] hotLabelsLarge;//行情 标签
	private String[] plateLabels;//板块 标签
	private String[] fundLabels;//基金 标签
	private String[] indexLabels;//指数 标签
	/**
	 * Starts as the generic detail array, and onDraw replaces it with the array for the branch
	 * that matches the stock.
	 */
	private String[] currentLabels;//当前加载的 标签
	private String[] hkLabels;//港股 标签
	private String[] hkLabelsLarge;//港股 标签
	private String[] hkStockLabels;//港股 通 标签
	private String[] kechuangLabels;//科创板 标签
	/**
	 * X position of the first column, and also subtracted from the width available to the columns.
	 */
	private int leftPadding;
	private int columnGap;//列间隔
	/**
	 * Subtracted from fontSize to get the arrow icon size.
	 */
	private int smallGap;

	/**
	 * Reads dimensions, drawables and label arrays once. topOffset and fontSize follow the display
	 * mode current at construction until applyFontSizeMode sets them again.
	 */
	public StockChartDetaisView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		Resources res = context.getResources();
		// 分辨率自适应
		tlineIncSize = res.getDimensionPixelSize(R.dimen.tlineInc);
		tlineMinSize = res.getDimensionPixelSize(R.dimen.tlineMin);
		margin = res.getDimensionPixelOffset(R.dimen.dip10);
		btnBackground = getResources().getDrawable(R.drawable.stockchart_detais_bt_bg);
		upDrawable = getResources().getDrawable(R.drawable.stockchart_detail_up);
		downDrawable = getResources().getDrawable(R.drawable.stockchart_detail_down);
		subMenuFontWidth = res.getDimensionPixelSize(R.dimen.subMenuFontWidth);
		tlinePriceWidth = res.getDimensionPixelSize(R.dimen.tlinePrice);
		//动态从资源文件取
		if(SettingManager.getInstance().getDzhTypeFace() == DisplayMode.LARGE){
			topOffset = res.getDimensionPixelOffset(R.dimen.dip55);
			fontSize = res.getDimensionPixelSize(R.dimen.font15);
		}else{
			topOffset = res.getDimensionPixelOffset(R.dimen.dip8);
			fontSize = res.getDimensionPixelSize(R.dimen.font10);
		}
		
		minuteLabels = res.getStringArray(R.array.minutectrl_label);
		lineSpacing = res.getDimensionPixelSize(R.dimen.dip1);
		hotLabels = res.getStringArray(R.array.stock_details_array_hot);
		hotLabelsLarge = res.getStringArray(R.array.stock_details_array_hot_large);
		plateLabels = res.getStringArray(R.array.minute_detail_array_plate);
		fundLabels = res.getStringArray(R.array.minute_detail_array_fund);
		indexLabels = res.getStringArray(R.array.minute_detail_array_index);
		currentLabels = res.getStringArray(R.array.stock_details_array);
		hkLabels = res.getStringArray(R.array.stock_hk_details_array);// 港股
		hkLabelsLarge = res.getStringArray(R.array.stock_hk_details_array_large);// 港股
		hkStockLabels = res.getStringArray(R.array.stock_hk_stock_details_array);// 港股通
		kechuangLabels = res.getStringArray(R.array.stock_chart_details_top_kechuang);// 科创板
		leftPadding = res.getDimensionPixelSize(R.dimen.dip15);
		columnGap = res.getDimensionPixelSize(R.dimen.dip25);
		smallGap = res.getDimensionPixelSize(R.dimen.dip2);
		// Sets textColor and labelColor from the look current at construction.
		applyColorTheme(SettingManager.getInstance().getLookFace());
	}

	public StockChartDetaisView(Context context) {
		this(context, null, 0);
	}

	public StockChartDetaisView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * onDraw overwrites this field with holder.getDataModel(), so what is drawn always comes from
	 * the holder.
	 */
	public void setDataModel(StockVo dataModel) {
		this.dataModel = dataModel;
		postInvalidate();
	}

	/**
	 * Redraws only when the flag actually changes.
	 */
	public void setDetailPopShow(boolean b){
		if(detailPopShown != b){
			detailPopShown = b;
			postInvalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until setHolder has supplied a container.
		if (holder == null) {
			return;
		}
		dataModel = holder.getDataModel();
		if (dataModel == null) {
			return;
		}
		
		int screenWidth = getWidth();
		int screenHeight = getHeight();
		
		
		final int vGap = columnGap;
		final int offset = topOffset;
		final int startX = leftPadding;
		int hGap;
		// Button geometry is derived from fontSize. For example, fontSize 30 and smallGap 4 give
		// an icon of 26, iconHGap 26*4/7 = 14, btnHeight 30*4+14 = 134 and btnWidth 60.
		int fontSizechang = (fontSize - smallGap);
		int iconHeight = fontSizechang;
		int iconHGap = fontSizechang*4/7;
		int btnHeight = fontSize*4+iconHGap;
		int btnWidth = fontSize * 2;
		curTextSize = subMenuFontWidth;
		//绘制放大 按钮（上下 箭头）
		{
			// The button is centred vertically, from (height - btnHeight)/2 to (height +
			// btnHeight)/2, and its right edge sits margin pixels from the view's right edge.
			btnBackground.setBounds(screenWidth - margin - btnWidth, (screenHeight - btnHeight)/2, screenWidth - margin, (btnHeight+screenHeight)/2);
			btnBackground.draw(canvas);
			paint.setTextSize(fontSize);
			paint.setColor(0xFF3E6AC5);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			// Subtracting the ascent (a negative value) makes the y value the top of the glyph, so
			// the characters start fontSize/2 and fontSize*2 below the button top. Shifting x by
			// fontSize/2 centres a one-em glyph on the button's midline.
			canvas.drawText("盘", (screenWidth - margin - btnWidth/2)-fontSize/2, (screenHeight-btnHeight)/2 + fontSize/2 - paint.getFontMetrics().ascent,paint);
			canvas.drawText("口", (screenWidth - margin - btnWidth/2)-fontSize/2, (screenHeight-btnHeight)/2 + fontSize*2 - paint.getFontMetrics().ascent,paint);
			// The arrow spans from 3.5 fontSize below the button top to fontSize/2 above the
			// button bottom, and is iconHeight wide around the midline.
			if (!detailPopShown)
			{
				downDrawable.setBounds((screenWidth - margin - btnWidth/2)-iconHeight/2, (screenHeight-btnHeight)/2 + fontSize*3 + fontSize/2, screenWidth - margin - btnWidth/2+iconHeight/2, (btnHeight+screenHeight-fontSize)/2);
				downDrawable.draw(canvas);
			}
			else
			{
				upDrawable.setBounds((screenWidth - margin - btnWidth/2)-iconHeight/2, (screenHeight-btnHeight)/2 + fontSize*3 + fontSize/2, screenWidth - margin - btnWidth/2+iconHeight/2, (btnHeight+screenHeight-fontSize)/2);
				upDrawable.draw(canvas);
			}
			// Restores the normal weight so the grid text below is not bold.
			paint.setTypeface(Typeface.DEFAULT);
		}
		
		//计算固定高度
		hGap = offset/2;//间距高度

		//获取文字高度：
		paint.setTextSize(curTextSize);
		paint.getTextBounds("最高",0, "最高".length(), textBounds);
		int textHeight = textBounds.height();
		// Shrinks curTextSize until four text rows plus 2.5 gaps fit the height, or the size
		// reaches 1. The row pitch used further down comes from textBounds measured here, not
		// from the size set for drawing.
		while((screenHeight -textHeight*4 - hGap*5/2) < 0 && curTextSize > 1)
		{	
			curTextSize--;
			//设置字体大小
			paint.setTextSize(curTextSize);
			paint.getTextBounds("最高",0, "最高".length(), textBounds);
			textHeight = textBounds.height();
		}
		paint.setTextSize(curTextSize);
		
		//更新数据：
		Arrays.fill(values, "--");
		
		// For indexes, the length of the formatted total picks the unit. Nine or more characters
		// go through formatBillion with the suffix 万亿; for example, "123456789" becomes "1.23万亿".
		// Five to eight characters go through toTenThousandUnit with 亿, or with 万亿 when the type
		// is 0. Shorter strings get 万, and "0" shows "--".
		int total = dataModel.getApi2206Data().sumValue;
		String totalString = ColorUtil.formatNumber(dataModel.getApi2206Data().sumCirculationValue);
		String totalvalue = ColorUtil.formatNumber(total);
		String bazhishizhi = dataModel.getTotalMarketValue();
		String liutongzhi = dataModel.getCirculationValue();
		if(Functions.isIndex(dataModel.getType(), dataModel.getMarketType()))//总市值 流通值 计算修改
		{	// 指数 特殊处理
			int length;
			if(totalvalue == null){
				bazhishizhi = "--";
			}else{
				length = totalvalue.length();
				if(length >= 9){
					bazhishizhi = formatBillion(totalvalue) + "万亿";
				}else{
					if(length >= 5){
						if(dataModel.getType()!=0){
							bazhishizhi = Functions.toTenThousandUnit(totalvalue) + "亿";
						}else{
							bazhishizhi = Functions.toTenThousandUnit(totalvalue) + "万亿";
						}
					}else{
						if(totalvalue.equals("0")){
							bazhishizhi = "--";
						}else{
							bazhishizhi = totalvalue + "万";
						}
					}
				}
			}

			
			// Same unit rules as the total above, applied to the circulating value.
			if(totalString == null){
				liutongzhi = "--";
			}else{
				length = totalString.length();
				if(length >= 9){
					liutongzhi = formatBillion(totalString) + "万亿";
				}else{
					if(length >= 5){
						if(dataModel.getType()!=0){
							liutongzhi = Functions.toTenThousandUnit(totalString) + "亿";
						}else{
							liutongzhi = Functions.toTenThousandUnit(totalString) + "万亿";
						}
					}else{
						if(totalString.equals("0")){
							liutongzhi = "--";
						}else{
							liutongzhi = totalString + "万";
						}
					}
				}
			}
		}
		// 显示的数值个数（4 或 6）
		int valueCount;
		// Plates are tested before indexes, so a code matching both gets the plate labels.
		if(Functions.isPlateCode(dataModel.getCode())){//板块
			currentLabels = plateLabels;
			values[0] = ColorUtil.formatPrice(dataModel.getmOp(), dataModel.getmDecimalLen());
			values[1] = ColorUtil.formatPrice(dataModel.getCp(), dataModel.getmDecimalLen());
			// The amount is multiplied by 10000 before formatValue picks a unit. If it is
			// formatted as plain digits, a parsed 1234 becomes "12340000", which shows as "1234万".
			values[2] = formatValue(ColorUtil.formatLong(10000L * PriceFormat.parseLong(dataModel.getmTotalAmount())));
			values[3] = formatValue(ColorUtil.formatLong(dataModel.getmVol()));
			valueCount = 4;
		}else if(Functions.isIndex(dataModel.getType(), dataModel.getMarketType())){
			currentLabels = indexLabels;
			values[0] = formatValue(ColorUtil.formatLong(10000L * PriceFormat.parseLong(dataModel.getmTotalAmount())));
			values[1] = formatValue(ColorUtil.formatLong(dataModel.getmVol()));
			values[2] = bazhishizhi;
			values[3] = liutongzhi;
			valueCount = 4;
		}else if(Functions.isFund(dataModel.getType()) && (dataModel.getType()!=10 && dataModel.getType()!=42)){
			currentLabels = fundLabels;
			values[0] = ColorUtil.formatNumber(dataModel.getmTotalAmount()) + "万";
			values[1] = dataModel.getApi2994Data().hideProfit;
			values[2] = dataModel.getApi2994Data().premiumPrice+"%";
			values[3] = dataModel.getApi2994Data().priceLeverage;
			valueCount = 4;
		}else if(Functions.isHkStock(dataModel.getType(), dataModel.getMarketType()) && dataModel.getType()!=10 && dataModel.getType()!=42){
			//港股 标签
			if(SettingManager.getInstance().getDzhTypeFace() == DisplayMode.NORMAL){
				currentLabels = hkLabels;
				values[0] = PriceFormat.formatPrice(dataModel.getmUp(), dataModel.getmDecimalLen());
				values[1] = PriceFormat.formatPrice(dataModel.getmDp(), dataModel.getmDecimalLen());
				values[2] = PriceFormat.formatPrice(dataModel.getmOp(), dataModel.getmDecimalLen());
				values[3] = PriceFormat.formatPrice(dataModel.getCp(), dataModel.getmDecimalLen());
				values[4] = PriceFormat.formatPrice(dataModel.getmJj(), dataModel.getmDecimalLen());
				values[5] = PriceFormat.formatAmplitude(dataModel.getmUp()-dataModel.getmDp(), dataModel.getCp());
				valueCount = 6;
			}else{
				currentLabels = hkLabelsLarge;
				values[0] = PriceFormat.formatPrice(dataModel.getmUp(), dataModel.getmDecimalLen());
				values[1] = PriceFormat.formatPrice(dataModel.getmDp(), dataModel.getmDecimalLen());
				values[2] = PriceFormat.formatPrice(dataModel.getmOp(), dataModel.getmDecimalLen());
				values[3] = PriceFormat.formatPrice(dataModel.getCp(), dataModel.getmDecimalLen());
				valueCount = 4;
			}
		}else{
			if(SettingManager.getInstance().getDzhTypeFace() == DisplayMode.LARGE){//大字版
				currentLabels = hotLabelsLarge;
				values[0] = PriceFormat.formatPrice(dataModel.getmUp(), dataModel.getmDecimalLen());
				values[1] = PriceFormat.formatPrice(dataModel.getmDp(), dataModel.getmDecimalLen());
				values[2] = "--";
				// values[3] is set only when mData2939 is present; otherwise it keeps the "--"
				// from the fill.
				if(dataModel.getmData2939()!=null){
					// Element 6 of mData2939 is added to the volume and also passed separately as
					// the second argument.
					long payload = PriceFormat.parseLong(dataModel.getmData2939()[6]);
					values[2] = PriceFormat.formatVolume(dataModel.getmVol()+payload, PriceFormat.parseLong(dataModel.getmData2939()[6]));
					values[3] = dataModel.getTotalMarketValue();
				}
				valueCount = 4;
			}else{
				//科创板 特殊处理
				if(Functions.isKechuangStatus(dataModel.getStockExtendedStatus()) || dataModel.isKStock){
					currentLabels = kechuangLabels;
					KechuangDetailUtil.fillValues(dataModel, currentLabels, values);
				}else{
					currentLabels = hotLabels;
					values[0] = PriceFormat.formatPrice(dataModel.getmUp(), dataModel.getmDecimalLen());
					values[1] = PriceFormat.formatPrice(dataModel.getmDp(), dataModel.getmDecimalLen());
					String vol = ColorUtil.formatLong(dataModel.getmVol());
					// Volume strings of five or more characters are converted with
					// toTenThousandUnit and get the suffix 万.
					if (vol.length() >= 5) {// 控制显示超过万
						vol = Functions.toTenThousandUnit(vol) + "万";
					}
					values[2] = vol;
					values[3] = "--";
					if(dataModel.getmData2939()!=null){
						long payload = PriceFormat.parseLong(dataModel.getmData2939()[6]);
						values[3] = PriceFormat.formatVolume(dataModel.getmVol()+payload, PriceFormat.parseLong(dataModel.getmData2939()[6]));
					}
					values[4] = dataModel.getTotalMarketValue();
					values[5] = PriceFormat.formatPrice(dataModel.getmLb(), 2);
				}
				valueCount = 6;
			}
		}
		
		//根据股票调整标签
		Functions.adjustLabels(currentLabels, dataModel);
		//计算长度：
		int columnWidth = (screenWidth - margin*2 - btnWidth - leftPadding)/(valueCount/2);
		//设置文字大小：
		if(SettingManager.getInstance().getDzhTypeFace() == DisplayMode.LARGE){
			paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_medium));
		}else{
			paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_smallest));
		}
		paint.setColor(labelColor);
		// The top gap of hGap/2 minus the negative ascent places the top of the first label's
		// glyph at hGap/2.
		int startY = 0 + hGap/2 - (int)paint.getFontMetrics().ascent;
		canvas.drawText(currentLabels[0], startX, startY, paint);
		// Each following row moves down by hGap/2 plus the measured text height, alternating
		// label, value, label, value.
		int nextY = startY + hGap/2;
		nextY +=textBounds.height();
		paint.setColor(textColor);
		canvas.drawText(values[0], startX, nextY, paint);
		
		nextY += hGap/2;
		nextY +=textBounds.height();
		paint.setColor(labelColor);
		canvas.drawText(currentLabels[1], startX, nextY, paint);
		
		nextY += hGap/2;
		nextY +=textBounds.height();
		paint.setColor(textColor);
		canvas.drawText(values[1], startX, nextY, paint);
		
		// Each new column restarts at the first row: its label is drawn at startY and its value
		// one step below.
		nextY = startY + hGap/2;
		paint.setColor(labelColor);
		canvas.drawText(currentLabels[2], startX + columnWidth, startY, paint);
		nextY +=textBounds.height();
		paint.setColor(textColor);
		canvas.drawText(values[2], startX + columnWidth, nextY, paint);
		
		nextY += hGap/2;
		nextY +=textBounds.height();
		paint.setColor(labelColor);
		canvas.drawText(currentLabels[3], startX + columnWidth, nextY, paint);
		
		nextY += hGap/2;
		nextY +=textBounds.height();
		paint.setColor(textColor);
		canvas.drawText(values[3], startX + columnWidth, nextY, paint);
		
		// Four-value layouts stop after two columns, and slots 4 and 5 are not drawn.
		if(valueCount==4){
			return;
		}
		
		nextY = startY + hGap/2;
		paint.setColor(labelColor);
		canvas.drawText(currentLabels[4], startX + columnWidth*2, startY, paint);
		nextY +=textBounds.height();
		paint.setColor(textColor);
		canvas.drawText(values[4], startX + columnWidth*2, nextY, paint);
		
		nextY += hGap/2;
		nextY +=textBounds.height();
		paint.setColor(labelColor);
		canvas.drawText(currentLabels[5], startX + columnWidth*2, nextY, paint);
		
		nextY += hGap/2;
		nextY +=textBounds.height();
		paint.setColor(textColor);
		canvas.drawText(values[5], startX + columnWidth*2, nextY, paint);
		
		
		
	}
	
	//转换为 万/亿/万亿 单位
	private String formatValue(String value)
	{
		
		// The character count picks the unit and the decimals. Decimals are cut, not rounded, and
		// the input is treated as plain digits.
		int length = value.length();
		StringBuffer buffer = new StringBuffer(value);
		
		if(length < 5)//保留原始 值
		{
			return value;
		}
		else 
		{
			if(length >= 5 && length < 7)//处理为 **万
			{
				// Five or six characters: the last four are dropped and the next two digits follow
				// a point, so "123456" becomes "12.34万".
				buffer.delete(length - 4, length);
				int point = buffer.length();
				buffer.append(".").append(value.substring(point, point + 2));
				return buffer.toString() + "万";
			}
			else if (length >= 7 && length < 8)//处理为 ***万
			{
				// Seven characters keep one decimal, so "1234567" becomes "123.4万".
				buffer.delete(length - 4, length);
				int point = buffer.length();
				buffer.append(".").append(value.substring(point, point + 1));
				return buffer.toString() + "万";
			}
			else if (length >= 8 && length < 9)//处理为 ****万
			{
				// Eight characters keep no decimals, so "12345678" becomes "1234万".
				buffer.delete(length - 4, length);
				int point = buffer.length();
				return buffer.toString() + "万";
			}
			else if(length >= 9 && length < 11)//处理为 **.**亿
			{
				// Nine or ten characters drop the last eight, so "123456789" becomes "1.23亿".
				buffer.delete(length - 8, length);
				int point = buffer.length();
				buffer.append(".").append(value.substring(point, point + 2));
				return buffer.toString() + "亿";
			}
			else if(length >= 11 && length < 12)//处理为 ***.*亿
			{
				// Eleven characters keep one decimal after dropping the last eight.
				buffer.delete(length - 8, length);
				int point = buffer.length();
				buffer.append(".").append(value.substring(point, point + 1));
				return buffer.toString() + "亿";
			}
			else if(length >= 12 && length < 13)//处理为 ****亿
			{
				// Twelve characters drop the last eight and keep no decimals.
				buffer.delete(length - 8, length);
				return buffer.toString() + "亿";
			}
			else if (length >= 13 && length < 15)//处理为 **.**万亿
			{
				// Thirteen or fourteen characters drop the last twelve and keep two decimals, with
				// the suffix 万亿.
				buffer.delete(length - 12, length);
				int point = buffer.length();
				buffer.append(".").append(value.substring(point, point + 2));
				return buffer.toString() + "万亿";
			}
		}
		
		// Strings of fifteen or more characters are returned unchanged.
		return value;
	}

	
	/**
	 * Supplies the container that onDraw reads the data model from; without it onDraw returns
	 * before drawing anything.
	 */
	public void setHolder(StockChartContainer holder) {
		this.holder = holder;
	}
	
	/**
	 * Keeps all but the last eight characters, then adds a point and the next two characters, so
	 * "1234567890" becomes "12.34". The only callers pass strings of nine or more characters.
	 */
	private String formatBillion(String value)
	{
		int length = value.length();
		StringBuffer buffer = new StringBuffer(value);
		buffer.delete(length - 8, length);
		int point = buffer.length();
		buffer.append(".").append(value.substring(point, point + 2));
		return buffer.toString();
	}

	// 根据配色方案设置颜色
	public void applyColorTheme(LookFace lf) {
		// The BLACK look gets light grey text on dark; every other look gets dark grey text.
		if (lf == LookFace.BLACK) {
			// 夜间模式
			textColor = 0xFFC0C0C0;
			labelColor = 0xFF82878F;

		} else {
			textColor = 0xFF222222;
			labelColor = 0xFF666666;
		}
		postInvalidate();
	}
	/**
	 * onDraw reloads the model from the holder, so clearing this field by itself does not stop the
	 * strip from drawing.
	 */
	public void clearData() {
		dataModel = null;
		postInvalidate();
	}

	//字体模式设置
	public void applyFontSizeMode(DisplayMode displayMode){
		// No invalidate is posted here, so the new offset and font size take effect at the next
		// draw.
		if(displayMode == DisplayMode.LARGE){
			topOffset = getResources().getDimensionPixelOffset(R.dimen.dip30);
			fontSize = getResources().getDimensionPixelSize(R.dimen.font15);
			
		}else{
			topOffset = getResources().getDimensionPixelOffset(R.dimen.dip8);
			fontSize = getResources().getDimensionPixelSize(R.dimen.font10);
			
		}
	}
}
