/* Stand-in for the MagicIndicator library (not served), as the app bundles it under its own package: a row of page titles with a line under the selected one. */
package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** The titles from the adapter in a scrollable row, with the adapter's indicator over them. */
public class CommonNavigator extends FrameLayout {

    private final LinearLayout titleRow;
    private final HorizontalScrollView scroll;
    private TitleAdapter adapter;
    private IndicatorView indicator;
    private final List<TitleView> titles = new ArrayList<>();
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
        scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        scroll.setFillViewport(true);
        titleRow = new LinearLayout(context);
        scroll.addView(titleRow, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(TitleAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        rebuild();
    }

    void rebuild() {
        titleRow.removeAllViews();
        titles.clear();
        if (indicator != null) {
            removeView((View) indicator);
            indicator = null;
        }
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TitleView title = adapter.getTitleView(getContext(), i);
            titles.add(title);
            View view = (View) title;
            int width = view.getLayoutParams() != null ? view.getLayoutParams().width : LayoutParams.WRAP_CONTENT;
            titleRow.addView(view, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(Math.min(selected, Math.max(0, titles.size() - 1)));
    }

    /**
     * In this stub only the selected page reaches the titles and the indicator. MagicIndicator's
     * navigator also passes scroll offsets, so there the line slides between titles, while here it
     * jumps.
     */
    public void onPageSelected(int position) {
        selected = position;
        for (int i = 0; i < titles.size(); i++) {
            if (i == position) {
                titles.get(i).onSelected(i, titles.size());
            } else {
                titles.get(i).onDeselected(i, titles.size());
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        if (position >= 0 && position < titleRow.getChildCount()) {
            View title = titleRow.getChildAt(position);
            scroll.smoothScrollTo(title.getLeft() - (scroll.getWidth() - title.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator == null) {
            return;
        }
        List<Rect> bounds = new ArrayList<>();
        List<Rect> contents = new ArrayList<>();
        for (int i = 0; i < titleRow.getChildCount(); i++) {
            View view = titleRow.getChildAt(i);
            int l = view.getLeft() - scroll.getScrollX();
            bounds.add(new Rect(l, view.getTop(), l + view.getWidth(), view.getBottom()));
            int content = titles.get(i).getContentWidth();
            int cl = l + (view.getWidth() - content) / 2;
            contents.add(new Rect(cl, view.getTop(), cl + content, view.getBottom()));
        }
        indicator.onTitleBounds(bounds, contents);
    }
}
