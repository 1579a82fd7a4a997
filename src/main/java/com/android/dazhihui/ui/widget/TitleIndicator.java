/*
 * Shows a horizontally scrolling row of title tabs built from a list of strings and paints a
 * highlight bitmap under the selected tab. setTitles stores the list, rebuildTabs creates one
 * TabTextView per title, and setCurrentItem marks one tab as selected and posts a scroll that
 * centres it. onDraw renders a hidden selected TabTextView into a bitmap the size of the selected
 * tab. It caches that bitmap until the selected tab view changes or a theme change clears it. Tab
 * click listeners and drawable callbacks are removed on detach and restored on attach, together
 * with any scroll still waiting to run.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;

/**
 * Horizontally scrolling row of title tabs; the selected tab is highlighted
 * by an indicator bitmap drawn at its position.
 */
public class TitleIndicator extends HorizontalScrollView {

	/**
	 * Titles the tabs were built from; it stays null until setTitles, and setCurrentItem throws
	 * while it is null.
	 */
	private ArrayList<String> titles;
	private TabReselectListener tabReselectListener;
	/**
	 * Index of the selected tab, read by onDraw to find where to paint the indicator.
	 */
	private int currentIndex;

	public interface TabReselectListener {
		void onTabReselected(int position);
	}

	private final TabStrip tabContainer;
	private TabTextView indicatorView;
	/**
	 * Fraction of the way toward a neighbouring tab that onDraw shifts the indicator: negative
	 * moves it toward the previous tab, positive toward the next one.
	 */
	float scrollOffset;

	/**
	 * Centring scroll posted by scrollToTab; it is kept so that a newer request, or a detach, can
	 * remove it before it runs.
	 */
	private Runnable pendingScroll;

	private final OnClickListener tabClickListener = new OnClickListener() {
		public void onClick(View v) {
			TabTextView tabView = (TabTextView) v;
			int oldSelected = tabView.getIndex();
			// A click selects a tab only when a reselect listener is set, and the listener is
			// notified before the selection changes.
			if (tabReselectListener != null) {
				tabReselectListener.onTabReselected(oldSelected);
				currentIndex = oldSelected;
				setCurrentItem(currentIndex);
			}
		}
	};

	public TitleIndicator(Context context) {
		this(context, null);
	}

	private LookFace lookFace;
	/**
	 * 选中字体是否变大
	 */
	private boolean changeSelectedTextSize = false;
	/**
	 * 需要显示Tab的个数
	 */
	private int tabDisplayNumber = 5;
	/**
	 * 只要显示白色主题
	 */
	private boolean onlyShowWhite = false;
	/**
	 * The tab view the cached indicatorBitmap was sized for; a different view at currentIndex
	 * forces the bitmap to be rebuilt.
	 */
	private View lastSelectedTab = null;

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		setHorizontalFadingEdgeEnabled(false);

		lookFace = SettingManager.getInstance().getLookFace();

		tabContainer = new TabStrip(context, R.attr.vpiTabPageIndicatorStyle);
		// Stays invisible until addTab adds the first tab.
		setVisibility(View.INVISIBLE);
		addView(tabContainer, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		// Field initializers run before this body, so onlyShowWhite is still false here and only
		// the global look decides the colour; applyLookFace must be called if the flag is set
		// later.
		if(lookFace == LookFace.WHITE || onlyShowWhite){
			this.setBackgroundColor(0xffffffff);
		}else if(lookFace == LookFace.BLACK){
			this.setBackgroundColor(0xff1e2024);
		}
		// A value of -1 means addTab keeps each tab's default text size, because it applies only
		// positive sizes.
		textSize = -1;
	}

	private float textSize;
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setOnTabReselectedListener(TabReselectListener tabReselectListener) {
		this.tabReselectListener = tabReselectListener;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// When the parent fixes the width, fillViewport stretches the tab strip to that width, so
		// tabs with weight 1 share it equally.
		final boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	private void scrollToTab(int position) {
		final View tab = tabContainer.getChildAt(position);
		if (pendingScroll != null) {
			removeCallbacks(pendingScroll);
		}
		pendingScroll = new Runnable() {
			public void run() {
				// Centres the tab in the visible width, for example tab left 300, tab width 100
				// and view width 400 give 300 - 150 = 150.
				final int scrollPos = tab.getLeft()
						- (getWidth() - tab.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				pendingScroll = null;
			}

		};

		// Posting defers the read of tab positions until after the pending layout pass.
		post(pendingScroll);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restores the click listeners and drawable callbacks dropped when the view was detached.
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			TabTextView tab = (TabTextView) tabContainer.getChildAt(i);
			tab.setOnClickListener(tabClickListener);
			for (Drawable d : tab.getCompoundDrawables()) {
				if (d != null) {
					d.setCallback(tab);
				}
			}
		}
		// A scroll removed on detach runs again once the view is attached.
		if (pendingScroll != null) {
			post(pendingScroll);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		Functions.debugLog(">>> TabPagetIndicator#onDetachedFromWindow()");
		super.onDetachedFromWindow();
		clearTabListeners();
		if (pendingScroll != null) {
			removeCallbacks(pendingScroll);
		}
	}

	private void clearTabListeners() {
		if (tabContainer != null) {
			final int childCount = tabContainer.getChildCount();
			TabTextView childtab = null;
			for (int i = 0; i < childCount; i++) {
				childtab = (TabTextView) tabContainer.getChildAt(i);
				if (childtab != null) {
					childtab.setOnClickListener(null);
					Drawable[] drawables = childtab.getCompoundDrawables();
					if (drawables != null) {
						int size = drawables.length;
						if (size > 0) {
							for (int j = 0; j < size; j++) {
								if (drawables[j] != null) {
									drawables[j].setCallback(null);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * An index outside the tab range leaves every tab unselected and starts no scroll.
	 */
	public void setCurrentItem(int item) {
		if (titles == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}

		currentIndex = item;

		final int tabCount = tabContainer.getChildCount();
		TabTextView child = null;
		for (int i = 0; i < tabCount; i++) {
			child = (TabTextView) tabContainer.getChildAt(i);

			final boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (isSelected) {
				scrollToTab(item);
				// With changeSelectedTextSize set, the selected tab uses 18sp and every other tab
				// 16sp.
				if(changeSelectedTextSize){
					child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				}
			} else if(changeSelectedTextSize){
				child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
		}
	}

	private void addTab(int index, CharSequence text) {
		setVisibility(View.VISIBLE);
		TabTextView tabView = new TabTextView(getContext());
		tabView.index = index;
		tabView.setFocusable(true);
		tabView.setOnClickListener(tabClickListener);

		if(textSize > 0) {
			tabView.setTextSize(textSize);
		}

		tabView.setText(text);

		if(lookFace == LookFace.WHITE || onlyShowWhite){
			tabView.setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
		}else if(lookFace == LookFace.BLACK){
			tabView.setTextColor(getResources().getColorStateList(R.color.market_tab_text_black_color));
		}

		final int dip3 = getResources().getDimensionPixelSize(R.dimen.dip3);


		tabView.setGravity(Gravity.CENTER);
		int titleSize = 0;
		if(titles != null){
			titleSize = titles.size();
		}
		// More titles than tabDisplayNumber gives content-width tabs that scroll; otherwise each
		// tab gets weight 1 so the tabs fill the row. A tabDisplayNumber of zero or below always
		// gives equal widths.
		if(tabDisplayNumber > 0 && titleSize > tabDisplayNumber){
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			tabView.setPadding(5*dip3, 0, 5*dip3, 0);
			tabContainer.addView(tabView, lp);
		}else{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.weight = 1;
			tabView.setPadding(5*dip3, 0, 5*dip3, 0);
			tabContainer.addView(tabView, lp);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (titles == null) {
			return;
		}

		final int tabCount = titles.size();
		if (tabCount == 0) {
			return;
		}

		// A stale index, for example after the titles shrank, is pulled back to the last tab, and
		// nothing is painted in that frame.
		if (currentIndex >= tabCount) {
			setCurrentItem(tabCount - 1);
			return;
		}

		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		if (indicatorView == null) {
			indicatorView = new TabTextView(getContext());
			indicatorView.setSelected(true);
			indicatorView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if(lookFace == LookFace.WHITE || onlyShowWhite){
			indicatorView.setBackgroundResource(R.drawable.tab_indicator_top_bg);
		}else{
			indicatorView.setBackgroundResource(R.drawable.tab_indicator_top_black_bg);
		}
		
		// Rebuilding the bitmap means a measure, a layout and a drawing-cache pass, so it is done
		// only when the selected tab view changed or applyLookFace cleared the bitmap.
		if (indicatorBitmap == null || lastSelectedTab != tabContainer.getChildAt(currentIndex)) {
			lastSelectedTab = tabContainer.getChildAt(currentIndex);
			indicatorBitmap = measureToBitmap(indicatorView, lastSelectedTab.getWidth(), lastSelectedTab.getHeight());
		}
		
		final int currentTabLeft = lastSelectedTab.getLeft();

		// Distance to the neighbouring tab. For example, if the current tab's left is 100, the
		// next tab's left is 200 and scrollOffset is 0.5, the bitmap is drawn at paddingLeft +
		// 150.
		int offset = 0;
		if (scrollOffset < 0) {
			final View lastTabView = tabContainer.getChildAt(currentIndex - 1);
			offset = currentTabLeft - lastTabView.getLeft();
		} else if (scrollOffset > 0) {
			final View nextTabView = tabContainer.getChildAt(currentIndex + 1);
			offset = nextTabView.getLeft() - currentTabLeft;
		}

		if(indicatorBitmap != null){
			canvas.drawBitmap(indicatorBitmap, paddingLeft + currentTabLeft + scrollOffset * offset, paddingTop, null);
		}
	}

	public void refreshLookFace() {
		// Re-applies colours only when the global look differs from the one this view last used.
		if(lookFace != SettingManager.getInstance().getLookFace()) {
			lookFace = SettingManager.getInstance().getLookFace();
			applyLookFace();
		}
	}

	public void applyLookFace() {
		if(lookFace == LookFace.WHITE || onlyShowWhite){
			this.setBackgroundColor(0xffffffff);
			if(tabContainer != null){
				final int tabCount = tabContainer.getChildCount();
				for (int i = 0; i < tabCount; i++) {
					TabTextView child = (TabTextView) tabContainer.getChildAt(i);
					child.setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
				}
			}
			// Clearing the bitmap makes onDraw render the indicator again with the new background
			// resource.
			indicatorBitmap = null;
			invalidate();
		}else if(lookFace == LookFace.BLACK){
			this.setBackgroundColor(0xff1e2024);
			if(tabContainer != null){
				final int tabCount = tabContainer.getChildCount();
				for (int i = 0; i < tabCount; i++) {
					TabTextView child = (TabTextView) tabContainer.getChildAt(i);
					child.setTextColor(getResources().getColorStateList(R.color.market_tab_text_black_color));
				}
			}
			indicatorBitmap = null;
			invalidate();
		}
	}

	private Bitmap indicatorBitmap;
	
	/**
	 * Forces the view to exactly width by height, lays it out at the origin, and returns its
	 * drawing cache as the bitmap.
	 */
	public static Bitmap measureToBitmap(View v, int width, int height) {
		v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		v.buildDrawingCache();
		return v.getDrawingCache();
	}

	public void rebuildTabs() {
		// Removing all tabs first means repeated calls never duplicate them.
		tabContainer.removeAllViews();

		int tabCount = 0;
		if(titles != null){
			tabCount = titles.size();
		}

		String tabTitle;
		for (int i = 0; i < tabCount; i++) {
			tabTitle = titles.get(i);
			if (tabTitle == null) {
				tabTitle = "";
			}
			addTab(i, tabTitle);
		}

		// The index is pulled back only when it is greater than the tab count; onDraw corrects an
		// index equal to the count.
		if (currentIndex > tabCount) {
			currentIndex = tabCount - 1;
		}
		requestLayout();
	}

    /**
     * Builds the tabs before selecting defTab, because setCurrentItem works on the tab views that
     * already exist.
     */
    public void setTitles(ArrayList<String> titles,int defTab) {
        this.titles = titles;
        rebuildTabs();
		setCurrentItem(defTab);
    }

    public void setChangeSelectedTextSize(boolean changeSelectedTextSize) {
        this.changeSelectedTextSize = changeSelectedTextSize;
    }

	public void setTabDisplayNumber(int tabDisplayNumber) {
		this.tabDisplayNumber = tabDisplayNumber;
	}

	public void setIsOnlyShowWhite(boolean onlyShowWhite){
		this.onlyShowWhite = onlyShowWhite;
	}
}
