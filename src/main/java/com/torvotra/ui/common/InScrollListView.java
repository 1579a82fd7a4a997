/*
 * A ListView that measures all of its rows instead of a viewport height, so it can sit inside
 * another scrolling container.
 */
package com.torvotra.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌套在滚动视图中时完整展开高度的ListView
 */
public class InScrollListView extends ListView {

	public InScrollListView(Context context) {
		super(context);
	}

	public InScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 keeps the size within the bits MeasureSpec leaves free for its mode.
		// AT_MOST with this size lets the list grow to the full height of its rows.
		int maxHeightSpec = MeasureSpec
				.makeMeasureSpec(Integer.MAX_VALUE >> 2,
						MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, maxHeightSpec);
	}

}
