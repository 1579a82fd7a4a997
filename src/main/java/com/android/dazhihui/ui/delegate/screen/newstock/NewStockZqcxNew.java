/*
 * Shows, page by page, the records a trade query returns for a chosen date range, in one of two
 * list styles, with a detail popup for each row. onCreateView wires the views and listeners, then
 * initTradeData picks the field set for the trade type, builds both adapters and clicks the week
 * button, which sets the dates and calls reloadList. reloadList resets paging and calls
 * requestStockList, and handleResponse appends each returned page to queryList and to the
 * BehaviorAdapter. Pulling up on the list requests the next 10 rows until the server's total or a
 * short page shows that nothing is left. The paging fields and the two date strings are shared by
 * the range buttons, the date picker result and the response handler.
 */
package com.android.dazhihui.ui.delegate.screen.newstock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.adapter.BehaviorAdapter;
import com.android.dazhihui.ui.delegate.config.TradeFieldConfig;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.listener.QueryStyleListener;
import com.android.dazhihui.ui.delegate.model.screen.listener.RefreshListener;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.fund.HistoryDateSelecteActivity;
import com.android.dazhihui.ui.model.NewStockQueryModel;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class NewStockZqcxNew extends DelegateBaseFragment implements
        QueryStyleListener, RefreshListener {

    /**
     * Value cells of the detail popup, one per header label; they are created once with the popup
     * and refilled on every showDetailPopup call.
     */
    private CustomTextView[] detailValueViews;
    private TextView weekButton;
    private TextView oneMonthButton;
    private TextView threeMonthButton;
    private TextView dateShowText;
    private LinearLayout dateLayout;
    private ImageView dateImage;
    private TextView zqDateText;
    private TextView stockNameText;
    private TextView dealPriceText;
    private DzhRefreshListView refreshListView;
    private ListView listView;
    private View rootView;
    /**
     * Dates are kept as year-month-day digit strings: the display code reads them with
     * substring(0,4), (4,6) and (6,8), and they are sent as request fields.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * Used when the query style is ORIGINAL; queryAdapter serves every other style.
     */
    private BehaviorAdapter tradeAdapter;
    private QueryAdapter queryAdapter;
    private LinearLayout headerLayout;
    private TextView tipText;
    private DzhHeader header;
    private View bottomLayout;
    private int dividerHeight;
    private ImageView noRecordImage;
    /**
     * Rows gathered across all loaded pages; reloadList empties it, and QueryAdapter holds this
     * same list object, so rows added here show after a notify.
     */
    private List<NewStockQueryModel> queryList = new ArrayList<NewStockQueryModel>();
    // 分页刷新数据
    public int pageSize = 20;
    /**
     * Row index where the next request starts; it is sent as field "1206".
     */
    private int pageOffset = 0;
    /**
     * Consulted only while totalCount is -1: true when the last page came back full, so another
     * page may exist.
     */
    private boolean hasMoreData;
    /**
     * Stays -1 until a successful response overwrites it; the pull-up handler treats -1 as "no
     * total known".
     */
    protected int totalCount = -1;
    /**
     * Rows requested so far (pageOffset + pageSize). It starts at 20 and grows by 10 on each
     * pull-up, e.g. 20 becomes 30, and then 40.
     */
    int queryLimit = 20;
    /**
     * 0, 1 or 2 for the active range button and -1 for none or a picked range; it makes a repeat
     * click on the active button do nothing.
     */
    int selectedRange = -1;

    /**
     * Built on the first showDetailPopup call and reused afterwards.
     */
    private SelfPopwindow detailPopup;
    /**
     * Parallel arrays from TradeFieldConfig: display labels and the response field keys for them.
     * Entries 0 to 4 fill the list columns.
     */
    String[] headerLabels;
    String[] fieldKeys;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.trade_stock_xgzq, null);
        // Order matters: initTradeData writes to views found in initViews and triggers the week
        // button, whose listener initListeners attaches, and that click sends the first request.
        initViews();
        initListeners();
        initTradeData();
        return rootView;
    }

    private void initViews() {
        header = (DzhHeader) rootView.findViewById(R.id.header);
        if (header != null) {
            header.setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.fund_trade_search_layout)
                .setVisibility(View.VISIBLE);
        ((LinearLayout) rootView.findViewById(R.id.ll_main_date))
                .setVisibility(View.GONE);
        refreshListView = (DzhRefreshListView) rootView.findViewById(R.id.listView);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // Only pulling from the end is allowed, so a pull always means "load the next page", never
        // a reload.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no total known, paging relies on hasMoreData; otherwise queryLimit is
                // compared with the total. Example: totalCount 35 and queryLimit 20 request offset
                // 20 with size 10 (limit 30), then offset 30 (limit 40), and then 40 is not below
                // 35, so no request is sent.
                if (NewStockZqcxNew.this.totalCount == -1) {
                    if (hasMoreData) {
                        pageSize = 10;
                        pageOffset = queryLimit;
                        queryLimit = queryLimit + pageSize;
                        requestStockList();
                    } else {
                        // No request is sent on this path, so handleResponse will not end the pull
                        // indicator; it is ended here after 100 ms instead.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshListView.completeRefresh(true);
                            }
                        }, 100);
                    }
                } else if (NewStockZqcxNew.this.queryLimit < NewStockZqcxNew.this.totalCount) {
                    pageSize = 10;
                    pageOffset = queryLimit;
                    queryLimit = queryLimit + pageSize;
                    requestStockList();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.completeRefresh(true);
                        }
                    }, 100);
                }
            }
        });
        listView = refreshListView.getRefreshableView();

        headerLayout = (LinearLayout) rootView.findViewById(R.id.llHeader);
        tipText = (TextView) rootView.findViewById(R.id.phTip);
        // The default range is six days back through today, the same range the week button sets.
        startDate = TradeSession.getDate(-6);
        endDate = TradeSession.getDate(0);
        weekButton = (TextView) rootView.findViewById(R.id.week);
        oneMonthButton = (TextView) rootView.findViewById(R.id.one_month);
        threeMonthButton = (TextView) rootView
                .findViewById(R.id.three_month);
        dateImage = (ImageView) rootView.findViewById(R.id.img_date);

        dateLayout = (LinearLayout) rootView.findViewById(R.id.ll_date);
        dateShowText = (TextView) rootView.findViewById(R.id.date_show_tv);

        zqDateText = (TextView) rootView.findViewById(R.id.zqDate);
        stockNameText = (TextView) rootView.findViewById(R.id.stockNameAndCode);
        dealPriceText = (TextView) rootView.findViewById(R.id.dealPriceAndNum);

        noRecordImage = (ImageView) rootView.findViewById(R.id.norecord);
        bottomLayout = rootView.findViewById(R.id.bottomLinear);

    }
    private void initListeners() {
        DateRangeClickListener popListener = new DateRangeClickListener();
        weekButton.setOnClickListener(popListener);
        oneMonthButton.setOnClickListener(popListener);
        threeMonthButton.setOnClickListener(popListener);
        dateImage.setOnClickListener(toolbarClickListener);
        // This app flag shortens the three ranges (see DateRangeClickListener), and the labels
        // change to match.
        if (AppFeatureConfig.getAppFlag() == 8661) {
            weekButton.setText("近一周");
            oneMonthButton.setText("近半月");
            threeMonthButton.setText("近一月");
        }
    }

    private void initTradeData() {
        String[][] xgzqName;
        // The field set depends on the same tradeType test that requestStockList uses to pick its
        // function number, which keeps fieldKeys in line with the response columns.
        if (TradeSession.tradeType == 1) {
            xgzqName = TradeFieldConfig.getFields("12523");
        } else {
            xgzqName = TradeFieldConfig.getFields("12025");
        }
        headerLabels = xgzqName[0];
        fieldKeys = xgzqName[1];

        // Indexes 0 to 4 are read here, so the configured field set needs at least five labels.
        zqDateText.setText(headerLabels[0]);
        stockNameText.setText(headerLabels[1] + "/" + headerLabels[2]);
        dealPriceText.setText(headerLabels[3] + "/" + headerLabels[4]);

        // 适配器初始化
        dividerHeight = getResources().getDimensionPixelSize(
                R.dimen.dip10);

        queryAdapter = new QueryAdapter();

        tradeAdapter = new BehaviorAdapter((BaseActivity) getActivity());
        tradeAdapter.setHeaders(xgzqName[0], xgzqName[1]);

        String tiaojian = "温馨提示："
                + "\n"
                + "对于中签新股,如果12个月累计出现3次中签后未足缴款,"
                + "\n" + "6个月内将不允许参与新股申购。";
        SpannableStringBuilder builderSpan = new SpannableStringBuilder(
                tiaojian);
        int start;
        String redText = "6个月内将不允许参与新股申购。";
        // The span covers the last sentence, which is located with indexOf on the same text, so
        // the two strings must stay identical.
        start = tiaojian.indexOf(redText);
        builderSpan.setSpan(new ForegroundColorSpan(Color.RED), start,
                start + redText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tipText.setText(builderSpan);

        bottomLayout.setVisibility(View.GONE);
        // The stored style is applied directly here because the onQueryStyleChanged check would
        // skip it when the values are equal.
        queryStyle = SettingManager.getInstance().getQueryStyle();
        applyQueryStyle(queryStyle);
        // selectedRange is still -1, so this click passes the early-return check, sets the week
        // range and performs the first load.
        weekButton.performClick();
    }

    @Override
    public void onQueryStyleChanged(QueryStyle style) {
        // The list is rebound only on a real change, which avoids resetting the adapter and its
        // click listener for nothing.
        if (queryStyle != style) {
            applyQueryStyle(style);
        }
        queryStyle = style;
    }

    private void applyQueryStyle(QueryStyle style) {
        // ORIGINAL uses BehaviorAdapter with no column header, no row click and the full divider.
        // Other styles use QueryAdapter with the column header, a divider one tenth as high (e.g.
        // 30 px becomes 3 px) and a row click that opens the detail popup.
        if (style == QueryStyle.ORIGINAL) {
            listView.setAdapter(tradeAdapter);
            headerLayout.setVisibility(View.GONE);
            listView.setOnItemClickListener(null);
            listView.setDividerHeight(dividerHeight);
        } else {
            listView.setAdapter(queryAdapter);
            headerLayout.setVisibility(View.VISIBLE);
            listView.setDividerHeight(dividerHeight / 10);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    showDetailPopup(position);
                }
            });
        }
    }

    /**
     * The row's data comes from getmTradeData, and nothing is shown when it is missing or empty.
     * The first call builds a table with one row per header label (a label cell and a value cell).
     * Later calls only refill the value cells before showing the popup over the activity's decor
     * view.
     */
    public void showDetailPopup(int position) {
        String[] head = this.headerLabels;
        String[] fieldKeys = this.fieldKeys;

        Hashtable<String, String> listItem = getmTradeData(position);
        if (listItem == null || listItem.size() <= 0) {
            return;
        }

        int lstLen = head.length;

        if (detailPopup == null) {

            LinearLayout sv = (LinearLayout) LayoutInflater
                    .from(getActivity()).inflate(
                            R.layout.fund_detail_popwin, null);
            TableLayout layout = (TableLayout) sv
                    .findViewById(R.id.auto_table);
            TableRow[] tr;
            CustomTextView[] hdtv;
            tr = new TableRow[lstLen];
            hdtv = new CustomTextView[lstLen];
            detailValueViews = new CustomTextView[lstLen];
            for (int i = 0; i < head.length; ++i) {
                tr[i] = new TableRow(getActivity());
                tr[i].setGravity(Gravity.CENTER);
                hdtv[i] = new CustomTextView(getActivity());

                // Zero width with a layout weight of 1.0 makes the label and value cells split
                // each row's width evenly.
                hdtv[i].setWidth(0);
                TableRow.LayoutParams lp = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
                hdtv[i].setLayoutParams(lp);
                hdtv[i].setTextColor(0xFF6478B5);
                hdtv[i].setGravity(Gravity.LEFT);
                hdtv[i].setMaxSize(50);
                hdtv[i].setPadding(50, 5, 10, 5);
                tr[i].addView(hdtv[i]);
                hdtv[i].setText(head[i]);

                detailValueViews[i] = new CustomTextView(getActivity());

                detailValueViews[i].setWidth(0);
                TableRow.LayoutParams lp1 = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
                detailValueViews[i].setLayoutParams(lp1);
                detailValueViews[i].setTextColor(getActivity()
                        .getResources().getColor(R.color.black));
                detailValueViews[i].setGravity(Gravity.LEFT);
                detailValueViews[i].setMaxSize(50);
                detailValueViews[i].setPadding(50, 5, 50, 5);
                tr[i].addView(detailValueViews[i]);
                detailValueViews[i].setText("--");

                layout.addView(tr[i]);
            }
            detailPopup = new SelfPopwindow(getActivity());

            detailPopup.setContent(sv);


            detailPopup.setTitle("详情");
        }
        // The popup is reused, so every value cell is rewritten. Values that are empty after
        // trimming show "--" instead of a formatted value.
        for (int idx = 0; idx < lstLen; idx++) {
            String value = listItem.get(fieldKeys[idx]);
            if (!TextUtils.isEmpty(Functions.nonNull(value).trim())) {
                detailValueViews[idx].setText(TradeSession.formatValue(fieldKeys[idx],
                        listItem.get(fieldKeys[idx])));
            } else {
                detailValueViews[idx].setText("--");
            }
        }
        detailPopup.show(getActivity().getWindow().getDecorView());
    }

    @Override
    public void refresh() {
        // A refresh from RefreshListener always reloads from the first page.
        reloadList();
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        // rootView is null until onCreateView runs, and reloadList uses the adapters created
        // there; show() can call this method before then.
        if (rootView != null) {
            reloadList();
        }
    }

    /**
     * 通过查询日期更新界面
     */
    private void updateDateRangeText() {
        // parseInt drops leading zeros, so month "03" is shown as 3.
        int sYear = Integer.parseInt(startDate.substring(0, 4));
        int sMonth = Integer.parseInt(startDate.substring(4, 6));
        int sDay = Integer.parseInt(startDate.substring(6, 8));

        int eYear = Integer.parseInt(endDate.substring(0, 4));
        int eMonth = Integer.parseInt(endDate.substring(4, 6));
        int eDay = Integer.parseInt(endDate.substring(6, 8));

        dateShowText.setText(sYear + "年" + sMonth + "月" + sDay + "日——" + eYear
                + "年" + eMonth + "月" + eDay + "日");

        dateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled. The picker's dates are converted with DateUtil, and
        // selectedRange becomes -1 so any range button can be clicked again. The list then
        // reloads, and the button highlights are cleared.
        if (resultCode == 1) {
            Bundle b = data.getExtras();
            if (b != null) {
                String startDate = b.getString("startdate");
                String endDate = b.getString("enddate");

                this.startDate = DateUtil.fromPickerDate(startDate);
                this.endDate = DateUtil.fromPickerDate(endDate);
                selectedRange = -1;
                reloadList();
                // 默认界面恢复
                updateDateRangeView();
            }
        }

    }

    /**
     * 通过查询日期更新界面
     */

    @SuppressLint("ResourceAsColor")
    private void updateDateRangeView() {
        // Same parsing as updateDateRangeText, but the range is shown with dashes and all three
        // range buttons are un-highlighted, since a picked range matches none of them.
        int sYear = Integer.parseInt(startDate.substring(0, 4));
        int sMonth = Integer.parseInt(startDate.substring(4, 6));
        int sDay = Integer.parseInt(startDate.substring(6, 8));

        int eYear = Integer.parseInt(endDate.substring(0, 4));
        int eMonth = Integer.parseInt(endDate.substring(4, 6));
        int eDay = Integer.parseInt(endDate.substring(6, 8));

        dateShowText.setText(sYear + "-" + sMonth + "-" + sDay + "——" + eYear
                + "-" + eMonth + "-" + eDay);

        dateLayout.setVisibility(View.VISIBLE);
        weekButton.setBackgroundResource(0);
        weekButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        oneMonthButton.setBackgroundResource(0);
        oneMonthButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        threeMonthButton.setBackgroundResource(0);
        threeMonthButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
    }

    private void requestStockList() {
        // Without a login no request is sent.
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        // The function number follows tradeType, matching the field set chosen in initTradeData.
        String funcno = TradeSession.tradeType == 1 ? "12522" : "12024";
        QueryResult queryResult = TradeSession.createRequest(funcno + "");
        // Sends start date, end date, offset and page size, plus field "1026" with a fixed value.
        queryResult.put("1022", startDate).put("1023",
                endDate).put("1206", pageOffset).put("1277", pageSize).put("1026",
                "2");
        // 设置请求参数
        RequestItem[] requestItems = {new RequestItem(queryResult.build())};
        // The request is kept so that handleResponse ignores responses to any other request this
        // fragment sends.
        pendingRequest = new TradeRequest(requestItems);
        registRequestListener(pendingRequest);
        sendRequest(pendingRequest, true);
    }

    private TradeRequest pendingRequest = null;

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        // The pull indicator is ended before any checks, so it stops even on a null or invalid
        // response.
        refreshListView.completeRefresh(true);
        if (response == null) {
            return;
        }
        if (request == pendingRequest) {
            TradeResponse wtResponse = (TradeResponse) response;
            RequestItem requestItem = wtResponse.getRequestItem();
            if (RequestItem.isValid(requestItem, getActivity())) {
                QueryResult queryResult = QueryResult.parse(requestItem
                        .getData());
                if (queryResult.isSuccess()) {
                    // 总记录数
                    totalCount = queryResult.getHeaderInt("1289");
                    // 当前分页的行数
                    int rows = queryResult.getRowCount();
                    // With no total, a full page suggests more rows: pageSize 10 with 10 rows sets
                    // it true, and 7 rows set it false.
                    if (totalCount == -1) {
                        // 是否显示更多的页
                        if (rows == pageSize) {
                            hasMoreData = true;
                        } else {
                            hasMoreData = false;
                        }
                    }
                    // An empty page shows the no-record image but keeps rows already loaded from
                    // earlier pages.
                    if (rows == 0) {
                        noRecordImage.setVisibility(View.VISIBLE);
                        queryAdapter.notifyDataSetChanged();
                        tradeAdapter.notifyDataSetChanged();
                    } else {
                        noRecordImage.setVisibility(View.GONE);
                        // Each row is mapped through fieldKeys 0 to 4 and formatted by
                        // TradeSession.formatValue before it is stored.
                        for (int i = 0; i < rows; i++) {
                            NewStockQueryModel queryModel = new NewStockQueryModel();
                            queryModel.setZqDate(TradeSession.formatValue(
                                    fieldKeys[0],
                                    queryResult.getString(i, fieldKeys[0])));
                            queryModel.setStockName(TradeSession.formatValue(
                                    fieldKeys[1],
                                    queryResult.getString(i, fieldKeys[1])));
                            queryModel.setStockCode(TradeSession.formatValue(
                                    fieldKeys[2],
                                    queryResult.getString(i, fieldKeys[2])));
                            queryModel.setZqNum(TradeSession.formatValue(
                                    fieldKeys[3],
                                    queryResult.getString(i, fieldKeys[3])));
                            queryModel.setZqPrice(TradeSession.formatValue(
                                    fieldKeys[4],
                                    queryResult.getString(i, fieldKeys[4])));
                            queryList.add(queryModel);
                        }

                        // setItems receives the same list it already holds, so this mainly fires a
                        // notify. The page and its start offset then go to refreshDataHolder.
                        queryAdapter.setItems(queryList);
                        refreshDataHolder(queryResult, pageOffset);
                    }
                    // This runs for empty pages too, so the ORIGINAL-style adapter is given every
                    // successful page.
                    tradeAdapter.setData(queryResult, pageOffset);
                } else {
                    // On a failed query the server message is toasted, and the empty image is
                    // shown.
                    noRecordImage.setVisibility(View.VISIBLE);
                    showShortToast(queryResult.getMessage());
                    queryAdapter.notifyDataSetChanged();
                    tradeAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
        super.handleTimeout(request);
        // A timeout gets no response, so the pull indicator is ended here.
        refreshListView.completeRefresh(true);
    }

    /**
     * Clears both adapters and resets paging to a first page of 20 rows at offset 0 before
     * requesting.
     */
    private void reloadList() {
        queryList.clear();
        queryAdapter.setItems(queryList);
        tradeAdapter.clearData();
        pageOffset = 0;
        pageSize = 20;
        queryLimit = 20;
        requestStockList();
    }
    /**
     * Each range button sets its date range, highlights itself, clears the other two, records
     * selectedRange and reloads. Clicking the active button again returns early. The start offsets
     * are -6, -30 and -90 days, or -6, -15 and -30 under app flag 8661; the end is always today.
     */
    private class DateRangeClickListener implements View.OnClickListener {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.week) {
                if (selectedRange == 0) {
                    return;
                }
                startDate = TradeSession.getDate(-6);
                endDate = TradeSession.getDate(0);
                updateDateRangeText();
                weekButton
                        .setBackgroundResource(R.drawable.card_item_history_date_left);
                weekButton.setTextColor(Color.WHITE);

                oneMonthButton.setBackgroundResource(0);
                oneMonthButton
                        .setTextColor(getResources().getColor(R.color.fundtxtcolor));
                threeMonthButton.setBackgroundResource(0);
                threeMonthButton
                        .setTextColor(getResources().getColor(R.color.fundtxtcolor));
                selectedRange = 0;
                reloadList();
            } else if (id == R.id.one_month) {
                if (selectedRange == 1) {
                    return;
                }
                if (AppFeatureConfig.getAppFlag() == 8661) {
                    startDate = TradeSession.getDate(-15);
                } else {
                    startDate = TradeSession.getDate(-30);
                }

                endDate = TradeSession.getDate(0);
                updateDateRangeText();
                oneMonthButton
                        .setBackgroundResource(R.drawable.card_item_history_date_selector);
                oneMonthButton.setTextColor(Color.WHITE);
                weekButton.setBackgroundResource(0);
                weekButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                threeMonthButton.setBackgroundResource(0);
                threeMonthButton
                        .setTextColor(getResources().getColor(R.color.fundtxtcolor));
                selectedRange = 1;
                reloadList();
            } else if (id == R.id.three_month) {
                if (selectedRange == 2) {
                    return;
                }
                if (AppFeatureConfig.getAppFlag() == 8661) {
                    startDate = TradeSession.getDate(-30);
                } else {
                    startDate = TradeSession.getDate(-90);
                }
                endDate = TradeSession.getDate(0);
                updateDateRangeText();
                threeMonthButton
                        .setBackgroundResource(R.drawable.card_item_history_date_right);
                threeMonthButton.setTextColor(Color.WHITE);
                weekButton.setBackgroundResource(0);
                weekButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                oneMonthButton.setBackgroundResource(0);
                oneMonthButton
                        .setTextColor(getResources().getColor(R.color.fundtxtcolor));
                selectedRange = 2;
                reloadList();
            }
        }
    }
    /**
     * The query button checks the dates and then requests. The date image opens
     * HistoryDateSelecteActivity with the current range, and its result is handled in
     * onActivityResult.
     */
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_query) {
                // Both dates are digit strings of the same length, so comparing them as strings
                // orders them as dates.
                if (startDate.compareTo(endDate) > 0) {
                    promptTrade("\u3000\u3000起始日期不能比结束日期晚。");
                    return;
                }
                queryList.clear();
                requestStockList();
            } else if (id == R.id.img_date) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),
                        HistoryDateSelecteActivity.class);
                intent.putExtra("parm_sDate", DateUtil.formatDate(startDate));
                intent.putExtra("parm_eDate", DateUtil.formatDate(endDate));
                startActivityForResult(intent, 1);
            }
        }
    };
    /**
     * Caches one QueryAdapter row's text views in the row's tag, so recycled rows skip
     * findViewById.
     */
    private class ViewHolder {
        TextView finishDateText;
        TextView nameText;
        TextView codeText;
        TextView beginPhText;
        TextView numText;
    }

    @Override
    public void show() {
        // Every time the fragment is shown it reloads from the first page.
        super.show();
        doRefresh();
    }

    /**
     * Lists the rows from queryList as NewStockQueryModel items; row position is also the item id.
     */
    class QueryAdapter extends BaseAdapter {

        private List<NewStockQueryModel> items = new ArrayList<NewStockQueryModel>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setItems(List<NewStockQueryModel> lst) {
            // The given list is held as is, not copied, so later additions to queryList appear
            // after the next notify.
            items = lst;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater inflater = getActivity().getLayoutInflater();
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.stock_xgph_item, null);
                holder = new ViewHolder();
                holder.finishDateText = (TextView) convertView
                        .findViewById(R.id.finishDate);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.codeText = (TextView) convertView
                        .findViewById(R.id.tv_code);
                holder.beginPhText = (TextView) convertView
                        .findViewById(R.id.beginPh);
                holder.numText = (TextView) convertView
                        .findViewById(R.id.num);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A position past the end returns the row as is, without binding it.
            if (items == null || items.size() <= position) {
                return convertView;
            }
            NewStockQueryModel model = items.get(position);

            holder.finishDateText.setText(model.getZqDate());
            holder.nameText.setText(model.getStockName());
            holder.codeText.setText(model.getStockCode());
            holder.beginPhText.setText(model.getZqNum());
            holder.numText.setText(model.getZqPrice());

            return convertView;
        }
    }
}
