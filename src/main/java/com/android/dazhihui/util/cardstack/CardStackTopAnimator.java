/*
 * Builds the card movements for a stack whose selected card moves to the top of the scrolled
 * viewport. Cards before it slide off above that point, and cards after it collect at the bottom.
 * Unlike the bottom variant, targets are computed from the view's own getScrollY() rather than
 * from the first child's Y. Each method only adds Y animators to the shared animatorSet, and
 * starting the set is left to the caller.
 */
package com.android.dazhihui.util.cardstack;

import android.animation.ObjectAnimator;
import android.view.View;

public class CardStackTopAnimator extends CardStackAnimator {
    public CardStackTopAnimator(CardStackView stackView) {
        super(stackView);
    }

    @Override
    protected void animateSelected(CardStackView.CardViewHolder holder, int position) {
        View view = holder.itemView;
        view.clearAnimation();
        // Top of the visible area in scrolled coordinates: the scroll offset plus the top padding.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.Y, new float[]{view.getY(), (float) (this.stackView.getScrollY() + this.stackView.getPaddingTop())});
        this.animatorSet.play(objectAnimator);
        int bottomCount = 0;
        int i = 0;
        while (i < this.stackView.getChildCount()) {
            if (i != this.stackView.getSelectPosition()) {
                view = this.stackView.getChildAt(i);
                view.clearAnimation();
                // The first getNumBottomShow() cards after the selection take the bottom slots,
                // shifted by the scroll offset so that they stay inside the visible area.
                if (i > this.stackView.getSelectPosition() && bottomCount < this.stackView.getNumBottomShow()) {
                    objectAnimator = ObjectAnimator.ofFloat(view, View.Y, new float[]{view.getY(), (float) ((this.stackView.getShowHeight() - getBottomOffset(bottomCount)) + this.stackView.getScrollY())});
                    bottomCount++;
                    this.animatorSet.play(objectAnimator);
                } else if (i < this.stackView.getSelectPosition()) {
                    // Earlier cards move to one card height above the scroll offset, which puts
                    // them just outside the visible top.
                    objectAnimator = ObjectAnimator.ofFloat(view, View.Y, new float[]{view.getY(), (float) (this.stackView.getScrollY() - view.getHeight())});
                    this.animatorSet.play(objectAnimator);
                } else {
                    // Remaining following cards go to the bottom edge of the visible area.
                    objectAnimator = ObjectAnimator.ofFloat(view, View.Y, new float[]{view.getY(), (float) (this.stackView.getShowHeight() + this.stackView.getScrollY())});
                    this.animatorSet.play(objectAnimator);
                }
            }
            i++;
        }
    }

    @Override
    protected void animateUnselected(CardStackView.CardViewHolder holder) {
        // Same cumulative layout as the bottom animator: padding, then each child's topMargin,
        // minus twice the overlap gap after the first child, then plus the header height. Here no
        // scroll is subtracted and no clamp to the first card is applied.
        int totalLength = this.stackView.getPaddingTop();
        for (int i = 0; i < this.stackView.getChildCount(); i++) {

            View view = this.stackView.getChildAt(i);
            view.clearAnimation();
            CardStackView.LayoutParams layoutParams = (CardStackView.LayoutParams) view.getLayoutParams();
            totalLength += layoutParams.topMargin;
            ObjectAnimator objectAnimator;
            if (i != 0) {
                totalLength -= this.stackView.getOverlapGaps() * 2;
                // Both branches queue the same animator; the only difference between them is the
                // overlap subtraction above.
                objectAnimator = ObjectAnimator.ofFloat(view, View.Y, new float[]{view.getY(), (float) totalLength});
                this.animatorSet.play(objectAnimator);
            } else {
                objectAnimator = ObjectAnimator.ofFloat(view, View.Y, new float[]{view.getY(), (float) totalLength});
                this.animatorSet.play(objectAnimator);
            }
            totalLength += layoutParams.headerHeight;
        }
    }
}
