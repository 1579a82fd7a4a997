/*
 * Fetches the stocks awaiting listing from the "newshare/tobelisted" endpoint and shows them in a
 * list, or shows an empty-state layout when nothing usable comes back. onCreate sets up the title,
 * the adapter and row clicks, then starts the request. The response callback fills stockList and
 * hands that same list to the adapter, so a row position indexes both. Tapping a row opens
 * NewStockDetailActivity with that bean's name, new code, apply code and market. A failed request,
 * a bad result or an empty "data" array all end in the same empty-state display.
 */
package com.obdatro.imaster.trade.newStock;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.trade.newStock.beans.NewStockBean;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.common.BaseListAdapter;
import com.torvotra.util.FormatUtils;
import com.torvotra.util.StringUtils;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketRedirectActivity extends BaseFragmentActivity {

    private ListView listView;
    private LinearLayout listContainer;
    private LinearLayout emptyLayout;
    private BaseListAdapter<NewStockBean> adapter;

    /**
     * Rows parsed from the latest successful response. It stays null until a non-empty "data"
     * array arrives, and the adapter is given this same list object, so row positions line up with
     * its indexes.
     */
    private List<NewStockBean> stockList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_redirect);

        showBackButton();

        ((BaseTitle) findViewById(R.id.title))
                .setTitleContent(getString(R.string.marketing_redirect));

        listContainer = findViewById(R.id.ll_lv_container);
        emptyLayout = findViewById(R.id.ll_empty_stock_layout);
        listView = findViewById(R.id.lv_market_redirect);

        // Each row inflates item_acheive_stock_layout and is filled through StockViewHolder, which
        // is the only place the row views are touched.
        adapter = new BaseListAdapter<NewStockBean>() {
            @Override
            protected ViewHolder createViewHolder(ViewGroup parent) {
                View itemView = LayoutInflater.from(MarketRedirectActivity.this)
                        .inflate(R.layout.item_acheive_stock_layout, parent, false);
                return new StockViewHolder(itemView, this);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position from the list view is used directly as an index into stockList.
                // This relies on the adapter having been given that same list in the success
                // callback.
                NewStockBean bean = stockList.get(position);
                if (bean != null) {
                    Intent intent = new Intent(MarketRedirectActivity.this, NewStockDetailActivity.class);
                    intent.putExtra(NewStockDetailActivity.EXTRA_NAME, bean.getStockName());
                    intent.putExtra(NewStockDetailActivity.EXTRA_CODE, bean.getStockNewCode());
                    intent.putExtra(NewStockDetailActivity.EXTRA_APPLY_CODE, bean.getApplyCode());
                    intent.putExtra(NewStockDetailActivity.EXTRA_MARKET, bean.getMarket());
                    startActivity(intent);
                }
            }
        });
        // The request starts once per creation of the activity, and nothing else in the activity
        // reloads the list.
        loadNewStockList();
    }

    private void loadNewStockList() {
        String url = NetUtils.getBaseUrl() + "newshare/tobelisted";
        JSONObject params = new JSONObject();
        // Customer parameters and credit parameters are both written into the same JSON body
        // before it is posted.
        RequestParamUtils.putCustomerParams(params);
        NetUtils.putCreditParams(params, this);
        NetUtils.postJsonRequest(url, params, new ResponseCallback() {
            @Override
            public void onRequestSuc(int i, String s, JSONObject jsonObject) {
                // Only a first argument of 0 together with a non-null body is treated as a result.
                // Anything else falls through to the empty layout.
                if (i == 0 && jsonObject != null) {
                    JSONArray array = jsonObject.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        // Each successful response builds a fresh list rather than appending to
                        // the old one. Array entries that are not JSON objects are skipped, so the
                        // list can be shorter than the array: an array of three whose second entry
                        // is not an object yields two rows.
                        stockList = new ArrayList<>();
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject object = array.optJSONObject(j);
                            if (object != null) {
                                NewStockBean bean = new NewStockBean();
                                // optString returns an empty string for a missing key, so absent
                                // fields reach the bean as "" and not as null.
                                bean.setStockNewCode(object.optString("stock_code"));
                                bean.setApplyCode(object.optString("stkcode"));
                                bean.setStockName(object.optString("stkname"));
                                bean.setPublishPrice(object.optString("fixprice"));
                                bean.setBallotRate(object.optString("ballot_rate"));
                                bean.setStockDate(object.optString("listdate"));
                                bean.setStockWeek(object.optString("weekday"));
                                bean.setMarket(object.optString("market"));
                                stockList.add(bean);
                            }
                        }
                        adapter.setItems(stockList);
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        // The whole container is hidden, not just the list, so only the empty
                        // layout shows in this case.
                        listContainer.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    listContainer.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequestFail(String s) {
                // Besides the toast, a failed request gets the same empty-state display as an
                // empty result.
                ToastUtils.showToast(MarketRedirectActivity.this, getString(R.string.network_server_error));
                listContainer.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Caches the six text views of one row and refills them from a NewStockBean on every bind.
     */
    private class StockViewHolder extends BaseListAdapter.ViewHolder<NewStockBean> {

        TextView nameView;
        TextView codeView;
        TextView priceView;
        TextView numView;
        TextView weekView;
        TextView dateView;


        public StockViewHolder(View itemView, BaseListAdapter<NewStockBean> adapter) {
            super(itemView, adapter);
            nameView = (TextView) findView(R.id.tv_stock_name);
            codeView = (TextView) findView(R.id.tv_stock_code);
            priceView = (TextView) findView(R.id.tv_stock_price);
            numView = (TextView) findView(R.id.tv_stock_num);
            weekView = (TextView) findView(R.id.tv_stock_week);
            dateView = (TextView) findView(R.id.tv_stock_date);
        }

        @Override
        protected void bind(NewStockBean data, int position) {
            // Each field falls back to an empty string when its value is empty. Because of this, a
            // recycled row never keeps text left over from the bean it showed before.
            String name = data.getStockName();
            if (StringUtils.isNotEmpty(name)) {
                nameView.setText(name);
            } else {
                nameView.setText("");
            }

            String applyCode = data.getApplyCode();
            if (StringUtils.isNotEmpty(applyCode)) {
                codeView.setText(applyCode);
            } else {
                codeView.setText("");
            }

            // The issue price is passed through FormatUtils.formatValue first, and the emptiness
            // check is made on the formatted text, not the raw value.
            String price = FormatUtils.formatValue(data.getPublishPrice());
            if (StringUtils.isNotEmpty(price)) {
                priceView.setText(price);
            } else {
                priceView.setText("");
            }

            // This view shows the bean's ballot rate exactly as received, with no formatting.
            String stockNum = data.getBallotRate();
            if (StringUtils.isNotEmpty(stockNum)) {
                numView.setText(stockNum);
            } else {
                numView.setText("");
            }

            String week = data.getStockWeek();
            if (StringUtils.isNotEmpty(week)) {
                weekView.setText(week);
            } else {
                weekView.setText("");
            }

            String date = data.getStockDate();
            if (StringUtils.isNotEmpty(date)) {
                dateView.setText(date);
            } else {
                dateView.setText("");
            }
        }
    }
}
