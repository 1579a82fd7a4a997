/*
 * Lists vote records fetched as pages of trade-server rows, shown either as a card list or a table
 * depending on the saved query style, and lets the user open or return a chosen record. The
 * activity's first pre-draw reads the launching intent's stock code, market type and account, then
 * issues the first query; later queries come from typing a five-character code, the search key,
 * the query button or a date-range choice. Every query passes through sendQuery, which stores the
 * request so handleResponse, netException and handleTimeout ignore stale replies. Paging shares
 * queryStart, pageSize, startRow, totalRows and mayHaveMore between the table loader, the
 * pull-to-load list and the response handler.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.android.dazhihui.ui.delegate.screen.ggtnew.VoteDeclareNew;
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

public class VoteInfo extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    /**
     * Offset of the next page for pull-to-load on the card list; it starts at 20 because the first
     * page asks for 20 rows, and each later pull advances it by 10.
     */
    protected int startRow = 20;
    private String[] headerNames;
    private String[] fieldKeys;
    private TableLayoutGroup tableGroup;
    private DzhHeader header;
    private EditText codeInput;
    private String stockCode;
    /**
     * Row count requested per query: 20 for a fresh or refreshed query, 10 for each page loaded
     * after that.
     */
    private int pageSize = 20;
    /**
     * Row offset sent with the query; handleResponse also uses it to place the returned rows in
     * the table and adapter.
     */
    private int queryStart = 0;
    private int lastStart = 0;
    private int startYear;
    private int startMonth;
    private int startDay;
    private final int endDayOffset = 0;
    /**
     * Passed to TradeSession.getDate to pick the default start date of the explicit date-range
     * picker.
     */
    private final int startDayOffset = -6;
    /**
     * Both dates are kept as eight-digit yyyymmdd strings, the format sendQuery sends and the
     * substring parsing below expects.
     */
    private String startDate = "";
    private String endDate = "";
    protected int totalCount = 0;
    /**
     * Total rows the server reports for the query, or -1 when it gives no total; -1 makes paging
     * rely on mayHaveMore instead.
     */
    protected int totalRows = -1;
    public String[][] cellValues = (String[][]) null;
    public int[][] cellColors = (int[][]) null;
    private TradeRequest pendingRequest;
    private TextView weekView;
    private TextView oneMonthView;
    private TextView threeMonthView;
    private TextView dateShowView;
    private LinearLayout dateLayout;
    private ImageView calendarImage;
    private DzhRefreshListView refreshListView;
    private ListView listView;
    private BehaviorAdapter adapter;
    private int shSzType;
    private LinearLayout timePickerLayout;
    private LinearLayout startDateLayout;
    private LinearLayout endDateLayout;
    private TextView startDateView;
    private TextView endDateView;
    private Button queryButton;
    private int endYear;
    private int endMonth;
    private int endDay;
    private boolean layoutReady = false;
    /**
     * Set only when the total is unknown: true when the last reply filled the whole page, so
     * another page may exist.
     */
    private boolean mayHaveMore;
    private QueryStyle viewMode = QueryStyle.ORIGINAL;
    private int weekOffset = 0;
    private int monthOffset = 0;
    private int quarterOffset = 0;
    /**
     * Which preset range is highlighted: -1 none, 0 week, 1 one month, 2 three months. The preset
     * buttons compare against it to skip a repeat tap.
     */
    int selectedRange = -1;
    private String accountType;
    private String accountCode;
    private int clickedRow;
    private TableLayoutGroup.RowData clickedItem;
    /**
     * Shared listener for the query button, the start and end date rows, and the calendar image
     * that opens the separate date-range screen.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int proposalButtonId;
            int dateRangeImageId;
            proposalButtonId = R.id.btn_query;
            if (v.getId() == proposalButtonId) {
                // Clearing the old rows and offsets first makes the new query start again at row 0
                // with a page of 20.
                VoteInfo.this.resetPaging();
                VoteInfo.this.sendQuery();
                return;
            }
            dateRangeImageId = R.id.ll_start_date;
            if (v.getId() == dateRangeImageId) {
                // DatePickerDialog uses zero-based months, so the stored one-based month is
                // lowered by one here and raised by one in the listeners.
                new DatePickerDialog(VoteInfo.this, 3, VoteInfo.this.startDateListener, VoteInfo.this.startYear, VoteInfo.this.startMonth - 1, VoteInfo.this.startDay).show();
                return;
            }
            dateRangeImageId = R.id.ll_end_date;
            if (v.getId() == dateRangeImageId) {
                new DatePickerDialog(VoteInfo.this, 3, VoteInfo.this.endDateListener, VoteInfo.this.endYear, VoteInfo.this.endMonth - 1, VoteInfo.this.endDay).show();
                return;
            }
            dateRangeImageId = R.id.img_date;
            if (v.getId() == dateRangeImageId) {
                Intent intent = new Intent();
                intent.setClass(VoteInfo.this, HistoryDateSelecteActivity.class);
                intent.putExtra("parm_sDate", DateUtil.formatDate(VoteInfo.this.startDate));
                intent.putExtra("parm_eDate", DateUtil.formatDate(VoteInfo.this.endDate));
                // Request code 1; onActivityResult reads the chosen range back only when the
                // result code is 1.
                VoteInfo.this.startActivityForResult(intent, 1);
            }
        }
    };
    /**
     * Stores the picked start date in both forms: the year, month and day fields for reopening the
     * picker, and the yyyymmdd string for the query.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            VoteInfo.this.startYear = year;
            VoteInfo.this.startMonth = monthOfYear + 1;
            VoteInfo.this.startDay = dayOfMonth;
            VoteInfo.this.startDateView.setText(new StringBuilder().append(VoteInfo.this.startYear).append("-").append(VoteInfo.this.startMonth).append("-").append(VoteInfo.this.startDay));
            // Summing year*10000 + month*100 + day builds yyyymmdd without formatting: month 3 and
            // day 5 add 300 + 5, so the last four digits read 0305.
            VoteInfo.this.startDate = (VoteInfo.this.startYear * 10000) + (VoteInfo.this.startMonth * 100) + VoteInfo.this.startDay + "";
        }
    };
    /**
     * Mirror of the start-date listener for the end of the range; nothing is queried until the
     * query button is pressed.
     */
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            VoteInfo.this.endYear = year;
            VoteInfo.this.endMonth = monthOfYear + 1;
            VoteInfo.this.endDay = dayOfMonth;
            VoteInfo.this.endDateView.setText(new StringBuilder().append(VoteInfo.this.endYear).append("-").append(VoteInfo.this.endMonth).append("-").append(VoteInfo.this.endDay));
            VoteInfo.this.endDate = (VoteInfo.this.endYear * 10000) + (VoteInfo.this.endMonth * 100) + VoteInfo.this.endDay + "";
        }
    };

    @Override
    public void init(Bundle savedInstanceState) {
        // initViews must run before initEditorAction because the latter uses the code input it
        // looks up.
        setContentView(R.layout.hgt_voteinfo_layout);
        initViews();
        initEditorAction();
    }

    /**
     * Builds and sends one paged vote query from the current account, code, offset, page size and
     * dates, replacing any earlier pending request.
     */
    private void sendQuery() {
        if (this.accountType == null || this.accountCode == null) {
            // Missing account data stops the query, except under one app flag where the missing
            // values are sent as empty strings.
            if (8653 != AppFeatureConfig.getAppFlag()) {
                showShortToast("没有股东账号，无法完成搜索。");
                return;
            }
            this.accountType = this.accountType == null ? "" : this.accountType;
            this.accountCode = this.accountCode == null ? "" : this.accountCode;
        }
        // The check runs only while the date picker area is visible. Comparing the strings works
        // because both are eight digits, so text order matches date order.
        if (this.timePickerLayout.getVisibility() == 0 && this.startDate.compareTo(this.endDate) > 0) {
            promptTrade("　　起始日期不能比结束日期晚。");
            return;
        }
        this.stockCode = this.codeInput.getText().toString();
        // Any code that is not exactly five characters is sent as an empty string rather than as a
        // partial code.
        if (this.stockCode == null || this.stockCode.length() != 5) {
            this.stockCode = "";
        }
        QueryResult sv = TradeSession.createRequest("12988");
        QueryResult query = sv.put("1021", this.accountType).put("1019", this.accountCode).put("1036", this.stockCode).put("1206", this.queryStart).put("1277", this.pageSize).put("1022", this.startDate).put("1023", this.endDate).put("2315", "3");
        // checkSgtData receives the market type from the intent and may add market-specific fields
        // to the query before it is built.
        checkSgtData(this.shSzType, query);
        RequestItem[] requestList = {new RequestItem(query.build())};
        this.pendingRequest = new TradeRequest(requestList);
        // Registering the listener before sending routes the reply to handleResponse; keeping
        // pendingRequest lets older replies be ignored.
        registRequestListener(this.pendingRequest);
        sendRequest(this.pendingRequest);
    }

    /**
     * Inflates the explicit start and end date pickers into the picker area and seeds them with
     * the default range ending at offset 0.
     */
    private void initDateRangeViews() {
        View view = LayoutInflater.from(this).inflate(R.layout.trade_base_history_query_layout, this.timePickerLayout);
        this.startDateLayout = (LinearLayout) view.findViewById(R.id.ll_start_date);
        this.endDateLayout = (LinearLayout) view.findViewById(R.id.ll_end_date);
        this.startDateView = (TextView) view.findViewById(R.id.tv_start_date);
        this.endDateView = (TextView) view.findViewById(R.id.tv_end_date);
        this.queryButton = (Button) view.findViewById(R.id.btn_query);
        this.startDate = TradeSession.getDate(this.startDayOffset);
        // TradeSession.getDate is read as yyyymmdd: characters 0-4 give the year, 4-6 the month,
        // 6-8 the day.
        this.startYear = Integer.parseInt(this.startDate.substring(0, 4));
        this.startMonth = Integer.parseInt(this.startDate.substring(4, 6));
        this.startDay = Integer.parseInt(this.startDate.substring(6, 8));
        this.startDateView.setText(this.startYear + "-" + this.startMonth + "-" + this.startDay);
        this.endDate = TradeSession.getDate(0);
        this.endYear = Integer.parseInt(this.endDate.substring(0, 4));
        this.endMonth = Integer.parseInt(this.endDate.substring(4, 6));
        this.endDay = Integer.parseInt(this.endDate.substring(6, 8));
        this.endDateView.setText(this.endYear + "-" + this.endMonth + "-" + this.endDay);
        this.queryButton.setOnClickListener(this.clickListener);
        this.startDateLayout.setOnClickListener(this.clickListener);
        this.endDateLayout.setOnClickListener(this.clickListener);
    }

    /**
     * Inflates the preset-range variant (week, one month, three months, plus a calendar button)
     * and starts with one month selected.
     */
    private void initWeekMonthViews() {
        View view = LayoutInflater.from(this).inflate(R.layout.fund_trade_search_layout, this.timePickerLayout);
        this.weekView = (TextView) view.findViewById(R.id.week);
        this.oneMonthView = (TextView) view.findViewById(R.id.one_month);
        this.threeMonthView = (TextView) view.findViewById(R.id.three_month);
        DateRangeClickListener l = new DateRangeClickListener();
        this.weekView.setOnClickListener(l);
        this.oneMonthView.setOnClickListener(l);
        this.threeMonthView.setOnClickListener(l);
        this.calendarImage = (ImageView) view.findViewById(R.id.img_date);
        this.calendarImage.setOnClickListener(this.clickListener);
        this.dateLayout = (LinearLayout) view.findViewById(R.id.ll_date);
        this.dateShowView = (TextView) view.findViewById(R.id.date_show_tv);
        this.startDate = TradeSession.getDate(-31);
        this.endDate = TradeSession.getDate(0);
        // With selectedRange already 1, tapping the one-month button at first does nothing until
        // another range has been chosen.
        this.selectedRange = 1;
        this.oneMonthView.setBackgroundResource(R.drawable.card_item_history_date_selector);
        this.oneMonthView.setTextColor(Color.WHITE);
        updateDateText();
    }

    /**
     * Writes the current range as year, month and day text and makes the date row visible; it
     * changes no button highlight.
     */
    private void updateDateText() {
        this.dateLayout.setVisibility(View.VISIBLE);
        int y1 = Integer.parseInt(this.startDate.substring(0, 4));
        int m1 = Integer.parseInt(this.startDate.substring(4, 6));
        int d1 = Integer.parseInt(this.startDate.substring(6, 8));
        int y2 = Integer.parseInt(this.endDate.substring(0, 4));
        int m2 = Integer.parseInt(this.endDate.substring(4, 6));
        int d2 = Integer.parseInt(this.endDate.substring(6, 8));
        this.dateShowView.setText(y1 + "年" + m1 + "月" + d1 + "日——" + y2 + "年" + m2 + "月" + d2 + "日");
    }

    /**
     * Used after a custom range comes back from the date-range screen: it shows the new range and
     * clears the highlight of all three preset buttons, since none of them applies.
     */
    @SuppressLint({"ResourceAsColor"})
    private void refreshDateRange() {
        int y1 = Integer.parseInt(this.startDate.substring(0, 4));
        int m1 = Integer.parseInt(this.startDate.substring(4, 6));
        int d1 = Integer.parseInt(this.startDate.substring(6, 8));
        int y2 = Integer.parseInt(this.endDate.substring(0, 4));
        int m2 = Integer.parseInt(this.endDate.substring(4, 6));
        int d2 = Integer.parseInt(this.endDate.substring(6, 8));
        this.dateShowView.setText(y1 + "年" + m1 + "月" + d1 + "日——" + y2 + "年" + m2 + "月" + d2 + "日");
        this.dateLayout.setVisibility(View.VISIBLE);
        this.weekView.setBackgroundResource(0);
        this.weekView.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        this.oneMonthView.setBackgroundResource(0);
        this.oneMonthView.setTextColor(getResources().getColor(R.color.fundtxtcolor));
        this.threeMonthView.setBackgroundResource(0);
        this.threeMonthView.setTextColor(getResources().getColor(R.color.fundtxtcolor));
    }

    /**
     * Re-runs the full search, including the account checks and the paging reset.
     */
    public void reload() {
        search();
    }

    private void initViews() {
        this.header = (DzhHeader) findViewById(R.id.voteinfo_mainmenu_upbar);
        this.header.create(this, this);
        this.codeInput = (EditText) findViewById(R.id.voteInfo_inputCodeEdt);
        this.timePickerLayout = (LinearLayout) findViewById(R.id.timePickerLayout);
        // The app flag selects the date controls: explicit pickers with a query button, explicit
        // pickers without the button, or preset ranges; other flags add none.
        if (AppFeatureConfig.getAppFlag() == 8661) {
            this.timePickerLayout.setVisibility(View.VISIBLE);
            initDateRangeViews();
        } else if (AppFeatureConfig.getAppFlag() == 8615) {
            this.timePickerLayout.setVisibility(View.VISIBLE);
            initDateRangeViews();
            // Without the button, a changed date range only takes effect on the next query started
            // by the search key or by typing a five-character code.
            this.queryButton.setVisibility(View.GONE);
        } else if (AppFeatureConfig.getAppFlag() == 8677 || AppFeatureConfig.getAppFlag() == 8606) {
            this.timePickerLayout.setVisibility(View.VISIBLE);
            initWeekMonthViews();
        }
        this.codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        this.codeInput.setHint("请输入证券代码");
        this.codeInput.setHintTextColor(-7829368);
        this.refreshListView = (DzhRefreshListView) findViewById(R.id.cardlist_listview);
        this.tableGroup = (TableLayoutGroup) findViewById(R.id.voteInfo_framelayout);
        // Row 0 of the configured field table holds the column titles and row 1 the matching
        // response keys, index by index; both the table and the card adapter use them.
        String[][] tmp = TradeFieldConfig.getFields("12989");
        this.headerNames = tmp[0];
        this.fieldKeys = tmp[1];
        this.tableGroup.setHeaderColumn(this.headerNames);
        this.tableGroup.setPullDownLoading(false);
        this.tableGroup.setColumnClickable(null);
        this.tableGroup.setContinuousLoading(true);
        this.tableGroup.setHeaderBackgroundColor(getResources().getColor(R.color.white));
        this.tableGroup.setDrawHeaderSeparateLine(false);
        this.tableGroup.setHeaderTextColor(getResources().getColor(R.color.gray));
        this.tableGroup.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
        this.tableGroup.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
        this.tableGroup.setLeftPadding(25);
        this.tableGroup.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        this.tableGroup.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        this.tableGroup.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
        this.tableGroup.setOnLoadingListener(new TableLayoutGroup.LoadingListener() {
            @Override
            public void onLoadMore(int mRow) {
                // With an unknown total, the next page is requested only if the last reply was
                // full. With a known total, loading stops once mRow reaches it, so a 35-row result
                // asked at row 40 just ends loading.
                if (VoteInfo.this.totalRows == -1) {
                    if (VoteInfo.this.mayHaveMore) {
                        VoteInfo.this.pageSize = 10;
                        VoteInfo.this.queryStart = mRow;
                        VoteInfo.this.sendQuery();
                        return;
                    }
                    VoteInfo.this.tableGroup.finishLoading();
                } else if (mRow >= VoteInfo.this.totalRows) {
                    VoteInfo.this.tableGroup.finishLoading();
                } else {
                    VoteInfo.this.pageSize = 10;
                    VoteInfo.this.queryStart = mRow;
                    VoteInfo.this.sendQuery();
                }
            }

            @Override
            public void onRefresh() {
                VoteInfo.this.pageSize = 20;
                VoteInfo.this.queryStart = 0;
                VoteInfo.this.sendQuery();
            }
        });
        this.tableGroup.setOnTableLayoutClickListener(new TableLayoutGroup.TableClickListener() {
            @Override
            public void onCellClick(TableLayoutGroup.RowData item, int nColIndex, int nRowIndex) {
            }

            @Override
            public void onColumnClick(int column) {
            }

            @Override
            public void onRowLongClick(TableLayoutGroup.RowData dataModel) {
            }

            @Override
            public void onRowClick(TableLayoutGroup.RowData dataModel, int row) {
                VoteInfo.this.clickedRow = row;
                VoteInfo.this.clickedItem = dataModel;
                VoteInfo.this.returnResult(VoteInfo.this.getmTradeData(VoteInfo.this.clickedRow));
            }
        });
        // Intent data is read once, on the first draw of the code input.
        this.codeInput.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The flag makes loadIntentData run once, at the first draw, when the views are
                // laid out; returning true lets every draw go ahead.
                if (!VoteInfo.this.layoutReady) {
                    VoteInfo.this.codeInput.getMeasuredHeight();
                    VoteInfo.this.layoutReady = true;
                    VoteInfo.this.loadIntentData();
                }
                return true;
            }
        });
        this.codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        this.codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 5) {
                    VoteInfo.this.stockCode = s.toString();
                    ((InputMethodManager) VoteInfo.this.getSystemService("input_method")).hideSoftInputFromWindow(VoteInfo.this.codeInput.getWindowToken(), 0);
                    VoteInfo.this.resetPaging();
                    VoteInfo.this.sendQuery();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Copies code, market type and account from the intent, prepares the card list, and issues
     * exactly one first query.
     */
    private void loadIntentData() {
        Bundle bundle = getIntent().getExtras();
        this.stockCode = bundle.getString("code");
        this.shSzType = bundle.getInt("sh_sz_type");
        this.accountType = bundle.getString("AccountType");
        this.accountCode = bundle.getString("AccountCode");
        // initRefreshList must come before setText below, because setText fires the text watcher,
        // whose resetPaging clears the adapter created there.
        initRefreshList();
        applyViewMode(QueryStyle.ORIGINAL);
        // A five-character code is put into the input, and the watcher's query runs for it; the
        // cursor is moved to the end of the text.
        if (this.stockCode != null && this.stockCode.length() == 5) {
            this.codeInput.setText(this.stockCode);
            this.codeInput.setSelection(this.codeInput.getText().length());
        }
        // Codes that are missing or shorter than five characters get one direct query here, since
        // the watcher did not fire one.
        if (this.stockCode == null || this.stockCode.length() < 5) {
            sendQuery();
        }
    }

    /**
     * Sets up the card list, loading more rows when pulled at its end, and connects its action
     * button to returnResult.
     */
    private void initRefreshList() {
        this.refreshListView.setScrollingWhileRefreshingEnabled(true);
        this.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        this.refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Pull-to-load paging: queryStart takes startRow, then startRow moves on by the
                // page size. From the first page of 20, one pull asks for rows 20-29 and leaves
                // startRow at 30, the next asks from 30.
                if (VoteInfo.this.totalRows == -1) {
                    if (VoteInfo.this.mayHaveMore) {
                        VoteInfo.this.pageSize = 10;
                        VoteInfo.this.queryStart = VoteInfo.this.startRow;
                        VoteInfo.this.startRow += VoteInfo.this.pageSize;
                        VoteInfo.this.sendQuery();
                        return;
                    }
                    // When no more rows exist, the refresh indicator is closed after 100 ms
                    // through a Handler instead of at once, so it ends after the pull gesture has
                    // started.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VoteInfo.this.refreshListView.completeRefresh(true);
                        }
                    }, 100L);
                } else if (VoteInfo.this.startRow >= VoteInfo.this.totalRows) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VoteInfo.this.refreshListView.completeRefresh(true);
                        }
                    }, 100L);
                } else {
                    VoteInfo.this.pageSize = 10;
                    VoteInfo.this.queryStart = VoteInfo.this.startRow;
                    VoteInfo.this.startRow += VoteInfo.this.pageSize;
                    VoteInfo.this.sendQuery();
                }
            }
        });
        this.listView = this.refreshListView.getRefreshableView();
        this.adapter = new BehaviorAdapter(this);
        this.adapter.setHeaders(this.headerNames, this.fieldKeys);
        // Operation mode 9 and the vote drawable configure the adapter's per-row action button.
        this.adapter.setOperationMode(9);
        this.adapter.setActionDrawable(R.drawable.gotovote);
        this.listView.setAdapter(this.adapter);
        this.adapter.setActionListener(new BehaviorAdapter.AdapterItemListener() {
            @Override
            public void onItemClick(DelegateItem rowItem, String[] titles, String[] fields) {
                VoteInfo.this.returnResult(rowItem.getData());
            }
        });
    }

    /**
     * Runs a full search when the keyboard's action key is pressed; actionId 3 is
     * EditorInfo.IME_ACTION_SEARCH. Returning false leaves further handling to the default
     * behavior.
     */
    private void initEditorAction() {
        this.codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        this.codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == 3) {
                    VoteInfo.this.search();
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Full search: the account checks of sendQuery, plus for account types 17 and 21 a check that
     * GgtTradeMenu holds at least one matching account.
     */
    private void search() {
        if (this.accountType == null || this.accountCode == null) {
            if (8653 != AppFeatureConfig.getAppFlag()) {
                showShortToast("没有股东账号，无法完成搜索。");
                return;
            }
            this.accountType = this.accountType == null ? "" : this.accountType;
            this.accountCode = this.accountCode == null ? "" : this.accountCode;
        }
        if (this.accountType.equals("17")) {
            if (GgtTradeMenu.hgtAccounts == null || GgtTradeMenu.hgtAccounts.length == 0) {
                showShortToast("没有股东账号，无法完成搜索。");
                return;
            }
        } else if (this.accountType.equals("21") && (GgtTradeMenu.sgtAccounts == null || GgtTradeMenu.sgtAccounts.length == 0)) {
            showShortToast("没有股东账号，无法完成搜索。");
            return;
        }
        // The raw text is stored here, but sendQuery reads the input again and blanks any code
        // that is not five characters.
        this.stockCode = this.codeInput.getText().toString();
        ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(this.codeInput.getWindowToken(), 0);
        resetPaging();
        sendQuery();
    }

    /**
     * Clears both views and restores first-page paging state; every new search must go through it
     * so offsets from the last result are not reused.
     */
    private void resetPaging() {
        this.tableGroup.clearData();
        this.adapter.clearData();
        this.startRow = 20;
        this.queryStart = 0;
        this.lastStart = 0;
        this.pageSize = 20;
        this.tableGroup.postInvalidate();
    }

    /**
     * Takes the code and the two vote identifiers from a record, treating missing keys as
     * nonNull's result. With the new version flag set, it opens the vote declaration screen;
     * otherwise it returns them to the caller with result code 100 and closes.
     */
    private void returnResult(Hashtable<String, String> dataModel) {
        String stockCode = Functions.nonNull(dataModel.get("1036"));
        String proposalCode = Functions.nonNull(dataModel.get("6020"));
        String announceCode = Functions.nonNull(dataModel.get("6021"));
        if (AppFeatureConfig.isSupportGgtVersionNew()) {
            Bundle bundle = new Bundle();
            bundle.putString("code", stockCode);
            bundle.putString("proposalCode", proposalCode);
            bundle.putString("announceCode", announceCode);
            bundle.putInt("sh_sz_type", this.shSzType);
            startActivity(VoteDeclareNew.class, bundle);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("code", stockCode);
        intent.putExtra("proposalCode", proposalCode);
        intent.putExtra("announceCode", announceCode);
        setResult(100, intent);
        finish();
    }

    @Override
    public void handleResponse(NetRequest aRequest, NetResponse aResponse) {
        super.handleResponse(aRequest, aResponse);
        RequestItem mTradeData = ((TradeResponse) aResponse).getRequestItem();
        this.refreshListView.completeRefresh(true);
        if (RequestItem.isValid(mTradeData, this) && aRequest == this.pendingRequest) {
            QueryResult entrustDetailInfo = QueryResult.parse(mTradeData.getData());
            if (!entrustDetailInfo.isSuccess()) {
                promptTrade(entrustDetailInfo.getMessage());
                return;
            }
            this.totalCount = entrustDetailInfo.getRowCount();
            // An empty reply while rows are already shown leaves the view unchanged; the
            // empty-record background appears only when nothing has been loaded.
            if (this.totalCount != 0 || this.tableGroup.getDataModel().size() > 0) {
                this.tableGroup.setBackgroundResource(R.drawable.white_shadow_bg);
                this.listView.setBackgroundColor(getResources().getColor(R.color.white));
                List<TableLayoutGroup.RowData> rowDataset = new ArrayList<>();
                int[][] cellColors = new int[this.totalCount][];
                StringBuilder reqNo = new StringBuilder();
                if (this.totalCount > 0) {
                    // "1289" carries the total row count, or -1 when the server does not report it
                    this.totalRows = entrustDetailInfo.getInt("1289");
                    if (this.totalRows == -1) {
                        // With no total from the server, a full page sets mayHaveMore: 10 rows for
                        // a page of 10 gives true, 7 gives false.
                        if (this.totalCount == this.pageSize) {
                            this.mayHaveMore = true;
                        } else {
                            this.mayHaveMore = false;
                        }
                    }
                    for (int i = 0; i < this.totalCount; i++) {
                        TableLayoutGroup.RowData rd = new TableLayoutGroup.RowData();
                        String[] rdata = new String[this.headerNames.length];
                        int[] rcolor = new int[this.headerNames.length];
                        // Each row follows the configured columns; a missing or failed field
                        // becomes "-" before TradeSession.formatValue formats it for that key.
                        for (int j = 0; j < this.headerNames.length; j++) {
                            try {
                                rdata[j] = entrustDetailInfo.getString(i, this.fieldKeys[j]).trim();
                            } catch (Exception e) {
                                rdata[j] = "-";
                            }
                            rdata[j] = TradeSession.formatValue(this.fieldKeys[j], rdata[j]);
                            rcolor[j] = getResources().getColor(R.color.list_header_text_color);
                        }
                        rd.values = rdata;
                        rd.colors = rcolor;
                        rowDataset.add(rd);
                        cellColors[i] = rcolor;
                    }
                    // The same rows are written at offset queryStart to the data holder, the table
                    // and the card adapter, so both views hold the same pages.
                    refreshDataHolder(entrustDetailInfo, this.queryStart);
                    this.tableGroup.refreshData(rowDataset, this.queryStart);
                    this.adapter.setTextColors(cellColors);
                    this.adapter.setData(entrustDetailInfo, this.queryStart);
                    return;
                }
                return;
            }
            this.tableGroup.setBackgroundResource(R.drawable.norecord);
            this.listView.setBackgroundResource(R.drawable.norecord);
        }
    }

    /**
     * ORIGINAL shows the card list and hides the table; any other style does the reverse. Null
     * checks allow calls before the views exist.
     */
    public void applyViewMode(QueryStyle style) {
        if (style == QueryStyle.ORIGINAL) {
            if (this.tableGroup != null) {
                this.tableGroup.setVisibility(View.GONE);
            }
            if (this.refreshListView != null) {
                this.refreshListView.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        if (this.tableGroup != null) {
            this.tableGroup.setVisibility(View.VISIBLE);
        }
        if (this.refreshListView != null) {
            this.refreshListView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        // The header gives each button an integer tag: 0 closes the screen, 2 switches the view
        // style, and any other tag does nothing.
        int icId = ((Integer) v.getTag()).intValue();
        switch (icId) {
            case 0:
                finish();
                return false;
            case 1:
            default:
                return false;
            case 2:
                SettingManager manager = SettingManager.getInstance();
                // 1 - value switches between style values 0 and 1; the style is saved globally and
                // then read back so the screen follows the stored setting.
                manager.setQueryStyle(1 - this.viewMode.getValue());
                this.viewMode = SettingManager.getInstance().getQueryStyle();
                if (this.viewMode == QueryStyle.ORIGINAL) {
                    this.header.setMoreImage(getResources().getDrawable(R.drawable.card));
                } else {
                    this.header.setMoreImage(getResources().getDrawable(R.drawable.list));
                }
                applyViewMode(this.viewMode);
                return false;
        }
    }

    @Override
    public void createTitleObj(Context view, DzhHeader.TitleConfig titleConfig) {
        String title = "投票信息";
        if (AppFeatureConfig.getAppFlag() == 8615) {
            title = "投票议案信息";
        }
        // The title listener is this activity, so header clicks reach OnChildClick.
        titleConfig.style = 40;
        titleConfig.title = title;
        titleConfig.listener = this;
    }

    @Override
    public void getTitle(DzhHeader view) {
        this.header = view;
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        this.header.refreshLookFace();
    }

    @Override
    public void netException(NetRequest aRequest, Exception e) {
        super.netException(aRequest, e);
        if (aRequest == this.pendingRequest) {
            this.refreshListView.completeRefresh(true);
        }
    }

    @Override
    public void handleTimeout(NetRequest aRequest) {
        super.handleTimeout(aRequest);
        if (aRequest == this.pendingRequest) {
            this.refreshListView.completeRefresh(true);
        }
    }

    @Override
    @SuppressLint({"ResourceAsColor"})
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 means the date-range screen sent back a range: it clears the preset
        // choice, converts both dates, updates the row and searches again.
        if (resultCode == 1) {
            this.selectedRange = -1;
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String beginDate = bundle.getString("startdate");
                String endDate = bundle.getString("enddate");
                this.startDate = dateToInt(beginDate);
                this.endDate = dateToInt(endDate);
                refreshDateRange();
                reload();
            }
        }
    }

    /**
     * Converts a "year-month-day" string with any digit widths into yyyymmdd, so month 12 and day
     * 31 contribute 1231 after the year times 10000.
     */
    private String dateToInt(String orgDate) {
        String[] split = orgDate.split("-");
        return String.valueOf((Functions.toInt(split[0]) * 10000) + (Functions.toInt(split[1]) * 100) + Functions.toInt(split[2]));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Handles the three preset buttons: sets the start date from the offset for that range, ends
     * the range at offset 0, highlights the chosen button and searches again.
     */
    class DateRangeClickListener implements View.OnClickListener {
        @Override
        @SuppressLint({"ResourceAsColor"})
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.week) {
                // Tapping the range already selected returns early, so it sends no duplicate
                // query.
                if (VoteInfo.this.selectedRange == 0) {
                    return;
                }
                // A nonzero weekOffset replaces the default start offset of -6; the month and
                // three-month branches treat their offsets the same way, with defaults -30 and
                // -90.
                if (VoteInfo.this.weekOffset != 0) {
                    VoteInfo.this.startDate = TradeSession.getDate(VoteInfo.this.weekOffset);
                } else {
                    VoteInfo.this.startDate = TradeSession.getDate(-6);
                }
                VoteInfo.this.endDate = TradeSession.getDate(0);
                VoteInfo.this.updateDateText();
                VoteInfo.this.weekView.setBackgroundResource(R.drawable.card_item_history_date_left);
                VoteInfo.this.weekView.setTextColor(Color.WHITE);
                VoteInfo.this.oneMonthView.setBackgroundResource(0);
                VoteInfo.this.oneMonthView.setTextColor(VoteInfo.this.getResources().getColor(R.color.card_item_date_bg));
                VoteInfo.this.threeMonthView.setBackgroundResource(0);
                VoteInfo.this.threeMonthView.setTextColor(VoteInfo.this.getResources().getColor(R.color.card_item_date_bg));
                VoteInfo.this.selectedRange = 0;
                VoteInfo.this.reload();
            } else if (id == R.id.one_month) {
                if (VoteInfo.this.selectedRange == 1) {
                    return;
                }
                if (VoteInfo.this.monthOffset != 0) {
                    VoteInfo.this.startDate = TradeSession.getDate(VoteInfo.this.monthOffset);
                } else {
                    VoteInfo.this.startDate = TradeSession.getDate(-30);
                }
                VoteInfo.this.endDate = TradeSession.getDate(0);
                VoteInfo.this.updateDateText();
                VoteInfo.this.oneMonthView.setBackgroundResource(R.drawable.card_item_history_date_selector);
                VoteInfo.this.oneMonthView.setTextColor(Color.WHITE);
                VoteInfo.this.weekView.setBackgroundResource(0);
                VoteInfo.this.weekView.setTextColor(VoteInfo.this.getResources().getColor(R.color.card_item_date_bg));
                VoteInfo.this.threeMonthView.setBackgroundResource(0);
                VoteInfo.this.threeMonthView.setTextColor(VoteInfo.this.getResources().getColor(R.color.card_item_date_bg));
                VoteInfo.this.selectedRange = 1;
                VoteInfo.this.reload();
            } else if (id == R.id.three_month) {
                if (VoteInfo.this.selectedRange == 2) {
                    return;
                }
                if (VoteInfo.this.quarterOffset != 0) {
                    VoteInfo.this.startDate = TradeSession.getDate(VoteInfo.this.quarterOffset);
                } else {
                    VoteInfo.this.startDate = TradeSession.getDate(-90);
                }
                VoteInfo.this.endDate = TradeSession.getDate(0);
                VoteInfo.this.updateDateText();
                VoteInfo.this.threeMonthView.setBackgroundResource(R.drawable.card_item_history_date_right);
                VoteInfo.this.threeMonthView.setTextColor(Color.WHITE);
                VoteInfo.this.weekView.setBackgroundResource(0);
                VoteInfo.this.weekView.setTextColor(VoteInfo.this.getResources().getColor(R.color.card_item_date_bg));
                VoteInfo.this.oneMonthView.setBackgroundResource(0);
                VoteInfo.this.oneMonthView.setTextColor(VoteInfo.this.getResources().getColor(R.color.card_item_date_bg));
                VoteInfo.this.selectedRange = 2;
                VoteInfo.this.reload();
            }
        }
    }
}
