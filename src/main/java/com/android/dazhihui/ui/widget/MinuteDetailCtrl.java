/*
 * Draws one row of label/value pairs, with white labels and per-value colours, shrinking the text
 * until the row fits the view width. setType picks the label set, background and data source, and
 * setValues supplies the values and colours that types 0 to 2 read. onSizeChanged records the size
 * that onDraw lays out against. Neither setter invalidates, so new data shows on the next draw.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;

import java.util.ArrayList;

public class MinuteDetailCtrl extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ArrayList<String> values;
	private ArrayList<Integer> colors;

	private String[] defaultLabels = null;// 默认label
	private String[] fundLabels = null;// 资金流的label
	private String[] fundLabelsAlt=null;//资金流的另外一种形式的label
	private String[] minuteLabelsTwo=null;
	private ArrayList<String> defaultValues = null;
	private ArrayList<Integer> defaultColors = null;
	/**
	 * Values and colours drawn for type 3 in place of those from setValues.
	 */
	private ArrayList<String> typeThreeValues = null;
	private ArrayList<Integer> typeThreeColors = null;
	private String[] labels;
	private int viewWidth, viewHeight;
	private int labelWidth;// 最大显示高度

	private int textSize;

	private int type = 0;// 0:分时图 1：资金流 2：资金流 另一个形式
	private Context context;

	public MinuteDetailCtrl(Context context) {
		this(context, null, 0);
	}

	public MinuteDetailCtrl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MinuteDetailCtrl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		Resources res = context.getResources();
		labelWidth = res.getDimensionPixelSize(R.dimen.dip35);
		textSize = res.getDimensionPixelSize(R.dimen.subMenuFontWidth);
		defaultLabels = res.getStringArray(R.array.minutectrl_label);
		fundLabels = res.getStringArray(R.array.fundline_laber);
		fundLabelsAlt=res.getStringArray(R.array.fundline_laber1);
		minuteLabelsTwo=res.getStringArray(R.array.minutectrl_label_two);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each draw starts from the setValues data, and only type 3 swaps in its own lists.
		values=defaultValues;
		colors=defaultColors;
		if(type==1){
			labels = fundLabels;
		}else if (type==2){
			labels = fundLabelsAlt;
		}else if(type==3){
			labels=this.minuteLabelsTwo;
			values=typeThreeValues;
			colors=typeThreeColors;
		}else if(type==0){
			labels = this.defaultLabels;
		}

		if (values == null) {
			return;
		}
		// Types 0 and 3 always draw five pairs, so their label arrays and value lists need at
		// least five entries.
		int length = (type == 2||type==1) ? values.size() : 5;
		// 逐步缩小字号直到所有label和值能放入控件宽度
		int width;
		while (true) {
			width = 0;
			for (int i = 0; i < length; i++) {
				if (values != null) {
					width += (labels[i].length() * textSize + com.android.dazhihui.util.CanvasUtil.getTextWidth(
							values.get(i), textSize));
				}
			}
			textSize -= 2;
			// Each pass counts every label character as one textSize wide and adds the measured
			// value widths. It accepts the size if the row fits with 2 pixels per gap, so with 4
			// values the limit is viewWidth minus 18. textSize is a field, so a reduced size
			// carries into later draws.
			if (width <= viewWidth - (2 * values.size() + 1) * 2) {
				textSize += 2;
				break;
			}
		}
		// Leftover width is split evenly over values.size()*2+1 gaps before, between and after
		// every label and value; for example, 720 wide, 600 used and 4 values gives 120/9 = 13
		// pixels.
		int margin = (viewWidth - width) / (values.size() * 2 + 1);
		int startX = margin;
		int startY = (viewHeight - textSize) / 2;
		paint.setTextSize(textSize);
		for (int i = 0; i < length; i++) {
			paint.setColor(Color.WHITE);
			com.android.dazhihui.util.CanvasUtil.drawText(labels[i], startX, startY, Paint.Align.LEFT, canvas, paint);
			startX = startX + textSize * labels[i].length() + margin;
			paint.setColor(colors.get(i));
			com.android.dazhihui.util.CanvasUtil.drawText(values.get(i), startX, startY, Paint.Align.LEFT, canvas, paint);
			startX = startX + com.android.dazhihui.util.CanvasUtil.getTextWidth(values.get(i), textSize) + margin;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		// Always takes the offered width; the height is the given size when it is exact, otherwise
		// at most labelWidth.
		this.setMeasuredDimension(widthSpecSize,
				heightSpecMode == MeasureSpec.EXACTLY ? heightSpecSize
						: Math.min(labelWidth, heightSpecSize));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}

	public void setValues(ArrayList<String> values, ArrayList<Integer> colors) {
		this.defaultValues = values;
		this.defaultColors = colors;
	}

	public void setType(int type) {
		this.type = type;
		// Only types 3 and 0 set a background; types 1 and 2 keep the current one.
		if (this.type == 3) {
			setBackgroundColor(context.getResources().getColor(
					R.color.kline_tech_text_bg));
		} else if (this.type == 0) {
			setBackgroundColor(context.getResources().getColor(
					R.color.menutem_bg_color));
		}
	}
}
