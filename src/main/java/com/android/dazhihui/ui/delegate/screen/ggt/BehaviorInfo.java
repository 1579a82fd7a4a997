/*
 * Shows corporate-action records for one stock account, fetched page by page from the trade
 * server, and lets the user pick one to declare on. After init builds the views, the first
 * pre-draw of the divider line calls loadArguments, which reads the intent extras, picks the "H66"
 * business code and sends the first query. The four radio buttons switch businessCode and its
 * column set, and a five-character code, the query button or a date-range change starts a fresh
 * query. Scrolling asks for further pages by moving startPos and count. handleResponse drops
 * replies that are not for the current request and business code, then fills both the table and
 * the card-list adapter.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.dazhihui.R;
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
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.HistoryDateSelecteActivity;
import com.android.dazhihui.ui.delegate.screen.ggtnew.BehaviorDeclareNew;
import com.android.dazhihui.ui.delegate.screen.ggtnew.BehaviorKeyMap;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Screen state is shared by the listeners below: businessCode decides which of requestBehaviors or
 * requestCustody runs, and startPos, count, startDate and endDate are read by both when they build
 * a request.
 */
public class BehaviorInfo extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private TableLayoutGroup tableLayout;
    private DzhHeader header;
    private View lineView;
    private ListView listView;
    private EditText codeEdit;
    private DzhRefreshListView refreshListView;
    /**
     * Page size sent with each request: 20 for the first page after a reset or refresh, 10 for
     * each later page.
     */
    private int count = 20;
    private String stockCode;
    /**
     * Start position of the next page for the card list; resetData sets it to 20 to match the
     * first page's size.
     */
    protected int loadedCount = 20;
    private int startPos, extraOffset = 0;
    private TradeRequest mainRequest;
    private RadioButton rbBehavior1, rbBehavior2, rbBehavior3, rbBehavior4;
    private LinearLayout timePickerLayout;
    private LinearLayout startDateLayout, endDateLayout;
    private TextView startDateText, endDateText;
    private Button queryButton;
    private String accountType, accountCode;
    private String businessCode;
    /**
     * Used only while totalCount is -1; set when the last reply filled a whole page, so another
     * page may exist.
     */
    private boolean hasMore;
    private TradeRequest historyRequest;
    private int clickedRowIndex;
    private TableLayoutGroup.RowData clickedRow;
    private int shShzType;
    private BehaviorAdapter adapter;
    private String[] headers, fields;
    private final int zeroOffset = 0, weekAgoOffset = -6;
    /**
     * Both dates are kept as eight-digit year-month-day strings, which the substring parsing and
     * the lexical start-after-end check rely on.
     */
    private String startDate = "", endDate = "";
    protected int resultCount = 0;
    /**
     * Total row count from the latest non-empty reply; -1 makes paging fall back to hasMore.
     */
    protected int totalCount = -1;
    private String[][] cellTexts = null;
    private int[][] cellColors = null;
    /**
     * Set on the first pre-draw so loadArguments runs once even though the listener stays
     * registered.
     */
    private boolean initialized = false;
    private QueryStyle queryStyle = QueryStyle.ORIGINAL;
    private LinearLayout dateLayout;   // 日期控件
    private TextView weekText; // 一周
    private TextView monthText; // 一个月
    private TextView threeMonthText; // 三个月
    private TextView dateShowText; // 日期显示提示
    /**
     * When nonzero, these three replace the default day offsets -6, -30 and -90 in
     * PeriodClickListener.
     */
    private int weekDays = 0; // 一周天数
    private int monthDays = 0; // 一月天数
    private int threeMonthDays = 0; // 三月天数
    private ImageView imgDate; // 自选日期查询
    private int startYear; //起始的年
    private int startMonth; //起始的月
    private int startDay; //起始的日
    private int endYear; //结束的年
    private int endMonth; //结束的月
    private int endDay; //结束的日
    /**
     * 0 is one week, 1 is one month, 2 is three months, and -1 is a custom range from the date
     * screen; a click on the period already selected does nothing.
     */
    int selectedPeriod = -1; // 当前选中的时间段

    @Override
    public void init(Bundle savedInstanceState) {
        // The layout must be set before initViews, because every findViewById below reads from it.
        setContentView(R.layout.hgt_behaviorinfo_layout);
        initViews();
        initInput();
    }

    private void initViews() {
        header = (DzhHeader) findViewById(R.id.behaviorInfo_mainmenu_upbar);
        header.create(this, this);
        rbBehavior1 = (RadioButton) findViewById(R.id.behavior_bt1);
        rbBehavior2 = (RadioButton) findViewById(R.id.behavior_bt2);
        rbBehavior3 = (RadioButton) findViewById(R.id.behavior_bt3);
        rbBehavior4 = (RadioButton) findViewById(R.id.behavior_bt4);
        lineView = findViewById(R.id.behaviorInfo_line);
        lineView.setVisibility(View.VISIBLE);
        codeEdit = (EditText) findViewById(R.id.behaviorInfo_inputCodeEdt);
        timePickerLayout = (LinearLayout) findViewById(R.id.timePickerLayout);
        // The app flag decides the date controls: two start/end pickers, the same pickers with the
        // query button hidden, or the week/month/three-month selector; other flags show no date
        // controls, and the request methods skip the date-order check while the container is
        // hidden.
        if (AppFeatureConfig.getAppFlag() == 8661) {
            timePickerLayout.setVisibility(View.VISIBLE);
            initDateRangePicker();
        } else if (AppFeatureConfig.getAppFlag() == 8615) {
            timePickerLayout.setVisibility(View.VISIBLE);
            initDateRangePicker();
            queryButton.setVisibility(View.GONE);
        } else if (AppFeatureConfig.getAppFlag() == 8677 || AppFeatureConfig.getAppFlag() == 8606) {
            timePickerLayout.setVisibility(View.VISIBLE);
            initPeriodSelector();
        }
        tableLayout = (TableLayoutGroup) findViewById(R.id.behaviorInfo_framelayout);
        refreshListView = (DzhRefreshListView) findViewById(R.id.cardlist_listview);
        tableLayout.setHeaderColumn(headers);
        tableLayout.setPullDownLoading(false);
        tableLayout.setColumnClickable(null);
        tableLayout.setContinuousLoading(true);
        tableLayout.setHeaderBackgroundColor(getResources().getColor(R.color.white));
        tableLayout.setDrawHeaderSeparateLine(false);
        tableLayout.setHeaderTextColor(getResources().getColor(R.color.gray));
        tableLayout.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
        tableLayout.setHeaderHeight((int)getResources().getDimension(R.dimen.dip30));
        tableLayout.setLeftPadding(25);
        tableLayout.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        tableLayout.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        tableLayout.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
        // Paging for the table view: further pages are asked for while totalCount is unknown and
        // hasMore is set, or while startPosition is below a known totalCount; otherwise loading is
        // marked finished.
        tableLayout.setOnLoadingListener(new TableLayoutGroup.LoadingListener() {
            @Override
            public void onLoadMore(int startPosition) {
                if (totalCount == -1) {
                    if (hasMore) {
                        count = 10;
                        startPos = startPosition;
                        if (businessCode.equals("H63")) {
                            requestCustody();
                        } else {
                            requestBehaviors();
                        }
                    } else {
                        tableLayout.finishLoading();
                    }
                } else if (startPosition >= totalCount) {
                    tableLayout.finishLoading();
                } else {
                    count = 10;
                    startPos = startPosition;
                    if (businessCode.equals("H63")) {
                        requestCustody();
                    } else {
                        requestBehaviors();
                    }
                }
            }

            @Override
            public void onRefresh() {
                // A pull-down refresh restarts from row 0 with a full 20-row page.
                count = 20;
                startPos = 0;
                if (businessCode.equals("H63")) {
                    requestCustody();
                } else {
                    requestBehaviors();
                }
            }
        });
        tableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.TableClickListener() {
            @Override
            public void onRowClick(TableLayoutGroup.RowData rowData, int pos) {
                // The clicked row is only recorded here; row actions go through the adapter's item
                // listener.
                clickedRowIndex = pos;
                clickedRow = rowData;
            }

            @Override
            public void onColumnClick(int pos) {

            }

            @Override
            public void onCellClick(TableLayoutGroup.RowData rowData, int oldPos, int newPos) {

            }

            @Override
            public void onRowLongClick(TableLayoutGroup.RowData rowData) {

            }
        });

        // Loading the intent arguments waits for the first draw; returning true lets that draw go
        // on.
        lineView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!initialized) {
                    count = 20;
                    initialized = true;
                    loadArguments();
                }
                return true;
            }
        });
        // The five-character limit matches the length at which onTextChanged starts a query on its
        // own.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                // Returning false leaves the IME free to run its own handling of the action.
                return false;
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reaching five characters runs a query right away: the keyboard is hidden, paging
                // is reset and the current business code's columns are reloaded before the request
                // is sent.
                if (s.length() == 5) {
                    stockCode = s.toString();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
                    resetData();
                    if (businessCode.equals("H63")) {
                        loadCustodyHeaders();
                        requestCustody();
                    } else {
                        loadBehaviorHeaders();
                        requestBehaviors();
                    }
                }
            }
        });
    }

    private void initRefreshListView() {
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // PULL_FROM_END means only a pull at the bottom of the list asks for the next page.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull asks for 10 rows from loadedCount and moves loadedCount on; after a
                // reset, the first pull sends startPos 20 and leaves loadedCount at 30.
                if (totalCount == -1) {
                    if (hasMore) {
                        count = 10;
                        startPos = loadedCount;
                        loadedCount += count;
                        if (businessCode.equals("H63")) {
                            requestCustody();
                        } else {
                            requestBehaviors();
                        }
                    } else {
                        // When there is nothing more to load, the indicator is closed after 100 ms
                        // instead of inside the callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshListView.onRefreshComplete();
                            }
                        }, 100);
                    }
                } else if (loadedCount < totalCount) {
                    count = 10;
                    startPos = loadedCount;
                    loadedCount += count;
                    if (businessCode.equals("H63")) {
                        requestCustody();
                    } else {
                        requestBehaviors();
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                        }
                    }, 100);
                }
            }
        });
        // listView is set only here, and initAdapter and handleResponse both use it, so this must
        // run before any headers are loaded.
        listView = refreshListView.getRefreshableView();
    }

    private void initAdapter() {
        // A fresh adapter is built on every column change and replaces the list's adapter, so rows
        // from the earlier column set are dropped.
        adapter = new BehaviorAdapter(this);
        adapter.setHeaders(headers, fields);
        adapter.setActionDrawable(R.drawable.btn_shenbao);
        listView.setAdapter(adapter);
        adapter.setItemListener(new BehaviorAdapter.AdapterItemListener() {
            @Override
            public void onItemClick(DelegateItem rowData, String[] itemFields, String[] fieldNames) {
                openDeclare(rowData);
            }
        });
    }

    /**
     * Start and end pickers for the two app flags that use them; the range defaults to six days
     * back through today.
     */
    private void initDateRangePicker() {
        View view = LayoutInflater.from(this).inflate(R.layout.trade_base_history_query_layout, timePickerLayout);
        startDateLayout = (LinearLayout) view.findViewById(R.id.ll_start_date);
        endDateLayout = (LinearLayout) view.findViewById(R.id.ll_end_date);
        startDateText = (TextView) view.findViewById(R.id.tv_start_date);
        endDateText = (TextView) view.findViewById(R.id.tv_end_date);
        queryButton = (Button) view.findViewById(R.id.btn_query);
        startDate = TradeSession.getDate(weekAgoOffset);
        // The date strings are eight digits, so characters 0-4, 4-6 and 6-8 give year, month and
        // day; parsing drops leading zeros, so month "05" shows as 5.
        startYear = Integer.parseInt(startDate.substring(0, 4));
        startMonth = Integer.parseInt(startDate.substring(4, 6));
        startDay = Integer.parseInt(startDate.substring(6, 8));
        startDateText.setText(startYear + "-" + startMonth + "-" + startDay);
        endDate = TradeSession.getDate(zeroOffset);
        endYear = Integer.parseInt(endDate.substring(0, 4));
        endMonth = Integer.parseInt(endDate.substring(4, 6));
        endDay = Integer.parseInt(endDate.substring(6, 8));
        endDateText.setText(endYear + "-" + endMonth + "-" + endDay);

        // One listener serves all three views and tells them apart by view id.
        queryButton.setOnClickListener(clickListener);
        startDateLayout.setOnClickListener(clickListener);
        endDateLayout.setOnClickListener(clickListener);
    }

    private void initPeriodSelector() {
        // The period selector defaults to one month, with a -31 day offset, while clicking "one
        // month" later uses -30.
        View view = LayoutInflater.from(this).inflate(R.layout.fund_trade_search_layout, timePickerLayout);
        weekText = (TextView) view.findViewById(R.id.week);
        monthText = (TextView) view.findViewById(R.id.one_month);
        threeMonthText = (TextView) view.findViewById(R.id.three_month);
        PeriodClickListener periodListener = new PeriodClickListener();
        weekText.setOnClickListener(periodListener);
        monthText.setOnClickListener(periodListener);
        threeMonthText.setOnClickListener(periodListener);
        imgDate = (ImageView) view.findViewById(R.id.img_date);
        imgDate.setOnClickListener(clickListener);
        dateLayout = (LinearLayout) view.findViewById(R.id.ll_date);
        dateShowText = (TextView) view.findViewById(R.id.date_show_tv);
        startDate = TradeSession.getDate(-31);
        endDate = TradeSession.getDate(0);
        selectedPeriod = 1; // 默认选中一个月
        monthText.setBackgroundResource(R.drawable.card_item_history_date_selector);
        monthText.setTextColor(Color.WHITE);
        showDateRange();
    }

    /**
     * 历史查询提示日期的方法
     */
    private void showDateRange() {
        // The date strip is hidden until a range is first shown, so it is made visible on each
        // call.
        dateLayout.setVisibility(View.VISIBLE);
        int starYear = Integer.parseInt(startDate.substring(0, 4));
        int starMonth = Integer.parseInt(startDate.substring(4, 6));
        int starDay = Integer.parseInt(startDate.substring(6, 8));
        int endYear = Integer.parseInt(endDate.substring(0, 4));
        int endMonth = Integer.parseInt(endDate.substring(4, 6));
        int endDay = Integer.parseInt(endDate.substring(6, 8));
        dateShowText.setText(starYear + "" + "年" + starMonth + "月" + starDay + "日" + "——" + endYear + "年" + endMonth + "月" + endDay + "日");
    }

    /**
     * 选择日期时的提示
     */
    @SuppressLint("ResourceAsColor")
    private void showCustomDateRange() {
        int starYear = Integer.parseInt(startDate.substring(0, 4));
        int starMonth = Integer.parseInt(startDate.substring(4, 6));
        int starDay = Integer.parseInt(startDate.substring(6, 8));
        int endYear = Integer.parseInt(endDate.substring(0, 4));
        int endMonth = Integer.parseInt(endDate.substring(4, 6));
        int endDay = Integer.parseInt(endDate.substring(6, 8));
        dateShowText.setText(starYear + "" + "年" + starMonth + "月" + starDay + "日" + "——" + endYear + "年" + endMonth + "月" + endDay + "日");
        dateLayout.setVisibility(View.VISIBLE);

        weekText.setBackgroundResource(0);
        weekText.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        monthText.setBackgroundResource(0);
        monthText.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        threeMonthText.setBackgroundResource(0);
        threeMonthText.setTextColor(getResources().getColor(R.color.fundtxtcolor));
    }

    public void refreshQuery() {
        // Also called by the period buttons and the custom date result, so each range change runs
        // a fresh query from row 0.
        search();
    }

    private void loadArguments() {
        Bundle bundle = getIntent().getExtras();
        // A missing extras bundle is not handled here, so the launching screen must always pass
        // one.
        shShzType = bundle.getInt("sh_sz_type");
        accountType = bundle.getString("AccountType");
        accountCode = bundle.getString("AccountCode");
        // A type of 1 relabels the radio buttons; for the two listed gt flags all four stay
        // visible, otherwise the third is hidden.
        if (shShzType == 1) {
            if (AppFeatureConfig.getGtFlag() == 10 || AppFeatureConfig.getGtFlag() == 11) {
                rbBehavior1.setText("红利选择权");
                rbBehavior2.setText("收购保管");
                rbBehavior3.setText("供股申报");
                rbBehavior4.setText("公开配售");
            } else {
                rbBehavior3.setVisibility(View.GONE);
                rbBehavior1.setText("红利选择权");
                rbBehavior2.setText("收购保管");
                rbBehavior4.setText("配股认购");
            }

        }
        // businessCode must be set before setText below, because the text watcher reads it to
        // choose a request.
        businessCode = "H66";
        stockCode = bundle.getString("code");
        // This must come before loadBehaviorHeaders, because initAdapter needs the listView set up
        // there.
        initRefreshListView();
        applyQueryStyle(QueryStyle.ORIGINAL);
        loadBehaviorHeaders();
        // A five-character code passed in is put into the edit box, and setText fires
        // onTextChanged, which sends the query.
        if (stockCode != null) {
            if (stockCode.length() == 5) {
                codeEdit.setText(stockCode);
                codeEdit.setSelection(codeEdit.getText().length());
            }
        }
        // Without a usable code the query is sent here, with an empty code field.
        if (stockCode == null || stockCode.length() < 5) {
            if (businessCode.equals("H63")) {
                loadCustodyHeaders();
                requestCustody();
            } else {
                loadBehaviorHeaders();
                requestBehaviors();
            }
        }
    }

    /**
     * Builds and sends the 12818 query for the H66, H64 and H65 business codes.
     */
    private void requestBehaviors() {
        if (accountType == null || accountCode == null) {
            // For one app flag a missing account becomes empty strings and the query goes on;
            // every other flag stops with a toast.
            if (8653 != AppFeatureConfig.getAppFlag()) {
                showShortToast("没有股东账号，无法完成搜索。");
                return;
            } else {
                accountType = accountType == null ? "" : accountType;
                accountCode = accountCode == null ? "" : accountCode;
            }
        }
        // Comparing the eight-digit strings as text orders them as dates, so a start later than
        // the end is refused before sending.
        if(timePickerLayout.getVisibility() == android.view.View.VISIBLE && startDate.compareTo(endDate)>0){
            promptTrade("　　起始日期不能比结束日期晚。");
            return;
        }
        stockCode = codeEdit.getText().toString();
        // A code of any length other than five is sent as an empty string.
        if (stockCode == null || stockCode.length() != 5) {
            stockCode = "";
        }
        QueryResult queryResult = TradeSession.createRequest("12818")
                .put("1021", accountType)
                .put("1019", accountCode)
                .put("1036", stockCode)
                .put("1206", startPos)
                .put("1277", count)
                .put("1022", startDate)
                .put("1023", endDate)
                .put("1738", businessCode)
                .put("2315", "3");
        // checkSgtData gets 1 for account type "21" and 0 for any other.
        checkSgtData(accountType.equals("21") ? 1 : 0, queryResult);
        RequestItem request = new RequestItem(queryResult.build());
        mainRequest = new TradeRequest(new RequestItem[]{request});
        // The tag is compared with businessCode in handleResponse, so a reply for a tab the user
        // has since left is ignored.
        mainRequest.setTag(businessCode);
        registRequestListener(mainRequest);
        sendRequest(mainRequest, true);
    }

    /**
     * Custody query: request 12816 without the business code field, tagged "H63" so handleResponse
     * accepts it only while businessCode is "H63".
     */
    private void requestCustody() {
        if (accountType == null || accountCode == null) {
            if (8653 != AppFeatureConfig.getAppFlag()) {
                showShortToast("没有股东账号，无法完成搜索。");
                return;
            } else {
                accountType = accountType == null ? "" : accountType;
                accountCode = accountCode == null ? "" : accountCode;
            }
        }
        if(timePickerLayout.getVisibility() == android.view.View.VISIBLE && startDate.compareTo(endDate)>0){
            promptTrade("　　起始日期不能比结束日期晚。");
            return;
        }
        stockCode = codeEdit.getText().toString();
        if (stockCode == null || stockCode.length() != 5) {
            stockCode = "";
        }
        QueryResult queryResult = TradeSession.createRequest("12816")
                .put("1021", accountType)
                .put("1019", accountCode)
                .put("1036", stockCode)
                .put("1206", startPos)
                .put("1277", count)
                .put("1022", startDate)
                .put("1023", endDate)
                .put("2315", "3");
        checkSgtData(accountType.equals("21") ? 1 : 0, queryResult);
        RequestItem request = new RequestItem(queryResult.build());
        historyRequest = new TradeRequest(new RequestItem[]{request});
        historyRequest.setTag("H63");
        registRequestListener(historyRequest);
        sendRequest(historyRequest);
    }

    private void initInput() {
        // Each radio button gets the same listener, which acts only on the newly checked button.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        codeEdit.setHint("请输入证券代码");
        codeEdit.setHintTextColor(Color.GRAY);
        rbBehavior1.setOnCheckedChangeListener(checkedListener);
        rbBehavior2.setOnCheckedChangeListener(checkedListener);
        rbBehavior3.setOnCheckedChangeListener(checkedListener);
        rbBehavior4.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Reads code, name, behavior code and business type from the row's data map, with missing
     * values turned into empty strings.
     */
    public void openDeclare(DelegateItem rowData) {
        Hashtable<String, String> map = rowData.getData();
        String code = Functions.nonNull(map.get("1036"));
        String name = Functions.nonNull(map.get("1037"));
        String behaviorCode = Functions.nonNull(map.get("6034"));
        String bussType = Functions.nonNull(map.get("1738"));
        // Rows without their own business type take the business code of the tab on screen.
        if (bussType.equals("")) bussType = businessCode;
        // With the new GGT version the declare screen is opened with the row's full map and the
        // column definitions; otherwise the code and types go back to the caller with result 100
        // and this screen closes.
        if (AppFeatureConfig.isSupportGgtVersionNew()) {
            Bundle bundle = new Bundle();
            bundle.putInt("sh_sz_type", shShzType);
            bundle.putString("code", code);
            bundle.putString("name", name);
            bundle.putString("behaviorCode", behaviorCode);
            bundle.putString("bussType", bussType);
            BehaviorKeyMap behavior = new BehaviorKeyMap();
            behavior.setMap(map);
            bundle.putSerializable("keymap", behavior);
            bundle.putStringArray("headers", headers);
            bundle.putStringArray("fields", fields);
            startActivity(BehaviorDeclareNew.class, bundle);
        } else {
            Intent intent = new Intent();
            intent.putExtra("code", code);
            intent.putExtra("behaviorCode", behaviorCode);
            intent.putExtra("bussType", bussType);
            setResult(100, intent);
            finish();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_query) {
                search();
            } else if (id == R.id.ll_start_date) {
                // DatePickerDialog months start at zero, so the stored month is passed minus one.
                DatePickerDialog startPicker = new DatePickerDialog(BehaviorInfo.this, DatePickerDialog.THEME_HOLO_LIGHT,
                        startDateSetListener, startYear, startMonth - 1, startDay);
                startPicker.show();
            } else if (id == R.id.ll_end_date) {
                DatePickerDialog endPicker = new DatePickerDialog(BehaviorInfo.this, DatePickerDialog.THEME_HOLO_LIGHT,
                        endDateSetListener, endYear, endMonth - 1, endDay);
                endPicker.show();
            } else if (id == R.id.img_date) { // 自选日期的查询
                Intent intent = new Intent();
                intent.setClass(BehaviorInfo.this, HistoryDateSelecteActivity.class);
                intent.putExtra("parm_sDate", DateUtil.formatDate(startDate));
                intent.putExtra("parm_eDate", DateUtil.formatDate(endDate));
                startActivityForResult(intent, 1);
            }
        }
    };
    /**
     * Each period button sets the range from the chosen offset through today, highlights itself,
     * clears the other two and runs a fresh query.
     */
    class PeriodClickListener implements View.OnClickListener{
        @SuppressLint("ResourceAsColor")
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.week) {
                if(selectedPeriod == 0){
                    return;
                }
                if(weekDays != 0){
                    startDate = TradeSession.getDate(weekDays);
                }else {
                    startDate = TradeSession.getDate(-6);
                }
                endDate = TradeSession.getDate(0);
                showDateRange();
                weekText.setBackgroundResource(R.drawable.card_item_history_date_left);
                weekText.setTextColor(Color.WHITE);
                monthText.setBackgroundResource(0);
                monthText.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                threeMonthText.setBackgroundResource(0);
                threeMonthText.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                selectedPeriod = 0;
                refreshQuery();
            } else if (id == R.id.one_month) {
                if(selectedPeriod == 1){
                    return;
                }
                if(monthDays != 0) {
                    startDate = TradeSession.getDate(monthDays);
                }else {
                    startDate = TradeSession.getDate(-30);
                }
                endDate = TradeSession.getDate(0);
                showDateRange();
                monthText.setBackgroundResource(R.drawable.card_item_history_date_selector);
                monthText.setTextColor(Color.WHITE);
                weekText.setBackgroundResource(0);
                weekText.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                threeMonthText.setBackgroundResource(0);
                threeMonthText.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                selectedPeriod = 1;
                refreshQuery();
            } else if (id == R.id.three_month) {
                if(selectedPeriod == 2){
                    return;
                }
                if(threeMonthDays != 0){
                    startDate = TradeSession.getDate(threeMonthDays);
                }else {
                    startDate = TradeSession.getDate(-90);
                }
                endDate = TradeSession.getDate(0);
                showDateRange();
                threeMonthText.setBackgroundResource(R.drawable.card_item_history_date_right);
                threeMonthText.setTextColor(Color.WHITE);
                weekText.setBackgroundResource(0);
                weekText.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                monthText.setBackgroundResource(0);
                monthText.setTextColor(getResources().getColor(R.color.card_item_date_bg));
                selectedPeriod = 2;
                refreshQuery();
            }
        }
    };
    private void search() {
        // stockCode is read again from the edit box inside the request methods, so this assignment
        // has no effect of its own on the query.
        stockCode = codeEdit.getText().toString();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
        resetData();
        if (businessCode.equals("H63")) {
            requestCustody();
        } else {
            requestBehaviors();
        }
    }

    private void resetData() {
        // Both views are cleared and paging goes back to a first page of 20 rows from position 0.
        adapter.clearData();
        tableLayout.clearData();
        startPos = 0;
        extraOffset = 0;
        count = 20;
        loadedCount = 20;
        tableLayout.postInvalidate();
    }

    private DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            startYear = year;
            startMonth = month + 1;
            startDay = day;
            startDateText.setText(startYear + "-" + startMonth + "-" + startDay);
            // The picker's zero-based month is raised by one, and year*10000 + month*100 + day
            // builds the eight-digit string; month 3 and day 7 give a number ending in 0307.
            startDate = startYear * 10000 + startMonth * 100 + startDay + "";
        }
    };
    private DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            endYear = year;
            endMonth = month + 1;
            endDay = day;
            endDateText.setText(endYear + "-" + endMonth + "-" + endDay);
            endDate = endYear * 10000 + endMonth * 100 + endDay + "";
        }
    };

    @Override
    public void onOptionMenuSelect(int index) {
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // The superclass is called first, before any of this screen's own handling.
        super.handleResponse(request, response);
        RequestItem items = ((TradeResponse) response).getRequestItem();
        // The pull indicator is closed before validation, so it also closes when the reply turns
        // out invalid or failed.
        refreshListView.onRefreshComplete();//滑动加载
        if (!RequestItem.isValid(items, this)) {
            return;
        }
        // Only replies to the two requests held in fields go on; an older request that has been
        // replaced is not equal to either.
        if (request != historyRequest && request != mainRequest) {
            return;
        }
        QueryResult queryResult = QueryResult.parse(items.getData());
        if (!queryResult.isSuccess()) {
            promptTrade(queryResult.getMessage());
            return;
        }
        String fromTag = request.getTag().toString();
        // A reply whose tag differs from the current business code is left over from an earlier
        // tab and is dropped.
        if (!fromTag.equals(businessCode)) {
            return;
        }
        resultCount = queryResult.getRowCount();
        // The no-record image is shown only when there are no rows at all; a later page with zero
        // rows keeps the rows already shown.
        if (resultCount == 0 && tableLayout.getDataModel().size() <= 0) {
            tableLayout.setBackgroundResource(R.drawable.norecord);
            listView.setBackgroundResource(R.drawable.norecord);
            return;
        } else {
            tableLayout.setBackgroundResource(R.drawable.white_shadow_bg);
            listView.setBackgroundColor(getResources().getColor(R.color.white));
        }
        List<TableLayoutGroup.RowData> showData = new ArrayList<TableLayoutGroup.RowData>();
        int[][] colors = new int[resultCount][];

        StringBuilder builder = new StringBuilder();
        if (resultCount > 0) {
            // If the server gives no total (-1), a full page means there may be more: with count
            // 10 and 10 rows returned, hasMore is true; 7 rows make it false.
            totalCount = queryResult.getInt("1289");
            if (totalCount == -1) {
                if (resultCount == count) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
            }
            for (int n = 0; n < resultCount; n++) {
                TableLayoutGroup.RowData rowData = new TableLayoutGroup.RowData();
                String[] texts = new String[headers.length];
                int[] rowColors = new int[headers.length];
                // headers and fields are parallel arrays, so column j shows field j; a field that
                // cannot be read shows "-".
                for (int j = 0; j < headers.length; j++) {
                    try {
                        texts[j] = queryResult.getString(n, fields[j]).trim();
                    } catch (Exception e) {
                        texts[j] = "-";
                    }
                    texts[j] = TradeSession.formatValue(fields[j], texts[j]);
                    rowColors[j] = getResources().getColor(R.color.list_header_text_color);
                }
                rowData.values = texts;
                rowData.colors = rowColors;
                showData.add(rowData);
                colors[n] = rowColors;
            }
            // The same page start goes to the data holder, the table and the adapter, so all three
            // put these rows at the same offset.
            refreshDataHolder(queryResult, startPos);
            tableLayout.refreshData(showData, startPos);
            adapter.setTextColors(colors);
            adapter.setData(queryResult, startPos);
        }
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
        super.netException(request, exception);
        // On a network error for this screen's own requests, the pull indicator is closed so the
        // list can be pulled again.
        if (request == historyRequest || request == mainRequest) {
            refreshListView.onRefreshComplete();//滑动加载
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
        super.handleTimeout(request);
        if (request == historyRequest || request == mainRequest ) {
            refreshListView.onRefreshComplete();//滑动加载
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks every touch that reaches the activity as handled.
        return true;
    }

    public void applyQueryStyle(QueryStyle queryStyle) {
        // ORIGINAL shows the card list and hides the table; any other style does the reverse.
        if (queryStyle == QueryStyle.ORIGINAL) {
            if (tableLayout != null) {
                tableLayout.setVisibility(View.GONE);
            }
            if (refreshListView != null) {
                refreshListView.setVisibility(View.VISIBLE);
            }
        } else {
            if (tableLayout != null) {
                tableLayout.setVisibility(View.VISIBLE);
            }
            if (refreshListView != null) {
                refreshListView.setVisibility(View.GONE);
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Radio buttons also fire when they are unchecked; only the newly checked one resets
            // and reloads.
            if (!isChecked) {
                return;
            }
            resetData();
            // Behavior columns are loaded for every choice, and the custody branch then replaces
            // them with its own columns.
            loadBehaviorHeaders();
            int id = buttonView.getId();
            if (id == R.id.behavior_bt1) {
                businessCode = "H66";
                requestBehaviors();
            } else if (id == R.id.behavior_bt2) {
                businessCode = "H63";
                loadCustodyHeaders();
                requestCustody();
            } else if (id == R.id.behavior_bt3) {
                businessCode = "H65";
                requestBehaviors();
            } else if (id == R.id.behavior_bt4) {
                businessCode = "H64";
                requestBehaviors();
            }
        }
    };

    private void loadCustodyHeaders() {
        // Row 0 of the config holds the column titles and row 1 the field keys read for each
        // column.
        String[][] fields = TradeFieldConfig.getFields("12817");
        headers = fields[0];
        this.fields = fields[1];
        tableLayout.setHeaderColumn(headers);
        tableLayout.postInvalidate();
        initAdapter();
    }

    private void loadBehaviorHeaders() {
        String[][] fields = TradeFieldConfig.getFields("12819");
        headers = fields[0];
        this.fields = fields[1];
        tableLayout.setHeaderColumn(headers);
        tableLayout.postInvalidate();
        initAdapter();
    }

    @Override
    public boolean OnChildClick(View v) {
        // Tag 0 closes the screen; tag 2 flips the stored query style between its two values,
        // updates the header icon and swaps the visible view.
        Integer tag = (Integer) v.getTag();
        if (tag == 0) {
            finish();
        } else if (tag == 2) {
            SettingManager settingManager = SettingManager.getInstance();
            // 1 - value flips between the two style values, taken here to be 0 and 1.
            settingManager.setQueryStyle(1 - queryStyle.getValue());
            queryStyle = SettingManager.getInstance().getQueryStyle();
            if (queryStyle == QueryStyle.ORIGINAL) {
                header.setMoreImage(getResources().getDrawable(R.drawable.card));
            } else {
                header.setMoreImage(getResources().getDrawable(R.drawable.list));
            }
            applyQueryStyle(queryStyle);
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        String name = "公司行为信息";
        // One app flag uses a different screen title.
        if (AppFeatureConfig.getAppFlag() == 8615) {
            name = "公司通知信息";
        }
        config.style = 40;
        config.title = name;
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.refreshLookFace();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 from the date screen is used: the period highlight is cleared and the
        // returned range replaces the dates before a fresh query.
        if (resultCode == 1) {
            selectedPeriod = -1;
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String sDate = bundle.getString("startdate");
                String eDate = bundle.getString("enddate");
                startDate = toDateNumber(sDate);
                endDate = toDateNumber(eDate);
                showCustomDateRange();
                refreshQuery();
            }
        }
    }

    /**
     * Turns a dash-separated year-month-day into the eight-digit form; parts giving month 3 and
     * day 7 end in 0307, which keeps the lexical date comparison working.
     */
    private String toDateNumber(String date) {
        String[] dates = date.split("-");
        return Functions.toInt(dates[0]) * 10000 + Functions.toInt(dates[1]) * 100 + Functions.toInt(dates[2]) + "";
    }

}
