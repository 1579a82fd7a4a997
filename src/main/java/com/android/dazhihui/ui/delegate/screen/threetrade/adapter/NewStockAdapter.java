/*
 * Adapts a list of three-board new issues to a RecyclerView with one row per issue. setData swaps
 * in the list, treating null as empty, and refreshes every row. Each row shows the name and code
 * in one text view and the price in the other, with a subscription prefix when the transfer type
 * is 4097.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;

import java.util.ArrayList;
import java.util.List;

/**
 * The three-board new shares of one kind (the transfer type the list was opened with, 4097 for
 * subscription), a row each: name and code, then price.
 */
public class NewStockAdapter extends RecyclerView.Adapter<NewStockAdapter.Holder> {
    /**
     * Fixed when the adapter is built; only its value of 4097 changes the text shown.
     */
    private final int transferType;
    private final LayoutInflater inflater;
    /**
     * The list passed to setData is held as passed, not copied.
     */
    private List<ThreeTradeNewStock> data = new ArrayList<ThreeTradeNewStock>();

    public NewStockAdapter(int transferType, Context context) {
        this.transferType = transferType;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<ThreeTradeNewStock> list) {
        // A null list becomes an empty one, so getItemCount and binding never see null.
        data = list == null ? new ArrayList<ThreeTradeNewStock>() : list;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.newstock_sgtip_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ThreeTradeNewStock stock = data.get(position);
        holder.name.setText(stock.getStockName() + "  " + stock.getStockCode());
        // The view held in code (tv_code) gets the price: "申购价 " plus the price for 4097, the bare
        // price for any other type.
        holder.code.setText(transferType == 4097 ? "申购价 " + stock.getPrice() : stock.getPrice());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the two text views found once per inflated row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView code;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            code = (TextView) itemView.findViewById(R.id.tv_code);
        }
    }
}
