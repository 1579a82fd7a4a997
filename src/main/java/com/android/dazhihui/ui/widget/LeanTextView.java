/*
 * Shows a short advertising label as a diagonal ribbon across a square view, driven by advert data
 * from AdvertManager. setAdvCode schedules refreshAdvert, which compares the fetched AdvertData
 * with the held advert by its vs field and then hides it, shows it for the first time, or re-shows
 * it. A first show goes through shouldShowAdvert, which honors earlier closes kept in memory or in
 * AppConfig3. The view stays GONE until setAdvert finds a short first-item text, which setAdText
 * pads and onDraw paints rotated 45 degrees on a red band. A click opens the first item's callurl
 * and, for some close types, closes the advert.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.AppConfig3;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.minchart.AdvertManager;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.AdvertVo.AdvItem;
import com.android.dazhihui.ui.model.stock.AdvertVo.AdvertData;
import com.android.dazhihui.ui.widget.adv.AdvertItem;
import com.android.dazhihui.ui.widget.adv.AdvertListener;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockNavigator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LeanTextView extends TextView implements AdvertListener {
	private Paint textPaint;
	private Paint backgroundPaint;
	private int backgroundColor = Color.parseColor("#eb1a28");
	private int textColor;
	private int textLength;
	private String adText;
	private AdvertData advert;
	private float textWidth;
	private int viewWidth;
	private int advCode;
	// 1: 广告已显示, 2: 广告已释放
	private int adState = 2;

	public LeanTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public LeanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public LeanTextView(Context context) {
		super(context);
		initView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height is forced to the measured width to keep the view square; onDraw relies on this
		// when it rotates about (width/2, width/2).
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}

	private void initView() {
		backgroundPaint = new Paint();
		backgroundPaint.setColor(backgroundColor);
		textColor = Color.WHITE;
		setText(" 热销 ");
		setTextSize(11);
		// This width of the default padded text is the minimum width that setAdText pads any ad
		// text up to.
		textWidth = getPaint().measureText(" 热销 ");
		int paddingSize = (int) getContext().getResources().getDimension(R.dimen.dip4);
		setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
		setVisibility(View.GONE);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (advert == null || advert.advList == null || advert.advList.size() == 0) {
					return;
				}
				AdvItem advItem = advert.advList.get(0);
				Context context = null;
				// An Activity context is looked up first on the view, then on the root view, and
				// otherwise taken as the base context of a ContextThemeWrapper, for opening the
				// URL.
				if (getContext() instanceof Activity) {
					context = getContext();
				} else if (getRootView() != null && getRootView().getContext() instanceof Activity) {
					context = getRootView().getContext();
				} else {
					ContextThemeWrapper contextThemeWrapper = (ContextThemeWrapper) getContext();
					context = contextThemeWrapper.getBaseContext();
				}
				StockNavigator.openUrl(context, advItem.callurl, null);
				// Close types 4, 5 and 6 close the advert after a click; closeAdvert then records
				// the close according to its type.
				if (advert.closetype.equals("4") || advert.closetype.equals("5") || advert.closetype.equals("6")) {
					closeAdvert();
				}
			}
		});
	}

	/** 是不是短广告 适用于textview 热销这种类型的广告 */
	private boolean isShortText(String text) {
		if(TextUtils.isEmpty(text)){
			return false;
		}
		// Comparing the default-charset byte count with the char count tells whether every char is
		// one byte: "NEW" gives 3 and 3, so up to 4 chars are allowed, while "热销" takes more bytes
		// than its 2 chars, so only 2 are allowed.
		int byteWidth = text.getBytes().length;
		int strLength = text.length();
		if (strLength == byteWidth) {// 全是ascll码
			return strLength <= 4;
		} else {
			return strLength <= 2;
		}
	}

	public void setAdText(String adText) {
		// Spaces are added on both sides until the text is at least as wide as the default text,
		// so a narrow "A" becomes " A ", then "  A  ", and so on.
		while (getPaint().measureText(adText) < textWidth) {
			adText = " " + adText + " ";
		}
		setText(adText);
		this.adText = adText;
		textPaint = getPaint();
		// textLength caches the padded width that onDraw uses to center the text.
		textLength = (int) textPaint.measureText(adText);
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		viewWidth  = getWidth();
		textPaint = getPaint();
		// 画背景
		canvas.save();
		// Rotating 45 degrees about the center turns the horizontal band into a diagonal ribbon,
		// and the band runs from -0.5 to 1.5 times the width so it still reaches the edges after
		// rotation.
		canvas.rotate(45f, viewWidth / 2f, viewWidth / 2f);
		canvas.drawRect(-viewWidth * 0.5f, getPaddingTop() * 0.95f, viewWidth * 1.5f, getPaddingTop() * 1.4f + getTextSize(), backgroundPaint);
		//画文字在正中央
		textPaint.setColor(textColor);
		// The baseline is paddingTop minus ascent, which is negative, so the top of the text sits
		// at the padding inside the band.
		canvas.drawText(adText, (viewWidth - textLength) / 2, getPaddingTop() - textPaint.ascent(), textPaint);
		canvas.restore();
	}

	public void setAdvCode(final int advCode) {
		// The code is applied and the advert refreshed 200 ms later on the view's message queue,
		// not immediately.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				LeanTextView.this.advCode = advCode;
				refreshAdvert();
			}
		}, 200);
	}

	@Override
	public void refreshAdvert() {
		AdvertVo advertVo = AdvertManager.getInstance().getAdvertVo();
		if (advertVo != null) {
			final AdvertData advertData = advertVo.getAdvert(advCode);
			// When there is no data for this code, a held advert is hidden and dropped.
			if (advertData == null) {
				if (advert != null) {
					hideAdvert();
					advert = null;
				}
			} else {
				if (advert == null) {
					// View types 1 and 2 need at least one list item; without one nothing is
					// shown.
					if ((advertData.viewtype.equals("1") || advertData.viewtype.equals("2")) && (advertData.advList == null || advertData.advList.size() == 0)) {
						return;
					}
					advert = advertData;
					shouldShowAdvert(advert);
				} else if (!advert.vs.equals(advertData.vs)) {
					if ((advertData.viewtype.equals("1") || advertData.viewtype.equals("2")) && (advertData.advList == null || advertData.advList.size() == 0)) {
						hideAdvert();
						advert = null;
						return;
					}
					advert = advertData;
					showAdvert(advert);
				}
			}
		}
	}

	private void setAdvert(final AdvertData advertData) {
		if (advertData != null && advertData.advList != null && advertData.advList.size() > 0) {
			String text = advertData.advList.get(0).text;
			if (isShortText(text)) {
				if (getVisibility() != View.VISIBLE) {
					setVisibility(View.VISIBLE);
				}
				setAdText(text);
			}
		}
	}

	@Override
	public void shouldShowAdvert(AdvertData advertData) {
		// The close key is vs plus pcode taken from the held advert field rather than the
		// parameter; refreshAdvert assigns both to the same object before calling.
		String uniqueAd = advert.vs + advert.pcode;
		if (AdvertManager.getInstance().closedAdverts.containsKey(uniqueAd)) {
			return;
		}
		AppConfig3 sc = AppConfig3.getInstance();
		if (sc.containsAdvertClose(uniqueAd)) {
			// Persisted closes of type 1 or 4 suppress the advert for good, while type 3 or 6
			// suppress it only on the calendar day of the stored close time, compared as
			// yyyy-MM-dd.
			int closeType = Integer.parseInt(advert.closetype);
			if (closeType == 1 || closeType == 4) {
				return;
			}
			long date = sc.getAdvertCloseTime(uniqueAd);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			String storeDate = sdf.format(new Date(date));
			String nowDate = sdf.format(new Date());
			if ((closeType == 3 || closeType == 6) && storeDate.equals(nowDate)) {
				return;
			}
		}
		setAdvert(advertData);
		// Setting adState to 1 is what enables reportCounts.
		adState = 1;
	}

	@Override
	public void showAdvert(AdvertData advertData) {
		setAdvert(advertData);
	}

	public void closeAdvert() {
		if (advert != null) {
			int closeType = Integer.parseInt(advert.closetype);
			String uniqueAd = advert.vs + advert.pcode;
			// Types 2 and 5 are kept only in AdvertManager's in-memory map; other types are saved
			// through AppConfig3, which shouldShowAdvert checks on later shows.
			if (closeType == 2 || closeType == 5) {
				AdvertManager.getInstance().closedAdverts.put(uniqueAd, true);
			} else {
				AppConfig3.getInstance().saveAdvertClose(uniqueAd);
			}
		}
		// The view is hidden even when no advert is held.
		hideAdvert();
	}

	@Override
	public void hideAdvert() {
		advert = null;
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
		}
		adState = 2;
	}

	@Override
	public void clearAdView() {

	}

	@Override
	public void onAdvertRefresh() {
		// Counts are reported on each refresh before the redraw, and only while adState is 1.
		reportCounts();
		if (getVisibility() == VISIBLE) {
			postInvalidate();
		}
	}


	@Override
	public void onAdDismissed() {
		hideAdvert();
	}

	/**
	 * 上报一次广告统计
	 */
	public void reportCounts() {
		if (adState == 1 && advert != null && advert.advList != null && advert.advList.size() > 0) {
			List<AdvertItem> items = new ArrayList<AdvertItem>();
			for (AdvItem item : advert.advList) {
				if (!TextUtils.isEmpty(item.countid)) {
					// Each item with a non-empty countid sends one count event keyed by the advert
					// code, and countid must parse as an int.
					Functions.countEvent(String.valueOf(advCode), Integer.parseInt(item.countid));
				}
			}
			for (AdvertItem item : items) {
				Functions.sendAdvertStat(item, false);
			}
		}
	}
}
