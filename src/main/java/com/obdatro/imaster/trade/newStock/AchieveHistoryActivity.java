/*
 * Lists allotment-hit records for a user-chosen date range. initViews sets the begin date to six
 * days before today and the end date to today. It points the date picker at whichever date view
 * was last tapped and builds a list whose pull-to-refresh is disabled. The confirm view and the
 * list's loadPage callback both run queryHistory, which validates the dates, posts them to
 * newshare/f411560 and hands the parsed HistoryResponse to showHistory or showEmpty. Each path
 * after a request is sent ends in one of those two methods, and both dismiss the loading indicator
 * that queryHistory shows.
 */
package com.obdatro.imaster.trade.newStock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.JZPullToRefreshBase;
import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.callback.Response2;
import com.obdatro.imaster.net.callback.ResponseListener;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.ui.DateWheelDialog;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.torvotra.ui.common.BaseListAdapter;
import com.torvotra.ui.common.MyPullToRefreshListView;
import com.torvotra.ui.common.NoLoadDataView;
import com.torvotra.util.DateUtils;
import com.torvotra.util.StringUtils;
import com.jalvirex.adf.ui.AppHelper;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中签历史记录查询页
 */

public class AchieveHistoryActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView beginDateView;
    private TextView endDateView;
    private TextView confirmDateView;
    private MyPullToRefreshListView historyList;
    private NoLoadDataView noDataView;
    private DateWheelDialog datePicker;
    private BaseListAdapter<JSONObject> historyAdapter;
    /**
     * Set by onClick to the begin or end view; it stays null before either is tapped, so the
     * picker callback ignores any selection made then.
     */
    private TextView currentDateView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_achieve_history);
        initViews();
    }

    protected void initViews() {
        BaseTitle titleView = (BaseTitle) findViewById(R.id.title);
        titleView.setTitleContent(getString(R.string.achieve_history));
        showBackButton();
        beginDateView = (TextView) findViewById(R.id.tv_begin_date);
        endDateView = (TextView) findViewById(R.id.tv_end_date);
        confirmDateView = (TextView) findViewById(R.id.tv_confirm_date);
        historyList = (MyPullToRefreshListView) findViewById(R.id.history_data_list);
        noDataView = (NoLoadDataView) findViewById(R.id.view_no_data);
        // Flag 1 shows the top text about the three-month limit before any query has run.
        noDataView.setVisibilityFlags(1).setTopText(R.string.query_only_3_month);
        datePicker = new DateWheelDialog(this);
        datePicker.setDateListener(new DateWheelDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String date) {
                if (currentDateView != null) {
                    currentDateView.setText(date);
                }
            }
        });
        // Adding zero days gives today, and the begin date is six days earlier, so the default
        // range covers seven calendar days.
        Date curDate = DateUtils.addDays(new Date(), 0);
        Date earlyDate = DateUtils.addDays(curDate, -6);
        beginDateView.setText(DateUtils.formatWithDatePattern(earlyDate, DateUtils.DatePattern.YYYY_MM_DD));
        endDateView.setText(DateUtils.formatWithDatePattern(curDate, DateUtils.DatePattern.YYYY_MM_DD));
        beginDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        confirmDateView.setOnClickListener(this);
        historyAdapter = new BaseListAdapter<JSONObject>() {

            @Override
            protected ViewHolder createViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(AchieveHistoryActivity.this).inflate(R.layout.achieve_history_item, parent, false);
                return new HistoryItemHolder(view);
            }
        };
        // Refresh gestures are off, and the list asks for data only through loadPage, which
        // ignores the page number and re-runs the full query.
        historyList.setMode(JZPullToRefreshBase.Mode.DISABLED);
        historyList.setLoadData(new MyPullToRefreshListView.LoadDataCallback() {
            @Override
            public void onAdapterEmpty() {
                showEmpty();
            }

            @Override
            public void loadPage(int page) {
                queryHistory();
            }
        });
        historyList.setAdapter(historyAdapter);
    }

    private void showHistory(JSONArray array) {
        // Hides the no-data view in favour of the list before handing it the array, then ends the
        // loading state started in queryHistory.
        noDataView.hideSelfShowView(historyList);
        historyList.setDataList(array);
        dismissLoading();
    }

    private boolean isDateRangeValid(String beginDate, String endDate) {
        //结束日期不能晚于前一天，起始日期不能早于3个月前
        Date curDate = DateUtils.addDays(new Date(), -1);
        Date preDate = DateUtils.addMonths(new Date(), -3);
        //结束日期不能早于起始日期
        if (DateUtils.dayDifferenceOfText(endDate, beginDate) < 0) {
            return false;
        }
        //起始日期不能小于最小日期
        if (DateUtils.dayDifference(DateUtils.parseDate(beginDate), preDate) < 0) {
            return false;
        }
        //结束日期不能大于最大日期
        if (DateUtils.dayDifference(curDate, DateUtils.parseDate(endDate)) < 0) {
            return false;
        }
        return true;
    }

    private void queryHistory() {
        String beginDate = beginDateView.getText().toString();
        if (StringUtils.isEmpty(beginDate) || !DateUtils.isDate(beginDate)) {
            Toast.makeText(this, "请正确选择开始日期", Toast.LENGTH_SHORT).show();
            return;
        }
        String endDate = endDateView.getText().toString();
        if (StringUtils.isEmpty(endDate) || !DateUtils.isDate(endDate)) {
            Toast.makeText(this, "请正确选择结束日期", Toast.LENGTH_SHORT).show();
            return;
        }
        // This order check has its own toast, even though isDateRangeValid checks the same thing
        // again.
        if (DateUtils.dayDifferenceOfText(endDate, beginDate) < 0) {
            Toast.makeText(this, "查询起始日期应小于结束日期", Toast.LENGTH_SHORT).show();
            noDataView.showInsteadOf(historyList).setVisibilityFlags(1).setTopText(R.string.query_only_3_month);
            return;
        }

        if (!isDateRangeValid(beginDate, endDate)) {
            Toast.makeText(this, "暂时只能查询最近3个月内的记录", Toast.LENGTH_SHORT).show();
            noDataView.showInsteadOf(historyList).setVisibilityFlags(1).setTopText(R.string.query_only_3_month);
            return;
        }
        // Loading is shown only after all validation passes, so the early returns above never
        // leave a spinner visible.
        showLoading();
        JSONObject params = new JSONObject();
        AppHelper.putCustomerParams(params);
        // The dates are converted from the displayed pattern to YYYY_MM_DD_MY1; a JSONException is
        // only printed, and the request is still sent.
        NetUtils.putTradeParams(params, this);
        try {
            params.put("enddate", DateUtils.convertToDatePattern(endDate, DateUtils.DatePattern.YYYY_MM_DD_MY1));
            params.put("begindate", DateUtils.convertToDatePattern(beginDate, DateUtils.DatePattern.YYYY_MM_DD_MY1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.sendJsonRequest(NetUtils.getBaseUrl() + "newshare/f411560", params, new ResponseListener() {
            @Override
            public void onSuccess(Response2 response) {
                handleResponse((HistoryResponse) response);
            }

            @Override
            public void onFailure(Response2 response) {
                handleError((AchieveHistoryActivity.HistoryResponse) response);
            }

            public void handleResponse(HistoryResponse response) {
                // The list is shown only for code 0 with a non-empty array; an error code, a
                // missing array or zero records all lead to the empty view.
                if (response.getCode() == 0 && response.data != null && response.data.length() > 0) {
                    showHistory(response.data);
                } else {
                    showEmpty();
                }
            }

            public void handleError(HistoryResponse response) {
                showEmpty();
            }
        }, new HistoryResponse());
    }

    /**
     * Flag 2 with the drawable cleared leaves only the centre text saying there are no records,
     * and it replaces the three-month hint.
     */
    private void showEmpty() {
        dismissLoading();
        noDataView.showInsteadOf(historyList).setVisibilityFlags(2);
        noDataView.clearCenterDrawable();
        noDataView.setCenterText("暂无中签记录");
    }

    /**
     * Tapping a date view makes it the picker's target and preloads the picker with that view's
     * current text; only the confirm view starts a query.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_begin_date) {
            currentDateView = beginDateView;
            datePicker.setDate(currentDateView.getText().toString());
        } else if (id == R.id.tv_end_date) {
            currentDateView = endDateView;
            datePicker.setDate(currentDateView.getText().toString());
        } else if (id == R.id.tv_confirm_date) {
            queryHistory();
        }
    }

    private class HistoryItemHolder extends BaseListAdapter.ViewHolder<JSONObject> {
        private TextView nameView;
        private TextView idView;
        private TextView countView;
        private TextView giveView;
        private TextView dateView;

        public HistoryItemHolder(View itemView) {
            super(itemView);
            nameView = (TextView) findView(R.id.tv_record_name);
            idView = (TextView) findView(R.id.tv_record_id);
            countView = (TextView) findView(R.id.tv_record_count);
            giveView = (TextView) findView(R.id.tv_give_count);
            dateView = (TextView) findView(R.id.tv_record_date);
        }

        @Override
        protected void bindItem(JSONObject item) {
            // optString returns an empty string for a missing key. The count column joins hitqty
            // and hitamt with a slash, so 500 and 5000 display as "500/5000".
            nameView.setText(item.optString("stkname"));
            idView.setText(item.optString("stkcode"));
            dateView.setText(item.optString("matchdate"));
            countView.setText(item.optString("hitqty") + "/" + item.optString("hitamt"));
            giveView.setText(item.optString("giveupqty"));
        }
    }

    /**
     * code starts at -1 and stays there for empty or unparsable data. optInt returns 0 when "code"
     * is absent, and that counts as success. data is read only for code 0 with a "data" key, and a
     * non-array value throws and leaves it null. getMsg is always empty, so failures carry no
     * server text.
     */
    private class HistoryResponse implements Response2 {
        private int code = -1;
        public JSONArray data;

        @Override
        public void parse(String data) {
            if (!StringUtils.isEmpty(data)) {
                try {
                    JSONObject jObj = new JSONObject(data);
                    if (jObj != null) {
                        code = jObj.optInt("code");
                        if (code == 0 && jObj.has("data")) {
                            this.data = jObj.getJSONArray("data");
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
            return "";
        }
    }
}
