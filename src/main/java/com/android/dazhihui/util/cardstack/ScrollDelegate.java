package com.android.dazhihui.util.cardstack;

/**
 * Scroll position of a CardStackView, kept apart from the view's own scroll so that the cards
 * can be moved one by one (see CardStackScroller).
 */
public interface ScrollDelegate {

    void setScroll(int x, int y);

    void setViewScrollY(int y);

    void setViewScrollX(int x);

    int getViewScrollY();

    int getViewScrollX();
}
