/*
 * Shows a list that its owner supplies and keeps changing: setListDatas only stores the reference,
 * and refresh tells the view to read it again. Each row's type label comes from AppCache by the
 * entry's type. The row color also comes from AppCache, based on the type and SettingManager's
 * look face. The amount is formatted by AppCache according to the type.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.AppCache;
import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 短线精灵列表：每行时间、股票名称、类型、量，颜色随类型（AppCache）。
 */
public class ShortThreadListAdapter extends BaseAdapter {
    private final Context context;
    private List<ShortThreadVo> datas = new ArrayList<ShortThreadVo>();

    public ShortThreadListAdapter(Context context) {
        this.context = context;
    }

    /** The list is kept as given: its owner changes it and calls refresh. */
    public void setListDatas(List<ShortThreadVo> datas) {
        // This does not notify the view, so call refresh afterwards. A null list is allowed and
        // shows as empty.
        this.datas = datas;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view then never calls getItem.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ShortThreadVo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused, and all four cells are overwritten below, so nothing stale
        // from the previous row remains.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.short_thread_list_item, parent, false);
        }
        ShortThreadVo vo = getItem(position);
        // The color is looked up once per row, so all four cells share it.
        int color = AppCache.getInstance().getTypeColor(vo.type, SettingManager.getInstance().getLookFace());
        setText(view, R.id.title_item_time, vo.time, color);
        setText(view, R.id.title_item_name, vo.name, color);
        setText(view, R.id.title_item_type, AppCache.getInstance().getTypeName(vo.type), color);
        setText(view, R.id.title_item_amount, AppCache.getInstance().formatVolume(vo.vol, vo.type), color);
        return view;
    }

    private static void setText(View row, int id, String text, int color) {
        // The view is looked up by id on each bind, so the row layout must contain all four ids as
        // TextViews.
        TextView tv = (TextView) row.findViewById(id);
        tv.setText(text);
        tv.setTextColor(color);
    }
}
