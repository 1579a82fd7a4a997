/*
 * Shows the logged-in trade account's funds on a three-page currency pager and its holdings either
 * as a sortable table or as a pull-to-refresh card list, with buy, sell, quote and detail actions
 * for each holding. init builds both holding views, shows one of them according to the saved query
 * style, and sends only the funds query; the first valid funds reply then sends the holdings
 * query, so a full load always runs funds first and holdings second. handleResponse fills three
 * AccountSummary objects for the pager. For holdings, it fills the list adapter in reply order and
 * the table sorted by the column for field 1065, and tableRowOrder links table positions back to
 * list positions. A header refresh, or returning from the transfer screen, re-runs the whole
 * chain, while pulling the list re-requests holdings only.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.adapter.BehaviorAdapter;
import com.android.dazhihui.ui.delegate.listener.FunctionClickListener;
import com.android.dazhihui.ui.delegate.config.TradeFieldConfig;
import com.android.dazhihui.ui.delegate.model.AccountSummary;
import com.android.dazhihui.ui.delegate.model.DelegateItem;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.StockQuoteHelper;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.flip.CircleFlowIndicator;
import com.android.dazhihui.ui.widget.flip.ViewFlow;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockNavigator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * DzhHeader calls createTitleObj and getTitle while the header is set up and OnChildClick on
 * button taps; network replies come back through the overridden handleResponse, netException and
 * handleTimeout, which first pass them to DelegateBaseActivity.
 */
public class NewThreeMarketCaptialHoldActivity extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private ViewFlow viewFlow;
    private CircleFlowIndicator flowIndicator;
    private ImageView currencyIcon;
    private TextView currencyName;
    private CapitalAdapter capitalAdapter;
    private DzhHeader header;
    private DzhRefreshListView refreshListView;
    private TextView updateTimeText;
    /**
     * While true, the next valid funds reply also sends the holdings query; it is cleared by that
     * reply and set again by reloadData, so each full reload queries both in order.
     */
    private boolean needsInitialLoad = true;
    /**
     * Set when the transfer button opens the transfer screen, so onResume reloads funds and
     * holdings once when the user comes back, then clears it.
     */
    private boolean needRefreshOnResume = false;
    private int capitalCount;
    private AccountSummary cashSummary;   // RMB
    private AccountSummary usdSummary;    // USD
    private AccountSummary hkdSummary;    // HKD
    /**
     * handleResponse matches replies to this field by identity, so only the reply to the latest
     * funds request is handled as funds.
     */
    private TradeRequest capitalRequest;
    private TableLayoutGroup holdingTable;
    /**
     * How far the table was scrolled to fit the quick-entrust popup under its last row; the
     * popup's dismiss listener scrolls back by this amount and resets it to 0.
     */
    public int scrollOffset;
    private BehaviorAdapter holdingAdapter;
    private ListView listView;
    private int holdingCount;
    private int marketTotal;
    /**
     * Replaced on every holdings query, so only the newest reply is matched in handleResponse,
     * netException and handleTimeout.
     */
    private TradeRequest holdRequest = null;
    private PopupWindow quickEntrustPopup;
    private QueryStyle queryStyle;
    /**
     * Index-aligned with fieldCodes: headerNames[i] labels the value read with fieldCodes[i], and
     * the table, the list adapter and the detail popup all rely on this pairing.
     */
    private String[] headerNames;
    private String[] fieldCodes;

    //内容数据详情
    SelfPopwindow detailPopup;
    StockQuoteHelper stockQuoteHelper;
    /**
     * One value view per column, created with the detail popup and refilled on every
     * showDetailPopup call.
     */
    CustomTextView detailValueViews[];
    private int sortColumn;//排序列
    /**
     * Reply-order index of each table row, used to find the list item behind a table position.
     */
    private int[] tableRowOrder;

    @Override
    protected void init(Bundle bundle) {
        setContentView(R.layout.three_market_chicang);
        header = (DzhHeader) findViewById(R.id.addTitle);
        header.create(this, this);
        viewFlow = (ViewFlow) findViewById(R.id.xc_viewpage);
        flowIndicator = (CircleFlowIndicator) findViewById(R.id.xc_indic_viewpage);
        currencyIcon = (ImageView) findViewById(R.id.moneyPicture);
        currencyName = (TextView) findViewById(R.id.moneyText);
        // The pager starts on page 0, so the label starts as the CNY account; onSwitched keeps it
        // in step afterwards.
        currencyIcon.setBackgroundResource(R.drawable.c_china);
        currencyName.setText("人民币账户");

        holdingTable = (TableLayoutGroup) findViewById(R.id.ll_old_table);
        refreshListView = (DzhRefreshListView) findViewById(R.id.cardlist_listview);
        updateTimeText = (TextView) findViewById(R.id.tv_updateTime);

        // 从列配置中读取表头和字段（优先配置，未配置时使用默认值）
        String[][] cols = TradeFieldConfig.getFields("22033");
        headerNames = cols[0];
        fieldCodes = cols[1];
        // With no configured columns, a single empty column keeps both arrays non-null with length
        // 1, so the table and adapter still get a header; the reorder runs only on configured
        // columns.
        if (headerNames == null || fieldCodes == null) {
            headerNames = new String[]{""};
            fieldCodes = new String[]{""};
        } else {
            reorderHeaderColumns();
        }

        holdingTable.setHeaderColumn(headerNames);
        holdingTable.setPullDownLoading(false);
        holdingTable.setLoadingDown(false);
        holdingTable.setColumnClickable(null);
        holdingTable.setContinuousLoading(true);
        holdingTable.setHeaderBackgroundColor(getResources().getColor(R.color.white));
        holdingTable.setDrawHeaderSeparateLine(false);
        holdingTable.setHeaderTextColor(getResources().getColor(R.color.gray));
        holdingTable.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
        holdingTable.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
        holdingTable.setLeftPadding(25);
        holdingTable.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        holdingTable.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        holdingTable.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
        holdingTable.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
        holdingTable.setFirstColumnColorDifferent(true);
        // Only a row tap does something here, opening the quick-entrust popup; column, long and
        // cell taps are ignored.
        holdingTable.setOnTableLayoutClickListener(new TableLayoutGroup.TableClickListener() {
            @Override
            public void onColumnClick(int row) {
            }

            @Override
            public void onRowClick(TableLayoutGroup.RowData row, int position) {
                // Taps on positions outside the table's current rows are ignored.
                if (position < 0 || position >= holdingTable.getDataModel().size()) {
                    return;
                }
                String[] rowData = row.values;
                String stockCode = row.code;
                String stockAccount = row.account;
                String stockName = row.name;
                String stockMarket = row.market;
                // position is a table position, in sorted order; the popup uses it to place itself
                // and, through tableRowOrder, to find the matching list item.
                showQuickEntrustPopup(stockCode, stockName, stockAccount, position, stockMarket);
            }

            @Override
            public void onRowLongClick(TableLayoutGroup.RowData row) {
            }

            @Override
            public void onCellClick(TableLayoutGroup.RowData row, int position, int visibility) {
            }
        });

        // The list adapter takes headerNames and fieldCodes, so it must be set up after the column
        // reorder above.
        setupHoldingList();

        queryStyle = SettingManager.getInstance().getQueryStyle();
        // Exactly one of the table or the card list is visible, according to the saved style.
        applyQueryStyle(queryStyle);

        capitalAdapter = new CapitalAdapter(this);
        viewFlow.setAdapter(capitalAdapter);
        viewFlow.setFlowIndicator(flowIndicator);
        viewFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {
            @Override
            public void onSwitched(View view, int i) {
                // These indices must match CapitalAdapter.getView's order: 0 CNY, 1 USD, 2 HKD.
                if (i == 0) {
                    currencyIcon.setBackgroundResource(R.drawable.c_china);
                    currencyName.setText("人民币账户");
                } else if (i == 1) {
                    currencyIcon.setBackgroundResource(R.drawable.us);
                    currencyName.setText("美元账户");
                } else if (i == 2) {
                    currencyIcon.setBackgroundResource(R.drawable.c_hk);
                    currencyName.setText("港币账户");
                }
            }
        });
        // Only the funds query is sent here; holdings follow from its reply because
        // needsInitialLoad starts true.
        requestCapital(true);
    }

    private void setupHoldingList() {
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // Pulling from the end of the list sends only the holdings query; the refresh indicator is
        // stopped in handleResponse, netException or handleTimeout.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestHoldings(true);
            }
        });
        listView = refreshListView.getRefreshableView();
        holdingAdapter = new BehaviorAdapter(this);
        holdingAdapter.setShowMore(true);
        holdingAdapter.setShowFlagColor(true);
        // Field 1064 is also the one whose sign picks the row colours passed through setTextColors
        // in handleResponse.
        holdingAdapter.setFlagKey("1064");
        holdingAdapter.setHeaders(headerNames, fieldCodes);
        holdingAdapter.setPageType(1);

        // Item click handler for buy/sell/hq/detail buttons in list view
        FunctionClickListener clickListener = new FunctionClickListener() {
            @Override
            public void onItemClick(View view, DelegateItem item) {
            }
            @Override
            public void onClick(DelegateItem item, int clickId) {
                Bundle args = new Bundle();
                if (clickId == R.id.tv_buy) {
                    Hashtable<String, String> data = item.getData();
                    String code = Functions.nonNull(data.get("1036"));
                    Functions.nonNull(data.get("1021"));
                    String account = Functions.nonNull(data.get("1019"));
                    openBuyOrder(args, code, account);
                } else if (clickId == R.id.tv_sell) {
                    Hashtable<String, String> data = item.getData();
                    String code = Functions.nonNull(data.get("1036"));
                    Functions.nonNull(data.get("1021"));
                    String account = Functions.nonNull(data.get("1019"));
                    openSellOrder(args, code, account);
                } else if (clickId == R.id.tv_hq) {
                    Hashtable<String, String> data = item.getData();
                    String code = Functions.nonNull(data.get("1036"));
                    String name = Functions.nonNull(data.get("1037"));
                    String market = Functions.nonNull(data.get("1021"));
                    openStockPage(market, code, name);
                } else if (clickId == R.id.tv_detail) {
                    showDetailPopup(item);
                }
            }
        };
        // The ids passed here are the clickId values tested in onClick above, and they must exist
        // in the given layout.
        holdingAdapter.setFunctionLayout(R.layout.trade_quick_entrust_layout_new, clickListener,
                R.id.tv_buy, R.id.tv_sell, R.id.tv_hq, R.id.tv_detail);
        listView.setAdapter(holdingAdapter);
    }

    //显示详情弹窗
    private void showDetailPopup(DelegateItem item) {
        Hashtable<String, String> rowData = item.getData();
        // An item without data shows no popup rather than a popup of "--" values.
        if (rowData == null || rowData.size() <= 0) {
            return;
        }
        int colCount = headerNames.length;
        // The popup is built once and sized to the column count at first use; later calls reuse
        // its views and only refill the values, which works because headerNames is set only in
        // init.
        if (detailPopup == null) {
            LinearLayout popContent = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.fund_detail_popwin, null);
            TableLayout autoTable = (TableLayout) popContent.findViewById(R.id.auto_table);
            TableRow layoutRows[] = new TableRow[colCount];
            CustomTextView headerViews[] = new CustomTextView[colCount];
            detailValueViews = new CustomTextView[colCount];
            for (int i = 0; i < headerNames.length; i++) {
                layoutRows[i] = new TableRow(this);
                layoutRows[i].setGravity(Gravity.CENTER);

                headerViews[i] = new CustomTextView(this);
                headerViews[i].setWidth(0);
                headerViews[i].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
                headerViews[i].setTextColor(0xFF6478B5);
                headerViews[i].setGravity(Gravity.LEFT);
                headerViews[i].setMaxSize(50);
                headerViews[i].setPadding(50, 5, 10, 5);
                layoutRows[i].addView(headerViews[i]);
                headerViews[i].setText(headerNames[i]);

                detailValueViews[i] = new CustomTextView(this);
                detailValueViews[i].setWidth(0);
                detailValueViews[i].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
                detailValueViews[i].setTextColor(getResources().getColor(R.color.black));
                detailValueViews[i].setGravity(Gravity.LEFT);
                detailValueViews[i].setMaxSize(50);
                detailValueViews[i].setPadding(50, 5, 50, 5);
                layoutRows[i].addView(detailValueViews[i]);
                detailValueViews[i].setText("--");

                autoTable.addView(layoutRows[i]);
            }
            detailPopup = new SelfPopwindow(this);
            detailPopup.setContent(popContent);
            detailPopup.setTitle("详情");
        }

        // 填充详情数据
        for (int i = 0; i < colCount; i++) {
            String value = Functions.nonNull(rowData.get(fieldCodes[i]));
            if (!TextUtils.isEmpty(value.trim())) {
                detailValueViews[i].setText(TradeSession.formatValue(fieldCodes[i], rowData.get(fieldCodes[i])));
            } else {
                detailValueViews[i].setText("--");
            }
        }
        detailPopup.show(getWindow().getDecorView());
    }

    // Replace the code (1036) and name (1037) columns with a single "名称" column at the front
    private void reorderHeaderColumns() {
        if (headerNames == null || fieldCodes == null) return;
        int nameIndex = -1, codeIndex = -1;
        for (int i = 0; i < fieldCodes.length; i++) {
            if (fieldCodes[i].equals("1036")) codeIndex = i;
            if (fieldCodes[i].equals("1037")) nameIndex = i;
        }
        // Both columns must be present; if only one of them is configured, the arrays are left as
        // they are.
        if (nameIndex == -1 || codeIndex == -1) return;

        List<String> headers = new ArrayList<String>();
        for (String h : headerNames) headers.add(h);
        List<String> fields = new ArrayList<String>();
        for (String f : fieldCodes) fields.add(f);

        // Remove both columns, higher index first
        if (nameIndex > codeIndex) {
            // Removing the larger index first keeps the smaller index pointing at the same entry;
            // e.g. fields [1036, 1037, 1065] give codeIndex 0 and nameIndex 1, removing 1 then 0
            // leaves [1065], and the insert below gives [1037, 1065].
            headers.remove(nameIndex); fields.remove(nameIndex);
            headers.remove(codeIndex); fields.remove(codeIndex);
        } else {
            headers.remove(codeIndex); fields.remove(codeIndex);
            headers.remove(nameIndex); fields.remove(nameIndex);
        }
        // Insert 名称 at front
        headers.add(0, "名称");
        // The merged column shows field 1037 only; each row still carries its code in RowData.code
        // and in the list item data.
        fields.add(0, "1037");

        headerNames = headers.toArray(new String[headers.size()]);
        fieldCodes = fields.toArray(new String[fields.size()]);
    }

    private void openStockPage(String market, String code, String name) {
        Bundle args = new Bundle();
        // Both outcomes of the lookup open the stock page, so a tap always navigates; onStart and
        // onFinish show and hide the loading dialog around the lookup.
        if (TradeSession.needsCodeLookup(market)) {
            // 异步查询股票代码后再打开行情
            if (stockQuoteHelper == null) {
                // The helper is created on the first lookup and reused for later ones. Its
                // callback is set again for each lookup.
                stockQuoteHelper = new StockQuoteHelper();
            }
            stockQuoteHelper.setCallback(new StockQuoteHelper.StockQuoteCallback() {
                    @Override
                    public void onSuccess(String resolvedStockCode) {
                        StockVo stockVo = new StockVo(name, resolvedStockCode, 1, false);
                        args.putParcelable("stock_vo", stockVo);
                        StockNavigator.openStock(NewThreeMarketCaptialHoldActivity.this, stockVo, args);
                    }
                    @Override
                    public void onFailure() {
                        // 使用本地拼接的代码
                        String resolvedCode = Functions.getStockCode(code, market);
                        StockVo stockVo = new StockVo(name, resolvedCode, 1, false);
                        args.putParcelable("stock_vo", stockVo);
                        StockNavigator.openStock(NewThreeMarketCaptialHoldActivity.this, stockVo, args);
                    }
                    @Override
                    public void onStart() {
                        getLoadingDialog().show();
                    }
                    @Override
                    public void onFinish() {
                        getLoadingDialog().dismiss();
                    }
            });
            stockQuoteHelper.query(code);
        } else {
            // Markets without a lookup open at once with the code built from code and market.
            String resolvedCode = Functions.getStockCode(code, market);
            StockVo stockVo = new StockVo(name, resolvedCode, 1, false);
            args.putParcelable("stock_vo", stockVo);
            StockNavigator.openStock(this, stockVo, args);
        }
    }

    /**
     * Shows buy, sell, quote and detail buttons just below the tapped table row. The PopupWindow
     * and its layout are created once, and every call rebinds the click handler so that it acts on
     * this row's code, account, market and position.
     */
    public void showQuickEntrustPopup(final String code, final String name, final String account, final int position, final String market) {
        LinearLayout popupLayout;
        if (quickEntrustPopup == null) {
            quickEntrustPopup = new PopupWindow(this);
            popupLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.trade_quick_entrust_layout_three, null);
            quickEntrustPopup.setContentView(popupLayout);
            quickEntrustPopup.setBackgroundDrawable(new BitmapDrawable());
            // The width is taken from the table only when the popup is first created.
            quickEntrustPopup.setWidth(holdingTable.getWidth());
            quickEntrustPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            quickEntrustPopup.setOutsideTouchable(true);
            quickEntrustPopup.setFocusable(true);
            // Restores the scroll that was made to fit the popup under the last row.
            quickEntrustPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (scrollOffset == 0) {
                    } else {
                        holdingTable.scrollContent(0, -scrollOffset);
                        scrollOffset = 0;
                    }
                    holdingTable.invalidate();
                }
            });
        } else {
            popupLayout = (LinearLayout) quickEntrustPopup.getContentView();
        }
        TextView buyButton = (TextView) popupLayout.findViewById(R.id.tv_buy);
        TextView sellButton = (TextView) popupLayout.findViewById(R.id.tv_sell);
        TextView hqButton = (TextView) popupLayout.findViewById(R.id.tv_hq);
        TextView detailButton = (TextView) popupLayout.findViewById(R.id.tv_detail);
        View.OnClickListener clickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Dismissing first also runs the dismiss listener, so the table scroll is restored
                // before the next screen opens.
                if (quickEntrustPopup != null) {
                    quickEntrustPopup.dismiss();
                }
                Bundle args = new Bundle();
                getResources();

                if (id == R.id.tv_buy) {
                    openBuyOrder(args, code, account);
                } else if (id == R.id.tv_sell) {
                    openSellOrder(args, code, account);
                } else if (id == R.id.tv_hq) {
                    openStockPage(market, code, name);
                } else if (id == R.id.tv_detail) {
                    // tableRowOrder turns the sorted table position into the reply-order index
                    // used by the list adapter, so the detail belongs to the tapped holding.
                    DelegateItem item = (DelegateItem) holdingAdapter.getItem(tableRowOrder[position]);
                    showDetailPopup(item);
                }
            }
        };
        buyButton.setOnClickListener(clickHandler);
        sellButton.setOnClickListener(clickHandler);
        hqButton.setOnClickListener(clickHandler);
        detailButton.setOnClickListener(clickHandler);
        // offsetY is the space left in the table below the tapped row; e.g. table 600, header 60,
        // row height 80, position 5 and scroll 0 give 600 - 60 - (480 + 0) = 60.
        int offsetY = holdingTable.getHeight() - holdingTable.getHeaderHeight()
                - (holdingTable.getContentHeight() * (position + 1) + holdingTable.getScrllY());
        // If less than one row height is left, the content scrolls up by the shortfall (60 - 80 =
        // -20 in the example) and offsetY becomes one row height. Only a tap on the last row
        // records scrollOffset, so only that scroll is undone on dismiss.
        if (offsetY < holdingTable.getContentHeight()) {
            if (position == holdingTable.getDataModel().size() - 1) {
                scrollOffset = offsetY - holdingTable.getContentHeight();
            }
            holdingTable.scrollContent(0, offsetY - holdingTable.getContentHeight());
            holdingTable.invalidate();
            offsetY = holdingTable.getContentHeight();
        }
        // showAsDropDown anchors the popup below the table, and the negative y offset of offsetY +
        // 30 lifts it to just under the tapped row.
        quickEntrustPopup.showAsDropDown(holdingTable, 0, -offsetY - 30);
    }

    /**
     * Opens ThreeTradeFragmentActivity on screen 0 with the holding's code and account as scode
     * and saccount; openSellOrder differs only in screenId 1 and its title string.
     */
    private void openBuyOrder(Bundle bundle, String code, String account) {
        bundle.putInt("screenId", 0);
        bundle.putInt("id_Mark", 22032);
        bundle.putInt("mark_type", 9);
        bundle.putString("name_Mark", getResources().getString(R.string.ThreeTradeMenu_XJMR));
        bundle.putString("scode", code);
        bundle.putString("saccount", account);
        startActivity(ThreeTradeFragmentActivity.class, bundle);
    }

    private void openSellOrder(Bundle bundle, String code, String account) {
        bundle.putInt("screenId", 1);
        bundle.putInt("id_Mark", 22032);
        bundle.putInt("mark_type", 9);
        bundle.putString("name_Mark", getResources().getString(R.string.ThreeTradeMenu_XJMC));
        bundle.putString("scode", code);
        bundle.putString("saccount", account);
        startActivity(ThreeTradeFragmentActivity.class, bundle);
    }

    /**
     * Backs the funds pager with one page per currency. The count is fixed at 3, so all pages
     * exist and show "--" before any funds reply has set the summaries.
     */
    class CapitalAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public CapitalAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            View view;
            CapitalViewHolder holder;
            AccountSummary summary = null;
            // A page's views are looked up once when it is inflated and kept in the view tag for
            // reuse.
            if (convertView == null) {
                holder = new CapitalViewHolder();
                view = inflater.inflate(R.layout.xc_layout_capital, null);
                holder.holdingCount = (TextView) view.findViewById(R.id.capital_text);
                holder.transferButton = (Button) view.findViewById(R.id.transfer_button);
                holder.costText = (CustomTextView) view.findViewById(R.id.value_text);
                holder.qcclText = (CustomTextView) view.findViewById(R.id.profit_text);
                holder.balanceText = (CustomTextView) view.findViewById(R.id.avaliable_text);
                holder.drtzText = (CustomTextView) view.findViewById(R.id.take_text);

                if (AppFeatureConfig.getAppFlag() == 8657) {
                    ((TextView) view.findViewById(R.id.tvMarketValue)).setText("参考市值");
                }
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (CapitalViewHolder) view.getTag();
            }

            // Account order: [0]=CNY, [1]=USD, [2]=HKD
            if (i == 0) {
                summary = cashSummary;
            } else if (i == 1) {
                summary = usdSummary;
            } else if (i == 2) {
                summary = hkdSummary;
            }

            holder.transferButton.setText("银证转账");

            // 填充数据
            if (summary != null) {
                holder.holdingCount.setText(DateUtil.getOrDefault(Functions.nonNull(summary.getCapital()), "--"));
                holder.costText.setText(DateUtil.getOrDefault(Functions.nonNull(summary.getMarketValue()), "--"));
                holder.qcclText.setText(DateUtil.getOrDefault(Functions.nonNull(summary.getProfit()), "--"));
                holder.balanceText.setText(DateUtil.getOrDefault(Functions.nonNull(summary.getAvailable()), "--"));
                holder.drtzText.setText(DateUtil.getOrDefault(Functions.nonNull(summary.getWithdrawable()), "--"));

                // 浮动盈亏染色
                int color = Color.BLACK;
                if (!TextUtils.isEmpty(summary.getProfit())) {
                    if (Double.parseDouble(summary.getProfit()) > 0) {
                        color = Color.RED;
                    } else if (Double.parseDouble(summary.getProfit()) < 0) {
                        color = getResources().getColor(R.color.color_FF0DB800);
                    }
                }
                holder.qcclText.setTextColor(color);
            } else {
                holder.holdingCount.setText("--");
                holder.costText.setText("--");
                holder.qcclText.setText("--");
                holder.balanceText.setText("--");
                holder.drtzText.setText("--");
            }

            // A new listener is set on each bind; it opens the transfer screen and marks
            // needRefreshOnResume so the data reloads when the user returns.
            holder.transferButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    needRefreshOnResume = true;
                    startActivity(TransferMenuNew.class);
                    Functions.recordUserAction("", 1353);
                }
            });
            return view;
        }

        class CapitalViewHolder {
            TextView holdingCount;
            Button transferButton;
            CustomTextView costText;
            CustomTextView qcclText;
            CustomTextView balanceText;
            CustomTextView drtzText;
        }
    }

    /**
     * Sends request 11104 unless no trade session is logged in. The listener is registered before
     * sending so that the reply reaches handleResponse, which matches it against capitalRequest.
     */
    public void requestCapital(boolean showDialog) {
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        QueryResult request = TradeSession.createRequest("11104")
                .put("1028", "")
                .put("1234", "1");
        RequestItem[] items = {new RequestItem(request.build())};
        capitalRequest = new TradeRequest(items);
        registRequestListener(capitalRequest);
        sendRequest(capitalRequest, true);
    }

    /**
     * Sends request 22032 for the holdings under the same login check; this is the only query that
     * passes showDialog to sendRequest.
     */
    public void requestHoldings(boolean showDialog) {
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        QueryResult request = TradeSession.createRequest("22032")
                .put("1026", "1")
                .put("1019", "")
                .put("1036", "")
                .put("1972", "")
                .put("1206", "")
                .put("1277", "");
        RequestItem[] items = {new RequestItem(request.build())};
        holdRequest = new TradeRequest(items);
        registRequestListener(holdRequest);
        sendRequest(holdRequest, showDialog);
    }

    /**
     * Tag 0 closes the screen. Tag 2 flips the stored style between its two values through 1 -
     * value, then updates the header icon and the visible view. Tag 3 reloads funds and holdings.
     * Other tags are consumed with no action.
     */
    @Override
    public boolean OnChildClick(View v) {
        switch ((Integer) v.getTag()) {
            case 0:
                finish();
                break;
            case 2:
                SettingManager.getInstance().setQueryStyle(1 - queryStyle.getValue());
                queryStyle = SettingManager.getInstance().getQueryStyle();
                if (queryStyle == QueryStyle.ORIGINAL) {
                    header.setMoreImage(getResources().getDrawable(R.drawable.card));
                } else {
                    header.setMoreImage(getResources().getDrawable(R.drawable.list));
                }
                applyQueryStyle(queryStyle);
                break;
            case 3:
                reloadData(true);
                break;
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        String title = getResources().getString(R.string.ThreeTradeMenu_CCCX);
        if (AppFeatureConfig.isSupportListSwitch()) {
            titleConfig.style = 10280;
            queryStyle = SettingManager.getInstance().getQueryStyle();
            if (queryStyle == QueryStyle.ORIGINAL) {
                titleConfig.moreImage = getResources().getDrawable(R.drawable.card);
            } else {
                titleConfig.moreImage = getResources().getDrawable(R.drawable.list);
            }
        } else {
            titleConfig.style = 8232;
        }
        titleConfig.rightImage = getResources().getDrawable(R.drawable.icon_refresh);
        titleConfig.title = title;
        titleConfig.listener = this;
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        // Keeps the header instance passed back, so later icon and theme updates go to it.
        header = dzhHeader;
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // Re-applies the theme to the header after the base class has applied the new look.
        header.refreshLookFace();
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // Both branches below match by identity, so replies to other requests are left to the base
        // class alone.
        super.handleResponse(request, response);
        if (request == capitalRequest) {
            RequestItem result = ((TradeResponse) response).getRequestItem();
            // An invalid reply stops here and needsInitialLoad stays true, so no holdings query is
            // sent.
            if (!RequestItem.isValid(result, this)) {
                return;
            }
            // The holdings query is sent before the reply's success is checked, so a funds reply
            // that reports failure still starts the holdings load.
            if (needsInitialLoad) {
                requestHoldings(true);
            }
            needsInitialLoad = false;

            QueryResult queryResult = QueryResult.parse(result.getData());
            if (!queryResult.isSuccess()) {
                Toast errorToast = Toast.makeText(this, queryResult.getMessage(), Toast.LENGTH_SHORT);
                errorToast.setGravity(Gravity.CENTER, 0, 0);
                errorToast.show();
                return;
            }

            // The summaries are replaced only when the reply has rows; with zero rows the old
            // values stay and only the update time changes.
            capitalCount = queryResult.getRowCount();
            if (capitalCount > 0) {
                cashSummary = new AccountSummary();
                usdSummary = new AccountSummary();
                hkdSummary = new AccountSummary();

                boolean isCash = false;     // RMB
                boolean isUsd = false;      // USD
                boolean isHkd = false;      // HKD

                // Rows are read from last to first. For each currency, rows overwrite its summary
                // until one with field 1415 equal to "1" is taken, and rows with lower indices are
                // then skipped; if none has "1", the row with the lowest index wins. E.g. CNY rows
                // at 0, 2 and 4 with 1415 values "0", "1" and "0": row 4 is written, row 2 is
                // written and locks the summary, and row 0 is skipped. Currency values other than
                // 0, 1 and 2 are ignored.
                for (int i = capitalCount - 1; i >= 0; i--) {
                    String currency = queryResult.getString(i, "1028");
                    String cost = queryResult.getString(i, "1087");
                    String income = queryResult.getString(i, "1065");
                    String qccl = queryResult.getString(i, "1064");
                    String balance = queryResult.getString(i, "1078");
                    String drtz = queryResult.getString(i, "1079");

                    boolean isDefaultAccount;
                    if (currency.equals("0") && !isCash) {
                        // RMB
                        isDefaultAccount = "1".equals(queryResult.getString(i, "1415"));
                        cashSummary.setCapital(cost);
                        cashSummary.setMarketValue(income);
                        cashSummary.setProfit(qccl);
                        cashSummary.setAvailable(balance);
                        cashSummary.setWithdrawable(drtz);
                        isCash = isDefaultAccount;
                    } else if (currency.equals("1") && !isUsd) {
                        // USD
                        isDefaultAccount = "1".equals(queryResult.getString(i, "1415"));
                        usdSummary.setCapital(cost);
                        usdSummary.setMarketValue(income);
                        usdSummary.setProfit(qccl);
                        usdSummary.setAvailable(balance);
                        usdSummary.setWithdrawable(drtz);
                        isUsd = isDefaultAccount;
                    } else if (currency.equals("2") && !isHkd) {
                        // HKD
                        isDefaultAccount = "1".equals(queryResult.getString(i, "1415"));
                        hkdSummary.setCapital(cost);
                        hkdSummary.setMarketValue(income);
                        hkdSummary.setProfit(qccl);
                        hkdSummary.setAvailable(balance);
                        hkdSummary.setWithdrawable(drtz);
                        isHkd = isDefaultAccount;
                    }
                }
            }

            // 更新时间
            Date now = new Date();
            // The time shown is the device clock when the reply arrived.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm:ss");
            String timeStr = sdf.format(now);
            updateTimeText.setText(timeStr);
            // Rebinds all three pages so the new summaries appear.
            capitalAdapter.notifyDataSetChanged();
        }

        if (request == holdRequest) {
            RequestItem result = ((TradeResponse) response).getRequestItem();
            // The pull indicator is stopped before any early return, so it also stops on invalid
            // or failed replies.
            refreshListView.completeRefresh(true);
            if (!RequestItem.isValid(result, this)) {
                return;
            }
            QueryResult queryResult = QueryResult.parse(result.getData());
            if (!queryResult.isSuccess()) {
                Toast errorToast = Toast.makeText(this, queryResult.getMessage(), Toast.LENGTH_SHORT);
                errorToast.setGravity(Gravity.CENTER, 0, 0);
                errorToast.show();
                return;
            }
            this.holdingCount = queryResult.getRowCount();
            this.marketTotal = queryResult.getHeaderInt("1289");

            // The list always receives the whole reply starting at 0, replacing earlier rows, and
            // keeps reply order.
            holdingAdapter.clearData();
            holdingAdapter.setData(queryResult, 0);

            // The empty image shows only when the reply has no rows and the table holds none;
            // after reloadData has cleared the table, an empty reply ends here.
            if (holdingCount == 0 && this.holdingTable.getDataModel().size() == 0) {
                this.holdingTable.setBackgroundResource(R.drawable.norecord);
                listView.setBackgroundResource(R.drawable.norecord);
                return;
            }

            this.holdingTable.setBackgroundColor(Color.WHITE);
            listView.setBackgroundColor(getResources().getColor(R.color.white));
            if (this.holdingCount > 0) {
                // Reset for each reply; it becomes the index of the column with field 1065, or
                // stays -1, in which case the table keeps reply order.
                sortColumn = -1;
                List<TableLayoutGroup.RowData> dataModel = new ArrayList<TableLayoutGroup.RowData>();
                int[][] colors = new int[holdingCount][];
                for (int row = 0; row < holdingCount; row++) {
                    TableLayoutGroup.RowData rowData = new TableLayoutGroup.RowData();
                    String[] values = new String[headerNames.length];
                    int[] rowColors = new int[headerNames.length];
                    for (int col = 0; col < headerNames.length; col++) {
                        try {
                            // A missing field or an exception during the lookup becomes "--";
                            // values are trimmed before formatting.
                            values[col] = queryResult.getString(row, fieldCodes[col]).trim();
                            if (values[col] == null) {
                                values[col] = "--";
                            }
                        } catch (Exception e) {
                            values[col] = "--";
                        }
                        if (fieldCodes[col].equals("1065")) {
                            sortColumn = col;//按市值排序
                        }
                        // 根据盈亏数据派发颜色 (1064: 正=红, 负=下跌色, 零=黑)
                        String pl = queryResult.getString(row, "1064");
                        if (pl == null || pl.equals("--")) {
                            pl = "0";
                        }
                        double d = DateUtil.toDouble(pl);
                        int color = d == 0.0d ? Color.BLACK :
                                (d > 0.0d ? Color.RED : getResources().getColor(R.color.market_down_color));
                        // The table stores formatted strings, and the sort later parses these same
                        // strings.
                        values[col] = TradeSession.formatValue(fieldCodes[col], values[col]);
                        rowColors[col] = color;
                    }
                    String stockCode = queryResult.getString(row, "1036");
                    String market = queryResult.getString(row, "1021");
                    String stockName = queryResult.getString(row, "1037");
                    String account = queryResult.getString(row, "1019");
                    rowData.values = values;
                    rowData.colors = rowColors;
                    // Null code, name, market and account become empty strings, so a row tap
                    // passes non-null values to the popup.
                    rowData.code = stockCode == null ? "" : stockCode;
                    rowData.name = stockName == null ? "" : stockName;
                    rowData.market = market == null ? "" : market;
                    rowData.account = account == null ? "" : account;
                    dataModel.add(rowData);
                }
                //按市值排序
                List<TableLayoutGroup.RowData> sortedModel = new ArrayList<TableLayoutGroup.RowData>(dataModel);
                if(sortColumn != -1){
                    Collections.sort(sortedModel, rowComparator);
                }
                holdingTable.refreshData(sortedModel, 0);
                // Colours are read from the unsorted rows, so they follow the list's row order.
                tableRowOrder = new int[sortedModel.size()];
                for (int row = 0; row < dataModel.size(); row++) {
                    colors[row] = dataModel.get(row).colors;
                    // tableRowOrder[t] is the reply index of the row shown at table position t;
                    // e.g. reply rows with 5, 20 and 10 in the sort column appear in the table as
                    // 20, 10, 5, so tableRowOrder is [1, 2, 0].
                    tableRowOrder[row] = dataModel.indexOf(sortedModel.get(row));
                }
                // These colours are in reply order, the same order as the adapter's data.
                holdingAdapter.setTextColors(colors);
                holdingAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * ORIGINAL shows the card list and hides the table; any other style does the opposite. The
     * null checks let this run before the views are found.
     */
    public void applyQueryStyle(QueryStyle style) {
        if (style == QueryStyle.ORIGINAL) {
            if (holdingTable != null) {
                holdingTable.setVisibility(View.GONE);
            }
            if (refreshListView != null) {
                refreshListView.setVisibility(View.VISIBLE);
            }
        } else {
            if (holdingTable != null) {
                holdingTable.setVisibility(View.VISIBLE);
            }
            if (refreshListView != null) {
                refreshListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
        super.netException(request, exception);
        // Only the holdings query drives the pull indicator, so only a failure of that request
        // stops it here.
        if (request == holdRequest) {
            refreshListView.completeRefresh(true);
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
        super.handleTimeout(request);
        if (request == holdRequest) {
            refreshListView.completeRefresh(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the reload, so a second resume does not reload again.
        if (needRefreshOnResume) {
            reloadData(true);
            needRefreshOnResume = false;
        }
    }

    /**
     * Clears the table and sets needsInitialLoad again, so the funds reply sends a new holdings
     * query; the list is not cleared here and is replaced when the holdings reply arrives.
     */
    public void reloadData(boolean showDialog) {
        needsInitialLoad = true;
        holdingTable.clearData();
        requestCapital(showDialog);
    }


    //按第二个元素降序比较
    public static final Comparator<String[]> VALUE_DESC_COMPARATOR = new Comparator<String[]>() {
        @Override
        public int compare(String[] first, String[] second) {
            if (first == null || first.length < 2) {
                return -1;
            }
            if (second == null || second.length < 2) {
                return 1;
            }
            // Descending by the second element: e.g. ["a", "2.5"] against ["b", "10"] gives
            // (int)(10 - 2.5) = 7, so "b" is ordered first.
            return (int) (Double.valueOf(second[1]) - Double.valueOf(first[1]));
        }
    };

    // 按排序列(市值)降序比较表格行
    public Comparator<TableLayoutGroup.RowData> rowComparator = new Comparator() {
        public int compare(Object obj1, Object obj2) {
            return compareValues((TableLayoutGroup.RowData) obj1, (TableLayoutGroup.RowData) obj2);
        }

        // Puts the larger value in sortColumn first. Unlike VALUE_DESC_COMPARATOR it compares
        // without truncation, and values that do not parse sort last. The compared values are the
        // formatted display strings.
        public int compareValues(TableLayoutGroup.RowData RowData0, TableLayoutGroup.RowData RowData1) {
            if (RowData0.values == null || RowData0.values.length < sortColumn) {
                return -1;
            }
            if (RowData1.values == null || RowData1.values.length < sortColumn) {
                return 1;
            }
            // The arguments are swapped to get descending order: a row with 20 against one with 10
            // gives Double.compare(10, 20) = -1, so the 20 row is placed first.
            return Double.compare(parseSortValue(RowData1.values[sortColumn]), parseSortValue(RowData0.values[sortColumn]));
        }
    };

    /**
     * Null input, and placeholders such as "--", throw inside Double.parseDouble; the exception is
     * caught here and the value becomes negative infinity.
     */
    private static double parseSortValue(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return Double.NEGATIVE_INFINITY;
        }
    }
}
