/*
 * Shows a date-bounded history of new-share subscription orders. setupViews fills the begin and
 * end fields with a default range and wires one shared date picker to whichever field was tapped
 * last. It also sets up a list, and both its page requests and the confirm button lead to
 * queryHistory. queryHistory validates the two dates, posts them to the newshare/applyhistory
 * endpoint, and lets HistoryResponse parse the reply. A non-empty array goes to showHistory and
 * every other outcome goes to showEmptyState; showLoading is called only after validation passes,
 * and both of those paths end in dismissLoading.
 */
package com.obdatro.imaster.trade.newStock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.JZPullToRefreshBase;
import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.callback.ResponseListener;
import com.obdatro.imaster.net.callback.Response2;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.ui.DateWheelDialog;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.common.MyPullToRefreshListView;
import com.torvotra.ui.common.NoLoadDataView;
import com.torvotra.ui.common.BaseListAdapter;
import com.torvotra.util.DateUtils;
import com.torvotra.util.StringUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewStockHistoryActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView beginDateView;
    private TextView endDateView;
    private TextView confirmDateView;
    private DateWheelDialog datePicker;
    /**
     * Holds the date field tapped last in onClick, and the picker writes its result into this
     * view. It stays null until one of the two date fields has been tapped, which is why the
     * listener checks it.
     */
    private TextView selectedDateView;

    private MyPullToRefreshListView historyList;
    private BaseListAdapter<JSONObject> historyAdapter;
    private NoLoadDataView noDataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_newstock_history);
        setupViews();
    }

    protected void setupViews() {
        ((BaseTitle) findViewById(R.id.title)).setTitleContent(getString(R.string.new_stock_history));
        showBackButton();
        beginDateView = (TextView) findViewById(R.id.tv_begin_date);
        endDateView = (TextView) findViewById(R.id.tv_end_date);
        confirmDateView = (TextView) findViewById(R.id.tv_confirm_date);
        historyList = (MyPullToRefreshListView) findViewById(R.id.history_data_list);
        noDataView = (NoLoadDataView) findViewById(R.id.view_no_data);
        // Starts with flag 1 and the three-month hint text. Ordering and window failures in
        // queryHistory restore exactly this state, while showEmptyState switches to flag 2.
        noDataView.setVisibilityFlags(1).setTopText(R.string.query_only_3_month);
        datePicker = new DateWheelDialog(this);
        datePicker.setDateListener(new DateWheelDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String date) {
                if (selectedDateView != null) {
                    selectedDateView.setText(date);
                }
            }
        });
        // Adding zero days keeps today. The begin default is six days earlier, so the initial
        // range covers seven calendar days counting both ends.
        Date date = DateUtils.addDays(new Date(), 0);//today
        Date monthBefore = DateUtils.addDays(date, -6);
        beginDateView.setText(DateUtils.formatWithDatePattern(monthBefore, DateUtils.DatePattern.YYYY_MM_DD));
        endDateView.setText(DateUtils.formatWithDatePattern(date, DateUtils.DatePattern.YYYY_MM_DD));
        beginDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        confirmDateView.setOnClickListener(this);


        historyAdapter = new BaseListAdapter<JSONObject>() {
            @Override
            protected ViewHolder createViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(NewStockHistoryActivity.this).inflate(R.layout.newstock_history_item, parent, false);
                return new HistoryViewHolder(view);
            }
        };
        // Pull gestures are disabled. The loadPage callback ignores pageNo and reruns queryHistory
        // with whatever dates are on screen, and an empty adapter falls back to the same empty
        // state as a failed query.
        historyList.setMode(JZPullToRefreshBase.Mode.DISABLED);
        historyList.setLoadData(new MyPullToRefreshListView.LoadDataCallback() {
            @Override
            public void onAdapterEmpty() {
                showEmptyState();
            }

            @Override
            public void loadPage(int pageNo) {
                queryHistory();
            }
        });
        historyList.setAdapter(historyAdapter);
    }

    private void showHistory(JSONArray array) {
        noDataView.hideSelfShowView(historyList);
        historyList.setDataList(array);
        dismissLoading();
    }

    /**
     * All three comparisons must hold: the ordering check also made in queryHistory, the start
     * date against the date three months before now, and yesterday against the end date. Both
     * reference dates come from the clock at call time, so the accepted window moves day by day.
     */
    private boolean isDateRangeValid(String startDate, String endDate) {
        Date yestoday = DateUtils.addDays(new Date(), -1);
        Date monthbefore = DateUtils.addMonths(new Date(), -3);
        return (DateUtils.dayDifferenceOfText(endDate, startDate) >= 0)
                && (DateUtils.dayDifference(DateUtils.parseDate(startDate), monthbefore) >= 0)
                && (DateUtils.dayDifference(yestoday, DateUtils.parseDate(endDate)) >= 0);
    }

    /**
     * Checks the begin date first and then the end date, each for being non-empty and parseable,
     * and stops on the first failure with its matching toast. Only after that are ordering and the
     * three-month window checked, and those failures restore the hint placeholder. No request is
     * sent unless every check passes.
     */
    private void queryHistory() {
        String beginDate = beginDateView.getText().toString();
        if (!StringUtils.isEmpty(beginDate) && DateUtils.isDate(beginDate)) {
            String endDate = endDateView.getText().toString();
            if (!StringUtils.isEmpty(endDate) && DateUtils.isDate(endDate)) {
                // A negative difference is treated as the begin date falling after the end date,
                // and it gets its own message before the broader window check.
                int range = DateUtils.dayDifferenceOfText(endDate, beginDate);
                if (range < 0) {
                    ToastUtils.show(this, "查询起始日期应小于结束日期");
                    noDataView.showInsteadOf(historyList).setVisibilityFlags(1).setTopText(R.string.query_only_3_month);
                    return;
                }
                if (!isDateRangeValid(beginDate, endDate)) {
                    ToastUtils.show(this, "暂时只能查询最近3个月内的记录");
                    noDataView.showInsteadOf(historyList).setVisibilityFlags(1).setTopText(R.string.query_only_3_month);
                    return;
                }
                showLoading();
                JSONObject json = new JSONObject();
                com.jalvirex.adf.ui.AppHelper.putCommonParams(json);
                NetUtils.putCreditParams(json, this);
                // Dates are converted from the on-screen pattern to the YYYY_MM_DD_MY1 pattern
                // before sending, together with an empty stkcode. A JSONException here is only
                // printed, and the request still goes out with whatever fields were set.
                try {
                    json.put("strdate", DateUtils.convertToDatePattern(beginDate, DateUtils.DatePattern.YYYY_MM_DD_MY1));
                    json.put("enddate", DateUtils.convertToDatePattern(endDate, DateUtils.DatePattern.YYYY_MM_DD_MY1));
                    json.put("stkcode", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NetUtils.sendJsonRequest(NetUtils.getBaseUrl() + "newshare/applyhistory",
                        json,
                        new ResponseListener() {
                            @Override
                            public void onSuccess(Response2 response) {
                                // The cast matches the HistoryResponse instance passed as the last
                                // argument to sendJsonRequest. A code 0 reply whose array is
                                // missing or empty also lands in the empty state.
                                HistoryResponse result = (HistoryResponse) response;
                                if (result.getCode() == 0 && result.data != null && result.data.length() > 0) {
                                    showHistory(result.data);
                                } else {
                                    showEmptyState();
                                    // msg defaults to an empty string, so no toast appears when
                                    // the body was empty or unparsable.
                                    String msg = result.getMsg();
                                    if (StringUtils.isNotEmpty(msg)) {
                                        ToastUtils.show(NewStockHistoryActivity.this, msg);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Response2 response) {
                                HistoryResponse result = (HistoryResponse) response;
                                showEmptyState();
                            }
                        },
                        new HistoryResponse()
                );
            } else {
                ToastUtils.show(this, "请正确选择结束日期");
            }
        } else {
            ToastUtils.show(this, "请正确选择开始日期");
        }
    }

    /**
     * Ends loading, swaps the list for the placeholder with flag 2, and replaces the hint with a
     * centre message saying there are no subscription records.
     */
    private void showEmptyState() {
        dismissLoading();
        noDataView.showInsteadOf(historyList).setVisibilityFlags(2);
        noDataView.clearCenterDrawable();
        noDataView.setCenterText("暂无申购记录");
    }


    @Override
    public void onClick(View v) {
        // Tapping a date field records it as the target and hands its current text to the picker,
        // so the picker starts from the shown date. The confirm view starts the query.
        int id = v.getId();
        if (id == R.id.tv_begin_date) {
            selectedDateView = beginDateView;
            datePicker.setDate(selectedDateView.getText().toString());
        } else if (id == R.id.tv_end_date) {
            selectedDateView = endDateView;
            datePicker.setDate(selectedDateView.getText().toString());
        } else if (id == R.id.tv_confirm_date) {
            queryHistory();
        }
    }

    private class HistoryViewHolder extends BaseListAdapter.ViewHolder<JSONObject> {

        private TextView nameView;
        private TextView codeView;
        private TextView countView;
        private TextView statusView;
        private TextView weekView;
        private TextView dateView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) findView(R.id.tv_record_name);
            codeView = (TextView) findView(R.id.tv_record_id);
            countView = (TextView) findView(R.id.tv_record_count);
            statusView = (TextView) findView(R.id.tv_entrust_status_value);
            weekView = (TextView) findView(R.id.tv_week);
            dateView = (TextView) findView(R.id.tv_record_date);
        }

        /**
         * optString returns an empty string for a missing key, so an item without a field shows a
         * blank view instead of failing.
         */
        @Override
        protected void bindItem(JSONObject item) {
            nameView.setText(item.optString("stkname"));
            codeView.setText(item.optString("stkcode"));
            countView.setText(item.optString("orderqty"));
            statusView.setText(item.optString("orderstatus"));
            weekView.setText(item.optString("weekday"));
            dateView.setText(item.optString("orderdate"));
        }
    }

    /**
     * parse fills this object from the raw body. code stays -1 and msg stays empty when the body
     * is empty or not a JSON object, and onSuccess reads that as no data.
     */
    private class HistoryResponse implements Response2 {
        private int code = -1;
        private String msg = "";
        public JSONArray data;

        @Override
        public void parse(String result) {
            if (!StringUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json != null) {
                        code = json.optInt("code");
                        msg = json.optString("msg");
                        // data is read only when code is 0 and a data key exists. If that value is
                        // not an array, getJSONArray throws and the exception is printed; data
                        // stays null while code and msg keep their parsed values.
                        if (code == 0) {
                            if (json.has("data")) {
                                data = json.getJSONArray("data");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMsg() {
            return msg;
        }
    }
}
