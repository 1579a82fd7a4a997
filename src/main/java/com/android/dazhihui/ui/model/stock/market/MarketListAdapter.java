/*
 * Base adapter for a list of MarketStockVo. It owns the list, the row type, the group index and
 * the click listener, and subclasses only build rows in getView. setData swaps the list and then
 * refreshes the adapter it is given.
 */
package com.android.dazhihui.ui.model.stock.market;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 行情分组列表的适配器：一组股票，点一行时交给回调（组号 childIndex 与行号）。
 */
public abstract class MarketListAdapter extends BaseAdapter {

    /** 行点击回调。 */
    public interface OnStockItemClickListener {
        void onStockItemClick(int pos, int childIndex, int listPos);
    }

    /**
     * Never null: both the constructor and setData replace a null list with an empty one, so
     * getCount always works.
     */
    protected ArrayList<MarketStockVo> data = new ArrayList<MarketStockVo>();
    protected final int type;
    protected final Context context;
    protected final OnStockItemClickListener listener;
    protected int childIndex;

    public MarketListAdapter(ArrayList<MarketStockVo> data, int type, Context context, OnStockItemClickListener listener, int childIndex) {
        if (data != null) {
            this.data = data;
        }
        this.type = type;
        this.context = context;
        this.listener = listener;
        this.childIndex = childIndex;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    /** 换上新数据并刷新 adapter（null 清空）。 */
    public void setData(ArrayList<MarketStockVo> list, BaseAdapter adapter) {
        // The list is held, not copied. Only the adapter passed in is notified; with null the data
        // changes without a redraw.
        data = list == null ? new ArrayList<MarketStockVo>() : list;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MarketStockVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they do not stay with a stock when the data changes.
        return position;
    }
}
