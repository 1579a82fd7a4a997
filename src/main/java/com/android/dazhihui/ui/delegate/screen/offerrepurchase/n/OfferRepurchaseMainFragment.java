/*
 * Main quote repurchase screen: a product table plus menu tiles that open the holdings, early
 * repurchase, cancel, continuation and query screens. Clicking a product row opens the entrust
 * screen with that row's data. Each time the fragment is shown it sends a fresh query. On reply,
 * refreshDataHolder rebuilds a static code-keyed cache that other classes can read through
 * getTradeRecord. App flags 8635, 8660 and 8661 change the first column, the rate format, the
 * footer, and whether the cancel tile shows and which screen it opens.
 */
package com.android.dazhihui.ui.delegate.screen.offerrepurchase.n;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.AppFeatureConfig;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 报价回购主界面
 *
 */
public class OfferRepurchaseMainFragment extends TradeTableBaseFragment {

    private LinearLayout llHolding, llAdvance, llCancel, llSequel, llSearch;
    private TextView tvSequel;
    // key-代码, value-该行各字段值
    private static Map<String, Hashtable<String, String>> holdRecord = new HashMap<String, Hashtable<String, String>>();

    /**
     * headerTitles[i] labels headerKeys[i]; both arrays have eight entries.
     */
    private final String[] headerTitles = { "名称", "代码", "到期利率", "回购天数", "提前终止利率",
            "最少买入", "当日可用额度", "交易所" };
    private final String[] headerKeys = { "1037",
            "1036", "1683",
            "1686", "1684",
            "1869", "1687", "1004" };

    @Override
    public void initLayout() {
        LinearLayout contentView = (LinearLayout) this.inflater
                .inflate(R.layout.offerrepurchase_main_layout, null);
        setHeaderView(contentView);
        initViews(contentView);
        // Needs the tiles found by initViews, so it must come after it.
        bindClickListeners();
        // 该版本列表第一列标题为产品/代码，显示的是名称
        if (AppFeatureConfig.getAppFlag() == 8635) {
            // On flag 8635 the first column shows name field 1037 under the title 产品/代码, and a tip
            // footer is added below the table.
            setFirstColumn("6002", "1037", "产品/代码");
            View tipView = inflater.inflate(R.layout.offerrepurchase_main_tip_layout, null);
            setFooterView(tipView);
        }

    }

    private void initViews(View contentView) {
        if (contentView == null) {
            return;
        }
        llHolding = (LinearLayout) contentView.findViewById(R.id.ll_holding);
        llAdvance = (LinearLayout) contentView.findViewById(R.id.ll_advance);
        llCancel = (LinearLayout) contentView.findViewById(R.id.ll_cancel);
        llSequel = (LinearLayout) contentView.findViewById(R.id.ll_sequel);
        llSearch = (LinearLayout) contentView.findViewById(R.id.ll_search);
        tvSequel = (TextView) contentView.findViewById(R.id.tv_sequel);
    }

    private void bindClickListeners() {
        MenuClickListener mClickListener = new MenuClickListener();
        llHolding.setOnClickListener(mClickListener);
        llAdvance.setOnClickListener(mClickListener);
        llCancel.setOnClickListener(mClickListener);
        llSequel.setOnClickListener(mClickListener);
        llSearch.setOnClickListener(mClickListener);
        if (AppFeatureConfig.getAppFlag() == 8661) { // 该版本无撤单操作
            llCancel.setVisibility(View.GONE);
        }
    }

    class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            Bundle bundle = new Bundle();
            // Each tile opens its own screen; the holdings screen takes its label under name_Mark
            // rather than title.
            if (id == R.id.ll_holding) {
                bundle.putString("name_Mark", getResources().getString(
                        R.string.OfferRepurchaseMenu_CC));
                startActivity(OfferRepurchaseFragmentActivity.class, bundle);
            } else if (id == R.id.ll_advance) {
                bundle.putString("title", getResources().getString(
                        R.string.OfferRepurchaseMenu_TQGH));
                startActivity(OfferRepurchaseAdvanceActivity.class, bundle);
            } else if (id == R.id.ll_cancel) {

                // The cancel tile opens a tabbed screen with no extras on flag 8635, and the
                // holdings-style fragment activity with name_Mark on 8660. Every other flag gets
                // the plain cancel screen with a title. On 8661 the tile is hidden.
                if (AppFeatureConfig.getAppFlag() == 8635) {
                    startActivity(OfferRepurchaseTabCancelActivity.class);
                } else if (AppFeatureConfig.getAppFlag() == 8660) {
                    bundle.putString("name_Mark", getResources().getString(
                            R.string.OfferRepurchaseMenu_CD));
                    startActivity(OfferRepurchaseFragmentActivity.class, bundle);
                } else {
                    bundle.putString("title", getResources().getString(
                            R.string.OfferRepurchaseMenu_CD));
                    startActivity(OfferRepurchaseCancelActivity.class, bundle);
                }

            } else if (id == R.id.ll_sequel) {
                // The title is the tile's own label, so the continuation screen shows whatever
                // text the layout gives it.
                bundle.putString("title", tvSequel.getText().toString());
                startActivity(OfferrepurchaseContinueActivity.class, bundle);
            } else if (id == R.id.ll_search) {
                bundle.putString("title", getResources().getString(
                        R.string.OfferRepurchaseMenu_CX));
                startActivity(OfferRepurchaseQueryMenu.class, bundle);
            }
        }
    }

    @Override
    public void initQueryFlags() {
        // 该版本列表第一列显示名称而不是代码
        if (AppFeatureConfig.getAppFlag() == 8635) {
            showCode = false;
        } else {
            showCode = true; // 显示代码
        }

    }

    @Override
    public void onTableGroupReady(TableLayoutGroup group) {
        // Copies the table's columns to the detail popup, then sets the table colours.
        copyColumnConfig();
        tableLayoutGroup.setStockCodeColor(getResources().getColor(R.color.captial_stock_gray));
        tableLayoutGroup.setFirstColumnColorDifferent(false);
        tableLayoutGroup.setHeaderBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onTableRowClick(TableLayoutGroup.RowData rowData, int rowIndex, String[] titles,
                  String[] keys) {
        // The whole row is passed; a Hashtable is Serializable, so it fits in the Bundle.
        Hashtable<String, String> currentData = getmTradeData(rowIndex);
        Bundle bundle = new Bundle();
        bundle.putString("title", getResources().getString(
                R.string.OfferRepurchaseMenu_HGSB));
        bundle.putSerializable("product", currentData);
        startActivity(OfferRepurchaseEntrustActivity.class, bundle);
    }

    // 详情弹窗使用与列表相同的列
    private void copyColumnConfig() {
        detailHeaders = headers;
        detailKeys = fields;
    }

    @Override
    public void refreshData() {
        sendRequest(true);

    }

    @Override
    public int getCellColor(QueryResult result, int row, int index) {
        // -0x1000000 is 0xFF000000, opaque black. Only a cell in column 1683 with a non-null value
        // gets color_fd8e67.
        int color = -0x1000000;
        if (fields[index].equals("1683") && result.getString(row, "1683") != null) {
            color = getResources().getColor(R.color.color_fd8e67);
        }
        return color;
    }

    @Override
    public String formatValue(String key, String value) {
        // Both rates are formatted the same way. Flag 8635 only appends %, while other flags
        // convert the value with toPercent first.
        if (key.equals("1683") || key.equals("1684")) {
            if (8635 == AppFeatureConfig.getAppFlag()) {
                return Functions.formatNumber(value) + "%";
            } else {
                return Functions.formatNumber(Functions.toPercent(value));
            }
        }
        return super.formatValue(key, value);
    }

    @Override
    public void refreshDataHolder(QueryResult queryResult, int start) {
        super.refreshDataHolder(queryResult, start);
        // Cleared first so that codes from an earlier result do not linger. When two rows share a
        // code in 1036, the later row replaces the earlier one. Each map holds only the table's
        // fields, with missing values stored as empty strings.
        holdRecord.clear();
        for (int j = 0; j < queryResult.getRowCount(); j++) {
            Hashtable<String, String> map = new Hashtable<String, String>();
            for (int i = 0; i < fields.length; i++) {
                String value = queryResult.getString(j, fields[i], "");
                map.put(fields[i], value);
            }
            holdRecord.put(queryResult.getString(j, "1036", ""), map);
        }
    }

    /**
     * 返回指定代码对应的已缓存行数据
     *
     * @param code
     * @return
     */
    public static Hashtable<String, String> getTradeRecord(String code) {
        // Returns null for a code that is not in the latest result.
        return holdRecord.get(code);
    }

    @Override
    public void show() {
        super.show();
        // Reloads on every show.
        refreshData();
    }

}
