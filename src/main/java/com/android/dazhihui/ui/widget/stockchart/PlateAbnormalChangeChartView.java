/*
 * Draws an intraday price chart for a plate, with red markers for abnormal-change signals. onDraw
 * paints four layers in order: the grid, the price line, the labelled markers, and the price and
 * percent axis labels. setData stores rows of [time, price], and getMaxAndMinValue widens the
 * display range evenly around the close price. All coordinates come from the size saved in
 * onSizeChanged. The holder supplies the items for each time, decides which are signals and keeps
 * the selected key. Each drawMarkers pass rebuilds the label rectangles and keys that onTouchEvent
 * hit-tests to change the selection.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.model.stock.AbnormalChangeVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.CanvasUtil;
import com.android.dazhihui.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 板块详情预警图
 */
public class PlateAbnormalChangeChartView extends View {
	private Context context;
	private int[][] priceData;
	/**
	 * setData replaces this with the data array length. x positions divide the width by this
	 * count, so when fewer rows are filled the curve stops short of the right edge.
	 */
	private int pointCount = 241;

	/**
	 * maxValue and minValue are the padded display range, not the raw extremes. The draw methods
	 * treat a maxValue of 0 as "no data".
	 */
	private int maxValue, minValue, closePrice;
	/**
	 * One quarter of the height. The solid centre line sits at 2 steps and the dotted lines at 1
	 * and 3 steps.
	 */
	private int gridStep;
	private int viewWidth;
	private int viewHeight;
	private int bgLineColor;
	private int jjColor;
	private int xjColor;
	private Paint paint;
	private Paint areaPaint;
	private Path linePath;
	private Path areaPath;
	private Paint.FontMetrics fontMetrics;
	private int fontSize;
	private int dataCount;
	private int decimalDigits = 2;
	private int hideUnit = 0;// 等于0时去掉价格的小数部分

	/**
	 * Vertical gap between a point and its label, set by layoutMarkerRect and read afterwards by
	 * drawMarkers for the connector line. A negative value means the label sits below the point.
	 */
	private int markerOffset;
	private int markerRadius;
	private int labelPadding;
	private int labelPaddingX, labelPaddingY;

	private int gradientEndColor = 0x4CA4CAFF, gradientStartColor = 0x4CA4CAFF;
	/**
	 * markerRects and markerKeys are parallel lists, so the same index gives a label's rectangle
	 * and its "time+code" key.
	 */
	private List<RectF> markerRects = new ArrayList<RectF>();
	private List<String> markerKeys = new ArrayList<String>();
	/**
	 * The marker hit on ACTION_DOWN. A tap selects only when ACTION_UP lands on this same index.
	 */
	private int touchDownIndex;
	/**
	 * Number of candidate slots layoutMarkerRect tries above the point, and again below it.
	 */
	private int maxStackLevels = 5;

	private int neutralTextColor;

	public PlateAbnormalChangeChartView(Context context) {
		this(context, null);
	}
	
	public PlateAbnormalChangeChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public PlateAbnormalChangeChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		areaPath = new Path();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		fontSize = this.context.getResources().getDimensionPixelSize(R.dimen.font10);
		paint.setTextSize(fontSize);
		markerRadius = getResources().getDimensionPixelOffset(R.dimen.dip3);
		labelPadding = getResources().getDimensionPixelOffset(R.dimen.dip10);
		labelPaddingX = getResources().getDimensionPixelOffset(R.dimen.dip3);
		labelPaddingY = getResources().getDimensionPixelOffset(R.dimen.dip2);
		updateColors();
		// Starts from the dimension value, then screen-width buckets override it with thinner
		// strokes for non-white themes. A reported width of 0 keeps the dimension value.
		lineWidth = getResources().getDimension(R.dimen.dipOneHalf);
		if (SettingManager.getInstance().getScreenWidth() >= 1080) {
			lineWidth = 4f;
			if (SettingManager.getInstance().getLookFace() != LookFace.WHITE)
				lineWidth = 3.2f;
		} else if (SettingManager.getInstance().getScreenWidth() >= 720) {
			lineWidth = 2.6f;
			if (SettingManager.getInstance().getLookFace() != LookFace.WHITE)
				lineWidth = 2.2f;
		} else if (SettingManager.getInstance().getScreenWidth() != 0) {
			lineWidth = 1.7f;
			if (SettingManager.getInstance().getLookFace() != LookFace.WHITE)
				lineWidth = 1.55f;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Dashes are 1 px long every 6 px on the horizontals and every 9 px on the verticals. With a
	 * width of 402, the three vertical lines fall at x = 101, 201 and 301.
	 */
	public void drawGrid(Canvas canvas) {
		paint.setColor(bgLineColor);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.STROKE);
		// 画中心线
		canvas.drawLine(1, gridStep * 2, viewWidth - 1, gridStep * 2, paint);
		// 画最上面一根线上的虚线
		for (int i = 1; i < viewWidth - 3; i += 6) {
			canvas.drawLine(i, gridStep + 0, i, gridStep + 0 + 1, paint);
		}
		// 画最下面一根线上的虚线
		for (int i = 1; i < viewWidth - 3; i += 6) {
			canvas.drawLine(i, gridStep * 3, i, gridStep * 3 + 1, paint);
		}
		for (int i = 1; i < 4; i++) {
			int leftOffset = (viewWidth - 2) / 4 * i + 1;
			// 画竖直虚线
			for (int j = 1; j < viewHeight + 0 - 1; j += 9) {
				canvas.drawLine(0 + leftOffset, j, leftOffset, j + 1, paint);
			}
		}
	}
	
	/**
	 * Builds the curve with x = 1 + (viewWidth - 3) * i / pointCount. The area path starts at the
	 * bottom-left, rises to the first price, follows the curve and drops back to the bottom at the
	 * last point. Points after the first are shifted 2 px down, the same shift drawMarkers uses
	 * for its dots.
	 */
	public void drawPriceCurve(Canvas canvas) {
		if (priceData == null || maxValue == 0) {
			return;
		}
		this.resetPaths();
		// Needs at least one row in priceData, even though the loop itself runs over dataCount
		// rows.
		float linePrice = priceToY(priceData[0][1] - minValue, maxValue
				- minValue);
		// The start and end colours are equal here, so the fill comes out as one flat translucent
		// tint.
		areaPaint.setShader(new LinearGradient(1, viewHeight -1, 1, 1, gradientStartColor,
				gradientEndColor, Shader.TileMode.MIRROR));
		areaPath.moveTo(1, viewHeight - 1);
		areaPath.lineTo(1, linePrice);
		for (int i = 0; i < dataCount; i++) {
			float currentX = (viewWidth - 2 - 1) * 1.0f * i / pointCount + 1;
			float currentY = priceToY(priceData[i][1] - minValue, maxValue
					- minValue);

			if (i == 0) {
				linePath.moveTo(currentX, currentY);
			} else {
				linePath.lineTo(currentX, 0 + currentY + 2);
				areaPath.lineTo(currentX, 0 + currentY + 2);
			}
			if (i == dataCount - 1) {
				areaPath.lineTo(currentX, viewHeight - 1);
			}
		}
		// Only the white theme fills the area under the curve; other themes draw just the line.
		if (SettingManager.getInstance().getLookFace() == LookFace.WHITE) {
			areaPath.close();
			canvas.drawPath(areaPath, areaPaint);
		}
		// Style, colour and width are set on every call because this paint belongs to CanvasUtil,
		// not to this view.
		CanvasUtil.sharedPaint.setAntiAlias(true);
		// 设置画笔非填充
		CanvasUtil.sharedPaint.setStyle(Paint.Style.STROKE);
		CanvasUtil.sharedPaint.setColor(xjColor);
		CanvasUtil.sharedPaint.setStrokeWidth(lineWidth);
		canvas.drawPath(linePath, CanvasUtil.sharedPaint);
	}

	private PlateAbnormalChangeView holder;

	public void setHolder(PlateAbnormalChangeView holder) {
		this.holder = holder;
	}

	/**
	 * For each point it looks up the holder's items at that time and considers only the first one.
	 * A signal gets a red dot, a label placed by layoutMarkerRect, a connector, and a framed name.
	 * The selected label is filled red with white text. Rectangles are recorded after layout, so
	 * each label is checked only against labels drawn before it.
	 */
	public void drawMarkers(Canvas canvas) {
		if (priceData == null || maxValue == 0 || holder == null)
			return;
		markerRects.clear();
		markerKeys.clear();
		AbnormalChangeVo.dataItem lastItem = null;
		for (int i = 0; i < dataCount; i++) {
			float currentX = 1 + (viewWidth - 2 - 1) * 1.0f * i / pointCount;
			float currentY = priceToY(priceData[i][1] - minValue, maxValue
					- minValue);

			List<AbnormalChangeVo.dataItem> items = holder.getItemsByTime(priceData[i][0] + "");
			if (items == null || items.size() <= 0)
				continue;

			AbnormalChangeVo.dataItem item = items.get(0);
			if (item != null && holder.isSignalItem(item)) {
				paint.setColor(0xFFEF3939);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(currentX, 0 + currentY + 2, markerRadius,
						paint);

				String text = item.name;

				Rect bounds = new Rect();
				paint.getTextBounds(text, 0, text.length(), bounds);
				// Layout must run before the connector is drawn, because it sets markerOffset.
				RectF labelRect = layoutMarkerRect(currentX, 0 + currentY + 2,
						bounds.width() + labelPaddingX * 2, bounds.height()
								+ labelPaddingY * 2);
				canvas.drawLine(currentX, 0 + currentY + 2, currentX, 0
						+ currentY + 2 - markerOffset, paint);

				paint.setStyle(Paint.Style.STROKE);
				markerRects.add(labelRect);
				markerKeys.add((item.time + "+" + item.code));
				if ((item.time + "+" + item.code).equals(holder
						.getSelectedChangeTime())) {
					paint.setStyle(Paint.Style.FILL_AND_STROKE);
				}
				canvas.drawRect(labelRect, paint);
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setStyle(android.graphics.Paint.Style.FILL);
				fontMetrics = paint.getFontMetrics();

				if ((item.time + "+" + item.code).equals(holder
						.getSelectedChangeTime())) {
					paint.setColor(Color.WHITE);
				} else {
					paint.setColor(0xFFEF3939);
				}
				// The ascent is negative, so subtracting it moves the baseline down from the
				// padded top of the box.
				canvas.drawText(text, labelRect.left + labelPaddingX,
						labelRect.top + labelPaddingY - fontMetrics.ascent - 3,
						paint);
				lastItem = item;
			}
		}
		// When nothing is selected yet, the last signal drawn becomes the selection.
		if (holder != null
				&& TextUtils.isEmpty(holder.getSelectedChangeTime())
				&& lastItem != null) {
			holder.setSelectedChangeTime(lastItem.time + "+" + lastItem.code);
		}

	}

	/**
	 * Uses strict distance from the centre and returns the first match in draw order, or -1. For a
	 * box spanning x 10..50, x = 49 hits and x = 50 misses.
	 */
	private int hitTestMarker(int x, int y) {
		if (markerRects != null && markerRects.size() > 0) {
			for (int i = 0; i < markerRects.size(); i++) {
				if (Math.abs(x - markerRects.get(i).centerX()) < markerRects
						.get(i).width() / 2
						&& Math.abs(y - markerRects.get(i).centerY()) < markerRects
								.get(i).height() / 2)
					return i;
			}
		}
		return -1;
	}

	/**
	 * Returning true on a hit at ACTION_DOWN claims the gesture so the matching ACTION_UP arrives
	 * here. All other touches go to View's default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		int markerIndex = -1;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchDownIndex = hitTestMarker(x, y);
			if (touchDownIndex != -1) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			markerIndex = hitTestMarker(x, y);
			if (markerIndex != -1 && markerIndex == touchDownIndex) {
				if (markerKeys != null) {
					holder.setSelectedChangeTime(markerKeys.get(markerIndex));
				}
				return true;
			}
			break;
		default:
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * The default slot sits above the point with a gap of labelPadding. When labels already exist,
	 * the first pass tries slots 0 to 4 stacked upward, then slots 5 to 9 stacked downward.
	 * Example: padding 10, height 16, y = 100 gives top 74 for slot 0, top 58 for slot 1, and top
	 * 110 for slot 5. A label that would cross the right padding is shifted left to end there.
	 */
	private RectF layoutMarkerRect(float x, float y, float width, float height) {
		float markerLeft = x;
		// The embedded assignment also resets markerOffset, so the connector matches the default
		// slot.
		float markerTop = y - (markerOffset = labelPadding) - height;
		float defaultRight = x + width;
		float markerRight = defaultRight;
		float markerBottom = y - labelPadding;
		RectF markerRect = null;
		boolean continueLookFor = true;
		if (markerRects.size() > 0) {
			continueLookFor = true;
			// 先向上、再向下寻找不与已有标签重叠的位置
			for (int i = 0; i < maxStackLevels * 2; i++) {
				if (i < maxStackLevels) {
					markerOffset = labelPadding + (int) (i * height);
				} else {
					markerOffset = -labelPadding - (int) ((i - maxStackLevels) * height);
				}
				if (markerOffset < 0) {
					markerTop = y - markerOffset;
					markerBottom = y - markerOffset + height;
				} else {
					markerTop = y - (markerOffset) - height;
					markerBottom = y - (markerOffset);
				}

				if (x < getPaddingLeft()) {
					markerLeft = getPaddingLeft();
					markerRight = markerLeft + width;
				} else if (defaultRight > getWidth() - getPaddingRight()) {
					markerRight = getWidth() - getPaddingRight();
					markerLeft = markerRight - width;
				} else {
					markerLeft = x;
					markerRight = defaultRight;
				}
				markerRect = new RectF(markerLeft, markerTop, markerRight,
						markerBottom);
				// Setting i to maxStackLevels - 1 makes the next iteration the first slot below
				// the point.
				if (markerTop < getPaddingTop() && i < maxStackLevels) {
					i = maxStackLevels - 1;
					continue;
				}
				if (markerBottom > getHeight() - getPaddingBottom()) {
					continue;
				}

				continueLookFor = false;
				for (int j = 0; j < markerRects.size(); j++) {
					if (isOverlapping(markerRect, markerRects.get(j))) {
						continueLookFor = true;
						break;
					}
					if (j == markerRects.size() - 1)
						continueLookFor = false;
				}
				if (!continueLookFor) {
					break;
				}
			}

			// The fallback pass accepts the first candidate that passes the top check, overlapping
			// or not. If that candidate would cross the bottom padding, it falls back to the
			// default slot above the point.
			if (continueLookFor) {
				for (int i = 1; i <= maxStackLevels * 2; i++) {
					if (i < maxStackLevels) {
						markerOffset = -labelPadding - (int) (i * height);
					} else {
						markerOffset = labelPadding
								+ (int) ((i - maxStackLevels) * height);
					}
					if (markerOffset < 0) {
						markerTop = y - markerOffset;
						markerBottom = y - markerOffset + height;
					} else {
						markerTop = y - (markerOffset) - height;
						markerBottom = y - (markerOffset);
					}

					if (x < getPaddingLeft()) {
						markerLeft = getPaddingLeft();
						markerRight = markerLeft + width;
					} else if (defaultRight > getWidth() - getPaddingRight()) {
						markerRight = getWidth() - getPaddingRight();
						markerLeft = markerRight - width;
					} else {
						markerLeft = x;
						markerRight = defaultRight;
					}
					if (markerTop < getPaddingTop() && i < maxStackLevels) {
						i = maxStackLevels - 1;
						continue;
					}
					if (markerBottom > getHeight() - getPaddingBottom()) {
						markerOffset = labelPadding;
						markerTop = y - markerOffset - height;
						markerBottom = y - labelPadding;
						markerLeft = x;
						markerRight = x + width;
					}
					markerRect = new RectF(markerLeft, markerTop, markerRight,
							markerBottom);
					break;
				}
			}
		}
		if (markerRect == null) {
			markerRect = new RectF(markerLeft, markerTop, markerRight,
					markerBottom);
		}

		return markerRect;
	}

	/**
	 * Two boxes overlap when their centre distance on both axes is at most half their summed
	 * sizes. Edges that only touch therefore count as overlapping.
	 */
	private boolean isOverlapping(RectF bounds1, RectF bounds2) {
		float distanceX = Math.abs(bounds1.centerX() - bounds2.centerX());
		float distanceY = Math.abs(bounds1.centerY() - bounds2.centerY());
		boolean isOverlapping = !(distanceY > (bounds1.height() + bounds2
				.height()) / 2 || distanceX > (bounds1.width() + bounds2
				.width()) / 2);

		return isOverlapping;
	}

	/**
	 * Draws three rows: maxValue at the top, the midpoint, and minValue at the bottom. The
	 * midpoint equals closePrice when the range is symmetric. The top and bottom rows also show
	 * their distance from the close as a percent, the bottom one with a minus sign. Example: close
	 * 1000 and range 950..1050 give 5.0% and -5.0%.
	 */
	private void drawAxisLabels(Canvas canvas) {
		if (priceData == null || closePrice == 0) {
			return;
		}
		for (int i = 0; i < 3; i++) {
			int price = maxValue - (maxValue - minValue) * i / 2;
			if (price < 0) {
				continue;
			}
			float pct = 100.0f * Math.abs(price - closePrice) / closePrice;
			// With a height of 200 and text size 20, the rows sit at y = 2, 89 and 177.
			int priceY = (int) ((viewHeight - paint.getTextSize() - 5) * i / 2f + 2);

			String priceStr = ColorUtil.formatPrice(price, decimalDigits);
			String pctStr = String.format("%.1f", pct) + "%";
			if (i == 2) {
				pctStr = "-" + pctStr;
			}
			// Cuts the last decimalDigits + 1 characters. With 2 digits, a string such as 10.50
			// becomes 10.
			if (hideUnit == 0 && decimalDigits > 0) {
				priceStr = priceStr.substring(0, priceStr.length()
						- decimalDigits - 1);
			}
			if (i < 1) {
				paint.setColor(0xFFEF3939);
			} else if (i == 1) {
				paint.setColor(neutralTextColor);
			} else {
				paint.setColor(0xFF4CA927);
			}
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setStyle(android.graphics.Paint.Style.FILL);
			fontMetrics = paint.getFontMetrics();
			canvas.drawText(priceStr, 2, priceY - fontMetrics.ascent, paint);
			if (i != 1) {
				paint.setTextAlign(Paint.Align.RIGHT);
				fontMetrics = paint.getFontMetrics();
				canvas.drawText(pctStr, viewWidth - 2, priceY
						- fontMetrics.ascent, paint);
			}
		}
	}

	/**
	 * linePath is first created here, not in the constructor. Both paths are cleared before each
	 * rebuild.
	 */
	public void resetPaths() {
		if (linePath == null)
			linePath = new Path();
		else
			linePath.reset();

		if (areaPath == null)
			areaPath = new Path();
		else
			areaPath.reset();

	}

	/**
	 * price is an offset from minValue, and range is maxValue - minValue. An offset of 0 maps to
	 * viewHeight - 2 and the full range maps to 0. Example: height 202, range 100, offset 25 gives
	 * y = 150. Negative offsets clamp to the bottom, and offsets at or above the range return 0.
	 */
	private float priceToY(int price, int range) {
		if (price < 0)
			price = 0;
		float diff = price * (viewHeight - 2) * 1.0f / range;
		float d = (viewHeight - 2) - diff;
		// 是否溢出
		if (d > 0)
			return viewHeight - diff - 2;
		else
			return 0;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		gridStep = (viewHeight - 1) / 4;
	}

	public void setClosePrice(int closePrice) {
		this.closePrice = closePrice;
	}

	/**
	 * The array length fixes the x spacing, while only the first dataCount rows are scanned and
	 * drawn.
	 */
	public void setData(int[][] data, int dataCount, int closePrice,
			int digits) {
		this.priceData = data;
		this.pointCount = priceData.length;

		this.closePrice = closePrice;
		this.dataCount = dataCount;
		this.decimalDigits = digits;
		getMaxAndMinValue();
	}

	/**
	 * Takes the largest deviation of the prices from the close, then rounds it up by one extra
	 * step of 0.5% of the close. Example: close 1000, prices 990..1030 give deviation 30, then (6
	 * + 1) * 1000 / 200 = 35, so the range is 965..1035. A close of -1 leaves the previous range
	 * in place.
	 */
	private void getMaxAndMinValue() {
		if (priceData == null || closePrice == -1)
			return;
		maxValue = Integer.MIN_VALUE;
		minValue = Integer.MAX_VALUE;
		for (int i = 0; i < dataCount; i++) {
			if (priceData[i][1] > maxValue) {
				maxValue = priceData[i][1];
			}
			if (priceData[i][1] < minValue) {
				minValue = priceData[i][1];
			}
		}
		// With no rows, both bounds start at the close, so the range is just that one step wide.
		if (dataCount <= 0) {
			maxValue = closePrice;
			minValue = closePrice;
		}
		int diff = Math.max(Math.abs(maxValue - closePrice),
				Math.abs(minValue - closePrice));
		if (diff == closePrice && maxValue == 0 && minValue == 0) {
			diff = 28;
		}
		// A zero close gives a fixed range of 0..2 and skips the division by the close.
		if (closePrice == 0) {
			maxValue = 2;
			minValue = 0;
		} else {
			diff = (diff * 100 * 2 / closePrice + 1) * closePrice / 200;
			maxValue = closePrice + diff;
			minValue = closePrice - diff;
		}
		this.postInvalidate();
	}

	/**
	 * The zeroed fields make every draw method return early. This method requests no redraw
	 * itself.
	 */
	public void clearData() {
		maxValue = 0;
		minValue = 0;
		dataCount = 0;
		priceData = null;
	}

	/**
	 * Markers are drawn after the curve so their dots sit on top of it. Axis labels come last so
	 * they stay readable.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawGrid(canvas);
		drawPriceCurve(canvas);
		drawMarkers(canvas);
		drawAxisLabels(canvas);
	}

	/**
	 * The BLACK theme takes the dark resources, and every other theme takes the white ones.
	 */
	private void updateColors() {
		if (SettingManager.getInstance().getLookFace() == LookFace.BLACK) {
			bgLineColor = getResources().getColor(R.color.minute_bg_line_color);
			neutralTextColor = getResources().getColor(R.color.white);
			jjColor = getResources().getColor(R.color.minute_default_jj_color);
			xjColor = getResources().getColor(R.color.minute_default_xj_color);
		} else {
			bgLineColor = getResources().getColor(
					R.color.minute_bg_line_color_white);
			neutralTextColor = getResources().getColor(R.color.black);
			jjColor = getResources().getColor(R.color.minute_white_jj_color);
			xjColor = getResources().getColor(R.color.minute_white_xj_color);
		}
	}

	private float lineWidth;

	/**
	 * Reloads the colours and redraws. lineWidth keeps the value chosen in the constructor.
	 */
	public void onLookFaceChanged(LookFace lookFace) {
		updateColors();
		this.postInvalidate();
	}
}
