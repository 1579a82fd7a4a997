/*
 * Reserves a gap after each child in getItemOffsets and paints a filled rectangle into that gap in
 * onDraw, so both methods depend on the same orientation and size. The paint gets its colour and
 * fill style once, in the constructor, and is reused for every rectangle.
 */
package com.android.dazhihui.ui.screen.stock.jiuzhou_message.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider line between the rows of a RecyclerView: orientation 0 draws a horizontal line of the
 * given height under each row (a vertical list), 1 a vertical line of that width right of each row.
 */
public class ListDivider extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ListDivider(Context context, int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Orientation 0 leaves size pixels below each row; any other value, not only 1, leaves
        // them to the right.
        if (orientation == 0) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so dividers are drawn just for the rows currently
        // laid out; each of them, the last included, gets one.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == 0) {
                // Starts below the child's bottom margin, where getItemOffsets left the gap, and
                // spans the parent's width minus its left and right padding.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                // Starts right of the child's right margin and spans the parent's height minus its
                // top and bottom padding.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
