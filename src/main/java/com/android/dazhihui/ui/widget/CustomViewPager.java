/*
 * A ViewPager whose paging swipes can be switched off with setScrollable, and which leaves
 * horizontal drags to a HorizontalScrollView whose content is wider than the view. While paging is
 * on, touches go to ViewPager. Any IllegalArgumentException or ArrayIndexOutOfBoundsException
 * thrown there is swallowed.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 自定义高阶型控件，通过重写方法，使得控件功能更多样
 */
public class CustomViewPager extends ViewPager {

	private boolean scrollable = true;// 是否可以左右滑动。默认为可滑动

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象。
	 * @param attrs
	 *            控件属性的集合
	 */
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置属性值
	 * 
	 * @param enable
	 *            布尔值，true表示可以滑动
	 */
	public void setScrollable(boolean enable) {
		this.scrollable = enable;
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// The drag stays with the child if it can scroll by dx, or if it is a HorizontalScrollView
		// with content wider than itself.
		if (super.canScroll(v, checkV, dx, x, y)
				|| (checkV && isHorizontallyScrollable(v))) {
			return true;
		}
		// When paging is off, claiming that a child can scroll keeps ViewPager from starting a
		// page drag.
		return !scrollable;
	}

	/**
	 * 是否可以水平滑动
	 * 
	 * @param v
	 *            控件对象
	 * @return true表示可以滑动，false表示不能滑动
	 */
	protected boolean isHorizontallyScrollable(View v) {
		// This expects the HorizontalScrollView to hold a child, and it compares that first
		// child's width with the view's width.
		return v instanceof HorizontalScrollView
				&& ((HorizontalScrollView) v).getChildAt(0).getWidth() > v
						.getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (scrollable) {
			try {
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException ex) {
			} catch (ArrayIndexOutOfBoundsException ex) {
			}
			// After a swallowed exception the event counts as not intercepted.
			return false;
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scrollable) {
			try {
				super.onTouchEvent(event);
			} catch (IllegalArgumentException ex) {
			} catch (ArrayIndexOutOfBoundsException ex) {
			}
			// The event is consumed even if ViewPager threw, so the rest of the gesture still
			// arrives here.
			return true;
		} else {
			return false;
		}
	}

}
