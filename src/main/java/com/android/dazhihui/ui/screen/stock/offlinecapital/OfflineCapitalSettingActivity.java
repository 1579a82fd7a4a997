/*
 * Shows the offline holdings from the local database as rows of a drag list, where they can be
 * reordered; the done button only closes the screen. The adapter redraws every row from the list
 * it was given, so a move is removeCapital of the row followed by insertCapital at its new place.
 */
package com.android.dazhihui.ui.screen.stock.offlinecapital;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.OfflineCapitalDragListView;

import java.util.ArrayList;

/**
 * 离线持仓设置：offline_capital 表的持仓一只一行，按住“拖动”上下拖改顺序（OfflineCapitalDragListView，
 * 列表的 adapter 是 OfflineCapitalAdapter）。“完成”返回。
 */
public class OfflineCapitalSettingActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.offline_capital_setting);
        findViewById(R.id.offline_capital_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((OfflineCapitalDragListView) findViewById(R.id.offline_capital_list))
                .setAdapter(new OfflineCapitalAdapter(LocalDatabase.getInstance().getAllOfflineCapitals()));
    }

    /** 离线持仓的列表：拖动时取出、插入的是它的行。 */
    public class OfflineCapitalAdapter extends BaseAdapter {
        private final ArrayList<OfflineCapital> capitals;

        OfflineCapitalAdapter(ArrayList<OfflineCapital> capitals) {
            this.capitals = capitals;
        }

        @Override
        public int getCount() {
            return capitals.size();
        }

        @Override
        public Object getItem(int position) {
            return capitals.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so a row's id changes when it is moved.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when there is one; inflating with attachToRoot false takes
            // the parent's layout params without adding the row to the parent here.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(OfflineCapitalSettingActivity.this).inflate(R.layout.offline_capital_item, parent, false);
            // An empty code gives a blank row; otherwise name, code and amount are joined by two
            // spaces, e.g. name "X", code "600000", amount "100" shows "X  600000  100".
            OfflineCapital capital = getCapital(position);
            ((TextView) row.findViewById(R.id.offline_capital_name)).setText(capital.getCode().isEmpty() ? ""
                    : capital.getName() + "  " + capital.getCode() + "  " + capital.getAmount());
            return row;
        }

        public OfflineCapital getCapital(int position) {
            return capitals.get(position);
        }

        public void removeCapital(OfflineCapital capital) {
            // Drops the first equal element; a capital not in the list leaves it as is, yet the
            // view still refreshes.
            capitals.remove(capital);
            notifyDataSetChanged();
        }

        public void insertCapital(OfflineCapital capital, int position) {
            // position must lie within 0..size, else the list throws; size appends at the end.
            capitals.add(position, capital);
            notifyDataSetChanged();
        }
    }
}
