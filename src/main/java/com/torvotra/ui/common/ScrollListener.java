package com.torvotra.ui.common;

/**
 * 监听滚动位置
 * @see ObservableScrollView
 */
public interface ScrollListener {

	/**
	 * 滚动位置改变
	 * 
	 * @param scrollView
	 * @param x
	 * @param y
	 * @param oldx
	 * @param oldy
	 */
	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
