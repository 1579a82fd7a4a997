/*
 * Shows a short list as ordinary child views of a vertical LinearLayout, with no view recycling.
 * Each item is made by an ItemAdapter: addItem inflates a view, tags it with the adapter and its
 * data, points the adapter's itemView at it and binds the data before adding it. That tag lets
 * findItemView and ItemAdapter.removeItem later locate the child created from a given adapter and
 * data. The setDataList overloads clear everything and rebuild through the adapter set with
 * setItemViewCreator.
 */
package com.torvotra.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;

import java.util.Collection;

/**
 * 竖排的条目容器：不回收的简单列表，每个条目由 ItemAdapter 创建并绑定数据。
 */
public class ListContainerLayout extends LinearLayout {

    private ItemAdapter itemViewCreator;

    public ListContainerLayout(Context context) {
        this(context, null);
    }

    public ListContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public void setItemViewCreator(ItemAdapter creator) {
        itemViewCreator = creator;
    }

    /** 用默认的 ItemAdapter 重建全部条目 */
    public void setDataList(Collection<?> list) {
        removeAllItems();
        // A null list leaves the container empty.
        if (list == null) return;
        for (Object data : list) addItem(data);
    }

    /** JSON 数组的每一项一个条目 */
    public void setDataList(JSONArray list) {
        removeAllItems();
        if (list == null) return;
        for (int i = 0; i < list.length(); i++) addItem(list.opt(i));
    }

    public View addItem(Object data) {
        return addItem(itemViewCreator, data);
    }

    /** A JSONArray adds one item per element (the portfolio detail hands its few rebalance details at once); returns the last. */
    @SuppressWarnings("unchecked")
    public View addItem(ItemAdapter adapter, Object data) {
        // Arrays recurse, so an element that is itself an array expands into several items; an
        // empty array adds nothing and returns null.
        if (data instanceof JSONArray) {
            View last = null;
            for (int i = 0; i < ((JSONArray) data).length(); i++) last = addItem(adapter, ((JSONArray) data).opt(i));
            return last;
        }
        View view = adapter.createItemView(LayoutInflater.from(getContext()), this);
        view.setTag(new Object[]{adapter, data});
        // itemView is set before binding so findView and setText act on this new item; afterwards
        // it keeps pointing at the most recently added item.
        adapter.itemView = view;
        adapter.bindItemView(data);
        addView(view);
        return view;
    }

    /** 由该 adapter 以 data 创建的条目，没有时返回 null */
    public View findItemView(ItemAdapter adapter, Object data) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object[] tag = (Object[]) child.getTag();
            // The adapter matches by identity and the data by equals, and the first match wins; a
            // child without a tag is skipped, and null data never matches.
            if (tag != null && tag[0] == adapter && tag[1] != null && tag[1].equals(data)) return child;
        }
        return null;
    }

    public void removeAllItems() {
        removeAllViews();
    }

    /**
     * 条目的创建与绑定。bindItemView 期间 findView/setText 作用于当前条目。
     */
    public abstract static class ItemAdapter<T> {
        View itemView;

        protected abstract View createItemView(LayoutInflater inflater, ViewGroup parent);

        protected abstract void bindItemView(T data);

        public View getItemView() {
            return itemView;
        }

        public Context getContext() {
            // getContext, findView, setText and setClickListener all go through itemView, so they
            // need this adapter to have created an item first.
            return itemView.getContext();
        }

        public View findView(int id) {
            return itemView.findViewById(id);
        }

        public void setText(int id, CharSequence text) {
            ((TextView) findView(id)).setText(text);
        }

        public void setClickListener(int id, View.OnClickListener listener) {
            findView(id).setOnClickListener(listener);
        }

        /** 从容器里去掉本 adapter 以 data 创建的条目 */
        public void removeItem(ListContainerLayout container, T data) {
            // Only the first child matching this adapter and data is removed.
            View view = container.findItemView(this, data);
            if (view != null) container.removeView(view);
        }
    }
}
