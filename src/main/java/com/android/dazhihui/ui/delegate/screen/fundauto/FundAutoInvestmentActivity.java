/*
 * Shows a list of fund auto-investment plans, in one of two modes read from the launching intent:
 * type 1 lists stopped plans filtered by a date range, any other value lists the current plans
 * over a fixed wide range. requestFundList builds a trade query from startDate and endDate.
 * handleResponse turns the reply rows into AutoInvestRecord objects in fundList, the list
 * FundAutoAdapter renders. The week, one-month and three-month tabs, the date picker (request code
 * 1) and the detail screen (request code 0) each change the range or trigger a reload. A
 * PickerState event received through FundRefreshNotifier is stored and only acted on in onResume.
 */
package com.android.dazhihui.ui.delegate.screen.fundauto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.util.FundRefreshNotifier;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.HistoryDateSelecteActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundProductInfoActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.DzhHeader.ChildClickListener;
import com.android.dazhihui.ui.widget.DzhHeader.TitleConfig;
import com.android.dazhihui.ui.widget.DzhHeader.TitleListener;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;


public class FundAutoInvestmentActivity extends DelegateBaseActivity implements OnClickListener, ChildClickListener, TitleListener {
    private LinearLayout bottomLayout;
    private Button btn_investment;
    private RelativeLayout rl_selectDate;
    private DzhHeader header;
    private LayoutInflater inflater;
    private ListView listView;
    private LinearLayout noRecordView;
    private TextView tv_stopped_investment;
    private DateTabClickListener dateClickListener;
    private TextView week, oneMonth, threeMonth;

    /**
     * Index of the preset tab last applied by DateTabClickListener (0 week, 1 one month, 2 three
     * months), or -1 when none is, so tapping the same tab again sends no new request.
     */
    int selectedTab = -1;
    /**
     * Stays 0 unless the intent extras carry "type"; only the value 1 switches the screen, adapter
     * and title to the stopped-plans mode.
     */
    private int type;

    private FundAutoAdapter adapter;
    /**
     * 定投列表
     */
    private ArrayList<AutoInvestRecord> fundList = new ArrayList<AutoInvestRecord>();
    /**
     * Holds only the latest query; handleResponse compares by identity, so a reply to an older
     * request is ignored once a newer one has been sent.
     */
    private TradeRequest request;
    private LinearLayout ll_date;
    //开始日期
    private String startDate = "";
    // 结束日期
    private String endDate = "";

    /**
     * When these stay 0, the tab listener falls back to the fixed offsets -6, -30 and -90 passed
     * to TradeSession.getDate.
     */
    private int weekDays = 0;
    private int oneMonthDays = 0;
    private int threeMonthDays = 0;
    private TextView date_show_tv;
    private ImageView img_date;
    /**
     * Set from the event callback and consumed in onResume, so a reload requested while the screen
     * is hidden runs when it comes back.
     */
    PickerState fundingEvent;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.fund_auto_investment_activity);
        // initViews must run before initMode, because initMode changes the visibility of
        // bottomLayout, rl_selectDate and ll_date, and requestFundList needs startDate and
        // endDate, which initViews sets.
        initViews();
        bindListeners();
        initMode();
        // createTitleObj picks the title from type, so the header is set up after initMode has
        // read it.
        initHeaderAndAdapter();

        // Paired with the unregister in onDestroy; while registered, PickerState events reach
        // onEventMainThread.
        FundRefreshNotifier.register(this);
    }

    private void initViews() {
        header = (DzhHeader) findViewById(R.id.dzh_header);
        listView = (ListView) findViewById(R.id.listView);
        noRecordView = (LinearLayout) findViewById(R.id.norecord);
        bottomLayout = (LinearLayout) findViewById(R.id.linear_bottom);
        tv_stopped_investment = (TextView) findViewById(R.id.tv_stopped_investment);
        btn_investment = (Button) findViewById(R.id.btn_investment);
        rl_selectDate = (RelativeLayout) findViewById(R.id.rl_selectDate);
        week = (TextView) findViewById(R.id.week);
        oneMonth = (TextView) findViewById(R.id.one_month);
        threeMonth = (TextView) findViewById(R.id.three_month);
        dateClickListener = new DateTabClickListener();
        week.setOnClickListener(dateClickListener);
        oneMonth.setOnClickListener(dateClickListener);
        threeMonth.setOnClickListener(dateClickListener);

        img_date = (ImageView) findViewById(R.id.img_date);
        img_date.setOnClickListener(this);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        date_show_tv = (TextView) findViewById(R.id.date_show_tv);

        // The default range goes from offset -6 to today, the same range the week tab falls back
        // to, so the stopped-plans screen opens on the week preset.
        startDate = TradeSession.getDate(-6);
        endDate = TradeSession.getDate(0);
        // The week tab is styled as selected, but selectedTab stays -1, so the first tap on the
        // week tab still sends a request.
        week.setBackgroundResource(R.drawable.card_item_history_date_left);
        week.setTextColor(Color.WHITE);
        showDateRange();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy ends event delivery to this activity once it is
        // gone.
        FundRefreshNotifier.unregister(this);
    }

    /**
     * Only records the event; no request is sent here, even if the screen is visible.
     */
    public void onEventMainThread(PickerState event) {
        fundingEvent = event;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fundingEvent != null) {
            // A stored event that is not picked stays in fundingEvent and is checked again on each
            // later resume; a picked one clears the list and reloads the current plans with the
            // fixed range.
            if (fundingEvent.getPicked()) {
                fundList.clear();
                adapter.notifyDataSetChanged();
                requestFundList(false);
                fundingEvent = null;
            }
        }
    }

    /**
     * Writes startDate and endDate as a Chinese date label and shows the date row. It expects both
     * strings in yyyyMMdd form with at least eight digits; parseInt then drops leading zeros, so a
     * month "03" shows as 3.
     */
    private void showDateRange() {
        StringBuilder tempDate = new StringBuilder();
        // A date shorter than eight characters or holding non-digits here throws, so every
        // assignment to startDate or endDate must keep the yyyyMMdd form.
        int startYear = Integer.parseInt(startDate.substring(0, 4));
        int startMonth = Integer.parseInt(startDate.substring(4, 6));
        int startDay = Integer.parseInt(startDate.substring(6, 8));
        int endYear = Integer.parseInt(endDate.substring(0, 4));
        int endMonth = Integer.parseInt(endDate.substring(4, 6));
        int endDay = Integer.parseInt(endDate.substring(6, 8));
        tempDate.append(startYear);
        tempDate.append("年");
        tempDate.append(startMonth);
        tempDate.append("月");
        tempDate.append(startDay);
        tempDate.append("日\u2014\u2014");
        tempDate.append(endYear);
        tempDate.append("年");
        tempDate.append(endMonth);
        tempDate.append("月");
        tempDate.append(endDay);
        tempDate.append("日");
        date_show_tv.setText(tempDate.toString());
        ll_date.setVisibility(View.VISIBLE);
    }

    // 将 yyyy-M-d 格式转为 yyyyMMdd
    private String toDateInt(String date) {
        // Rebuilds the digits arithmetically, so single-digit parts are zero-padded: a month of 3
        // and a day of 7 add 300 and 7, giving the tail 0307. The input needs at least three
        // dash-separated parts.
        String[] ds = date.split("-");
        return String.valueOf(Functions.toInt(ds[0]) * 10000 + Functions.toInt(ds[1]) * 100 + Functions.toInt(ds[2]));
    }

    /**
     * Same label as showDateRange, then removes the highlight and selected colour from all three
     * preset tabs; it is used after a custom picker range, which matches no preset.
     */
    @SuppressLint("ResourceAsColor")
    private void showDateRangeAndTabs() {
        StringBuilder tempDate = new StringBuilder();
        int startYear = Integer.parseInt(startDate.substring(0, 4));
        int startMonth = Integer.parseInt(startDate.substring(4, 6));
        int startDay = Integer.parseInt(startDate.substring(6, 8));
        int endYear = Integer.parseInt(endDate.substring(0, 4));
        int endMonth = Integer.parseInt(endDate.substring(4, 6));
        int endDay = Integer.parseInt(endDate.substring(6, 8));
        tempDate.append(startYear);
        tempDate.append("年");
        tempDate.append(startMonth);
        tempDate.append("月");
        tempDate.append(startDay);
        tempDate.append("日\u2014\u2014");
        tempDate.append(endYear);
        tempDate.append("年");
        tempDate.append(endMonth);
        tempDate.append("月");
        tempDate.append(endDay);
        tempDate.append("日");
        date_show_tv.setText(tempDate.toString());
        ll_date.setVisibility(View.VISIBLE);

        week.setBackgroundResource(0);
        week.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        oneMonth.setBackgroundResource(0);
        oneMonth.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        threeMonth.setBackgroundResource(0);
        threeMonth.setTextColor(getResources().getColor(R.color.fundtxtcolor));
    }

    private void bindListeners() {
        tv_stopped_investment.setOnClickListener(this);
        btn_investment.setOnClickListener(this);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter maps rows to fundList one to one, so the clicked position indexes
                // fundList directly.
                AutoInvestRecord record = fundList.get(position);
                Intent i = new Intent();
                Bundle data = new Bundle();
                data.putParcelable("data", record);
                data.putInt("type", type);
                i.putExtras(data);
                i.setClass(FundAutoInvestmentActivity.this, FundAutoDetailActivity.class);
                // Request code 0 marks the detail screen; onActivityResult reloads on resultCode
                // 0, whatever the request code.
                startActivityForResult(i, 0);
            }
        });
    }

    private void initMode() {
        // With no extras, type keeps its default 0 and the screen shows current plans.
        Bundle data = getIntent().getExtras();
        if (data != null) { // 根据type, 设置页面显示
            type = data.getInt("type"); // 类型。0:我的定投 1：已终止的定投
        }
        if (type == 1) {// 已终止的定投
            bottomLayout.setVisibility(View.GONE);
            rl_selectDate.setVisibility(View.VISIBLE);
            ll_date.setVisibility(View.VISIBLE);

            // In the stopped mode the first query is date-filtered with the default range set by
            // initViews.
            requestFundList(true);
        } else { // 我的定投
            rl_selectDate.setVisibility(View.GONE);
            ll_date.setVisibility(View.GONE);

            requestFundList(false);
        }
    }

    private void initHeaderAndAdapter() {
        header.create(this, this);
        inflater = LayoutInflater.from(this);
        // The adapter reads fundList and type from the activity at draw time, so changing fundList
        // only needs notifyDataSetChanged.
        adapter = new FundAutoAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * The detail screen is started with request code 0 and the date picker with 1, but this branch
     * is chosen by resultCode. RESULT_CANCELED is 0, so coming back from the detail screen with
     * the back key also reloads the list, keeping the date filter on the stopped-plans screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (resultCode == 0) {// 更新数据
            fundList.clear();
            adapter.notifyDataSetChanged();
            requestFundList(type == 1);
        } else if (resultCode == 1) {// 更新数据
            // A resultCode of 1 expects a non-null result intent, because getExtras is called on
            // it without a check.
            final Bundle bundle = result.getExtras();
            final Bundle data = bundle;
            if (data != null) {
                // Clearing the preset selection lets any tab tap after a custom range reload,
                // including the tab that was active before.
                selectedTab = -1;
                String sDate = data.getString("startdate");
                String eDate = data.getString("enddate");
                // The picker returns dashed dates, which are converted to the yyyyMMdd form the
                // query and the label parsing need.
                startDate = toDateInt(sDate);
                endDate = toDateInt(eDate);
                requestFundList(true);
                showDateRangeAndTabs();
            }
        }
    }

    private void requestFundList(boolean queryDate) {
        // Builds the query with TradeSession; both branches set "1022" and "1023" to the start and
        // end of the range and differ in the "1010" value.
        QueryResult temp = TradeSession.createRequest("12086");
        if (queryDate) {
            // The date-filtered query uses the current startDate and endDate fields as they are,
            // so callers set them before calling.
            temp.put("1010", "2").put("1022", startDate)
                    .put("1023", endDate);
        } else {
            // The unfiltered query still sends a range, a fixed span wide enough to hold every
            // plan.
            temp.put("1010", "1").put("1022", "19800101")
                    .put("1023", "20991230");
        }

        RequestItem[] requestItems = new RequestItem[1];
        requestItems[0] = new RequestItem(temp.build());
        // Replacing request here means a reply to any query sent earlier no longer matches in
        // handleResponse.
        request = new TradeRequest(requestItems);
        request.setTag(queryDate);
        registRequestListener(request);
        sendRequest(request, true);
    }

    /**
     * Row view for each record in fundList; getItemId returns the position, as the list has no
     * stable ids.
     */
    class FundAutoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return fundList.size();
        }

        @Override
        public Object getItem(int position) {
            return fundList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated once and their children cached in a ViewHolder tag, so recycled
            // rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.fund_auto_item, null);
                holder.title = (TextView) convertView
                        .findViewById(R.id.tv_fundName);
                holder.code = (TextView) convertView
                        .findViewById(R.id.tv_fundCode);
                holder.investValue = (TextView) convertView.findViewById(R.id.tv_investment_value);
                holder.investedValue = (TextView) convertView.findViewById(R.id.tv_already_invest_value);
                holder.endFlag = (TextView) convertView.findViewById(R.id.tv_have_end);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The ended mark is only ever made visible, never hidden; this holds because type does
            // not change within one activity instance.
            if (type == 1) {
                holder.endFlag.setVisibility(View.VISIBLE);
            }
            //显示定投 title code
            AutoInvestRecord record = fundList.get(position);
            holder.title.setText(record.getFundName());
            holder.code.setText(record.getFundCode());
            holder.investValue.setText(record.getInvestAmount());
            holder.investedValue.setText(record.getInvestedAmount());
            return convertView;
        }
    }

    /**
     * Handles the three preset range tabs. Each branch sets startDate from its offset and endDate
     * to today, refreshes the label, highlights its own tab, dims the other two, records
     * selectedTab, and sends a date-filtered query.
     */
    class DateTabClickListener implements OnClickListener {
        @Override
        @SuppressLint("ResourceAsColor")
        public void onClick(View view) {
            int i = view.getId();
            if (i==R.id.week) {
                // Tapping the active tab again returns early, so no duplicate request is sent.
                if (selectedTab == 0) {
                    return;
                }
                // A non-zero weekDays overrides the default -6 offset; the same pattern applies to
                // oneMonthDays and threeMonthDays below.
                if (weekDays != 0) {
                    startDate = TradeSession.getDate(weekDays);
                } else {
                    startDate = TradeSession.getDate(-6);
                }
                endDate = TradeSession.getDate(0);
                showDateRange();
                week.setBackgroundResource(R.drawable.card_item_history_date_left);
                week.setTextColor(Color.WHITE);
                oneMonth.setBackgroundResource(0);
                oneMonth.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                threeMonth.setBackgroundResource(0);
                threeMonth.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                selectedTab = 0;
                // selectedTab is set before the request, so a second tap before the reply arrives
                // is already ignored.
                requestFundList(true);
            } else if (i==R.id.one_month) {
                if (selectedTab == 1) {
                    return;
                }
                if (oneMonthDays != 0) {
                    startDate = TradeSession.getDate(oneMonthDays);
                } else {
                    startDate = TradeSession.getDate(-30);
                }
                endDate = TradeSession.getDate(0);
                showDateRange();
                oneMonth.setBackgroundResource(R.drawable.card_item_history_date_selector);
                oneMonth.setTextColor(Color.WHITE);
                week.setBackgroundResource(0);
                week.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                threeMonth.setBackgroundResource(0);
                threeMonth.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                selectedTab = 1;
                requestFundList(true);
            } else if (i==R.id.three_month) {
                if (selectedTab == 2) {
                    return;
                }
                if (threeMonthDays != 0) {
                    startDate = TradeSession.getDate(threeMonthDays);
                } else {
                    startDate = TradeSession.getDate(-90);
                }
                endDate = TradeSession.getDate(0);
                showDateRange();
                threeMonth.setBackgroundResource(R.drawable.card_item_history_date_right);
                threeMonth.setTextColor(Color.WHITE);
                week.setBackgroundResource(0);
                week.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                oneMonth.setBackgroundResource(0);
                oneMonth.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                selectedTab = 2;
                requestFundList(true);
            }
        }
    }

    /**
     * Caches one row's child views; it is stored as the row's tag in getView.
     */
    class ViewHolder {
        TextView code;
        TextView endFlag;
        TextView title;
        TextView investValue;
        TextView investedValue;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Opens another instance of this activity in the stopped-plans mode, where the date
        // controls are shown and the bottom bar is hidden.
        if (i==R.id.tv_stopped_investment) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            startActivity(FundAutoInvestmentActivity.class, bundle);
        } else if (i==R.id.btn_investment) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("flag", true);
            // Here "type" is passed as a boolean to the product screen, unlike the int "type" this
            // activity reads in initMode.
            bundle.putBoolean("type", true);
            startActivity(FundProductInfoActivity.class, bundle);
        } else if (i==R.id.img_date) {
            Intent intent = new Intent();
            intent.setClass(this, HistoryDateSelecteActivity.class);
            // The current yyyyMMdd range is passed through DateUtil.formatDate for the picker; its
            // result comes back under resultCode 1 with "startdate" and "enddate".
            intent.putExtra("parm_sDate", DateUtil.formatDate(startDate));
            intent.putExtra("parm_eDate", DateUtil.formatDate(endDate));
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void createTitleObj(Context context, TitleConfig titleConfig) {
        // Any type other than 1 gets the current-plans title.
        String title = this.type == 1 ? "已终止的定投" : "我的定投";
        titleConfig.style = 40;
        titleConfig.title = title;
        titleConfig.listener = this;
    }

    @Override
    public void getTitle(DzhHeader titleImp) {
        this.header = titleImp;
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        this.header.refreshLookFace();
    }

    @Override
    public boolean OnChildClick(View tabView) {
        // The header tag must be an Integer; index 0 closes the screen and every other tab is
        // ignored. The method always returns false.
        int index = ((Integer) tabView.getTag()).intValue();
        if (index == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void handleResponse(NetRequest baseRequest, NetResponse baseResponse) {
        super.handleResponse(baseRequest, baseResponse);
        TradeResponse response = (TradeResponse) baseResponse;
        RequestItem item = response.getRequestItem();
        // Replies that RequestItem.isValid rejects are dropped without changing the list or
        // showing a message.
        if (RequestItem.isValid(item, this)) {
            QueryResult result = QueryResult.parse(item.getData());
            // Replies to a superseded request are skipped here, so a slow earlier query cannot
            // overwrite the list for the current range.
            if (baseRequest == request) {
                if (result.isSuccess()) {
                    int nRecord = result.getRowCount();
                    if (nRecord > 0) {
                        listView.setVisibility(View.VISIBLE);
                        noRecordView.setVisibility(View.GONE);
                        // The list is rebuilt from scratch on each successful reply, so rows from
                        // the previous range never mix with new ones.
                        fundList.clear();
                        for (int i = 0; i < nRecord; i++) {
                            AutoInvestRecord invest = new AutoInvestRecord();
                            // Each column value passes through Functions.nonNull before it is
                            // stored, so the record's setters and the adapter's setText calls get
                            // what that helper returns rather than the raw lookup.
                            invest.setFundCode(Functions.nonNull(result.getString(i, "1090")));
                            invest.setFundName(Functions.nonNull(result.getString(i, "1091")));
                            invest.setCompanyCode(Functions.nonNull(result.getString(i, "1115")));
                            invest.setEntrustNo(Functions.nonNull(result.getString(i, "1042")));
                            invest.setEntrustDate(Functions.nonNull(result.getString(i, "1038")));
                            invest.setStartDate(Functions.nonNull(result.getString(i, "1022")));
                            invest.setEndDate(Functions.nonNull(result.getString(i, "1023")));
                            invest.setInvestAmount(Functions.nonNull(result.getString(i, "2282")));
                            invest.setInvestedAmount(Functions.nonNull(result.getString(i, "6315")));
                            invest.setUnitNav(Functions.nonNull(result.getString(i, "1397")));
                            invest.setTotalNav(Functions.nonNull(result.getString(i, "1398")));
                            invest.setSubscriberCount(Functions.nonNull(result.getString(i, "1093")));
                            invest.setTotalIncomeRate(Functions.nonNull(result.getString(i, "6317")));
                            invest.setAvailableShare(Functions.nonNull(result.getString(i, "6318")));
                            invest.setNextInvestDate(Functions.nonNull(result.getString(i, "6319")));
                            invest.setAvailableAmount(Functions.nonNull(result.getString(i, "1208")));
                            fundList.add(invest);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // With zero rows the list view is hidden and the empty view shown;
                        // fundList is cleared without notifying the adapter, which is hidden at
                        // that point.
                        listView.setVisibility(View.GONE);
                        noRecordView.setVisibility(View.VISIBLE);
                        fundList.clear();
                    }
                } else {
                    // On a failed query only the server message is shown; fundList and the visible
                    // list keep their previous contents.
                    promptTrade(result.getMessage());
                }
            }
        }
    }
}
