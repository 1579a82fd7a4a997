/*
 * Shows a portfolio's rebalance history one page at a time. start passes the Portfolio, and
 * initData closes the screen with a toast when none arrives; otherwise it sets up the
 * pull-to-refresh list, its adapter and the shared detail-row creator. The list asks for pages
 * through loadPage, which posts to portfolio/rebalancinghistoriespaged. bindPage copies the paging
 * fields into the list and appends only records that have details. RecordViewHolder shows each
 * record's date, time and status and fills a nested list with its details.
 */
package com.obdatro.imaster.portfolio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.portfolio.beans.Portfolio;
import com.obdatro.imaster.portfolio.views.ReallocateHoldingsAdapter;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.torvotra.ui.base.BaseActivity;
import com.torvotra.ui.common.BaseListAdapter;
import com.torvotra.ui.common.ListContainerLayout;
import com.torvotra.ui.common.MyPullToRefreshListView;
import com.torvotra.util.DateUtils;
import com.obdatro.imaster.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReallocateHoldingsHistoryActivity2 extends BaseActivity {

    private Portfolio                                  portfolio;
    private MyPullToRefreshListView                    listView;
    private BaseListAdapter<JSONObject>                adapter;
    /**
     * A single row creator shared by every RecordViewHolder to build the detail rows inside each
     * record.
     */
    private ListContainerLayout.ItemAdapter<JSONObject> itemCreator;

    /**
     * With a null portfolio no extra is added, and initData then shows a toast and finishes.
     */
    public static void start(Context context, Portfolio portfolio) {
        Intent intent = new Intent(context, ReallocateHoldingsHistoryActivity2.class);
        if (portfolio != null)
            intent.putExtra("intent_extra_portfolio_bean", portfolio);
        context.startActivity(intent);
    }

    @Override public void configureTitleBar() {
        BaseTitle mTitle = findViewById(R.id.title);
        if (mTitle != null) {
            setTitleText("调仓记录");
            // The back button loses its icon, shows the text "关闭" instead, and closes the screen.
            mTitle.getBackBtn().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTitle.getBackBtn().setText("  关闭");
            mTitle.getBackBtn().setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    ReallocateHoldingsHistoryActivity2.this.finish();
                }
            });

        }
    }

    @Override public void initData(Bundle savedInstanceState) {
        if (getIntent().hasExtra("intent_extra_portfolio_bean")) {
            portfolio = (Portfolio) getIntent().getSerializableExtra("intent_extra_portfolio_bean");
        }
        // Without a portfolio there is no symbol to query, so the screen closes before any layout
        // is set.
        if (portfolio == null) {
            showToast("无法加载组合调仓记录");
            finish();
            return;
        }
        setContentView(R.layout.act_reallocate_holdings_history2);
        listView = findView(R.id.list_reallocate_histories);
        adapter = new BaseListAdapter<JSONObject>() {
            @Override
            protected ViewHolder<JSONObject> createViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(ReallocateHoldingsHistoryActivity2.this).inflate(R.layout.item_portfolio_reallocate_history, parent, false);
                return new RecordViewHolder(view);
            }
        };
        listView.setAdapter(adapter);
        // The list supplies the page value, which is sent as the request's page together with the
        // list's own page size.
        listView.setLoadData(new MyPullToRefreshListView.LoadDataCallback() {
            @Override
            public void loadPage(int offset) {
                ReallocateHoldingsHistoryActivity2.this.loadPage(offset, listView.getPageSize());
            }

            @Override public void onAdapterEmpty() {
            }
        });
        itemCreator = new ReallocateHoldingsAdapter(this);
    }

    /**
     * A JSON error while filling the request is ignored and the request is still sent; the loading
     * indicator is hidden on every reply and failure path.
     */
    private void loadPage(int pageIndex, int pageSize) {
        JSONObject jsonObject = new JSONObject();
        NetUtils.putCommonParams(jsonObject, this);
        try {
            jsonObject.put("symbol", portfolio.symbol);
            jsonObject.put("page", pageIndex);
            jsonObject.put("pageSize", pageSize);
        } catch (Exception e) {
        }
        showLoading();
        NetUtils.postJsonRequest(NetUtils.getPortfolioUrl() + "portfolio/rebalancinghistoriespaged", jsonObject, new ResponseCallback() {
            @Override public void onRequestSuc(int status, String msg, JSONObject result) {
                logResponse(result.toString());
                // A non-zero status binds nothing, stops the refresh indicator and shows a toast.
                if (status == 0) {
                    JSONObject page = result.optJSONObject("data");
                    bindPage(page);
                } else {
                    listView.postRefreshComplete();
                    showToast("加载失败");
                }
                dismissLoading();
            }

            // A failed request stops the refresh indicator and shows the same toast as a non-zero
            // status.
            @Override public void onRequestFail(String error) {
                listView.postRefreshComplete();
                showToast("加载失败");
                dismissLoading();
            }
        });
    }

    /**
     * Fills in defaults for missing paging fields: 1 total page, 10 per page, page 1.
     */
    private void bindPage(JSONObject page) {
        if (page == null) return;
        listView.setTotalPage(page.optInt("totalPages", 1));
        listView.setPageSize(page.optInt("pageSize", 10));
        listView.setCurrentPage(page.optInt("page", 1));
        final JSONArray pageList = page.optJSONArray("lists");
        if (pageList != null && pageList.length() > 0) {
            List<JSONObject> dataList = new ArrayList<>(pageList.length());
            for (int i = 0; i < pageList.length(); i++) {
                JSONObject data = pageList.optJSONObject(i);
                JSONArray details = data.optJSONArray("details");
                // Records without details are dropped, so a page can add fewer rows than the page
                // size, e.g. 10 records where 3 have no details add 7 rows.
                if (details != null && details.length() > 0) {
                    dataList.add(data);
                }
            }
            listView.addDataList(dataList);
        }
        // Stops the refresh indicator once the page has been handed to the list.
        listView.postRefreshComplete();
    }

    /**
     * Holds the views of one history row: date, time, status label and the nested list of detail
     * rows.
     */
    private class RecordViewHolder extends BaseListAdapter.ViewHolder<JSONObject> {

        TextView               dateText;
        TextView               timeText;
        TextView               statusText;
        ListContainerLayout    detailsList;

        public RecordViewHolder(View itemView) {
            super(itemView);
            dateText = findView(R.id.tv_reallocate_date);
            timeText = findView(R.id.tv_reallocate_time);
            statusText = findView(R.id.tv_reallocate_status);
            detailsList = findView(R.id.list_holdings_history_record);
        }

        /**
         * Date and time come from created_at, except for status 1, where matched_at replaces them;
         * for example, status 1 shows "已成交" in green together with the time of the match.
         */
        @Override protected void bind(JSONObject rootData, int position) {
            String text = rootData.optString("created_at");
            dateText.setText(DateUtils.convertToDatePattern(text, DateUtils.DatePattern.YYYY_MM_DD));
            timeText.setText(DateUtils.convertToDatePattern(text, DateUtils.DatePattern.HH_MM_SS));
            // 0 is pending (blue), 1 matched (green), 2 cancelled (red); any other value is shown
            // as failed (gray).
            switch (rootData.optInt("status")) {
                case 0:
                    statusText.setText("待成交");
                    statusText.setTextColor(getResources().getColor(R.color.text_color_blue));
                    break;
                case 1:
                    String matchedAt = rootData.optString("matched_at");
                    dateText.setText(DateUtils.convertToDatePattern(matchedAt, DateUtils.DatePattern.YYYY_MM_DD));
                    timeText.setText(DateUtils.convertToDatePattern(matchedAt, DateUtils.DatePattern.HH_MM_SS));
                    statusText.setText("已成交");
                    statusText.setTextColor(getResources().getColor(R.color.text_color_green));
                    break;
                case 2:
                    statusText.setText("已取消");
                    statusText.setTextColor(getResources().getColor(R.color.text_color_red));
                    break;
                default:
                    statusText.setText("失败");
                    statusText.setTextColor(getResources().getColor(R.color.text_color_gray_6));
                    break;
            }
            // The row creator is set again on each bind, because the same holder can be bound to
            // different records.
            detailsList.setItemViewCreator(itemCreator);
            JSONArray details = rootData.optJSONArray("details");
            if (details != null && details.length() > 0) {
                detailsList.setDataList(details);
            } else {
                detailsList.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Prefixes the response with this screen's tag so its log lines can be told apart.
     */
    private void logResponse(String data) {
        Logger.log("ReallocateHoldingsHistoryActivity2@" + data);
    }
}
