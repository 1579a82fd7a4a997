/*
 * Sizes a view pager to the height of the page currently shown instead of filling its parent. The
 * page is the view of the fragment set through setmCurrentChild when one is available, otherwise
 * the child at the current item index. It is measured with unbounded height, and that height,
 * raised to the suggested minimum height, becomes an exact height for the pager.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

public class WrapContentHeightViewPager extends CustomViewPager {
	private View currentView = null;
	private Fragment currentFragment;

	public WrapContentHeightViewPager(Context context) {
		this(context, null);
	}

	public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		currentView = null;
		if (currentFragment != null) {
			currentView = currentFragment.getView();
		}
		if (currentView == null) {
			currentView = getChildAt(getCurrentItem());
		}
		int h = 0;
		if (currentView != null) {
			currentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			h = currentView.getMeasuredHeight();
		}
		int mMinimumHeight = 0;
		try {
			mMinimumHeight = getSuggestedMinimumHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (h < mMinimumHeight) {
			h = mMinimumHeight;
		}
		// With a height of 0 the parent's height spec is passed through unchanged.
		if (h > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setmCurrentChild(Fragment view) {
		this.currentFragment = view;
	}
}
