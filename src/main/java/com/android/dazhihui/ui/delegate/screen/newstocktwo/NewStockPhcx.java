/*
 * Shows a paged list of new-share records for a chosen date range, in one of two list styles.
 * onCreateView binds the views, wires the listeners, reads the column layout and sends the first
 * request. handleResponse appends each page to stockList, which the new-style adapter holds by
 * reference, and hands the raw result to the original-style BehaviorAdapter. Pulling from the list
 * end loads the next page. The date buttons, the date picker result and refresh() all go through
 * resetAndQuery, which clears both adapters and restarts paging. The paging fields are shared
 * between the pull handler, requestData and handleResponse.
 */
package com.android.dazhihui.ui.delegate.screen.newstocktwo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class NewStockPhcx extends DelegateBaseFragment implements QueryStyleListener,RefreshListener {
    private DzhRefreshListView refreshListView;
    private ListView listView;
    private String startDate = "";
    private String endDate = "";
    /**
     * Collects rows across pages. After setItems, newStyleAdapter holds this same list, so
     * clearing it also empties the new-style view.
     */
    private List<NewStockQueryModel> stockList = new ArrayList<>();
    private StockListAdapter newStyleAdapter;
    private BehaviorAdapter originalStyleAdapter;
    private View rootView;
    /**
     * headerValues holds column titles and fieldKeys the matching response keys. Both come from
     * TradeFieldConfig in initData, and indexes 0 to 4 are read, so each needs at least five
     * entries.
     */
    String[] headerValues;
    String[] fieldKeys;
    private int dividerSize;
    private TextView dealDateView;
    private TextView stockNameCodeView;
    private TextView startAndNumView;
    private LinearLayout headerLayout;
    /**
     * pageSize, requestOffset and nextStart drive paging: the first request asks for 20 rows from
     * offset 0, and each pull asks for 10 more starting at nextStart.
     */
    public int pageSize = 20;
    private int requestOffset = 0;
    /**
     * Stays -1 until a response sets it. While it is -1 the pull handler relies on hasMore;
     * otherwise it compares nextStart with this value.
     */
    protected int totalCount = -1;
    private boolean hasMore;
    int nextStart = 20;
    /**
     * Key copied from a response row and sent as field 1972 with the next request. A null key is
     * sent as an empty string.
     */
    private String nextKey;
    private boolean filterFlag = false;
    private ImageView emptyView;
    private TextView tipView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here. initViews must bind the views before initData sets text and adapters
        // on them, and requestData needs the date range that initViews sets.
        rootView = inflater.inflate(R.layout.trade_stock_xgph, container, false);
        initViews();
        initListeners();
        initData();
        requestData();
        return rootView;
    }

    private void initViews() {
        refreshListView = (DzhRefreshListView) rootView.findViewById(R.id.listView);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Worked example: after the first page of 20, a pull sets pageSize 10,
                // requestOffset 20 and nextStart 30. The next pull requests offset 30 and moves
                // nextStart to 40.
                if (totalCount == -1) {
                    if (hasMore) {
                        pageSize = 10;
                        requestOffset = nextStart;
                        nextStart = nextStart + pageSize;
                        requestData();
                    } else {
                        // With nothing more to load, completeRefresh is posted 100 ms later rather
                        // than called directly inside onRefresh.
                        Handler handler = new Handler();
                        Runnable run = new Runnable() {
                            @Override
                            public void run() {
                                refreshListView.completeRefresh(true);
                            }
                        };
                        handler.postDelayed(run, 100);
                    }
                } else {
                    // When a total is known, loading continues only while nextStart is below it.
                    // For example, with totalCount 25 and nextStart 20 one more page is requested,
                    // which moves nextStart to 30 and stops further loads.
                    if (nextStart < totalCount) {
                        pageSize = 10;
                        requestOffset = nextStart;
                        nextStart = nextStart + pageSize;
                        requestData();
                    } else {
                        Handler handler = new Handler();
                        Runnable run = new Runnable() {
                            @Override
                            public void run() {
                                refreshListView.completeRefresh(true);
                            }
                        };
                        handler.postDelayed(run, 100);
                    }
                }
            }
        });
        listView = refreshListView.getRefreshableView();
        headerLayout = (LinearLayout) rootView.findViewById(R.id.llHeader);
        tipView = (TextView) rootView.findViewById(R.id.phTip);
        // The default range is TradeSession.getDate(-6) to getDate(0), the same values the week
        // button sets. The week button is highlighted below to match.
        startDate = TradeSession.getDate(-6);
        endDate = TradeSession.getDate(0);

        weekButton = (TextView) rootView.findViewById(R.id.week);
        oneMonthButton = (TextView) rootView.findViewById(R.id.one_month);
        threeMonthButton = (TextView) rootView.findViewById(R.id.three_month);
        dateIcon = (ImageView) rootView.findViewById(R.id.img_date);
        dateRowView = (LinearLayout) rootView.findViewById(R.id.ll_date);
        dateShowView = (TextView) rootView.findViewById(R.id.date_show_tv);
        dealDateView = (TextView) rootView.findViewById(R.id.dealDate);
        stockNameCodeView = (TextView) rootView.findViewById(R.id.stockNameAndCode);
        startAndNumView = (TextView) rootView.findViewById(R.id.startAndNum);
        emptyView = (ImageView) rootView.findViewById(R.id.norecord);
        // With app flag 8661, the three labels change, and DateRangeClickListener uses -15 and -30
        // instead of -30 and -90 for the two longer ranges.
        if (AppFeatureConfig.getAppFlag() == 8661) {
            weekButton.setText("近一周");
            oneMonthButton.setText("近半月");
            threeMonthButton.setText("近一月");
        }
        weekButton.setBackgroundResource(R.drawable.card_item_history_date_left);
        weekButton.setTextColor(Color.WHITE);
        showDateRangeChinese();
    }

    private TextView weekButton;
    private TextView oneMonthButton;
    private TextView threeMonthButton;
    private LinearLayout dateRowView;
    private TextView dateShowView;
    private ImageView dateIcon;

    private void initListeners() {
        DateRangeClickListener dateClick = new DateRangeClickListener();
        weekButton.setOnClickListener(dateClick);
        oneMonthButton.setOnClickListener(dateClick);
        threeMonthButton.setOnClickListener(dateClick);
        dateIcon.setOnClickListener(toolbarClickListener);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            filterFlag = bundle.getBoolean("filter", false);
        }
        String[][] fields;
        // accountType 1 selects field set 12511, which pairs with request function 12510 in
        // requestData. Any other value uses 11149 with 11148.
        if (TradeSession.accountType == 1) {
            fields = TradeFieldConfig.getFields("12511");
        } else {
            fields = TradeFieldConfig.getFields("11149");
        }
        headerValues = fields[0];
        fieldKeys = fields[1];
        dealDateView.setText(headerValues[0]);
        // Titles 1 and 2, and titles 3 and 4, each share one column of the new-style header row,
        // matching the combined cells of each item view.
        stockNameCodeView.setText(headerValues[1] + "/" + headerValues[2]);
        startAndNumView.setText(headerValues[3] + "/" + headerValues[4]);
        dividerSize = getResources().getDimensionPixelSize(R.dimen.dip10);
        newStyleAdapter = new StockListAdapter();
        originalStyleAdapter = new BehaviorAdapter((BaseActivity) getActivity());
        originalStyleAdapter.setHeaders(fields[0], fields[1]);
        // The stored style picks the adapter, header visibility and divider height, and
        // onQueryStyleChanged repeats the same three settings. The new style uses a tenth of the
        // dip10 size as its divider.
        queryStyle = SettingManager.getInstance().getQueryStyle();
        if (queryStyle == QueryStyle.NEW) {
            listView.setAdapter(newStyleAdapter);
            headerLayout.setVisibility(View.VISIBLE);
            listView.setDividerHeight(dividerSize / 10);

        } else {
            listView.setAdapter(originalStyleAdapter);
            headerLayout.setVisibility(View.GONE);
            listView.setDividerHeight(dividerSize);
        }
        String tip = "温馨提示：\n对于中签新股,如果12个月累计出现3次中签后未足缴款,\n"
                + "6个月内将不允许参与新股申购。";
        SpannableStringBuilder style = new SpannableStringBuilder(tip);
        // The red span is located with indexOf. If the sentence is edited in tip but not here,
        // indexOf returns -1 and setSpan throws.
        int start = tip.indexOf("6个月内将不允许参与新股申购。");
        int end = start + "6个月内将不允许参与新股申购。".length();
        style.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tipView.setText(style);
    }

    @Override
    public void onQueryStyleChanged(QueryStyle qs) {
        // Adapters are swapped only on a real change, while queryStyle is updated either way. No
        // request is sent; both adapters are reused as they are.
        if (queryStyle != qs) {
            if (qs == QueryStyle.ORIGINAL) {
                listView.setAdapter(originalStyleAdapter);
                headerLayout.setVisibility(View.GONE);
                listView.setDividerHeight(dividerSize);
            } else {
                listView.setAdapter(newStyleAdapter);
                headerLayout.setVisibility(View.VISIBLE);
                listView.setDividerHeight(dividerSize / 10);
            }
        }
        queryStyle = qs;
    }

    @Override
    public void refresh() {
        resetAndQuery();
    }

    private void requestData() {
        // Without a trade login nothing is sent, and the list keeps its current content.
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        String functionId;
        if (TradeSession.accountType == 1) {
            functionId = "12510";
        } else {
            functionId = "11148";
        }
        // The request carries the date range as 1022 and 1023, the offset as 1206, the page size
        // as 1277 and the position key as 1972.
        QueryResult topResult = TradeSession.createRequest(functionId + "");
        topResult.put("1022", startDate).put("1023", endDate)
                .put("1206", requestOffset)
                .put("1277", pageSize);
        topResult.put("1972", nextKey == null ? "" : nextKey);
        // When the filter argument is true, field 1026 is added with an empty value.
        if (filterFlag) {
            topResult.put("1026", "");
        }
        RequestItem[] requestItems = new RequestItem[]{new RequestItem(topResult.build())};
        // pendingRequest is kept so that handleResponse ignores replies to any other request.
        pendingRequest = new TradeRequest(requestItems);
        registRequestListener(pendingRequest);
        sendRequest(pendingRequest, true);
    }

    @Override
    public void handleResponse(NetRequest r, NetResponse response) {
        super.handleResponse(r, response);
        // Called before any early return, so every reply, even a null or failed one, ends the pull
        // refresh.
        refreshListView.completeRefresh(true);
        if (response == null) {
            return;
        }
        if (r == pendingRequest) {
            RequestItem requestItem = ((TradeResponse) response).getRequestItem();
            if (RequestItem.isValid(requestItem, getActivity())) {
                QueryResult queryResultUtils = QueryResult.parse(requestItem.getData());
                // On a failed reply, the empty image is shown and the server message is toasted at
                // the screen centre. Rows already loaded stay in both adapters.
                if (!queryResultUtils.isSuccess()) {
                    emptyView.setVisibility(View.VISIBLE);
                    newStyleAdapter.notifyDataSetChanged();
                    Toast toast = Toast.makeText(getActivity(), queryResultUtils.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    newStyleAdapter.notifyDataSetChanged();
                    originalStyleAdapter.notifyDataSetChanged();
                    return;
                }

                int size = queryResultUtils.getRowCount();
                // A pull made while hasMore was set that returns no rows ends paging with a
                // notice. totalCount and both adapters are left unchanged.
                if (hasMore && size == 0) {
                    hasMore = false;
                    showShortToast("没有更多数据了");
                    return;
                }
                // When header 1289 gives -1, a full page (size == pageSize) is taken to mean more
                // rows may follow. For example, 20 of 20 sets hasMore, while 7 of 20 clears it.
                totalCount = queryResultUtils.getHeaderInt("1289");
                if (totalCount == -1) {
                    if (size == pageSize) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                }

                // An empty page shows the empty image even when rows from earlier pages are still
                // listed.
                if (size == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    newStyleAdapter.notifyDataSetChanged();
                    originalStyleAdapter.notifyDataSetChanged();
                } else {
                    // position key sent with the next page request
                    if(AppFeatureConfig.isLastRowNextKey()){
                        // The key comes only from this page, so the next request continues from
                        // the newest rows.
                        nextKey = queryResultUtils.getString(size - 1, "1972");
                    }else{
                        nextKey = queryResultUtils.getString(0, "1972");
                    }
                    emptyView.setVisibility(View.GONE);
                    // The order of fieldKeys decides which model property each column fills:
                    // finish date, name, code, begin number, count.
                    for (int i = 0; i < size; i++) {
                        NewStockQueryModel stock = new NewStockQueryModel();
                        stock.setFinishDate(queryResultUtils.getString(i, fieldKeys[0]));
                        stock.setStockName(queryResultUtils.getString(i, fieldKeys[1]));
                        stock.setStockCode(queryResultUtils.getString(i, fieldKeys[2]));
                        stock.setBeginPh(queryResultUtils.getString(i, fieldKeys[3]));
                        stock.setPhNum(queryResultUtils.getString(i, fieldKeys[4]));
                        stockList.add(stock);
                    }
                    // This passes the same stockList again, which mainly triggers
                    // notifyDataSetChanged.
                    newStyleAdapter.setItems(stockList);
                }
                // The original-style adapter receives the raw result together with the offset it
                // was requested from, even for an empty page.
                originalStyleAdapter.setData(queryResultUtils, requestOffset);
            }
        }
    }

    @Override
    public void handleTimeout(NetRequest r) {
        super.handleTimeout(r);
        refreshListView.completeRefresh(true);
    }

    /**
     * Binds NewStockQueryModel rows to stock_xgph_item views. setItems keeps the given list itself
     * rather than a copy.
     */
    class StockListAdapter extends BaseAdapter {
        private List<NewStockQueryModel> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        public void setItems(List<NewStockQueryModel> ms) {
            items = ms;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater flater = getActivity().getLayoutInflater();
            ViewHolder holder = null;
            // Item views are reused through the ViewHolder stored as the view's tag.
            if (convertView == null) {
                convertView = flater.inflate(R.layout.stock_xgph_item, null);
                holder = new ViewHolder();
                holder.finishDateView = (TextView) convertView.findViewById(R.id.finishDate);
                holder.stockNameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.stockCodeView = (TextView) convertView.findViewById(R.id.tv_code);
                holder.beginPhView = (TextView) convertView.findViewById(R.id.beginPh);
                holder.phNumView = (TextView) convertView.findViewById(R.id.num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A position past the end of the list returns the view without rebinding it.
            if (items == null || items.size() <= position) {
                return convertView;
            }
            NewStockQueryModel model = items.get(position);
            holder.finishDateView.setText(model.getFinishDate());
            holder.stockNameView.setText(model.getStockName());
            holder.stockCodeView.setText(model.getStockCode());
            holder.beginPhView.setText(model.getBeginPh());
            holder.phNumView.setText(model.getPhNum());
            return convertView;
        }
    }

    private class ViewHolder {
        TextView finishDateView;
        TextView stockNameView;
        TextView stockCodeView;
        TextView beginPhView;
        TextView phNumView;

    }

    private TradeRequest pendingRequest = null;
    /**
     * Index of the highlighted range button: 0, 1 or 2, or -1 after a picker choice. It starts at
     * -1, so the first week tap re-queries even though initViews already highlights the week
     * button.
     */
    int dateRangeIndex = -1;

    /**
     * 日期查询范围按钮监听，包括近一周，近一月，近三月。
     */
    class DateRangeClickListener implements View.OnClickListener {

        @SuppressLint("ResourceAsColor")
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.week) {
                // Tapping the range that is already selected does nothing.
                if (dateRangeIndex == 0) {
                    return;
                }
                startDate = TradeSession.getDate(-6);
                endDate = TradeSession.getDate(0);
                showDateRangeChinese();
                weekButton.setBackgroundResource(R.drawable.card_item_history_date_left);
                weekButton.setTextColor(Color.WHITE);
                oneMonthButton.setBackgroundResource(0);
                oneMonthButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                threeMonthButton.setBackgroundResource(0);
                threeMonthButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                dateRangeIndex = 0;
                resetAndQuery();
            } else if (id == R.id.one_month) {
                if (dateRangeIndex == 1) {
                    return;
                }
                if (AppFeatureConfig.getAppFlag() == 8661) {
                    startDate = TradeSession.getDate(-15);
                } else {
                    startDate = TradeSession.getDate(-30);
                }
                endDate = TradeSession.getDate(0);
                showDateRangeChinese();
                oneMonthButton.setBackgroundResource(R.drawable.card_item_history_date_selector);
                oneMonthButton.setTextColor(Color.WHITE);
                weekButton.setBackgroundResource(0);
                weekButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                threeMonthButton.setBackgroundResource(0);
                threeMonthButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                dateRangeIndex = 1;
                resetAndQuery();
            } else if (id == R.id.three_month) {
                if (dateRangeIndex == 2) {
                    return;
                }
                if (AppFeatureConfig.getAppFlag() == 8661) {
                    startDate = TradeSession.getDate(-30);
                } else {
                    startDate = TradeSession.getDate(-90);
                }
                endDate = TradeSession.getDate(0);
                showDateRangeChinese();
                threeMonthButton.setBackgroundResource(R.drawable.card_item_history_date_right);
                threeMonthButton.setTextColor(Color.WHITE);
                weekButton.setBackgroundResource(0);
                weekButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                oneMonthButton.setBackgroundResource(0);
                oneMonthButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
                dateRangeIndex = 2;
                resetAndQuery();
            }
        }
    }

    /**
     * Restores first-page paging (offset 0, size 20, nextStart 20, no key, hasMore false) and
     * clears both adapters before requesting, so the next reply starts a fresh list. totalCount is
     * left alone and is overwritten by that reply.
     */
    private void resetAndQuery() {
        stockList.clear();
        newStyleAdapter.setItems(stockList);
        originalStyleAdapter.clearData();
        requestOffset = 0;
        pageSize = 20;
        nextStart = 20;
        nextKey = null;
        hasMore = false;
        requestData();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the picker is handled. Its dates are converted with
        // DateUtil.fromPickerDate before the new query.
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String getStartDate = bundle.getString("startdate");
                String getEndDate = bundle.getString("enddate");
                startDate = DateUtil.fromPickerDate(getStartDate);
                endDate = DateUtil.fromPickerDate(getEndDate);
                resetAndQuery();
                // Runs after resetAndQuery. It shows the numeric range, clears every button
                // highlight and sets dateRangeIndex to -1, so any preset can be chosen again.
                showDateRangeNumeric();
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    private void showDateRangeNumeric() {
        // Dates must hold year, month and day at positions 0-4, 4-6 and 6-8. Parsing to int drops
        // leading zeros, so a month field of 05 shows as 5.
        int ys = Integer.parseInt(startDate.substring(0, 4));
        int ms = Integer.parseInt(startDate.substring(4, 6));
        int ds = Integer.parseInt(startDate.substring(6, 8));
        int ye = Integer.parseInt(endDate.substring(0, 4));
        int me = Integer.parseInt(endDate.substring(4, 6));
        int de = Integer.parseInt(endDate.substring(6, 8));
        dateShowView.setText("" + ys + "-" + ms + "-" + ds + ""
                + "——" + ye + "-" + me + "-" + de + "");
        dateRowView.setVisibility(View.VISIBLE);
        weekButton.setBackgroundResource(0);
        weekButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        oneMonthButton.setBackgroundResource(0);
        oneMonthButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        threeMonthButton.setBackgroundResource(0);
        threeMonthButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        dateRangeIndex = -1;
    }

    private void showDateRangeChinese() {
        // Uses the same parsing as showDateRangeNumeric but adds year, month and day suffixes.
        // Button highlights are left to the caller.
        int ys = Integer.parseInt(startDate.substring(0, 4));
        int ms = Integer.parseInt(startDate.substring(4, 6));
        int ds = Integer.parseInt(startDate.substring(6, 8));
        int ye = Integer.parseInt(endDate.substring(0, 4));
        int me = Integer.parseInt(endDate.substring(4, 6));
        int de = Integer.parseInt(endDate.substring(6, 8));
        dateShowView.setText("" + ys + "年" + ms + "月" + ds + "日"
                + "——" + ye + "年" + me + "月" + de + "日");
        dateRowView.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.btn_query) {
                // compareTo compares strings, which orders dates correctly only when both share
                // the same fixed-width digit layout.
                if (startDate.compareTo(endDate) > 0) {
                    promptTrade("　　起始日期不能比结束日期晚。");
                    return;
                } else {
                    resetAndQuery();
                }
            } else if (i == R.id.img_date) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HistoryDateSelecteActivity.class);
                // The picker gets dates through DateUtil.formatDate and returns them as startdate
                // and enddate, which onActivityResult reads back.
                intent.putExtra("parm_sDate", DateUtil.formatDate(startDate));
                intent.putExtra("parm_eDate", DateUtil.formatDate(endDate));
                startActivityForResult(intent, 1);
            }
        }
    };
}
