/*
 * Paged list of new-share pre-subscription records loaded from the subscribelist endpoint, 20
 * records a page. A pull-down resets pageNo to 1 and replaces the list. A pull-up advances pageNo
 * and appends the next page only when the previous page came back full. The pageNo, hasMore and
 * records fields are shared between the refresh listener and the response callback. A failed
 * load-more request moves pageNo back, so the next pull asks for the same page again.
 */
package com.obdatro.imaster.trade.newStock;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.JZPullToRefreshBase;
import com.handmark.pulltorefresh.library.JZPullToRefreshListView;
import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.trade.newStock.beans.PreApplyBean;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.DateFormatter;
import com.obdatro.imaster.utils.ToastUtils;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.util.StringUtils;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewStockPreApplyRecordActivity extends BaseFragmentActivity implements View.OnClickListener {

    private JZPullToRefreshListView listView;
    private LinearLayout dataLayout;
    private LinearLayout noDataLayout;

    private PreApplyRecordAdapter adapter;
    /**
     * 1-based page index. It is incremented before a load-more request and decremented again if
     * that request fails on the network.
     */
    private int pageNo = 1;
    /**
     * True only after a page with at least 20 parsed records, which means another page may exist.
     */
    private boolean hasMore;
    /**
     * Accumulates every loaded page. It is cleared only when a refresh response arrives, just
     * before the new page is added, and the same list is handed to the adapter.
     */
    private List<PreApplyBean> records = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_stock_pre_record);
        showBackButton();
        BaseTitle baseTitle = (BaseTitle) this.findViewById(R.id.title);
        baseTitle.setTitleContent("预约记录");
        listView = (JZPullToRefreshListView) findViewById(R.id.lv_pre_stock_listview);
        dataLayout = (LinearLayout) findViewById(R.id.ll_pre_data_layout);
        noDataLayout = (LinearLayout) findViewById(R.id.no_pre_data_layout);
        adapter = new PreApplyRecordAdapter(this);
        listView.setAdapter(adapter);
        // Both pull directions are enabled at first. The response handler may narrow this to
        // pull-down only when the first page is short.
        listView.setMode(JZPullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new JZPullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉
            @Override
            public void onPullDownToRefresh(JZPullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                loadRecords(true);
            }

            //上拉
            @Override
            public void onPullUpToRefresh(JZPullToRefreshBase<ListView> refreshView) {
                // pageNo is advanced before the check. When hasMore is false, a "no more" toast is
                // shown and the refresh indicator is stopped after a 200 ms delay instead of a
                // request being sent.
                pageNo += 1;
                if (pageNo == 1 || hasMore) {
                    loadRecords(false);
                } else {
                    ToastUtils.showToast(getApplicationContext(), "没有更多了");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishRefresh();
                        }
                    }, 200);
                }
            }
        });

        // The full-screen loading view is shown only for this first load. Every response callback
        // dismisses it.
        showLoading();
        loadRecords(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

    }

    /**
     * clearOldData is true for the first load and for pull-down refreshes. It decides whether the
     * records are replaced and whether pageNo is rolled back on failure.
     */
    private void loadRecords(final boolean clearOldData) {
        String requestUrl = NetUtils.getBaseUrl() + "newshare/subscribelist";
        JSONObject content = new JSONObject();
        RequestParamUtils.putCustomerParams(content);
        try {
            content.put("page", pageNo);
            // The page size of 20 must match the listSize < 20 test below that sets hasMore.
            content.put("pagesize", 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetUtils.postJsonRequest(requestUrl, content, new ResponseCallback() {
            @Override
            public void onRequestSuc(int err_no, String err_info, JSONObject rsp_content) {
                dismissLoading();
                // The refresh indicator is stopped on every server response, whether it succeeded
                // or failed.
                finishRefresh();
                if (err_no == 0 && rsp_content != null) {
                    JSONArray data = rsp_content.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        List<PreApplyBean> preApplyList = new ArrayList<>();
                        // Null entries are skipped, so listSize can be smaller than data.length().
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject preApplyInfo = data.optJSONObject(i);
                            if (preApplyInfo != null) {
                                PreApplyBean itemBean = new PreApplyBean();
                                itemBean.setStockName(preApplyInfo.optString("stkname"));//股票名称
                                itemBean.setApplyCode(preApplyInfo.optString("stkcode"));//股票代码
                                itemBean.setPreStatus(preApplyInfo.optInt("status"));//状态
                                itemBean.setPublishDate(preApplyInfo.optString("ipodate"));//申购日期
                                itemBean.setPreDate(preApplyInfo.optString("createdate"));//预约日期
                                itemBean.setPreFailReason(preApplyInfo.optString("failurecause"));//预约失败原因
                                preApplyList.add(itemBean);
                            }

                        }
                        int listSize = preApplyList.size();
                        if (listSize > 0) {
                            listView.setVisibility(View.VISIBLE);
                            if (clearOldData) {
                                records.clear();
                            }

                            // For example, 13 records give hasMore false. On page 1 the mode
                            // becomes pull-down only, while a later page keeps both directions. A
                            // full 20 sets hasMore true and leaves the mode unchanged.
                            if (listSize < 20) {
                                hasMore = false;
                                if (pageNo == 1) {
                                    listView.setMode(JZPullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    listView.setMode(JZPullToRefreshBase.Mode.BOTH);
                                }
                            } else {
                                hasMore = true;
                            }

                            // Appended after the optional clear, so a refresh shows only the new
                            // first page.
                            records.addAll(preApplyList);
                            adapter.setPreApplyList(records);
                            adapter.notifyDataSetChanged();
                        } else {
                            // The array had items but all were null, so paging stops and the shown
                            // list is left unchanged.
                            hasMore = false;
                        }

                    } else {
                        hasMore = false;
                        // An empty page 1 swaps in the no-data layout. An empty later page only
                        // stops paging.
                        if (pageNo == 1) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.GONE);
                        }

                    }
                } else {
                    // The server's "msg" is preferred, with err_info as the fallback when there is
                    // no response body.
                    String errorMsg = rsp_content != null ? rsp_content.optString("msg") : err_info;
                    if (StringUtils.isNotEmpty(errorMsg)) {
                        ToastUtils.showToast(NewStockPreApplyRecordActivity.this, errorMsg);
                    }
                }
            }

            @Override
            public void onRequestFail(String err_info) {
                dismissLoading();
                // Only load-more requests move pageNo, so only they roll it back.
                if (!clearOldData) {
                    pageNo -= 1;
                }
                finishRefresh();
                ToastUtils.showToast(NewStockPreApplyRecordActivity.this, getString(R.string.network_server_error));
            }
        });
    }

    // 下拉刷新数据完成后停止刷新
    public void finishRefresh() {
        if (listView != null) {
            listView.onRefreshComplete();
            listView.setLastUpdatedLabel(DateFormatter.formatNow("HH:mm:ss"));
        }
    }

}
