/*
 * Builds its cards from a BaseStackAdapter and places them with shared arithmetic: refresh creates
 * one holder and child view per adapter position, onMeasure fixes each card's header height and
 * sums the visible slices into totalLength, and onLayout repeats the same sums to set each card's
 * top. selectPosition is the state that ties touch, taps and the animator together: while it is -1
 * a vertical drag past the touch slop is taken from the cards and fed to the scroll delegate, and
 * a tap moves it and asks the animator to select or unselect. setAdapter must run before anything
 * shows, because it also links the adapter back so notifyDataSetChanged can rebuild.
 */
package com.android.dazhihui.util.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of cards, each one overlapping the one before it so that only its header shows. A drag
 * scrolls the stack (CardStackScroller); a tap on a card brings it up whole and piles the others
 * at the bottom (CardStackTopAnimator), and a second tap puts the stack back.
 */
public class CardStackView extends ViewGroup {

    /**
     * Count of cards the animator piles at the bottom while one is selected; getBottomOffset
     * multiplies the collapsed gap by this minus the card's index.
     */
    private static final int NUM_BOTTOM_SHOW = 3;

    private final float density;
    private final int touchSlop;
    /**
     * Holders in the order their views were added by refresh; performItemClick looks up the
     * previously selected card here by its position.
     */
    private final List<CardViewHolder> holders = new ArrayList<>();
    private final ScrollDelegate scrollDelegate;
    private final CardStackAnimator animator;
    private BaseStackAdapter<? extends CardViewHolder> adapter;
    /**
     * -1 means no card is selected; dragging and scrolling only happen in that state.
     */
    private int selectPosition = -1;
    /**
     * Set in onLayout to the measured height, so it is 0 until the first layout pass.
     */
    private int showHeight;
    /**
     * Full content height from onMeasure, padding included, which can exceed the view's own height
     * when the parent limits it.
     */
    private int totalLength;
    /**
     * Y of the last touch event seen, shared by onInterceptTouchEvent and onTouchEvent so a drag
     * continues smoothly when the gesture is taken over.
     */
    private float lastY;
    private boolean dragging;

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts the dp sizes used below (4, 12 and 64) to pixels; at density 3 the 4dp overlap
        // step is 12px.
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scrollDelegate = new CardStackScroller(this);
        animator = new CardStackTopAnimator(this);
    }

    public void setAdapter(BaseStackAdapter<? extends CardViewHolder> adapter) {
        this.adapter = adapter;
        // The back link lets adapter.notifyDataSetChanged reach refresh on this view.
        adapter.stackView = this;
        refresh();
    }

    /** Builds the cards again from the adapter. */
    void refresh() {
        // Old views, holders and the selection are dropped together, since the new items may not
        // match the old positions.
        removeAllViews();
        holders.clear();
        selectPosition = -1;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            final CardViewHolder holder = adapter.createAndBind(this, i);
            // A position whose holder or view is null gets no card at all, so later cards move up
            // in holders.
            if (holder == null || holder.itemView == null) {
                continue;
            }
            // Copied into a final local so the click listener keeps this card's own position.
            final int position = i;
            holder.position = position;
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(holder, position);
                }
            });
            holders.add(holder);
            addView(holder.itemView);
        }
    }

    /**
     * A tap on the selected card unselects it; a tap on any other card collapses the previous one
     * first and then selects the new one. For example, with card 2 selected, tapping card 5 calls
     * onItemExpand(false) on card 2, sets selectPosition to 5 and starts the select animation,
     * which ends any animation still running.
     */
    private void performItemClick(CardViewHolder holder, int position) {
        if (selectPosition == position) {
            selectPosition = -1;
            holder.onItemExpand(false);
            animator.unselect(holder);
        } else {
            // The bounds check skips the collapse when nothing was selected (-1).
            if (selectPosition >= 0 && selectPosition < holders.size()) {
                holders.get(selectPosition).onItemExpand(false);
            }
            selectPosition = position;
            holder.onItemExpand(true);
            animator.select(holder, position);
        }
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public int getNumBottomShow() {
        return NUM_BOTTOM_SHOW;
    }

    /** How far each card overlaps the one before it is twice this. */
    public int getOverlapGaps() {
        return (int) (4 * density);
    }

    /** Step between the cards piled at the bottom while one is selected. */
    public int getOverlapGapsCollapse() {
        return (int) (12 * density);
    }

    public int getShowHeight() {
        return showHeight;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public ScrollDelegate getScrollDelegate() {
        return scrollDelegate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child gets the width inside the padding exactly and an unspecified height, so it
        // reports its full natural height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int length = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            child.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A header height that was never set (0) or is taller than the card becomes the card
            // height capped at 64dp; at density 2 a 300px card gets a 128px header.
            if (params.headerHeight <= 0 || params.headerHeight > child.getMeasuredHeight()) {
                params.headerHeight = Math.min(child.getMeasuredHeight(), (int) (64 * density));
            }
            // Every card after the first is pulled up by twice the overlap gap. With three 300px
            // cards, 128px headers, density 2 and no margins or padding: 128 + 112 + 112 = 352.
            length += params.topMargin + params.headerHeight - (i != 0 ? getOverlapGaps() * 2 : 0);
        }
        if (getChildCount() > 0) {
            View last = getChildAt(getChildCount() - 1);
            // The last card shows whole, so its part below the header is added: 352 + (300 - 128)
            // = 524.
            length += last.getMeasuredHeight() - ((LayoutParams) last.getLayoutParams()).headerHeight;
        }
        totalLength = length + getPaddingBottom();
        // resolveSize keeps 524 under an unspecified spec but clamps it to the parent's size under
        // an exact or at-most spec.
        int height = resolveSize(totalLength, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        showHeight = getMeasuredHeight();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // The same sums as onMeasure: with the example above the tops are 0, 112 and 224, and
            // the last card's bottom is 224 + 300 = 524, matching totalLength.
            top += params.topMargin - (i != 0 ? getOverlapGaps() * 2 : 0);
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += params.headerHeight;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true from here takes the rest of the gesture away from the cards, so a drag
        // past the slop never also counts as a tap on a card.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && selectPosition < 0
                && Math.abs(event.getY() - lastY) > touchSlop) {
            dragging = true;
            lastY = event.getY();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selectPosition < 0) {
                    // A finger moving up gives a positive dy that raises the scroll: lastY 500 and
                    // a new Y of 470 add 30.
                    int dy = (int) (lastY - event.getY());
                    scrollDelegate.setViewScrollY(scrollDelegate.getViewScrollY() + dy);
                }
                lastY = event.getY();
                return true;
            // Up and cancel end the drag, so the next gesture starts with taps going to the cards
            // again.
            default:
                dragging = false;
                return true;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // The framework replaces any other params through generateLayoutParams(p), so the casts in
        // onMeasure and onLayout always find this LayoutParams.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends MarginLayoutParams {
        /** The part of the card that shows while the stack is closed. */
        public int headerHeight;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public static class CardViewHolder {
        public final View itemView;
        /**
         * Set by refresh to the adapter position the card was made from.
         */
        int position;

        public CardViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The card was brought up whole (true) or put back in the stack (false). */
        public void onItemExpand(boolean expand) {
        }
    }

    /** Makes and fills the cards; getLayoutResId(viewType) is handed to createViewHolder. */
    public abstract static class BaseStackAdapter<VH extends CardViewHolder> {
        /**
         * Set by setAdapter; null until then, so notifyDataSetChanged does nothing before the
         * adapter is attached.
         */
        CardStackView stackView;

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract int getLayoutResId(int viewType);

        protected abstract VH createViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        /**
         * Rebuilds every card and clears the selection, rather than updating single cards.
         */
        public void notifyDataSetChanged() {
            if (stackView != null) {
                stackView.refresh();
            }
        }

        VH createAndBind(ViewGroup parent, int position) {
            VH holder = createViewHolder(parent, getLayoutResId(getItemViewType(position)));
            // Holders without a view are returned unbound; refresh then skips them.
            if (holder != null && holder.itemView != null) {
                onBindViewHolder(holder, position);
            }
            return holder;
        }
    }
}
