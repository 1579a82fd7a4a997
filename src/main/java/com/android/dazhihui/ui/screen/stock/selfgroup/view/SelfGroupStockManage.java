/*
 * Lets the user choose which stock groups contain one stock, whose code and name are passed in
 * through start. loadData builds one StockItem per group, in the same order as the group list,
 * recording whether that group holds the stock and how many stocks it has. The adapter shows one
 * checkbox row per item and updates the item's checked flag and count as boxes change, refusing a
 * new check when the count is 100. On confirm, each item whose checked state differs from its
 * original is sent to SelfGroupManager as an add or a remove for the group at the same index. The
 * self-selected list update, the broadcast and the commit follow only when something changed.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.SelfGroupCallback;
import com.android.dazhihui.ui.screen.stock.selfgroup.manager.SelfGroupManager;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.entity.SelfGroupItem;
import com.android.dazhihui.ui.widget.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SelfGroupStockManage extends BaseActivity {
    private ListView stockList;
    private Button cancelButton;
    private Button confirmButton;
    private String stockCode;
    private String stockName;
    /**
     * groups and items share indices, and the confirm handler relies on items.get(i) describing
     * groups.get(i).
     */
    private List<SelfGroupItem> groups;
    private List<StockItem> items;
    private StockListAdapter adapter;
    /**
     * Ensures the cloud-limit dialog appears at most once per screen, even when one confirm adds
     * the stock to several groups.
     */
    private boolean syncWarningShown = false;

    /**
     * The extras keys "stockcode" and "stockname" are the ones loadData reads back.
     */
    public static void start(Context context, String code, String name) {
        Intent intent = new Intent(context, SelfGroupStockManage.class);
        Bundle args = new Bundle();
        args.putString("stockcode", code);
        args.putString("stockname", name);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle arg0) {
        setContentView(R.layout.self_group_stock_manage_layout);
        // loadData must run before initViews because the adapter is built from items.
        loadData();
        initViews();
    }

    private void loadData() {
        Bundle args = getIntent().getExtras();
        // Without extras, stockCode and stockName stay null.
        if (args != null) {
            stockCode = args.getString("stockcode", "");
            stockName = args.getString("stockname", "");
        }
        groups = SelfGroupManager.getInstance().getGroups();
        items = new ArrayList<>();
        for (SelfGroupItem group : groups) {
            // A group with a null stock list is counted as holding 0 stocks.
            items.add(new StockItem(group.containsStock(stockCode)).setName(group.getName())
                    .setInitialCount(group.getStocks() == null ? 0 : group.getStocks().size()));
        }
    }

    private void initViews() {
        stockList = (ListView) findViewById(R.id.lv);
        adapter = new StockListAdapter(items, this);
        stockList.setAdapter(adapter);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton.setOnClickListener(view -> finish());
        confirmButton.setOnClickListener(view -> {
            boolean changed = false;
            // hasChecked records whether the stock will remain in at least one group after the
            // confirm.
            boolean hasChecked = false;
            for (int i = 0; i < items.size(); i++) {
                StockItem item = items.get(i);
                if (item.checked) {
                    hasChecked = true;
                }
                // 选中状态改变
                if (item.originalChecked != item.checked) {
                    changed = true;
                    SelfGroupItem group = groups.get(i);
                    // A missing stock list is replaced by an empty one before the group is handed
                    // to updateGroupStock.
                    if (group.getStocks() == null) {
                        group.setStocks(new ArrayList<>());
                    }
                    if (item.checked) {// 增加
                        SelfGroupManager.getInstance().updateGroupStock(0, stockCode, stockName, new SelfGroupCallback<Integer, String>() {

                            @Override
                            public void onSuccess(Integer t) {
                                // Only result 6 triggers the sync prompt; every other result is
                                // ignored.
                                if (t == 6) {
                                    if (!syncWarningShown) {
                                        syncWarningShown = true;
                                        BaseDialog baseDialog = new BaseDialog();
                                        baseDialog.setTitle(getResources().getString(R.string.warn));
                                        baseDialog.setContent("云端自选超上限，请先同步云端以免自选股丢失，再进行自选增减操作!");
                                        baseDialog.setConfirmButton("同步",()->{
                                            Toast.makeText(SelfGroupStockManage.this, "自选股分组同步中，请稍候！",Toast.LENGTH_LONG).show();
                                            SelfGroupManager.getInstance().syncGroups(new SelfGroupCallback() {

                                                @Override
                                                public void onSuccess(Object t) {
                                                    Toast.makeText(SelfGroupStockManage.this, "同步成功！",Toast.LENGTH_LONG).show();
                                                }

                                                @Override
                                                public void onFailure(Object error) {
                                                    Toast.makeText(SelfGroupStockManage.this, "网络异常，同步失败！",Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        });
                                        baseDialog.setCancelButton(getString(R.string.cancel), null);
                                        // The dialog is shown from whichever activity PushManager
                                        // reports as current, because this screen finishes right
                                        // after the loop.
                                        baseDialog.showFrom(PushManager.getInstance().getCurrentActivity());
                                    }
                                }
                            }
                        }, group);
                    } else {// 减少
                        // Removal passes an empty name and no callback.
                        SelfGroupManager.getInstance().updateGroupStock(1, stockCode, "", null, group);
                    }
                }
            }
            // When nothing changed, no manager call is made and the screen simply closes.
            if (changed) {// 是否改变过
                // For example, unchecking the stock in every group removes it from the
                // self-selected stocks, while leaving it checked in any group adds it.
                if (!hasChecked) {// 没有选中
                    SelfSelectedStockManager.getInstance().removeSelfStock(stockCode);
                } else {
                    SelfSelectedStockManager.getInstance().addSelfStock(stockCode, stockName);

                }
                AppConfig.getInstance().getSelfStockManager().sendSelfStockAddOrDelBroadCast();
                // commitChanges runs once, after all the per-group updates have been issued.
                SelfGroupManager.getInstance().commitChanges();
                showShortToast("操作成功！");
            }
            finish();
        });
    }

    private static class StockListAdapter extends BaseAdapter {

        private List<StockItem> items;
        private LayoutInflater inflater;
        /**
         * Count labels at or above 100 are drawn in this colour.
         */
        private int highlightColor = 0xffff0000;
        private int normalColor;
        StockListAdapter.CheckChangeListener selectedListener;
        /**
         * Shared across getView calls and reassigned on each call, so it always refers to the row
         * being bound.
         */
        StockListAdapter.ViewHolder holder = null;
        private Context context;

        public StockListAdapter(List<StockItem> items, Context ctx) {
            super();
            this.items = items;
            inflater = LayoutInflater.from(ctx);
            normalColor = ctx.getResources().getColor(R.color.textColor);
            context = ctx;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {

            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {

            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.self_group_manage_stock_item_layout, null);
                holder = new StockListAdapter.ViewHolder();
                holder.starView = (ImageView) convertView.findViewById(R.id.ivStar);
                holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
                holder.countView = (TextView) convertView.findViewById(R.id.tvNum);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
                StockListAdapter.CheckChangeListener listener = new StockListAdapter.CheckChangeListener(
                        context);
                holder.checkBox.setTag(listener);
                convertView.setTag(holder);// 设置ViewHolder对象
            } else {
                holder = (StockListAdapter.ViewHolder) convertView.getTag();
            }
            // The listener stored in the checkbox tag is pointed at the current position before
            // being attached, so a recycled row reports the right item. The setChecked call that
            // follows fires the listener, but because the value equals item.checked, the listener
            // changes nothing.
            selectedListener = (StockListAdapter.CheckChangeListener) holder.checkBox.getTag();
            selectedListener.setPosition(position);
            holder.checkBox.setOnCheckedChangeListener(selectedListener);
            holder.checkBox.setChecked(items.get(position).checked);
            if (items.get(position).checked) {
                holder.starView.setVisibility(View.VISIBLE);
            } else {
                holder.starView.setVisibility(View.INVISIBLE);
            }
            holder.countView.setText(items.get(position).getCountLabel());
            holder.countView
                    .setTextColor((items.get(position).getCount2() >= 100 ? highlightColor
                            : normalColor));
            holder.nameView.setText(items.get(position).getName());
            return convertView;
        }

        static class ViewHolder {
            ImageView starView;
            TextView nameView;
            TextView countView;
            CheckBox checkBox;
        }

        class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
            private Context context;
            private int position;
            private StockItem item;

            public void setPosition(int position) {
                this.position = position;
            }

            public CheckChangeListener(Context context) {
                this.context = context;
            }

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean ischeck) {
                item = items.get(position);
                // Returns without change when the box already matches the item, which is the case
                // when getView binds a row.
                if (item.checked != ischeck) {
                    if (ischeck) {
                        // A check at exactly 100 is refused: the item stays unchecked, and the
                        // redraw turns the box back off.
                        if (items.get(position).getCount2() == 100) {
                            items.get(position).checked = false;
                            Toast.makeText(context, "超自选股上限!", Toast.LENGTH_LONG).show();
                        } else {
                            // For example, a count of 99 becomes 100, and the label "(100/100)" is
                            // drawn in the highlight colour.
                            item.setCount(item.getCount2() + 1);
                            items.get(position).checked = ischeck;
                        }
                    } else {
                        item.setCount(item.getCount2() - 1);
                        items.get(position).checked = ischeck;
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    static class StockItem {
        /**
         * The confirm handler compares this value with checked to decide whether to add, remove or
         * skip the group.
         */
        final boolean originalChecked;
        boolean checked;
        String name;
        int count;
        int initialCount;

        public StockItem(boolean originalChecked) {
            this.checked = originalChecked;
            this.originalChecked = originalChecked;
        }

        public String getName() {
            return name;
        }

        public StockItem setName(String name) {
            this.name = name;
            return this;
        }

        public String getCountLabel() {
            // For example, a count of 37 gives "(37/100)".
            return "(" + count + "/100)";
        }

        /**
         * Sets both the initial and the current count to the group's stock total.
         */
        public StockItem setInitialCount(int count) {
            initialCount = count;
            this.count = count;
            return this;
        }

        public int getCount2() {
            return count;
        }

        public void setCount(int value) {
            count = value;
        }

    }
}
