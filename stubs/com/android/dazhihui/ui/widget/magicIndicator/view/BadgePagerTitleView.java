/* Stand-in for the MagicIndicator library (not served), as the app bundles it under its own package: a row of page titles with a line under the selected one. */
package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A title with a badge view over it, placed by the x and y rules at the edges of the title's
 * content. With auto-cancel, selecting the title removes the badge.
 */
public class BadgePagerTitleView extends FrameLayout implements TitleView {

    private TitleView inner;
    private View badge;
    private BadgeRule xRule;
    private BadgeRule yRule;
    private boolean autoCancelBadge = true;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(TitleView inner) {
        if (this.inner != null) {
            removeView((View) this.inner);
        }
        this.inner = inner;
        if (inner != null) {
            View view = (View) inner;
            LayoutParams params = new LayoutParams(view.getLayoutParams() != null
                    ? view.getLayoutParams().width : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(view, 0, params);
        }
    }

    /** null removes the badge. */
    public void setBadgeView(View badge) {
        if (this.badge != null) {
            removeView(this.badge);
        }
        this.badge = badge;
        if (badge != null) {
            addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setXBadgeRule(BadgeRule xRule) {
        this.xRule = xRule;
        requestLayout();
    }

    public void setYBadgeRule(BadgeRule yRule) {
        this.yRule = yRule;
        requestLayout();
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        this.autoCancelBadge = autoCancelBadge;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (badge == null || inner == null) {
            return;
        }
        View view = (View) inner;
        int contentWidth = inner.getContentWidth();
        int contentLeft = view.getLeft() + (view.getWidth() - contentWidth) / 2;
        // Content height here is the text size of a TextView, or the whole title height otherwise,
        // whereas MagicIndicator takes the content edges from a title that can measure them.
        int contentHeight = view instanceof android.widget.TextView
                ? (int) ((android.widget.TextView) view).getTextSize() : view.getHeight();
        int contentTop = view.getTop() + (view.getHeight() - contentHeight) / 2;
        int x = contentLeft + contentWidth;
        int y = contentTop;
        if (xRule != null) {
            x = (xRule.anchor == BadgeAnchor.CONTENT_LEFT ? contentLeft : contentLeft + contentWidth) + xRule.offset;
        }
        if (yRule != null) {
            y = (yRule.anchor == BadgeAnchor.CONTENT_BOTTOM ? contentTop + contentHeight : contentTop) + yRule.offset;
        }
        badge.layout(x, y, x + badge.getMeasuredWidth(), y + badge.getMeasuredHeight());
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (inner != null) {
            inner.onSelected(index, totalCount);
        }
        if (autoCancelBadge) {
            setBadgeView(null);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (inner != null) {
            inner.onDeselected(index, totalCount);
        }
    }

    @Override
    public int getContentWidth() {
        return inner == null ? 0 : inner.getContentWidth();
    }
}
