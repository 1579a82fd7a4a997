/*
 * Shows fund trade records from the trade server as a paged, pull-to-load-more list for a category
 * taken from the fragment arguments, with an optional date range the user picks. onCreateView sets
 * up the list and the BehaviorAdapter. It then either sends the first request directly or, for
 * history queries, clicks the remembered range tab so that the click handler sets the dates and
 * reloads. requestData builds each request from shared paging state (pageOffset, pageSize,
 * nextPageStart, nextKey) and the two date fields. handleResponse updates that state and either
 * fills the adapter or shows the no-record background. Range choices are written back to the host
 * FundNewFragmentActivity, and subclasses hook in through decorateRequest and onRecordParsed.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.adapter.BehaviorAdapter;
import com.android.dazhihui.ui.delegate.config.TradeFieldConfig;
import com.android.dazhihui.ui.delegate.model.DelegateItem;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.fund.HistoryDateSelecteActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.bean.FundModel;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class FundNormalQueryFragment extends DelegateBaseFragment {
    /**
     * Created in initListView and configured per category in setupAdapter. It is attached to
     * listView only at the end of setupAdapter.
     */
    public BehaviorAdapter adapter;
    private ImageView dateImage;
    private TextView dateShowView;
    /**
     * Column titles and keys for every row, loaded from TradeFieldConfig in setupAdapter. Unlike
     * childTitles and childKeys, these keep every configured column.
     */
    public String[] dictKeys;
    public String[] dictTitles;
    public ListView listView;
    private TextView oneMonthView;
    private TextView threeMonthView;
    private TextView weekView;
    /**
     * The latest request sent. handleResponse processes only the reply whose request is this
     * object, so a reply to a request that a newer reload or page load has replaced is ignored.
     */
    private TradeRequest queryRequest = null;
    /**
     * Trade function number sent as the request type. initCategory turns argument values 1 and 5
     * into 11908 and 11912, and setupAdapter looks up the display fields under this value plus
     * one.
     */
    public int category = 0;
    public View rootView = null;
    /**
     * Start out as the same arrays as dictTitles and dictKeys. filterColumns may replace them with
     * copies that lack the columns keyed "1090" and "1091".
     */
    public String[] childTitles = null;
    public String[] childKeys = null;
    /**
     * Custom range from the arguments. onCreateView uses it only when tabPosition is -1.
     */
    public String queryStartDate = "";
    public String queryEndDate = "";
    public boolean historyQuery = false;
    public boolean todayQuery = false;
    /**
     * Rows asked for per request, sent as "1277". It is 20 for the first page and 10 for each page
     * pulled at the end, and resetQuery sets it back to 20. handleResponse compares the reply size
     * against it.
     */
    public int pageSize = 20;
    /**
     * Only updated while totalCount is -1. It is true when the last reply returned exactly
     * pageSize rows, which is read as a sign that another page may follow.
     */
    private boolean hasMoreData = false;
    /**
     * Continuation value copied from column "1972" of the last non-empty reply and sent back with
     * the next request. It is null after resetQuery and is then sent as an empty string.
     */
    private String nextKey = null;
    /**
     * Row offset at which the next pulled page starts. It goes 20, 30, 40 and so on, because each
     * pull copies it into pageOffset and then adds the new pageSize of 10.
     */
    private int nextPageStart = 20;
    /**
     * Total row count taken from reply header "1289". A value of -1 makes onRefresh rely on
     * hasMoreData instead of comparing offsets with a total.
     */
    protected int totalCount = -1;
    private FrameLayout contentLayout = null;
    private LinearLayout dateLayout = null;
    /**
     * Selected range tab from the arguments. Values 0, 1 and 2 stand for the three preset tabs and
     * -1 for a custom range; the same values are stored on the host activity when the user
     * chooses.
     */
    public int tabPosition = 0;
    /**
     * Starting row of the request, sent as "1206". An empty reply is shown as "no records" only
     * when this is 0.
     */
    private int pageOffset = 0;
    /**
     * Both dates are held as yyyyMMdd strings, the form that showSelectedDates and
     * formatDisplayDate parse. The defaults come from TradeSession.getDate with offsets -7 and 0.
     */
    private String startDate = TradeSession.getDate(-7);
    private String endDate = TradeSession.getDate(0);
    private DzhRefreshListView refreshListView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fund_query_fragment, container, false);
        // The order matters. findViews supplies refreshListView to initListView, which creates
        // listView and the adapter that setupAdapter configures, and resetQuery calls
        // listView.setSelection.
        findViews();
        initListView();
        setupAdapter();
        resetQuery();
        // The range tab views exist only if setupAdapter called initDateSearchView, which it does
        // for categories 11908 and 11912 in history mode. callOnClick runs DateClickListener,
        // which sets the dates and reloads, so no extra request is sent here.
        if (this.historyQuery) {
            if (this.tabPosition == 0) {
                this.weekView.callOnClick();
            } else if (this.tabPosition == 1) {
                this.oneMonthView.callOnClick();
            } else if (this.tabPosition == 2) {
                this.threeMonthView.callOnClick();
            } else if (this.tabPosition == -1) {
                // Custom range case: the argument dates become the request dates, the range row is
                // shown, and reload fetches the first page with clearing.
                this.startDate = this.queryStartDate;
                this.endDate = this.queryEndDate;
                showSelectedDates();
                reload();
            }
        } else {
            // Non-history queries load the first page at once, using the default dates or today's
            // date for the categories mapped in initCategory.
            requestData(false);
        }
        return this.rootView;
    }

    public void showContentView(View view) {
        // A null view is ignored and leaves the container as it was. Otherwise any earlier content
        // is removed first, so repeated calls never stack headers.
        if (view == null) {
            return;
        }
        this.contentLayout.setVisibility(View.VISIBLE);
        this.contentLayout.removeAllViews();
        this.contentLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Hook that requestData calls after the paging and date fields are set and before build(), so
     * a subclass can add or override fields. By default it returns the same object unchanged.
     */
    public QueryResult decorateRequest(QueryResult query) {
        return query;
    }

    private void requestData(boolean clear) {
        // Field keys: "1206" is the start row, "1277" the page size, "1022" and "1023" the start
        // and end dates in yyyyMMdd form, and "1972" the continuation key.
        QueryResult query = TradeSession.createRequest("" + this.category).put("1206", this.pageOffset).put("1277", this.pageSize);
        query.put("1022", this.startDate).put("1023", this.endDate);
        query.put("1972", this.nextKey == null ? "" : this.nextKey);
        QueryResult decorated = decorateRequest(query);
        RequestItem[] items = {new RequestItem(decorated.build())};
        this.queryRequest = new TradeRequest(items);
        // The tag tells the response handler whether to clear the list first
        this.queryRequest.setTag(Boolean.valueOf(clear));
        // The listener is registered before sending so that the reply, timeout or error is routed
        // back to this fragment's handlers.
        registRequestListener(this.queryRequest);
        sendRequest(this.queryRequest, true);
    }

    public void reload() {
        // resetQuery must run first so the request starts at row 0 with 20 rows and no
        // continuation key.
        resetQuery();
        requestData(true);
    }

    public void resetQuery() {
        // Only first-page paging state is reset here. The dates, totalCount and hasMoreData stay
        // as they are until the next successful reply overwrites the last two.
        this.pageOffset = 0;
        this.pageSize = 20;
        this.nextPageStart = 20;
        this.nextKey = null;
        this.listView.setSelection(0);
    }

    @Override
    public void initCategory() {
        // Without arguments the defaults stay in place: category 0, no history, no today-only
        // mode, tab 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.category = bundle.getInt("category", 0);
            this.historyQuery = bundle.getBoolean("isHistoryQuery", false);
            this.todayQuery = bundle.getBoolean("isTodayQuery", false);
            this.tabPosition = bundle.getInt("fundtabposition", 0);
            this.queryStartDate = bundle.getString("query_sdate", "");
            this.queryEndDate = bundle.getString("query_edate", "");
        }
        // Values 1 and 5 are mapped to trade function numbers and limited to today for both ends
        // of the range. Any other value, such as 11906, is used as it is.
        if (this.category == 1) {
            this.startDate = TradeSession.getDate(0);
            this.endDate = TradeSession.getDate(0);
            this.category = 11908;
        }
        if (this.category == 5) {
            this.startDate = TradeSession.getDate(0);
            this.endDate = TradeSession.getDate(0);
            this.category = 11912;
        }
    }

    private void findViews() {
        this.contentLayout = (FrameLayout) this.rootView.findViewById(R.id.flContent);
        this.refreshListView = (DzhRefreshListView) this.rootView.findViewById(R.id.listView);
    }

    private void initListView() {
        // PULL_FROM_END means only pulling past the last row calls onRefresh, which loads the next
        // page. The list can still scroll while that page loads.
        this.refreshListView.setScrollingWhileRefreshingEnabled(true);
        this.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        this.refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Total unknown: a next page is asked for only if the last reply filled its page.
                // After a first page of 20 full rows, the request uses offset 20 and size 10, and
                // nextPageStart becomes 30.
                if (FundNormalQueryFragment.this.totalCount == -1) {
                    if (FundNormalQueryFragment.this.hasMoreData) {
                        FundNormalQueryFragment.this.pageSize = 10;
                        FundNormalQueryFragment.this.pageOffset = FundNormalQueryFragment.this.nextPageStart;
                        FundNormalQueryFragment.this.nextPageStart += FundNormalQueryFragment.this.pageSize;
                        FundNormalQueryFragment.this.requestData(false);
                        return;
                    }
                    // Nothing more to load. The indicator is closed 100 ms later through a Handler
                    // on the current thread's looper, not inside the callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FundNormalQueryFragment.this.refreshListView.completeRefresh(true);
                        }
                    }, 100L);
                } else if (FundNormalQueryFragment.this.nextPageStart < FundNormalQueryFragment.this.totalCount) {
                    FundNormalQueryFragment.this.pageSize = 10;
                    FundNormalQueryFragment.this.pageOffset = FundNormalQueryFragment.this.nextPageStart;
                    FundNormalQueryFragment.this.nextPageStart += FundNormalQueryFragment.this.pageSize;
                    FundNormalQueryFragment.this.requestData(false);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FundNormalQueryFragment.this.refreshListView.completeRefresh(true);
                        }
                    }, 100L);
                }
            }
        });
        // The inner ListView is what later receives the adapter and the height and background
        // changes.
        this.listView = this.refreshListView.getRefreshableView();
        this.adapter = new BehaviorAdapter((BaseActivity) getActivity());
    }

    private void setupAdapter() {
        // Fields are looked up under category plus one, for example "11909" for category 11908.
        // Index 0 holds titles and index 1 the matching keys.
        String[][] cols = TradeFieldConfig.getFields("" + (this.category + 1));
        this.dictTitles = cols[0];
        this.dictKeys = cols[1];
        this.childTitles = cols[0];
        this.childKeys = cols[1];
        filterColumns();
        // Only these three categories get an action button, a date search header or expandable
        // rows. Any other category keeps the adapter's defaults apart from headers and column
        // count.
        switch (this.category) {
            case 11906:
                // Each row gets an action icon. Tapping it builds a FundModel from that row's data
                // and passes it to onRecordParsed, and rows do not expand.
                this.adapter.setActionDrawable(R.drawable.fund_xiugai);
                this.adapter.setActionListener(new BehaviorAdapter.AdapterItemListener() {
                    @Override
                    public void onItemClick(DelegateItem item, String[] childTitles, String[] childKeys) {
                        FundModel mFundModel = new FundModel();
                        Hashtable<String, String> hashtable = item.getData();
                        // Values are read from the tapped item's own hashtable, not from the last
                        // reply, and each one goes through Functions.nonNull before use.
                        mFundModel.fundCode = Functions.nonNull(hashtable.get("1090"));
                        mFundModel.fundName = Functions.nonNull(hashtable.get("1091"));
                        if (FundNormalQueryFragment.this.category == 11908) {
                            mFundModel.tradeDate = Functions.nonNull(hashtable.get("1038"));
                            mFundModel.tradeNo = Functions.nonNull(hashtable.get("1042"));
                            mFundModel.tradeNum = Functions.nonNull(hashtable.get("1111"));
                            mFundModel.tradeStatus = Functions.nonNull(hashtable.get("1043"));
                            // The amount from "1093" is used when it is non-empty and parses to a
                            // non-zero number. Otherwise it falls back to "1044", so "0" or an
                            // empty value leads to the fallback.
                            String trdAmt = hashtable.get("1093");
                            if (!TextUtils.isEmpty(trdAmt) && Functions.parseDouble(trdAmt) != 0) {
                                mFundModel.tradeSum = trdAmt;
                            } else {
                                mFundModel.tradeSum = Functions.nonNull(hashtable.get("1044"));
                            }
                            mFundModel.str1800 = Functions.nonNull(hashtable.get("1800"));
                        } else {
                            mFundModel.tradeDate = Functions.nonNull(hashtable.get("1045"));
                        }
                        mFundModel.entrustType = Functions.nonNull(hashtable.get("1026"));
                        // Child entries are formatted as "title:  value" and dict entries as
                        // "title  value", with "--" for blank values. Here the values are trimmed
                        // but not passed through TradeSession.formatValue.
                        mFundModel.child = new String[childKeys.length];
                        for (int i = 0; i < childKeys.length; i++) {
                            String value = Functions.nonNull(hashtable.get(childKeys[i])).trim();
                            String shown = value.equals("") ? "--" : value;
                            mFundModel.child[i] = childTitles[i] + ":  " + shown;
                        }
                        mFundModel.dict = new String[FundNormalQueryFragment.this.dictKeys.length];
                        for (int i = 0; i < FundNormalQueryFragment.this.dictKeys.length; i++) {
                            String value = Functions.nonNull(hashtable.get(FundNormalQueryFragment.this.dictKeys[i])).trim();
                            String shown = value.equals("") ? "--" : value;
                            mFundModel.dict[i] = FundNormalQueryFragment.this.dictTitles[i] + "  " + shown;
                        }
                        // Subclasses receive the finished model together with the original item
                        // and the child columns that the adapter supplied.
                        FundNormalQueryFragment.this.onRecordParsed(mFundModel, item, childTitles, childKeys);
                    }
                });
                this.adapter.setExpandEnabled(false);
                break;
            case 11908:
                // In history mode the adapter is given the date key "1038", and the range tabs
                // plus the custom date row are added above the list.
                if (this.historyQuery) {
                    if (this.category == 11908) {
                        this.adapter.setDateKey("1038");
                    } else {
                        this.adapter.setDateKey("1045");
                    }
                    initDateSearchView();
                } else if (!this.todayQuery) {
                    this.adapter.setActionDrawable(R.drawable.fund_chedan);
                    this.adapter.setActionListener(new BehaviorAdapter.AdapterItemListener() {
                        @Override
                        public void onItemClick(DelegateItem item, String[] childTitles, String[] childKeys) {
                            FundModel mFundModel = new FundModel();
                            Hashtable<String, String> hashtable = item.getData();
                            mFundModel.fundCode = Functions.nonNull(hashtable.get("1090"));
                            mFundModel.fundName = Functions.nonNull(hashtable.get("1091"));
                            if (FundNormalQueryFragment.this.category == 11908) {
                                mFundModel.tradeDate = Functions.nonNull(hashtable.get("1038"));
                                mFundModel.tradeNo = Functions.nonNull(hashtable.get("1042"));
                                mFundModel.tradeNum = Functions.nonNull(hashtable.get("1111"));
                                mFundModel.tradeStatus = Functions.nonNull(hashtable.get("1043"));
                                String trdAmt = hashtable.get("1093");
                                if (!TextUtils.isEmpty(trdAmt) && Functions.parseDouble(trdAmt) != 0) {
                                    mFundModel.tradeSum = trdAmt;
                                } else {
                                    mFundModel.tradeSum = Functions.nonNull(hashtable.get("1044"));
                                }
                                mFundModel.str1800 = Functions.nonNull(hashtable.get("1800"));
                            } else {
                                mFundModel.tradeDate = Functions.nonNull(hashtable.get("1045"));
                            }
                            mFundModel.entrustType = Functions.nonNull(hashtable.get("1026"));
                            mFundModel.child = new String[childKeys.length];
                            for (int i = 0; i < childKeys.length; i++) {
                                String value = Functions.nonNull(hashtable.get(childKeys[i])).trim();
                                String shown = value.equals("") ? "--" : value;
                                mFundModel.child[i] = childTitles[i] + ":  " + shown;
                            }
                            mFundModel.dict = new String[FundNormalQueryFragment.this.dictKeys.length];
                            for (int i = 0; i < FundNormalQueryFragment.this.dictKeys.length; i++) {
                                String value = Functions.nonNull(hashtable.get(FundNormalQueryFragment.this.dictKeys[i])).trim();
                                String shown = value.equals("") ? "--" : value;
                                mFundModel.dict[i] = FundNormalQueryFragment.this.dictTitles[i] + "  " + shown;
                            }
                            FundNormalQueryFragment.this.onRecordParsed(mFundModel, item, childTitles, childKeys);
                        }
                    });
                }
                // Rows can be expanded in every 11908 mode.
                this.adapter.setExpandEnabled(true);
                break;
            case 11912:
                // In history mode for 11912, the adapter is given the date key "1045" and the same
                // date search header is shown.
                if (this.historyQuery) {
                    if (this.category == 11908) {
                        this.adapter.setDateKey("1038");
                    } else {
                        this.adapter.setDateKey("1045");
                    }
                    initDateSearchView();
                }
                this.adapter.setExpandEnabled(true);
                break;
        }
        // Headers use the full dict columns, including the two that filterColumns removed from the
        // child columns.
        this.adapter.setHeaders(this.dictTitles, this.dictKeys);
        this.adapter.setColumnCount(4);
        this.listView.setAdapter(this.adapter);
    }

    /**
     * Hook that is empty by default. It is called by both action listeners with the model built
     * from the tapped row.
     */
    public void onRecordParsed(FundModel FundModel, DelegateItem item, String[] childTitles, String[] childKeys) {
    }

    // Removes the fund code and fund name columns from the child columns
    private void filterColumns() {
        int indexOfFundCode2 = -1;
        int indexOfFundCode3 = -1;
        // Nothing is filtered until setupAdapter has filled both arrays.
        if (this.childTitles == null || this.childKeys == null) {
            return;
        }
        for (int i = 0; i < this.childKeys.length; i++) {
            if (this.childKeys[i].equals("1090")) {
                indexOfFundCode2 = i;
            }
            if (this.childKeys[i].equals("1091")) {
                indexOfFundCode3 = i;
            }
        }
        // Both columns must be present, or the child arrays stay as they are.
        if (indexOfFundCode2 == -1 || indexOfFundCode3 == -1) {
            return;
        }
        List<String> newChildTitles = new ArrayList<>();
        for (String title : this.childTitles) {
            newChildTitles.add(title);
        }
        List<String> newChildKeys = new ArrayList<>();
        for (String key : this.childKeys) {
            newChildKeys.add(key);
        }
        // The higher index is removed first so the lower one still points at the right entry. With
        // keys at 1 and 3 of five columns, removing 3 and then 1 leaves three columns; removing 1
        // first would shift the target at 3 to the wrong column.
        if (indexOfFundCode3 > indexOfFundCode2) {
            newChildTitles.remove(indexOfFundCode3);
            newChildKeys.remove(indexOfFundCode3);
            newChildTitles.remove(indexOfFundCode2);
            newChildKeys.remove(indexOfFundCode2);
        } else {
            newChildTitles.remove(indexOfFundCode2);
            newChildKeys.remove(indexOfFundCode2);
            newChildTitles.remove(indexOfFundCode3);
            newChildKeys.remove(indexOfFundCode3);
        }
        // New arrays are assigned, so dictTitles and dictKeys still refer to the original full
        // arrays.
        this.childTitles = newChildTitles.toArray(new String[newChildTitles.size()]);
        this.childKeys = newChildKeys.toArray(new String[newChildKeys.size()]);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        // The indicator is closed before any checks, so it stops even for invalid replies or
        // replies to older requests.
        this.refreshListView.completeRefresh(true);
        TradeResponse resp = (TradeResponse) response;
        RequestItem item = resp.getRequestItem();
        // Invalid items are handled by RequestItem.isValid using the activity, and processing
        // stops here.
        if (!RequestItem.isValid(item, getActivity())) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        if (request == this.queryRequest) {
            if (result.isSuccess()) {
                // This is the Boolean set in requestData: true drops existing rows before adding
                // the new ones.
                boolean isClear = ((Boolean) request.getTag()).booleanValue();
                this.totalCount = result.getHeaderInt("1289");
                int size = result.getRowCount();
                // For example, a first page asked for 20 rows and returning 20 sets hasMoreData to
                // true. A later page asked for 10 rows and returning 7 sets it to false. While
                // totalCount is known, hasMoreData is left as it was.
                if (this.totalCount == -1 && size == this.pageSize) {
                    this.hasMoreData = true;
                } else if (this.totalCount == -1 && size != this.pageSize) {
                    this.hasMoreData = false;
                }
                if (size > 0) {
                    // AppFeatureConfig decides whether the continuation key comes from the last
                    // row or the first row of the reply.
                    if (AppFeatureConfig.isLastRowNextKey()) {
                        this.nextKey = result.getString(size - 1, "1972");
                    } else {
                        this.nextKey = result.getString(0, "1972");
                    }
                    List<FundModel> FundModels = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        FundModel model = new FundModel();
                        model.fundCode = Functions.nonNull(result.getString(i, "1090"));
                        model.fundName = Functions.nonNull(result.getString(i, "1091"));
                        if (this.category == 11908) {
                            model.tradeDate = Functions.nonNull(result.getString(i, "1038"));
                            model.tradeNo = Functions.nonNull(result.getString(i, "1042"));
                            model.tradeNum = Functions.nonNull(result.getString(i, "1111"));
                            model.tradeStatus = Functions.nonNull(result.getString(i, "1043"));
                            String trdAmt = result.getString(i, "1093");
                            if (!TextUtils.isEmpty(trdAmt) && Functions.parseDouble(trdAmt) != 0) {
                                model.tradeSum = trdAmt;
                            } else {
                                model.tradeSum = Functions.nonNull(result.getString(i, "1044"));
                            }
                            model.str1800 = Functions.nonNull(result.getString(i, "1800"));
                        } else {
                            model.tradeDate = Functions.nonNull(result.getString(i, "1045"));
                        }
                        model.entrustType = Functions.nonNull(result.getString(i, "1026"));
                        // In this path values are trimmed, passed through TradeSession.formatValue
                        // for their key, and shown as "--" when the result is empty.
                        model.child = new String[this.childKeys.length];
                        for (int j = 0; j < this.childKeys.length; j++) {
                            String value = Functions.nonNull(result.getString(i, this.childKeys[j])).trim();
                            String formatted = TradeSession.formatValue(this.childKeys[j], value);
                            String shown = formatted.equals("") ? "--" : formatted;
                            model.child[j] = this.childTitles[j] + ":  " + shown;
                        }
                        model.dict = new String[this.dictKeys.length];
                        for (int j = 0; j < this.dictKeys.length; j++) {
                            String value = Functions.nonNull(result.getString(i, this.dictKeys[j])).trim();
                            String formatted = TradeSession.formatValue(this.dictKeys[j], value);
                            String shown = formatted.equals("") ? "--" : formatted;
                            model.dict[j] = this.dictTitles[j] + "  " + shown;
                        }
                        model.isExpand = false;
                        FundModels.add(model);
                    }
                    // The cast requires the list's layout params to be FrameLayout.LayoutParams.
                    // Rows present means the list wraps its content.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.listView.getLayoutParams();
                    if (params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        this.listView.setLayoutParams(params);
                    }
                    // A reload clears the rows only now, then the reply is handed to the adapter
                    // together with the offset it was requested at.
                    if (isClear) {
                        this.adapter.clearData();
                    }
                    this.adapter.setData(result, this.pageOffset);
                    this.adapter.notifyDataSetChanged();
                    // The white background replaces the no-record drawable that an empty first
                    // page may have set.
                    this.listView.setBackgroundColor(getResources().getColor(R.color.white));
                    return;
                }
                // An empty later page changes nothing, because the indicator was already closed
                // above.
                if (this.pageOffset > 0) {
                    return;
                }
                // An empty first page stretches the list to fill its parent, so the no-record
                // background covers the area.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.listView.getLayoutParams();
                if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    this.listView.setLayoutParams(params);
                }
                // An empty reply to the first page empties the list and shows the no-record
                // background; an empty later page keeps the rows already shown.
                this.adapter.clearData();
                this.listView.setBackgroundResource(R.drawable.norecord);
                return;
            }
            // A failed query shows the server's message; the list and the paging state stay as
            // they were.
            promptTrade(result.getMessage());
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
        super.handleTimeout(request);
        // The indicator is closed. The toast appears only if PushManager reports this fragment's
        // activity as the current one, so a host that is not current stays silent.
        this.refreshListView.completeRefresh(true);
        if (getActivity() == PushManager.getInstance().getCurrentActivity()) {
            showToast(1);
        }
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
        super.netException(request, exception);
        // Same handling as a timeout, with a different toast code.
        this.refreshListView.completeRefresh(true);
        if (getActivity() == PushManager.getInstance().getCurrentActivity()) {
            showToast(9);
        }
    }

    public void initDateSearchView() {
        // The header is inflated without a parent and then placed through showContentView.
        // onCreateView's callOnClick and showSelectedDates use the fields set here, so this must
        // run first.
        RelativeLayout searchView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fund_trade_search_layout, null);
        showContentView(searchView);
        this.weekView = (TextView) searchView.findViewById(R.id.week);
        this.oneMonthView = (TextView) searchView.findViewById(R.id.one_month);
        this.threeMonthView = (TextView) searchView.findViewById(R.id.three_month);
        // One listener serves all four views and chooses the action by view id.
        DateClickListener dateListener = new DateClickListener();
        this.weekView.setOnClickListener(dateListener);
        this.oneMonthView.setOnClickListener(dateListener);
        this.threeMonthView.setOnClickListener(dateListener);
        this.dateImage = (ImageView) searchView.findViewById(R.id.img_date);
        this.dateImage.setOnClickListener(dateListener);
        this.dateLayout = (LinearLayout) searchView.findViewById(R.id.ll_date);
        this.dateShowView = (TextView) searchView.findViewById(R.id.date_show_tv);
        // Under this app flag the tab labels change to match the shorter offsets that
        // DateClickListener uses for the same flag.
        if (AppFeatureConfig.getAppFlag() == 8661) {
            this.weekView.setText("近一周");
            this.oneMonthView.setText("近半月");
            this.threeMonthView.setText("近一月");
        }
    }

    @Override
    @SuppressLint({"ResourceAsColor"})
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle bundle;
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled; the request code is not checked. The extras carry
        // hyphen-separated start and end dates, which are converted before reload and display.
        if (resultCode == 1 && (bundle = data.getExtras()) != null) {
            String startdate = bundle.getString("startdate");
            String enddate = bundle.getString("enddate");
            this.startDate = toRequestDate(startdate);
            this.endDate = toRequestDate(enddate);
            reload();
            showSelectedDates();
        }
    }

    private String toRequestDate(String date) {
        String[] dates = date.split("-");
        // Expects three hyphen-separated parts and builds yyyyMMdd by arithmetic. Month 3 and day
        // 5 add 305 to year times 10000, so the zeros appear without any string padding.
        return String.valueOf((Functions.toInt(dates[0]) * 10000) + (Functions.toInt(dates[1]) * 100) + Functions.toInt(dates[2]));
    }

    private String formatDisplayDate(String date) {
        try {
            // Turns yyyyMMdd into yyyy-M-d without leading zeros, for the date picker. A parse
            // failure is logged and an empty string is returned.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
            Date start = format1.parse(date);
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-M-d");
            return format2.format(start);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    @SuppressLint({"ResourceAsColor"})
    private void showSelectedDates() {
        // Assumes exactly eight digits in yyyyMMdd form. parseInt drops leading zeros, so a month
        // of "03" is shown as 3.
        int s_year = Integer.parseInt(this.startDate.substring(0, 4));
        int s_month = Integer.parseInt(this.startDate.substring(4, 6));
        int s_day = Integer.parseInt(this.startDate.substring(6, 8));
        int e_year = Integer.parseInt(this.endDate.substring(0, 4));
        int e_month = Integer.parseInt(this.endDate.substring(4, 6));
        int e_day = Integer.parseInt(this.endDate.substring(6, 8));
        this.dateShowView.setText(s_year + "-" + s_month + "-" + s_day + "ㅣ" + e_year + "-" + e_month + "-" + e_day);
        this.dateLayout.setVisibility(View.VISIBLE);
        // A custom range deselects all three preset tabs. The host activity then records tab -1
        // and the dates, and the cast requires the host to be a FundNewFragmentActivity.
        this.weekView.setBackgroundResource(0);
        this.weekView.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        this.oneMonthView.setBackgroundResource(0);
        this.oneMonthView.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        this.threeMonthView.setBackgroundResource(0);
        this.threeMonthView.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        ((FundNewFragmentActivity) getActivity()).fundTabPosition = -1;
        ((FundNewFragmentActivity) getActivity()).queryStartDate = this.startDate;
        ((FundNewFragmentActivity) getActivity()).queryEndDate = this.endDate;
    }

    /**
     * Each preset branch sets the dates, highlights its own tab and resets the other two, reloads,
     * hides the custom date row, and stores tab index 0, 1 or 2 on the host. These match the
     * tabPosition values onCreateView handles.
     */
    class DateClickListener implements View.OnClickListener {
        DateClickListener() {
        }

        @Override
        @SuppressLint({"ResourceAsColor"})
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.week) {
                // The week tab uses offsets -6 and 0, which differ from the field defaults of -7
                // and 0.
                FundNormalQueryFragment.this.startDate = TradeSession.getDate(-6);
                FundNormalQueryFragment.this.endDate = TradeSession.getDate(0);
                FundNormalQueryFragment.this.weekView.setBackgroundResource(R.drawable.btn_blue_corner_selector);
                FundNormalQueryFragment.this.weekView.setTextColor(Color.WHITE);
                FundNormalQueryFragment.this.oneMonthView.setBackgroundResource(0);
                FundNormalQueryFragment.this.oneMonthView.setTextColor(FundNormalQueryFragment.this.getResources().getColor(R.color.fundtxtcolor));
                FundNormalQueryFragment.this.threeMonthView.setBackgroundResource(0);
                FundNormalQueryFragment.this.threeMonthView.setTextColor(FundNormalQueryFragment.this.getResources().getColor(R.color.fundtxtcolor));
                FundNormalQueryFragment.this.reload();
                FundNormalQueryFragment.this.dateLayout.setVisibility(View.GONE);
                ((FundNewFragmentActivity) FundNormalQueryFragment.this.getActivity()).fundTabPosition = 0;
            } else if (id == R.id.one_month) {
                // Under this app flag the second and third tabs use offsets -15 and -30 instead of
                // -30 and -90.
                if (AppFeatureConfig.getAppFlag() == 8661) {
                    FundNormalQueryFragment.this.startDate = TradeSession.getDate(-15);
                } else {
                    FundNormalQueryFragment.this.startDate = TradeSession.getDate(-30);
                }
                FundNormalQueryFragment.this.endDate = TradeSession.getDate(0);
                FundNormalQueryFragment.this.oneMonthView.setBackgroundResource(R.drawable.btn_blue_corner_selector);
                FundNormalQueryFragment.this.oneMonthView.setTextColor(Color.WHITE);
                FundNormalQueryFragment.this.weekView.setBackgroundResource(0);
                FundNormalQueryFragment.this.weekView.setTextColor(FundNormalQueryFragment.this.getResources().getColor(R.color.fundtxtcolor));
                FundNormalQueryFragment.this.threeMonthView.setBackgroundResource(0);
                FundNormalQueryFragment.this.threeMonthView.setTextColor(FundNormalQueryFragment.this.getResources().getColor(R.color.fundtxtcolor));
                FundNormalQueryFragment.this.reload();
                FundNormalQueryFragment.this.dateLayout.setVisibility(View.GONE);
                ((FundNewFragmentActivity) FundNormalQueryFragment.this.getActivity()).fundTabPosition = 1;
            } else if (id == R.id.three_month) {
                if (AppFeatureConfig.getAppFlag() == 8661) {
                    FundNormalQueryFragment.this.startDate = TradeSession.getDate(-30);
                } else {
                    FundNormalQueryFragment.this.startDate = TradeSession.getDate(-90);
                }
                FundNormalQueryFragment.this.endDate = TradeSession.getDate(0);
                FundNormalQueryFragment.this.threeMonthView.setBackgroundResource(R.drawable.btn_blue_corner_selector);
                FundNormalQueryFragment.this.threeMonthView.setTextColor(Color.WHITE);
                FundNormalQueryFragment.this.weekView.setBackgroundResource(0);
                FundNormalQueryFragment.this.weekView.setTextColor(FundNormalQueryFragment.this.getResources().getColor(R.color.fundtxtcolor));
                FundNormalQueryFragment.this.oneMonthView.setBackgroundResource(0);
                FundNormalQueryFragment.this.oneMonthView.setTextColor(FundNormalQueryFragment.this.getResources().getColor(R.color.fundtxtcolor));
                FundNormalQueryFragment.this.reload();
                FundNormalQueryFragment.this.dateLayout.setVisibility(View.GONE);
                ((FundNewFragmentActivity) FundNormalQueryFragment.this.getActivity()).fundTabPosition = 2;
            } else if (id == R.id.img_date) {
                // Opens the date picker with the current range in yyyy-M-d form and request code
                // 1. The chosen range comes back through onActivityResult.
                Intent intent = new Intent();
                intent.setClass(FundNormalQueryFragment.this.getActivity(), HistoryDateSelecteActivity.class);
                intent.putExtra("parm_sDate", FundNormalQueryFragment.this.formatDisplayDate(FundNormalQueryFragment.this.startDate));
                intent.putExtra("parm_eDate", FundNormalQueryFragment.this.formatDisplayDate(FundNormalQueryFragment.this.endDate));
                FundNormalQueryFragment.this.startActivityForResult(intent, 1);
            }
        }
    }
}
