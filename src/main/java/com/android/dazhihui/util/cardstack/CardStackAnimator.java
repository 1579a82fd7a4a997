package com.android.dazhihui.util.cardstack;

import android.animation.AnimatorSet;

/**
 * Moves the cards of a CardStackView when one is selected or unselected. Subclasses add their
 * animators to animatorSet; they all run together.
 */
public abstract class CardStackAnimator {

    public static final int ANIMATION_DURATION = 400;

    protected CardStackView stackView;
    protected AnimatorSet animatorSet;

    public CardStackAnimator(CardStackView stackView) {
        this.stackView = stackView;
    }

    protected abstract void animateSelected(CardStackView.CardViewHolder holder, int position);

    protected abstract void animateUnselected(CardStackView.CardViewHolder holder);

    /** Distance above the bottom of the index-th card piled there: the first is the highest. */
    protected int getBottomOffset(int index) {
        return stackView.getOverlapGapsCollapse() * (stackView.getNumBottomShow() - index);
    }

    void select(CardStackView.CardViewHolder holder, int position) {
        run(holder, position, true);
    }

    void unselect(CardStackView.CardViewHolder holder) {
        run(holder, -1, false);
    }

    private void run(CardStackView.CardViewHolder holder, int position, boolean select) {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }
        animatorSet = new AnimatorSet();
        if (select) {
            animateSelected(holder, position);
        } else {
            animateUnselected(holder);
        }
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.start();
    }
}
