/*
 * Turns a list of items into pages of a ViewFlipper: callers chain setData, setItemBinder and
 * setOnItemClickListener, then call build, then startMarquee. build inflates one page per item,
 * lets the binder fill it and hooks a tap that reports the page's position. Pages change every
 * 3000 ms once flipping starts, and a single page never flips.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滚动的条目：每条数据按 itemLayout 做一页，由 ItemBinder 填写，定时翻到下一页；点一页交给 ItemClickListener。
 */
public class VerticalMarqueeLayout<T> extends ViewFlipper {
    /**
     * Holds the caller's list itself, not a copy, so build reflects its contents at that moment.
     */
    private List<T> data = new ArrayList<T>();
    private int itemLayout;
    private ItemBinder binder;
    private ItemClickListener clickListener;
    private boolean firstShow;

    public VerticalMarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    /**
     * Only stores the values; pages change on the next build.
     */
    public VerticalMarqueeLayout<T> setData(List<T> data, int itemLayout) {
        this.data = data == null ? new ArrayList<T>() : data;
        this.itemLayout = itemLayout;
        return this;
    }

    public VerticalMarqueeLayout<T> setItemBinder(ItemBinder binder) {
        this.binder = binder;
        return this;
    }

    public VerticalMarqueeLayout<T> setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /** Makes one page per item (the first shown), binding each and passing its taps on. */
    public void build() {
        removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            // Inflated against this layout without attaching, so the page gets this layout's
            // layout params before addView.
            View page = LayoutInflater.from(getContext()).inflate(itemLayout, this, false);
            if (binder != null) {
                binder.bindItemView(page, data.get(i));
            }
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The listener is read at tap time, so it may be set after build.
                        clickListener.onItemClick(position);
                    }
                }
            });
            addView(page);
        }
    }

    /** Flips while there is more than one page. */
    public void startMarquee() {
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void stopMarquee() {
        stopFlipping();
    }

    /** Shown for the first time: back to the first page. */
    public void setFirstShow(boolean firstShow) {
        this.firstShow = firstShow;
        if (firstShow && getChildCount() > 0) {
            setDisplayedChild(0);
        }
    }

    /**
     * Being a non-static inner class, an instance needs an enclosing layout, as in layout.new
     * ItemBinder() { ... }.
     */
    public abstract class ItemBinder {
        public abstract void bindItemView(View view, T data);
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
