/*
 * Draws the crosshair for the selected minute of the five-day chart: a vertical line at that
 * minute, a horizontal line at its price, and a boxed date-and-time label at the bottom. Each draw
 * reads the data model, the selected day and minute, and the price range from the holder, so
 * setHolder must be called before the view first draws. viewHeight comes from onSizeChanged.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.SettingManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.CanvasUtil;

public class FiveDayMoveLineView extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int lineColor;

	private int borderColor;
	private int textColor;
	private int textSize;
	private float lineWidth;

	private FiveDayChartContainer holder;

	private StockVo dataModel;
	private StockVo.FiveDayData dayData;
	private int viewWidth;
	private int viewHeight;
	private int boxColor;

	public FiveDayMoveLineView(Context context) {
		super(context);
		initView();
	}

	public FiveDayMoveLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public FiveDayMoveLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Only BLACK gets the dark palette and the 1.8 px line; every other look face takes the second
	 * branch.
	 */
	public void applyTheme(LookFace lookFace) {
		if (lookFace == LookFace.BLACK) {
			lineColor = -2628628;
			textColor = -4932146;
			borderColor = -10130578;
			boxColor = -14143429;
			lineWidth = 1.8f;

		} else {
			lineColor = -12686651;
			textColor = -14540254;
			borderColor = -6710887;
			boxColor = -2368549;
			lineWidth = 2.1f;

		}

		this.postInvalidate();
	}

	private void initView() {
		textSize = this.getResources().getDimensionPixelSize(R.dimen.font11);
		applyTheme(SettingManager.getInstance().getLookFace());
	}

	/** 日分时页面onDraw */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		dataModel = holder.getDataModel();
		if (dataModel == null) {
			return;

		}
		int screenPage = holder.getScreenPage();
		int screenIndex = holder.getScreenIndex();

		dayData = dataModel.getFiveDayDatas()[screenPage];
		if (dayData == null || dayData.mMinData == null) {
			return;
		}

		int pageLen = dayData.mMinData.length;
		// A minute index outside the day's rows, or a null row, draws nothing.
		if (pageLen == 0 || screenIndex < 0 || screenIndex >= pageLen || dayData.mMinData[screenIndex] == null)
			return; // 防止越界

		canvas.save();
		int width = getWidth();
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		if (paddingLeft < 2)
			paddingLeft = 2;

		int itemWidth = (width - paddingLeft - getPaddingRight()) / 5;
		int maxShowPrice = holder.getMinChartTreadPriceMaxValue();
		int minShowPrice = holder.getMinChartTreadPriceMinValue();
		// Uses the same layout as the price view: five equal columns, with each day's rows spread
		// over its width minus 2 px. With width 1002, left padding 2, day 1 and minute 120 of 240:
		// itemWidth 200, x = 2 + 200 + 198 * 120 / 240 = 301.
		float x = paddingLeft + screenPage * itemWidth + 1.0f * (itemWidth - 2) * screenIndex / pageLen;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(lineColor);
		paint.setStrokeWidth(lineWidth);
		// The line stops textSize + 10 px above the bottom padding, which leaves room for the
		// label box.
		canvas.drawLine(x, this.getPaddingTop(), x, viewHeight - getPaddingBottom() - this.textSize - 10, paint);

		int price = dayData.mMinData[screenIndex][1];
		float y = priceToY(price - minShowPrice, maxShowPrice - minShowPrice);
		canvas.drawLine(paddingLeft, y, width, y, paint);
		paint.setTextSize(textSize);

		paint.setStyle(Paint.Style.STROKE);
		String timeStr = PriceFormat.formatDate(dayData.dateTime);
		String priceStr = PriceFormat.formatTime(dayData.mMinData[screenIndex][0]);
		String str = timeStr + " " + priceStr;
		// This is half the label width, because the label is centred on x.
		int strWidth = CanvasUtil.getTextWidth(str, textSize) / 2;

		// Moves the label centre so the box, with its 5 px margins, stays inside the view. The
		// vertical line has already been drawn at the true x.
		if (x - strWidth - 5 < 0) {
			x = strWidth + 5;
		} else if (x + strWidth + 5 > getWidth() - paddingRight) {
			x = getWidth() - paddingRight - strWidth - 5;
		}
		RectF rect = new RectF(x - strWidth - 5, viewHeight - getPaddingBottom() - textSize
				- paint.getFontMetrics().bottom, x + strWidth + 5, viewHeight - getPaddingBottom());
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(boxColor);
		canvas.drawRect(rect, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(borderColor);
		canvas.drawRect(rect, paint);
		paint.setColor(textColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(str, x, viewHeight - getPaddingBottom() - textSize - paint.getFontMetrics().ascent
				- paint.getFontMetrics().bottom, paint);

		canvas.restore();

	}

	/** 返回价格对应Y轴的像素值 */
	private float priceToY(int price, int range) {

		// Scales against the price view's height with that view's formula, not against this view's
		// own height. With height 202, range 100 and price 50, the result is 202 - 50 * 200 / 100
		// - 2 = 100.
		int height = holder.getTreadPriceView().getHeight();

		float y = height - (price < 0 ? 0 : price) * (height - 2) * 1.0f / range - 2.0f;

		if (y > 0)
			return y;
		else
			return 0.0f;
	}

	public void setHolder(FiveDayChartContainer holder) {
		this.holder = holder;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;
	}
}
