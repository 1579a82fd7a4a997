/*
 * Builds a vertical page of a header container, a table, a card list, a "暂无记录" text and a footer
 * container, and fills the table and the cards from a trade query sent PAGE_SIZE rows at a time.
 * onCreateView maps the category to requestId through getQueryCategory and looks up the columns in
 * TradeFieldConfig. The first load comes from onResume or show, whichever runs first while the
 * page is visible, through refreshData. Later pages come from the table's load-more callback
 * through loadMore. handleResponse accepts only the reply to the last query sent. It turns each
 * reply row into a table row and hands the rows, placed from the query's start row, to both the
 * table and the card adapter.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.adapter.BehaviorAdapter;
import com.android.dazhihui.ui.delegate.config.TradeFieldConfig;
import com.android.dazhihui.ui.delegate.model.DelegateItem;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Base of the trade query pages: sends the query of its function id (the category, or what
 * {@link #getQueryCategory} maps it to) a page at a time, keeps the reply rows, and shows them
 * in a table (QueryStyle.ORIGINAL) or as cards (QueryStyle.NEW) with the column layout of the
 * reply id in {@link TradeFieldConfig}. Subclasses add header views, request fields and row
 * actions through the hooks.
 */
public class TradeTableBaseFragment extends DelegateBaseFragment {

    /**
     * Each query asks for this many rows, sent as field "1277" next to the start row in "1206".
     */
    public static final int PAGE_SIZE = 20;

    protected LayoutInflater inflater;
    protected TableLayoutGroup tableLayoutGroup;
    /** The card list, which the cards style shows in place of the table. */
    protected View placeholderView;
    protected int category;
    protected String filter;
    /**
     * The function id each query is sent under, set from getQueryCategory(category) in
     * onCreateView; the columns are looked up under requestId + 1, e.g. 12000 looks up "12001".
     */
    protected int requestId;
    /**
     * startQuery resets this to 1 and loadMore adds one per page; sendQuery itself uses only the
     * start row.
     */
    protected int pageIndex = 1;
    protected String[] headers;
    protected String[] fields;
    protected String defaultCodeKey;
    protected boolean isEntrustQuery;
    protected boolean isFlowQuery;
    protected boolean isNormalQuery;
    /** Set when the table is to be filled again at the next showing. */
    protected boolean dirty;
    /** Which date shortcut a search header starts on: 0 week, 1 month, 2 three months, -1 the defaults. */
    protected int dateRangeType;
    protected String defaultStartDate;
    protected String defaultEndDate;
    /** The columns that a row's detail view shows: the table's, unless the page sets others. */
    protected String[] detailHeaders;
    protected String[] detailKeys;
    /** Whether the first column shows the code (else the name). */
    protected boolean showCode = true;
    protected boolean isSpecialQuery;

    private LinearLayout headerContainer;
    private LinearLayout footerContainer;
    private ListView cardList;
    private TextView emptyText;
    private BehaviorAdapter behaviorAdapter;
    /**
     * The last query sent: a reply to any other request is dropped by handleResponse, so a late
     * reply to an earlier page cannot overwrite newer rows.
     */
    private TradeRequest queryRequest;
    /**
     * Start row of the last query; the reply's rows are held and shown from this position.
     */
    private int queryStart;
    /**
     * -1 while unknown, before a reply or when a reply has no "1289"; loadMore stops once this
     * many rows are reached.
     */
    private int totalCount = -1;
    /**
     * Set by the first refresh from onResume or show, so the page is loaded only once between
     * them.
     */
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        headerContainer = new LinearLayout(getActivity());
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        root.addView(headerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // requestId is fixed before the flag and default-code hooks run and before the columns are
        // looked up.
        requestId = getQueryCategory(category);
        initQueryFlags();
        applyDefaultCode();
        queryStyle = SettingManager.getInstance().getQueryStyle();

        String[][] config = TradeFieldConfig.getFields(String.valueOf(requestId + 1));
        headers = config[0];
        fields = config[1];
        // A missing or mismatched config leaves one blank column, so every row still has one value
        // per header.
        if (headers == null || fields == null || headers.length != fields.length) {
            headers = new String[]{""};
            fields = new String[]{""};
        }
        // These share the same arrays as headers and fields, so setFirstColumn's change also shows
        // in the detail columns unless a page sets others.
        detailHeaders = headers;
        detailKeys = fields;

        tableLayoutGroup = new TableLayoutGroup(getActivity());
        tableLayoutGroup.setHeaderColumn(headers);
        tableLayoutGroup.setContinuousLoading(true);
        // A pull refresh restarts from the first row; load-more passes the position of the next
        // row wanted.
        tableLayoutGroup.setOnLoadingListener(new TableLayoutGroup.LoadingListener() {
            @Override
            public void onRefresh() {
                startQuery();
            }

            @Override
            public void onLoadMore(int startPosition) {
                loadMore(startPosition);
            }
        });
        tableLayoutGroup.setOnTableLayoutClickListener(new TableLayoutGroup.TableClickListener() {
            @Override
            public void onRowClick(TableLayoutGroup.RowData rowData, int position) {
                // Passes the current arrays, so a first column changed by setFirstColumn reaches
                // the click handler.
                onTableRowClick(rowData, position, headers, fields);
            }

            @Override
            public void onRowLongClick(TableLayoutGroup.RowData rowData) {
            }

            @Override
            public void onCellClick(TableLayoutGroup.RowData rowData, int column, int row) {
            }

            @Override
            public void onColumnClick(int column) {
            }
        });
        root.addView(tableLayoutGroup, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        // Cards format values through this fragment's formatValue, so a page's override applies to
        // both views.
        behaviorAdapter = new BehaviorAdapter(getActivity()) {
            @Override
            public String formatValue(String key, String value) {
                return TradeTableBaseFragment.this.formatValue(key, value);
            }
        };
        behaviorAdapter.setHeaders(headers, fields);
        setupQueryOptions(behaviorAdapter);
        cardList = new ListView(getActivity());
        cardList.setAdapter(behaviorAdapter);
        cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                behaviorAdapter.performItemClick(position);
            }
        });
        placeholderView = cardList;
        root.addView(cardList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        emptyText = new TextView(getActivity());
        emptyText.setText("暂无记录");
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setPadding(0, 60, 0, 60);
        root.addView(emptyText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        footerContainer = new LinearLayout(getActivity());
        footerContainer.setOrientation(LinearLayout.VERTICAL);
        root.addView(footerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The hooks run after every container exists, so setHeaderView, addHeaderLayout and
        // setFooterView work inside them; setQueryStyle then picks the visible view.
        initLayout();
        onTableGroupReady(tableLayoutGroup);
        setQueryStyle(queryStyle);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden page is not loaded here; show loads it when it appears.
        if (!loaded && !isHidden()) {
            loaded = true;
            refreshData();
        }
    }

    // ---- hooks ----

    /** Reads the category (and filter) from the arguments. */
    @Override
    public void initCategory() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            category = arguments.getInt("category", 0);
            filter = arguments.getString("filter");
        }
    }

    public int getQueryCategory(int category) {
        return category;
    }

    public void initQueryFlags() {
    }

    public void applyDefaultCode() {
    }

    public void initLayout() {
    }

    public void onTableGroupReady(TableLayoutGroup group) {
    }

    public void setupQueryOptions(BehaviorAdapter adapter) {
    }

    /** Adds the fields of this page's query (dates, code ...). */
    public QueryResult addRequestParams(QueryResult request) {
        // By default adds nothing of its own and hands the request to finishRequest.
        return finishRequest(request);
    }

    /** Adds the fields of one category's query, last. */
    public QueryResult finishRequest(QueryResult request) {
        return request;
    }

    public void onTableRowClick(TableLayoutGroup.RowData rowData, int row, String[] titles, String[] keys) {
    }

    /** The reply before its rows are held and shown: a page may reorder them (setRows). */
    public void onTableDataReceived(QueryResult result, String[] keys, int rowCount) {
    }

    /** Ends the table's loading state. */
    public void setLoadFinished(boolean finished) {
        // A false argument leaves the table loading.
        if (finished && tableLayoutGroup != null) {
            tableLayoutGroup.finishLoading();
        }
    }

    public List<TableLayoutGroup.RowData> filterRecordsByCode(List<TableLayoutGroup.RowData> list, QueryResult result) {
        return list;
    }

    public void clearCodeInput() {
    }

    /** The text a cell shows for the reply's value. */
    public String formatValue(String key, String value) {
        return TradeSession.formatValue(key, value);
    }

    /** The colour of a cell. */
    public int getCellColor(QueryResult result, int row, int column) {
        return Color.BLACK;
    }

    /** Shows {@code key} (titled {@code title}) as the first column. */
    public void setFirstColumn(String key, String nameKey, String title) {
        // Changes the column arrays in place, so it works only after onCreateView has set them;
        // with showCode false the name key is shown.
        headers[0] = title;
        fields[0] = showCode ? key : nameKey;
        tableLayoutGroup.setHeaderColumn(headers);
    }

    /** First load and refresh: the first page. */
    public void refreshData() {
        sendRequest(true);
    }

    public void doRefresh() {
        startQuery();
    }

    /** Marks the table to be filled again when the page shows next. */
    public void setDirty() {
        dirty = true;
    }

    // ---- views ----

    public void setHeaderView(View view) {
        headerContainer.removeAllViews();
        headerContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void addHeaderLayout(LinearLayout layout) {
        headerContainer.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setFooterView(View view) {
        footerContainer.removeAllViews();
        footerContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Table (ORIGINAL) or cards (NEW). */
    public void setQueryStyle(QueryStyle style) {
        queryStyle = style;
        // Before the view exists only the style is kept; onCreateView applies it later.
        if (tableLayoutGroup == null) {
            return;
        }
        updateEmptyView(style);
        showEmptyText();
    }

    public void updateEmptyView(QueryStyle style) {
        boolean empty = getDataHolderSize() == 0;
        // The table shows in ORIGINAL style even with no rows; the card list shows only in NEW
        // style with rows, so an empty NEW page shows just the empty text.
        tableLayoutGroup.setVisibility(style == QueryStyle.ORIGINAL ? View.VISIBLE : View.GONE);
        placeholderView.setVisibility(style == QueryStyle.NEW && !empty ? View.VISIBLE : View.GONE);
    }

    /** "暂无记录" while no rows are held, whichever view shows them. */
    private void showEmptyText() {
        emptyText.setVisibility(getDataHolderSize() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show() {
        super.show();
        // Loads at the first showing or again after setDirty; before the view exists nothing is
        // sent.
        if (tableLayoutGroup != null && (!loaded || dirty)) {
            loaded = true;
            dirty = false;
            refreshData();
        }
    }

    // ---- queries ----

    /** A new query from the first row. */
    public void startQuery() {
        // Clearing first drops the held rows and resets totalCount, so the first page's reply
        // starts a fresh list.
        clearData();
        pageIndex = 1;
        sendRequest(true);
    }

    public void reloadData() {
        startQuery();
    }

    public void clearData() {
        clearDataHolder();
        totalCount = -1;
        if (tableLayoutGroup != null) {
            tableLayoutGroup.clearData();
            behaviorAdapter.clearData();
            updateEmptyView(queryStyle);
            showEmptyText();
        }
    }

    private void loadMore(int startPosition) {
        // && binds tighter than ||: it stops when the total is known and reached, or when the row
        // asked for is already held. With totalCount 45 and 40 rows held, start 40 sends a query
        // and start 45 stops.
        if (totalCount >= 0 && startPosition >= totalCount || startPosition < getDataHolderSize()) {
            tableLayoutGroup.finishLoading();
            return;
        }
        pageIndex++;
        sendQuery(startPosition, false);
    }

    /** Asks for the first page again: the reply replaces the rows shown (a refresh after a cancel). */
    public void sendRequest(boolean showProgress) {
        // Unlike startQuery it keeps the held rows; the reply is placed from row 0 over them.
        sendQuery(0, showProgress);
    }

    private void sendQuery(int start, boolean showProgress) {
        // Without a trade login nothing is sent.
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        QueryResult request = TradeSession.createRequest(String.valueOf(requestId));
        request.put("1206", String.valueOf(start)).put("1277", String.valueOf(PAGE_SIZE));
        request = addRequestParams(request);
        // The start row and request are kept before sending, so handleResponse can match the reply
        // and place its rows.
        queryStart = start;
        queryRequest = new TradeRequest(new RequestItem[]{new RequestItem(request.build())});
        registRequestListener(queryRequest);
        sendRequest(queryRequest, showProgress);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // The base class sees every reply, including ones this page then drops.
        super.handleResponse(request, response);
        if (request != queryRequest) {
            return;
        }
        // Loading ends before the checks, so an invalid or failed reply still stops the table's
        // loading state.
        tableLayoutGroup.finishLoading();
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (!RequestItem.isValid(item, getActivity())) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        // A failed query shows its message and leaves the rows shown unchanged.
        if (!result.isSuccess()) {
            promptTrade(result.getMessage());
            return;
        }
        String total = result.getString("1289");
        // A total of " 45" gives 45 and an empty one gives -1; Integer.parseInt throws on text
        // that is not a number.
        totalCount = total == null || total.length() == 0 ? -1 : Integer.parseInt(total.trim());
        // The hook runs before the rows are held and built, so a page that reorders the reply
        // changes both.
        onTableDataReceived(result, fields, result.getRowCount());
        refreshDataHolder(result, queryStart);
        List<TableLayoutGroup.RowData> rows = new ArrayList<TableLayoutGroup.RowData>();
        for (int i = 0; i < result.getRowCount(); i++) {
            TableLayoutGroup.RowData row = new TableLayoutGroup.RowData();
            row.values = new String[fields.length];
            row.colors = new int[fields.length];
            for (int j = 0; j < fields.length; j++) {
                String value = result.getString(i, fields[j]);
                // A null or blank value shows as "--"; any other value is trimmed, then formatted
                // for its field.
                row.values[j] = value == null || value.trim().length() == 0 ? "--" : formatValue(fields[j], value.trim());
                row.colors[j] = getCellColor(result, i, j);
            }
            // Each row carries the held record at its absolute position, start row plus index.
            row.data = getmTradeData(queryStart + i);
            rows.add(row);
        }
        // The filter applies to the table rows only; the card adapter gets the whole reply.
        rows = filterRecordsByCode(rows, result);
        // The rows are placed from queryStart, so a later page adds to the earlier ones.
        tableLayoutGroup.refreshData(rows, queryStart);
        behaviorAdapter.setData(result, queryStart);
        updateEmptyView(queryStyle);
        showEmptyText();
    }
}
