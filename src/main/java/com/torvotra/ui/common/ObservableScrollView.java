/*
 * ScrollView that forwards each scroll change to an optional ScrollListener, after the platform's
 * own handling. The listener receives the new and old horizontal and vertical offsets.
 */
package com.torvotra.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
	private ScrollListener scrollListener = null;

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollListener scrollViewListener) {
		this.scrollListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Without a listener the scroll is handled normally and nothing is forwarded; setting null
		// stops forwarding.
		if (scrollListener != null) {
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
