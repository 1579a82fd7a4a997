/*
 * Implements ScrollDelegate for CardStackView by holding its own scroll offsets and turning them
 * into per-child translationY instead of scrolling the view. setScroll clamps both offsets, stores
 * them and re-applies the translations, and the single-axis setters route through it. Cards that
 * would scroll above the first card's Y are pinned there, so they pile up at the top.
 */
package com.android.dazhihui.util.cardstack;

import android.view.View;

public class CardStackScroller implements ScrollDelegate {
    private CardStackView cardStackView;
    private int scrollX;
    private int scrollY;

    public CardStackScroller(CardStackView cardStackView) {
        this.cardStackView = cardStackView;
    }

    private void applyTranslations() {
        for (int i = 0; i < cardStackView.getChildCount(); i++) {
            View child = cardStackView.getChildAt(i);
            // A child whose scrolled top would be above the first card is pinned to the first
            // card's Y.
            if (child.getTop() - scrollY < cardStackView.getChildAt(0).getY()) {
                child.setTranslationY(cardStackView.getChildAt(0).getY() - ((float) child.getTop()));
            } else if (child.getTop() - scrollY > child.getTop()) {
                child.setTranslationY(0.0f);
            } else {
                // Otherwise the child shifts up by the full scroll amount.
                child.setTranslationY((float) (-scrollY));
            }
        }
    }

    @Override
    public void setScroll(int newScrollX, int newScrollY) {
        newScrollX = clamp(newScrollX, (cardStackView.getWidth() - cardStackView.getPaddingRight()) - cardStackView.getPaddingLeft(), cardStackView.getWidth());
        // Vertical scroll is limited by the visible show height against the total content length.
        newScrollY = clamp(newScrollY, cardStackView.getShowHeight(), cardStackView.getTotalLength());
        this.scrollX = newScrollX;
        this.scrollY = newScrollY;
        applyTranslations();
    }

    @Override
    public void setViewScrollY(int newScrollY) {
        setScroll(scrollX, newScrollY);
    }

    @Override
    public void setViewScrollX(int newScrollX) {
        setScroll(newScrollX, scrollY);
    }

    @Override
    public int getViewScrollY() {
        return this.scrollY;
    }

    @Override
    public int getViewScrollX() {
        return this.scrollX;
    }

    /**
     * Returns 0 when my is at least child or n is negative, and otherwise caps n at child - my.
     * For example, with my 500 and child 800, 400 becomes 300, -5 becomes 0, and any n becomes 0
     * if child is 400.
     */
    private static int clamp(int n, int my, int child) {
        if (my >= child || n < 0) {
            return 0;
        }
        if (my + n > child) {
            return child - my;
        }
        return n;
    }
}
