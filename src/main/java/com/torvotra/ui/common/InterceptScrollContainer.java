/*
 * A LinearLayout that takes every touch event away from its children, so nothing inside it can be
 * scrolled or tapped.
 */
package com.torvotra.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 拦截了触摸事件，用于阻止用户再滑动的容器
 */
public class InterceptScrollContainer extends LinearLayout {

	public InterceptScrollContainer(Context context) {
		super(context);
	}

	public InterceptScrollContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.d("InterceptScrollContain", "ScrollContainer onInterceptTouchEvent");
		// Returning true for every event stops children from receiving any touch. Events go to
		// this layout's own onTouchEvent.
		return true;
	}


}
