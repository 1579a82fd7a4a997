/*
 * Renders fund query rows as RecyclerView cards built in code. The host sets columns, visible
 * count, mark and function layout through the setters, then calls setData to load a page of rows.
 * Each bind clears the recycled card and rebuilds an optional mark image, one text line per shown
 * column (formatted by TradeSession.formatValue), and an optional inflated button bar. The buttons
 * report the row and their view id to FunctionClickListener.onClick, while a tap on the card
 * reports to onItemClick.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.listener.FunctionClickListener;
import com.android.dazhihui.ui.delegate.model.DelegateItem;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.TradeSession;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The fund home's holdings list: one card per fund row, showing the first {@link #setVisibleCount}
 * columns, a mark icon where the mark field has a value, and the function buttons of
 * {@link #setFunctionLayout} (each reports its view id with the row).
 */
public class FundListAdapter extends RecyclerView.Adapter<FundListAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    private final Context context;
    private final List<DelegateItem> items = new ArrayList<DelegateItem>();
    /**
     * names and ids are parallel column arrays, indexed together when binding. They start empty,
     * so a bind before setColumns shows no column lines.
     */
    private String[] names = new String[0];
    private String[] ids = new String[0];
    /**
     * No limit by default, so every column in ids is shown until setVisibleCount lowers it.
     */
    private int visibleCount = Integer.MAX_VALUE;
    private String markField;
    private int markIcon;
    private boolean showMark;
    private int functionLayout;
    private FunctionClickListener functionListener;
    private int[] functionIds = new int[0];

    public FundListAdapter(Context context) {
        this.context = context;
    }

    public void setMarkField(String field) {
        this.markField = field;
    }

    public void setMarkIcon(int drawableRes) {
        this.markIcon = drawableRes;
    }

    public void setShowMark(boolean show) {
        this.showMark = show;
    }

    public void setColumns(String[] names, String[] ids) {
        this.names = names;
        this.ids = ids;
    }

    public void setVisibleCount(int count) {
        this.visibleCount = count;
    }

    public void setFunctionLayout(int layoutRes, FunctionClickListener listener, int... ids) {
        this.functionLayout = layoutRes;
        this.functionListener = listener;
        this.functionIds = ids;
    }

    /** Puts the rows of {@code result} at {@code start}: the rows from there on are replaced. */
    public void setData(QueryResult result, int start) {
        // Trims the items down to start before appending. setData(result, 0) replaces everything.
        // With 30 items and start 20, rows 20–29 are dropped and the new rows follow row 19. A
        // negative start counts as 0.
        while (items.size() > Math.max(0, start)) {
            items.remove(items.size() - 1);
        }
        Hashtable<String, String>[] rows = result.getRows();
        for (int i = 0; i < result.getRowCount(); i++) {
            DelegateItem item = new DelegateItem();
            // Each row is copied into a new Hashtable, so later changes to the result's row tables
            // do not reach the adapter.
            item.setData(new Hashtable<String, String>(rows[i]));
            items.add(item);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(24, 16, 24, 16);
        card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(card);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final DelegateItem item = items.get(position);
        LinearLayout card = (LinearLayout) holder.itemView;
        // A recycled card still holds the previous row's children, so they are removed before
        // rebuilding.
        card.removeAllViews();
        // The mark needs showMark on, a mark field set, a non-zero drawable, and a non-empty value
        // for that field in this row.
        if (showMark && markField != null && markIcon != 0 && !TextUtils.isEmpty(item.getData().get(markField))) {
            ImageView mark = new ImageView(context);
            mark.setImageResource(markIcon);
            card.addView(mark);
        }
        for (int i = 0; i < ids.length && i < visibleCount; i++) {
            String value = item.getData().get(ids[i]);
            TextView line = new TextView(context);
            // Empty or missing values show "--" without formatting. The first line is black and
            // the rest dark gray.
            line.setText(names[i] + "：" + (TextUtils.isEmpty(value) ? "--" : TradeSession.formatValue(ids[i], value)));
            line.setTextColor(i == 0 ? Color.BLACK : Color.DKGRAY);
            card.addView(line);
        }
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (functionListener != null) {
                    functionListener.onItemClick(v, item);
                }
            }
        });
        if (functionLayout != 0) {
            // The bar is inflated with the card as parent but not attached, then added once the
            // clicks are wired. Ids not found in the bar are skipped.
            View functions = LayoutInflater.from(context).inflate(functionLayout, card, false);
            for (final int id : functionIds) {
                View button = functions.findViewById(id);
                if (button != null) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            functionListener.onClick(item, id);
                        }
                    });
                }
            }
            card.addView(functions);
        }
    }
}
