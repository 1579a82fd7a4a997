/*
 * Edits the self-selected stock list. EditAdapter shows the vector returned by
 * SelfSelectedStockManager.getSelfStockVec, and its SelfStockEditCallback methods are what the
 * drag list uses to read, remove and insert entries. Each row's delete button removes that stock
 * through the manager by code and then refreshes the list.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DragListView;
import com.android.dazhihui.util.Functions;

import java.util.Vector;

/**
 * 编辑自选股（自选股排序菜单的“编辑”）：一只一行，“删除”删去这只自选股，按住“拖动”上下拖改顺序
 * （DragListView，列表的 adapter 实现 SelfStockEditCallback）。“完成”返回。
 */
public class SelfStockEditScreen extends BaseActivity {
    /**
     * Positions are indexes into the adapter's stock vector.
     */
    public interface SelfStockEditCallback {
        SelfStock getStock(int position);

        void removeStock(SelfStock stock);

        void addStock(SelfStock stock, int position);

        void dropStock(SelfStock stock, int position);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.self_stock_edit_screen);
        findViewById(R.id.self_edit_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((DragListView) findViewById(R.id.self_edit_list)).setAdapter(new EditAdapter());
    }

    /** 自选股本身的列表：拖动改的是它的顺序。 */
    private class EditAdapter extends BaseAdapter implements SelfStockEditCallback {
        /**
         * Fetched once when the adapter is built. removeStock and addStock change this vector in
         * place.
         */
        private final Vector<SelfStock> stocks = SelfSelectedStockManager.getInstance().getSelfStockVec();

        @Override
        public int getCount() {
            return stocks.size();
        }

        @Override
        public SelfStock getItem(int position) {
            return stocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, but the delete listener is set again each time so that it
            // refers to this position's stock.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(SelfStockEditScreen.this).inflate(R.layout.self_stock_edit_item, parent, false);
            // A stock with an empty code shows a blank label; any other stock shows its name plus
            // its display code.
            final SelfStock stock = getItem(position);
            ((TextView) row.findViewById(R.id.self_edit_name)).setText(stock.getCode().isEmpty() ? ""
                    : stock.getName() + "  " + Functions.getDisplayCode(stock.getCode()));
            row.findViewById(R.id.self_edit_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal goes through the manager by code. notifyDataSetChanged then re-reads
                    // the count from stocks.
                    SelfSelectedStockManager.getInstance().removeSelfStock(stock.getCode());
                    notifyDataSetChanged();
                }
            });
            return row;
        }

        @Override
        public SelfStock getStock(int position) {
            return stocks.get(position);
        }

        @Override
        public void removeStock(SelfStock stock) {
            stocks.remove(stock);
            notifyDataSetChanged();
        }

        @Override
        public void addStock(SelfStock stock, int position) {
            // position may range from 0 to the current size, and adding at size appends.
            stocks.add(position, stock);
            notifyDataSetChanged();
        }

        @Override
        public void dropStock(SelfStock stock, int position) {
            // A drop is an insertion at the target index, with the same refresh as addStock.
            addStock(stock, position);
        }
    }
}
