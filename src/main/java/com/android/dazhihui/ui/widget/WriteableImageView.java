/*
 * Draws one or two lines of centred white text over an image view, with an optional small arrow, a
 * badge and a red count circle. Setting text clears the image bitmap and calls layoutTexts, which
 * places the baselines and marks for the current size. onSizeChanged repeats that layout,
 * onMeasure shrinks the text size until the text fits the width, and onDraw paints whatever the
 * flags turn on.
 */
package com.android.dazhihui.ui.widget;

import com.android.dazhihui.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;


/**
 * 可在图片上写字的view
 */

public class WriteableImageView extends ImageView {

	String subText;
	String text;
	String countText;
	int textSize;
	Context context;
	/**
	 * Baseline points and the circle centre, filled in by layoutTexts and read by onDraw.
	 */
	Point circlePos, textPos, countPos;
	boolean hasText;
	boolean showCount;
	Paint circlePaint;
	Paint textPaint;
	Paint subTextPaint;
	Paint countPaint;
	Paint arrowRectPaint;
	Bitmap downArrow, downArrowCopy;
	// 向上的三角
	Bitmap upArrow;
	Paint arrowPaint;
	Rect downArrowSrc;
	Rect downArrowDst;
	Rect upArrowSrc;
	Rect upArrowDst;
	Rect downArrowSrcCopy;
	boolean showDownArrow = false;
	boolean showUpArrow = false;
	private Paint badgePaint;
	boolean showBadge = false;
	Rect badgeRect;

	/**
	 * A null count becomes an empty string; each call turns the count circle on, and nothing here
	 * turns it off.
	 */
	public void setCount(final String text) {
		if (text == null) {
			countText = "";
		} else {
			countText = text;
		}
		showCount = true;
	}

	public void setHasText(final boolean hasText) {
		this.hasText = hasText;
	}

	public void setTextWithFlags(String text, int flag) {
		// Flag bits are 0x01 for the badge, 0x02 for the down arrow and 0x04 for the up arrow; for
		// example, 0x03 shows the badge and the down arrow.
		showBadge = ((flag & 0x01) == 1);
		showDownArrow = ((flag & 0x02) == 2);
		showUpArrow = ((flag & 0x04) == 4);
		if (TextUtils.isEmpty(text)) {
			text = "";
		}
		// Text is split at the first newline into a main line and a sub line.
		if (text.contains("\n")) {
			String text01 = text.substring(0, text.indexOf("\n"));
			String text02 = text.substring(text.indexOf("\n") + 1);
			setTwoLineText(showDownArrow, text01, text02);
		} else {
			// Resets the paints to the stored size, undoing any shrinking from an earlier measure.
			setTextSize(textSize);
			this.text = text;
			this.subText = null;
			layoutTexts(getWidth(), getHeight());
			// Clearing the bitmap leaves only the drawn text visible.
			setImageBitmap(null);
			hasText = true;
		}
	}

	/**
	 * 两排显示
	 * 
	 * @param text
	 * @param subText
	 */
	public void setTwoLineText(boolean isShowDownArrow, final String text, final String subText) {
		setTextSize(textSize);
		this.text = text;
		// 加载和设置数据一起，所以不会走onSizeChanged,所以要单独布局
		this.subText = subText;
		layoutTexts(getWidth(), getHeight());
		setImageBitmap(null);
		hasText = true;
		// 设置显示下三角
		this.showDownArrow = isShowDownArrow;
	}

	public void setTextFromResource(final int resId, boolean isShowDownArrow) {
		String str = context.getString(resId);
		// Keeps the current up-arrow flag but always drops the badge.
		setTextWithFlags(str, (isShowDownArrow ? 0x02 : 0) | (showUpArrow ? 0x04 : 0));
	}

	public void clearText() {
		// Hides the text and its marks only; the count circle is not affected.
		hasText = false;
	}

	public void setTextSize(final int sizeInPx) {
		textPaint.setTextSize(sizeInPx);
		// The sub line is always the main size divided by 1.2; for example, 48 px gives 40 px.
		subTextPaint.setTextSize((float) (sizeInPx / 1.2));
		textSize = sizeInPx;
		requestLayout();
	}

	public WriteableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Both text paints start from 16dp, and the arrow bitmaps are decoded once here.
		textPaint.setTextSize(dpToPx(16));
		textSize = dpToPx(16);

		subTextPaint = new Paint();
		subTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		subTextPaint.setAntiAlias(true);
		subTextPaint.setColor(0xFFFFFFFF);
		subTextPaint.setTextAlign(Paint.Align.CENTER);
		subTextPaint.setTextSize((float) (dpToPx(16) / 1.2));

		// badge paint
		badgePaint = new Paint();
		badgePaint.setStyle(Paint.Style.STROKE);
		badgePaint.setAntiAlias(true);
		badgePaint.setColor(0xFFFF9C00);
		badgePaint.setTextSize((float) (dpToPx(16) / 1.2));

		countPaint = new Paint();
		countPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		countPaint.setAntiAlias(true);
		countPaint.setColor(0xFFFFFFFF);
		countPaint.setTextAlign(Paint.Align.CENTER);
		countPaint.setTextSize(dpToPx(12));

		circlePaint = new Paint();
		circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(0xFFFF0000);

		textPos = new Point();
		countPos = new Point();
		circlePos = new Point();

		downArrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.drop_down_arrow);
		upArrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.drop_up_arrow);
		arrowPaint = new Paint();
		arrowPaint.setAntiAlias(true);
		downArrowSrc = new Rect(0, 0, downArrow.getWidth(), downArrow.getHeight());
		downArrowDst = new Rect(0, 0, 0, 0);
		upArrowSrc = new Rect(0, 0, upArrow.getWidth(), upArrow.getHeight());
		upArrowDst = new Rect(0, 0, 0, 0);

		downArrowCopy = BitmapFactory.decodeResource(getResources(), R.drawable.drop_down_arrow);
		arrowRectPaint = new Paint();
		arrowRectPaint.setAntiAlias(true);
		downArrowSrcCopy = new Rect(0, 0, downArrowCopy.getWidth(), downArrowCopy.getHeight());
		badgeRect = new Rect(0, 0, 0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no text yet, the view measures as a plain image.
		if (text == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int mw;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// 计算所需宽度
		mw = (int) (textPaint.measureText(text) + dpToPx(10) * 0.5);
		if (!TextUtils.isEmpty(subText)) {
			mw = Math.max(mw, (int) subTextPaint.measureText(subText) + 2 * dpToPx(10));
		}

		if (widthMode != MeasureSpec.EXACTLY) {
			widthSize = Math.min(mw, widthSize);
		}
		// 宽度不够时逐步缩小字号
		while ((mw > widthSize && widthSize != 0 && textPaint.getTextSize() > 1)) {
			// Each pass divides the size by 1.1, e.g. 48, 43, 39. The loop stops when the text
			// fits, when the width spec is 0, or when the size reaches 1. The reduced size stays
			// on the paints until setTextSize is called again.
			int newSize = (int) (textPaint.getTextSize() / 1.1);
			textPaint.setTextSize(newSize);
			subTextPaint.setTextSize((float) (newSize / 1.2));

			mw = (int) textPaint.measureText(text) + 2 * dpToPx(10);
			if (!TextUtils.isEmpty(subText)) {
				mw = Math.max(mw, (int) subTextPaint.measureText(subText) + 2 * dpToPx(10));
			}

		}

		// The needed height is the main text size, plus the sub size and a 2dp gap when there are
		// two lines, capped by the spec size.
		if (heightMode != MeasureSpec.EXACTLY) {
			int textH = (int) textPaint.getTextSize();
			if(!TextUtils.isEmpty(subText)){
				textH = textH + (int) subTextPaint.getTextSize() + dpToPx(2);
			}
			heightSize = Math.min(textH, heightSize);
		}

		setMeasuredDimension(widthSize, heightSize);

	}

	private int dpToPx(final int dp) {

		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
				.getDisplayMetrics());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutTexts(w, h);
	}

	private void layoutTexts(int w, int h) {
		if (TextUtils.isEmpty(subText)) {
			// 只有一排的时候居中
			textPos.x = w / 2;
			// Centres the glyph box vertically; with h = 100, ascent -37 and descent 10, this
			// gives 50 + 13.5, truncated to a baseline of 63.
			textPos.y = (int) (h / 2 - (textPaint.descent() + textPaint.ascent()) / 2);
		} else {
			// 两排的时候加大了高度
			textPos.x = w / 2;
			int h01 = (int) (textPaint.getTextSize() + subTextPaint.getTextSize());
			// Centres the block made of both text sizes plus 2dp, then subtracts the ascent so the
			// main baseline sits below the top of the block.
			textPos.y = (int) ((h - h01 - dpToPx(2)) / 2 - textPaint.ascent());
		}
		// The count circle sits at three quarters of the width and a quarter of the height, with
		// the count baseline shifted to centre the text on it.
		circlePos.x = 3 * (w / 4);
		circlePos.y = (h / 4);
		countPos.x = circlePos.x;
		countPos.y = (int) (circlePos.y + (-countPaint.descent() - countPaint.ascent()) / 2);
		// 显示下三角
		if (!TextUtils.isEmpty(text)) {
			int prefferWidth01 = (int) (textPaint.measureText(text));
			// Both arrows share the same 10dp square just right of the main text, centred on h/2;
			// only the flags decide which arrow is drawn.
			downArrowDst.set(w / 2 + prefferWidth01 / 2,
					h / 2 - dpToPx(10) / 2, 
					w / 2 + prefferWidth01 / 2 + dpToPx(10),
					h / 2 + dpToPx(10) / 2);
			upArrowDst.set(w / 2 + prefferWidth01 / 2, 
					h / 2 - dpToPx(10) / 2,
					w / 2 + prefferWidth01 / 2 + dpToPx(10), 
					h / 2 + dpToPx(10) / 2);
		}
		// 两排的badge
		if (!TextUtils.isEmpty(subText)) {
			int prefferWidth02 = (int) (subTextPaint.measureText(subText));
			int textH = (int) textPaint.getTextSize();
			int subTextH = (int) subTextPaint.getTextSize();
			// The badge is a square as wide as the sub-line size, placed just right of the sub
			// line and shifted down by half the main size.
			badgeRect.set(w / 2 + prefferWidth02 / 2 +1,
					(h / 2) - subTextH / 2 + textH / 2,
					w / 2 + prefferWidth02 / 2 + subTextH +1,
					(h / 2) + subTextH / 2 + textH / 2);
		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (hasText) {
			canvas.drawText(text, textPos.x, textPos.y, textPaint);
			if (!TextUtils.isEmpty(subText)) {
				// The sub-line baseline sits one sub-line size plus 2dp below the main baseline,
				// matching the height used in onMeasure.
				int subTextY = (int) (textPos.y + subTextPaint.getTextSize() + dpToPx(2));
				canvas.drawText(subText, textPos.x, subTextY, subTextPaint);
			}
			//显示下三角标
			if (showDownArrow) {
				int padding1 = dpToPx(1);
				// Insets the arrow inside its square by 2dp on the left and 1dp at the top and
				// bottom.
				Rect dst = new Rect(downArrowDst.left + 2 * padding1, downArrowDst.top + padding1, downArrowDst.right,
						downArrowDst.bottom - padding1);
				canvas.drawBitmap(downArrow, downArrowSrc, dst, arrowPaint);
			}
			//显示上三角标
			if (showUpArrow) {
				int padding2 = dpToPx(1);
				Rect dst = new Rect(upArrowDst.left + 2 * padding2, upArrowDst.top + padding2, upArrowDst.right,
						upArrowDst.bottom - padding2);
				canvas.drawBitmap(upArrow, upArrowSrc, dst, arrowPaint);
			}
			//显示badge
			if (showBadge) {
				// Turns the shared sub-line paint orange and 4 px smaller for the badge glyph,
				// then restores both, so the sub line on the next frame is unaffected.
				subTextPaint.setColor(0xFFFF9C00);
				float prettySize = subTextPaint.getTextSize();
				badgePaint.setTextSize(prettySize - 4);
				subTextPaint.setTextSize(prettySize - 4);
				canvas.drawText("融", badgeRect.left + badgeRect.width() / 2, badgeRect.bottom- 3, subTextPaint);
				canvas.drawRect(badgeRect, badgePaint);
				// 复原
				subTextPaint.setColor(0xFFFFFFFF);
				subTextPaint.setTextSize(prettySize);
			}
		}

		if (showCount) {
			// Draws a red circle of 8dp radius with the count text centred in it.
			canvas.drawCircle(circlePos.x, circlePos.y, dpToPx(8), circlePaint);
			canvas.drawText(countText, countPos.x, countPos.y, countPaint);
		}
	}

}
