/*
 * Builds the card movements for a stack whose selected card rises to the top slot and whose other
 * cards gather near the bottom edge. Each method only queues one Y animator per child on the
 * shared animatorSet and does not start it. Positions come from the stack view's show height,
 * overlap gaps, header heights and scroll offset.
 */
package com.android.dazhihui.util.cardstack;

import android.animation.ObjectAnimator;
import android.view.View;

public class CardStackBottomAnimator extends CardStackAnimator {
    public CardStackBottomAnimator(CardStackView stackView) {
        super(stackView);
    }

    @Override
    protected void animateSelected(CardStackView.CardViewHolder holder, int position) {
        View view = holder.itemView;
        view.clearAnimation();
        // The selected card moves to the first child's current Y, which is the top slot.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.Y, new float[]{view.getY(), this.stackView.getChildAt(0).getY()});
        this.animatorSet.play(objectAnimator);
        // bottomCount counts the following cards already placed, so the first getNumBottomShow()
        // of them get offsets 0, 1, 2 and so on. For example, selecting child 2 of 7 with three
        // bottom cards sends children 3 to 5 to those slots and child 6 to the show height.
        int bottomCount = 0;
        int i = 0;
        while (i < this.stackView.getChildCount()) {
            if (i != this.stackView.getSelectPosition()) {
                view = this.stackView.getChildAt(i);
                view.clearAnimation();
                if (i > this.stackView.getSelectPosition() && bottomCount < this.stackView.getNumBottomShow()) {
                    objectAnimator = ObjectAnimator.ofFloat(view, View.Y, new float[]{view.getY(), (float) (this.stackView.getShowHeight() - getBottomOffset(bottomCount))});
                    bottomCount++;
                    this.animatorSet.play(objectAnimator);
                } else if (i < this.stackView.getSelectPosition()) {
                    objectAnimator = ObjectAnimator.ofFloat(view, View.Y, new float[]{view.getY(), this.stackView.getChildAt(0).getY()});
                    this.animatorSet.play(objectAnimator);
                } else {
                    // Following cards beyond the visible bottom count are parked at the show
                    // height, the bottom edge of the visible area.
                    objectAnimator = ObjectAnimator.ofFloat(view, View.Y, new float[]{view.getY(), (float) this.stackView.getShowHeight()});
                    this.animatorSet.play(objectAnimator);
                }
            }
            i++;
        }
    }

    @Override
    protected void animateUnselected(CardStackView.CardViewHolder holder) {
        // Rebuilds the collapsed layout by adding each child's topMargin and, after the first
        // child, overlapping by twice the overlap gap. For example, with padding 10, margin 0,
        // header 100, gap 5 and no scroll, the targets are 10, 100 and 190.
        int totalLength = this.stackView.getPaddingTop();
        for (int i = 0; i < this.stackView.getChildCount(); i++) {
            View view = this.stackView.getChildAt(i);
            view.clearAnimation();
            CardStackView.LayoutParams layoutParams = (CardStackView.LayoutParams) view.getLayoutParams();
            totalLength += layoutParams.topMargin;
            if (i != 0) {
                totalLength -= this.stackView.getOverlapGaps() * 2;
            }
            // 滚动后的位置不高于第一张卡片
            float targetY;
            if (((float) (totalLength - this.stackView.getScrollDelegate().getViewScrollY())) < this.stackView.getChildAt(0).getY()) {
                targetY = this.stackView.getChildAt(0).getY();
            } else {
                targetY = totalLength - this.stackView.getScrollDelegate().getViewScrollY();
            }
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.Y, new float[]{view.getY(), targetY});
            this.animatorSet.play(objectAnimator);
            // Only the header height is added, so each card after the first starts inside the
            // previous card's header region rather than below its full height.
            totalLength += layoutParams.headerHeight;
        }
    }
}
