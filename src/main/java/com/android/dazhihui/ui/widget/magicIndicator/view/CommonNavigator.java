package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** A row of tab titles from a {@link TitleAdapter}, with the adapter's mark under the current one. */
public class CommonNavigator extends FrameLayout {
    private final LinearLayout titleLayout;
    private TitleAdapter adapter;
    private IndicatorView indicator;
    private final List<TitleView> titles = new ArrayList<TitleView>();
    private int currentIndex;

    public CommonNavigator(Context context) {
        super(context);
        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(TitleAdapter adapter) {
        this.adapter = adapter;
        titleLayout.removeAllViews();
        titles.clear();
        if (indicator instanceof View) {
            removeView((View) indicator);
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TitleView title = adapter.getTitleView(getContext(), i);
            titles.add(title);
            if (title instanceof View) {
                titleLayout.addView((View) title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(currentIndex);
    }

    public TitleAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void onPageSelected(int index) {
        currentIndex = index;
        for (int i = 0; i < titles.size(); i++) {
            if (i == index) {
                titles.get(i).onSelected(i, titles.size());
            } else {
                titles.get(i).onDeselected(i, titles.size());
            }
        }
        if (indicator != null) {
            List<int[]> positions = new ArrayList<int[]>();
            for (int i = 0; i < titleLayout.getChildCount(); i++) {
                View child = titleLayout.getChildAt(i);
                positions.add(new int[]{child.getLeft(), child.getRight()});
            }
            indicator.onPageSelected(positions, index);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            onPageSelected(currentIndex);
        }
    }
}
