/*
 * Drives a sector-market screen: a header with up to four abnormal-change plates plus plate-type
 * and sort tabs, a body showing plates four per row, and a footer grid. refresh() sends a 2990
 * request for a rising and a falling list, once and again on an auto-repeat period; handleResponse
 * decodes the rows into MarketStockVo items in groupedLists and posts copies to uiHandler, which
 * stores them in cachedLists and notifies the adapter reading that key. A 20-second 102 loop polls
 * the abnormal list (3001/401), then fetches its latest changes (2955/107) before message 103
 * shows it. Replies whose sort or plate type no longer match the screen are dropped.
 */
package com.android.dazhihui.ui.screen.stock.market;

import com.android.dazhihui.R;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.PacketResponse.ResponseBody;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.model.stock.AbnormalChangeVo;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.screen.stock.PlateAbnormalChangeActivity;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.ColorUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockNavigator;
import com.android.dazhihui.util.CodecUtil;
import com.android.dazhihui.ui.widget.stockchart.PriceFormat;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

/**
 * Header and footer controls send their clicks to onClick here. plateType and sortType are the
 * state that the request builders, the response parsing and both adapters read. onClick changes
 * one of them, then calls updateTabStyles and refresh so that the highlight, the next requests and
 * the rendering all agree.
 */
public class MarketPlateNewFragment extends MarketBaseFragment implements View.OnClickListener {
   /**
    * Rows are {field set, sort key} pairs, indexed by plate row times three plus sort column: rows
    * 0-2 serve plate 105, rows 3-5 plate 113 and rows 6-8 plate 114, with columns for sorts 1, 17
    * and 25. For example, plate 113 with sort 17 uses index 4, which is {113, 17}.
    * buildSortRequest and buildPagedRequest pass the index, and buildPlateRequest reads it.
    */
   private static final int[][] SORT_PARAMS = {{105, 1}, {105, 17}, {105, 25},
         {113, 1}, {113, 17}, {113, 25},
         {114, 1}, {114, 17}, {114, 25}};
   /**
    * Eleven tile backgrounds for the white theme. getChangeColor uses them by band, from index 0
    * for a change above 400 hundredths down to index 10 for one above -1000; index 5 is the
    * exactly-zero band.
    */
   private static final int[] LIGHT_BG_COLORS = new int[]{-4051654, -2540984, -833449, -757636, -616031, -7300427, -7286598, -11227504, -15488906, -15824801, -15568816};
   /**
    * Five text colors for the white theme, chosen by getChangeTextColor's bands: above 100, above
    * 0, zero, above -100 and above -1000 hundredths.
    */
   private static final int[] LIGHT_TEXT_COLORS = new int[]{-1, -3860199, -14540254, -15568816, -1};
   /**
    * Dark-theme counterpart of LIGHT_BG_COLORS with the same eleven bands. Entry 5 is also the
    * starting value getChangeColor returns when no band applies.
    */
   private static final int[] DARK_BG_COLORS = new int[]{-10810868, -9497835, -7857635, -6479065, -5099981, -8484961, -16744659, -16750298, -16623070, -16691427, -16694760};
   /**
    * Dark-theme counterpart of LIGHT_TEXT_COLORS. Entry 2 is getChangeTextColor's starting value
    * when no band applies.
    */
   private static final int[] DARK_TEXT_COLORS = new int[]{-1, -1, -14540254, -1, -1};
   private static final int[] PLATE_TYPES = new int[]{105, 113, 114};
   private static final String[] TAB_LABELS = new String[]{"全部", "按行业", "按概念"};

   /**
    * Each of these five fields holds the most recent request of its kind. handleResponse matches a
    * reply by reference identity, so once a field is reassigned, replies to the replaced request
    * fall through every branch and are ignored.
    */
   private StockRequest autoRefreshRequest;
   private StockRequest refreshRequest;
   private StockRequest plateListRequest;
   /**
    * Rebuilt on each 102 poll, so only the reply to the latest abnormal-list poll is parsed here.
    */
   private StockRequest abnormalListRequest;
   private StockRequest abnormalChangeRequest;
   private NoScrollGridView abnormalGrid;
   private MarketPlateNewFragment.PlateGridAdapter abnormalAdapter;
   private NoScrollGridView bottomGrid;
   private MarketPlateNewFragment.PlateGridAdapter bottomAdapter;
   protected View headerView;
   private ImageView abnormalMoreIcon;
   private TextView abnormalTitle;
   private View abnormalLabel;
   private View abnormalDividerTop;
   private View abnormalDividerBottom;
   private RelativeLayout plateAllLayout;
   private View plateAllLine;
   private RelativeLayout plateTradeLayout;
   private View plateTradeLine;
   private RelativeLayout plateConceptLayout;
   private View plateConceptLine;
   private TextView plateAllText;
   private TextView plateTradeText;
   private TextView conceptText;
   private TextView zfText;
   private ImageView zfIcon;
   private RelativeLayout zfLayout;
   private TextView zjText;
   private ImageView zjIcon;
   private RelativeLayout zjLayout;
   private TextView zsText;
   private ImageView zsIcon;
   private RelativeLayout zsLayout;
   private TextView orderByText;
   private RelativeLayout moreLayout;
   private TextView moreText;
   private ImageView rightArrowIcon;
   /**
    * Wraps the whole abnormal section. initHeaderViews shows it, together with headerLine, only
    * when service push is supported.
    */
   private LinearLayout abnormalContainer;
   private RelativeLayout emptyLayout;
   private ImageView emptyIcon;
   /**
    * Visible only while cachedLists key 0 holds at least one plate. emptyLayout takes its place
    * otherwise.
    */
   private TextView showAllText;
   private MarketPlateNewFragment.PlateRowAdapter plateListAdapter;
   /**
    * One of 105 (all), 113 (industry) or 114 (concept), set by the tabs. It picks the packet row
    * in the builders and must equal the module type echoed in a 2990 reply, or that reply is
    * dropped.
    */
   private int plateType = 105;
   /**
    * One of 1 (change rate), 17 (net capital flow) or 25 (rise speed). Each request stores the
    * value current when it was built as its extra data, and a reply whose stored value differs
    * from the current one is discarded.
    */
   private int sortType = 1;
   /**
    * When true, a refresh asks for a rising and a falling list. When false, handleResponse treats
    * a 2990 reply as the first page of the full list and starts paging if the server reports more
    * rows.
    */
   private boolean topListMode = true;
   /**
    * Row count asked for per packet: 16 for the rising list, 17 for the falling one.
    * buildPagedRequest overwrites it with 50, and later top-list requests and row caps then use
    * that value.
    */
   private int pageSize = 16;
   /**
    * initAdapters fills this with three lists: 0 is the rising or full list, 1 the falling list in
    * reversed reply order, and 2 the abnormal plates (at most four, never padded). Replies index
    * into it, so initAdapters must run before any request is sent.
    */
   private ArrayList<ArrayList<MarketStockVo>> groupedLists = new ArrayList();
   /**
    * Pages of the full list from plateListRequest, keyed by arrival order (pageIndex). Message 100
    * clears the map before a new paged request goes out.
    */
   protected HashMap<Integer, ArrayList<MarketStockVo>> pagedResults = new HashMap();
   private int pageIndex = 0;
   private boolean firstLoadDone = true;
   private LinearLayout sortLabelLayout;
   private LinearLayout plateTypeLayout;
   private View headerLine;
   protected View footerView;
   /**
    * Replaced on every buildAbnormalListRequest so the packet carries the current day.
    */
   Calendar calendar = Calendar.getInstance();
   /**
    * Message codes: 102 polls the abnormal list, 100 starts paging, 0 and 1 publish the rising and
    * falling lists, 2 means a new abnormal list was parsed, and 103 shows the abnormal grid.
    * Response code posts here so that the view and adapter work in each branch runs on this
    * handler's looper.
    */
   protected Handler uiHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         // Pending 102 messages are removed first, so several refresh calls in a row still leave
         // exactly one poll scheduled, 20000 ms after the last one ran.
         if(msg.what == 102) {
            this.removeMessages(102);
            MarketPlateNewFragment.this.requestAbnormalList();
            this.sendEmptyMessageDelayed(102, 20000L);
         } else if(msg.what == 100) {
            // obj is the server's total row count from the first full-list reply, which
            // requestPlateList needs in order to work out how many 50-row pages to ask for.
            int totalCount = ((Integer)msg.obj).intValue();
            this.removeMessages(100);
            MarketPlateNewFragment.this.pagedResults.clear();
            MarketPlateNewFragment.this.pageIndex = 0;
            MarketPlateNewFragment.this.requestPlateList(totalCount);
         } else if(msg.what == 0 || msg.what == 1) {
            // The list is stored under the message code itself, because the two adapters read
            // cachedLists keys 0 and 1. The empty/show-all switch looks only at key 0, even when
            // message 1 arrives.
            ArrayList list = (ArrayList)msg.obj;
            MarketPlateNewFragment.this.cachedLists.put(Integer.valueOf(msg.what), list);
            if(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(0)) != null && MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(0)).size() > 0) {
               MarketPlateNewFragment.this.showAllText.setVisibility(View.VISIBLE);
               MarketPlateNewFragment.this.emptyLayout.setVisibility(View.GONE);
            } else {
               MarketPlateNewFragment.this.showAllText.setVisibility(View.GONE);
               MarketPlateNewFragment.this.emptyLayout.setVisibility(View.VISIBLE);
            }

            // Only the adapter reading the key that changed is told to redraw. Message 0 goes to
            // the row list and message 1 to the footer grid.
            if(msg.what == 0) {
               MarketPlateNewFragment.this.plateListAdapter.notifyDataSetChanged();
            } else if(msg.what == 1) {
               MarketPlateNewFragment.this.bottomAdapter.notifyDataSetChanged();
            }
         } else if(msg.what == 2) {
            // A non-empty abnormal list is shown only after requestAbnormalChange fills in the
            // latest change for each entry. An empty one is posted straight to 103 as a fresh
            // list, so the grid falls back to four placeholder cells.
            if(MarketPlateNewFragment.this.groupedLists.get(2).size() > 0) {
               MarketPlateNewFragment.this.requestAbnormalChange();
            } else {
               ArrayList emptyList = new ArrayList();
               Message emptyMessage = MarketPlateNewFragment.this.uiHandler.obtainMessage(103, emptyList);
               MarketPlateNewFragment.this.uiHandler.sendMessage(emptyMessage);
            }
         } else if(msg.what == 103) {
            // obj is always a separate list (the copy from the 2955 branch or the fresh empty
            // list), so the padding nulls never reach groupedLists key 2. Lists longer than four
            // are not trimmed. For example, two entries get nulls at indices 2 and 3, which
            // PlateGridAdapter draws as "--".
            ArrayList abnormals = (ArrayList)msg.obj;

            // pad the abnormal grid to four cells
            for(int index = abnormals.size(); index < 4; ++index) {
               abnormals.add(index, null);
            }

            MarketPlateNewFragment.this.cachedLists.put(Integer.valueOf(2), abnormals);
            MarketPlateNewFragment.this.abnormalAdapter.notifyDataSetChanged();
         }

      }
   };


   /**
    * Seeds cachedLists key 2 with four nulls, so the abnormal grid shows four "--" cells before
    * the first poll returns.
    */
   public MarketPlateNewFragment() {
      this.screenType = 1;
      this.presetExtra = null;
      this.presetData = null;
      ArrayList abnormals = new ArrayList();
      abnormals.add(null);
      abnormals.add(null);
      abnormals.add(null);
      abnormals.add(null);
      this.cachedLists.put(Integer.valueOf(2), abnormals);
   }

   /**
    * The order matters: initRefreshList creates listView and the header and footer views,
    * initAdapters then sets the list adapter on that listView and creates groupedLists, and
    * changeLookFace comes last because it styles those views and resets the grid adapters.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = inflater.inflate(R.layout.market_plate_new_layout, null);
      this.initRefreshList();
      initAdapters();
      this.changeLookFace(this.mLookFace);
      return this.rootView;
   }

   /**
    * A pull-to-refresh gesture calls refresh(), which resends every list request. The header and
    * footer are added here, before initAdapters calls setAdapter, an order that older platform
    * ListView versions require.
    */
   @Override
   protected void initRefreshList() {
      this.refreshListView = (DzhRefreshListView)this.rootView.findViewById(R.id.dzh_listview);
      this.refreshListView.setScrollingWhileRefreshingEnabled(true);
      this.refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
         @Override
         public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            MarketPlateNewFragment.this.refresh();
         }
      });
      this.listView = (ListView)this.refreshListView.getRefreshableView();

      this.headerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.market_plate_list_header_layout, null);
      this.listView.addHeaderView(this.headerView);
      initHeaderViews();
      this.footerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.market_plate_list_bottom_layout, null);
      this.listView.addFooterView(this.footerView);
      initFooterViews();
   }

   /**
    * Binds the header widgets and wires each tab, sort label and "more" control to onClick. The
    * abnormal grid gets its own adapter over cachedLists key 2 and its own item-click handler.
    */
   private void initHeaderViews() {
      this.abnormalGrid = (NoScrollGridView)this.headerView.findViewById(R.id.abnormal_gridview);
      this.abnormalMoreIcon = (ImageView)this.headerView.findViewById(R.id.abnormal_moreTv);
      this.abnormalTitle = (TextView)this.headerView.findViewById(R.id.abnormal_label_title);
      this.abnormalDividerTop = this.headerView.findViewById(R.id.div_line1);
      this.abnormalDividerBottom = this.headerView.findViewById(R.id.div_line2);
      this.abnormalLabel = this.headerView.findViewById(R.id.abnormal_label);
      this.plateAllLayout = (RelativeLayout)this.headerView.findViewById(R.id.rl_plate_all);
      this.plateAllLine = this.headerView.findViewById(R.id.view_line_all);
      this.plateTradeLayout = (RelativeLayout)this.headerView.findViewById(R.id.rl_plate_trade);
      this.plateTradeLine = this.headerView.findViewById(R.id.view_line_trade);
      this.plateConceptLayout = (RelativeLayout)this.headerView.findViewById(R.id.rl_plate_concept);
      this.plateConceptLine = this.headerView.findViewById(R.id.view_line_concept);
      this.conceptText = (TextView)this.headerView.findViewById(R.id.tv_concept);
      this.zfText = (TextView)this.headerView.findViewById(R.id.tv_zf);
      this.zfIcon = (ImageView)this.headerView.findViewById(R.id.iv_zf);
      this.zjText = (TextView)this.headerView.findViewById(R.id.tv_zj);
      this.zjIcon = (ImageView)this.headerView.findViewById(R.id.iv_zj);
      this.zsText = (TextView)this.headerView.findViewById(R.id.tv_zs);
      this.zsIcon = (ImageView)this.headerView.findViewById(R.id.iv_zs);
      this.moreLayout = (RelativeLayout)this.headerView.findViewById(R.id.rl_more);
      this.plateAllText = (TextView)this.headerView.findViewById(R.id.tv_plate_all);
      this.plateTradeText = (TextView)this.headerView.findViewById(R.id.tv_plate_trade);
      this.zfLayout = (RelativeLayout)this.headerView.findViewById(R.id.rl_zf);
      this.zjLayout = (RelativeLayout)this.headerView.findViewById(R.id.rl_zj);
      this.zsLayout = (RelativeLayout)this.headerView.findViewById(R.id.rl_zs);
      this.sortLabelLayout = (LinearLayout)this.headerView.findViewById(R.id.ll_sort_label);
      this.plateTypeLayout = (LinearLayout)this.headerView.findViewById(R.id.ll_plate_type);
      this.headerLine = this.headerView.findViewById(R.id.view_line1);
      this.orderByText = (TextView)this.headerView.findViewById(R.id.tv_order_by);
      this.moreText = (TextView)this.headerView.findViewById(R.id.tv_more);
      this.rightArrowIcon = (ImageView)this.headerView.findViewById(R.id.iv_right_arrow);
      this.abnormalContainer = (LinearLayout)this.headerView.findViewById(R.id.abnormal_view);
      // The abnormal section and the line above it are hidden together when service push is not
      // supported. Polling still runs in that case; only the display is hidden.
      if(AppFeatureConfig.isSupportServicePush()) {
         this.abnormalContainer.setVisibility(View.VISIBLE);
         this.headerLine.setVisibility(View.VISIBLE);
      } else {
         this.abnormalContainer.setVisibility(View.GONE);
         this.headerLine.setVisibility(View.GONE);
      }

      // Grid type 2 makes the adapter read cachedLists key 2 and inflate the abnormal cell layout.
      this.abnormalAdapter = new MarketPlateNewFragment.PlateGridAdapter(2);
      this.abnormalGrid.setAdapter(this.abnormalAdapter);
      this.abnormalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Positions whose entry is a padding null ignore the tap. A real entry opens the stock
            // screen with a one-element vector, selection index 0 and the same StockVo in the
            // bundle.
            if(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(2)).get(position) != null) {
               MarketStockVo stockVo = MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(2)).get(position);
               Vector<StockVo> stockSelected = new Vector<StockVo>();
               StockVo stock = new StockVo(stockVo.getStockName(), stockVo.getCode(), stockVo.getType(), false);
               stockSelected.add(stock);
               Bundle bundle = new Bundle();
               bundle.putParcelable("stock_vo", stockSelected.get(0));
               StockNavigator.openStock(MarketPlateNewFragment.this.getActivity(), stockSelected, 0, bundle);
            }

         }
      });
      this.abnormalMoreIcon.setOnClickListener(this);
      this.plateAllLayout.setOnClickListener(this);
      this.plateTradeLayout.setOnClickListener(this);
      this.plateConceptLayout.setOnClickListener(this);
      this.moreLayout.setOnClickListener(this);
      this.zfLayout.setOnClickListener(this);
      this.zjLayout.setOnClickListener(this);
      this.zsLayout.setOnClickListener(this);
   }

   /**
    * Binds the footer: the grid over cachedLists key 1 (the falling list), the show-all text and
    * the empty placeholder.
    */
   private void initFooterViews() {
      this.bottomGrid = (NoScrollGridView)this.footerView.findViewById(R.id.ranking_gridview_two);
      this.showAllText = (TextView)this.footerView.findViewById(R.id.show_all);
      this.emptyLayout = (RelativeLayout)this.footerView.findViewById(R.id.rl_empty);
      this.emptyIcon = (ImageView)this.footerView.findViewById(R.id.iv_empty);
      this.bottomAdapter = new MarketPlateNewFragment.PlateGridAdapter(1);
      this.bottomGrid.setAdapter(this.bottomAdapter);
      this.bottomGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Entries in key 1 come from handleResponse without padding, so each clickable
            // position maps to a real plate.
            MarketStockVo stockVo = MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(1)).get(position);
            Vector<StockVo> stockSelected = new Vector<StockVo>();
            StockVo stock = new StockVo(stockVo.getStockName(), stockVo.getCode(), stockVo.getType(), false);
            stockSelected.add(stock);
            Bundle bundle = new Bundle();
            bundle.putParcelable("stock_vo", stockSelected.get(0));
            StockNavigator.openStock(MarketPlateNewFragment.this.getActivity(), stockSelected, 0, bundle);
         }
      });
      this.showAllText.setOnClickListener(this);
   }

   /**
    * The list adapter reads cachedLists key 0. groupedLists is cleared before the three lists are
    * added, so a second call still leaves exactly three.
    */
   protected void initAdapters() {
      this.plateListAdapter = new MarketPlateNewFragment.PlateRowAdapter(0);
      this.listView.setAdapter(this.plateListAdapter);
      this.groupedLists.clear();

      for(int listIndex = 0; listIndex < 3; ++listIndex) {
         ArrayList list = new ArrayList();
         this.groupedLists.add(list);
      }

      // Applies the default highlight (plate 105, sort 1) once the views exist.
      this.updateTabStyles();
   }

   /**
    * Highlights the selected plate tab and sort label for the current theme. The null check on
    * plateAllLayout skips the work before initHeaderViews has bound the header. A plateType or
    * sortType outside the known values leaves the text colors as they were.
    */
   private void updateTabStyles() {
      // All three tab backgrounds are reset to transparent first, so only the selected tab keeps a
      // colored background.
      if(this.plateAllLayout != null) {
         this.plateAllLayout.setBackgroundResource(R.color.transparent);
         this.plateConceptLayout.setBackgroundResource(R.color.transparent);
         this.plateTradeLayout.setBackgroundResource(R.color.transparent);
         if(this.plateType == 105) {
            if(this.mLookFace == LookFace.BLACK) {
               this.plateAllLayout.setBackgroundColor(-15789799);
               this.plateAllText.setTextColor(this.getResources().getColor(R.color.theme_black_blue_3));
               this.plateTradeText.setTextColor(this.getResources().getColor(R.color.theme_black_white_3));
               this.conceptText.setTextColor(this.getResources().getColor(R.color.theme_black_white_3));
            } else {
               this.plateAllLayout.setBackgroundResource(R.color.white);
               this.plateAllText.setTextColor(this.getResources().getColor(R.color.theme_white_blue_2));
               this.plateTradeText.setTextColor(this.getResources().getColor(R.color.profit_stock_name_text));
               this.conceptText.setTextColor(this.getResources().getColor(R.color.profit_stock_name_text));
            }

            this.plateAllLine.setVisibility(View.VISIBLE);
            this.plateTradeLine.setVisibility(View.INVISIBLE);
            this.plateConceptLine.setVisibility(View.INVISIBLE);
         } else if(this.plateType == 113) {
            if(this.mLookFace == LookFace.BLACK) {
               this.plateTradeLayout.setBackgroundColor(-15789799);
               this.plateAllText.setTextColor(this.getResources().getColor(R.color.theme_black_white_3));
               this.plateTradeText.setTextColor(this.getResources().getColor(R.color.theme_black_blue_3));
               this.conceptText.setTextColor(this.getResources().getColor(R.color.theme_black_white_3));
            } else {
               this.plateTradeLayout.setBackgroundResource(R.color.white);
               this.plateAllText.setTextColor(this.getResources().getColor(R.color.profit_stock_name_text));
               this.plateTradeText.setTextColor(this.getResources().getColor(R.color.theme_white_blue_2));
               this.conceptText.setTextColor(this.getResources().getColor(R.color.profit_stock_name_text));
            }

            this.plateAllLine.setVisibility(View.INVISIBLE);
            this.plateTradeLine.setVisibility(View.VISIBLE);
            this.plateConceptLine.setVisibility(View.INVISIBLE);
         } else if(this.plateType == 114) {
            if(this.mLookFace == LookFace.BLACK) {
               this.plateConceptLayout.setBackgroundColor(-15789799);
               this.plateAllText.setTextColor(this.getResources().getColor(R.color.theme_black_white_3));
               this.plateTradeText.setTextColor(this.getResources().getColor(R.color.theme_black_white_3));
               this.conceptText.setTextColor(this.getResources().getColor(R.color.theme_black_blue_3));
            } else {
               this.plateConceptLayout.setBackgroundResource(R.color.white);
               this.plateAllText.setTextColor(this.getResources().getColor(R.color.profit_stock_name_text));
               this.plateTradeText.setTextColor(this.getResources().getColor(R.color.profit_stock_name_text));
               this.conceptText.setTextColor(this.getResources().getColor(R.color.theme_white_blue_2));
            }

            this.plateAllLine.setVisibility(View.INVISIBLE);
            this.plateTradeLine.setVisibility(View.INVISIBLE);
            this.plateConceptLine.setVisibility(View.VISIBLE);
         }

         // Picks the blue text and the selected triangle icon for the active sort label and the
         // plain look for the other two.
         if(this.sortType == 1) {
            if(this.mLookFace == LookFace.BLACK) {
               this.zfText.setTextColor(this.getResources().getColor(R.color.theme_black_blue_3));
               this.zjText.setTextColor(this.getResources().getColor(R.color.theme_black_white_3));
               this.zsText.setTextColor(this.getResources().getColor(R.color.theme_black_white_3));
            } else {
               this.zfText.setTextColor(this.getResources().getColor(R.color.theme_white_blue_2));
               this.zjText.setTextColor(this.getResources().getColor(R.color.theme_white_black_1));
               this.zsText.setTextColor(this.getResources().getColor(R.color.theme_white_black_1));
            }

            this.zfIcon.setImageResource(R.drawable.plate_lower_triangle_selected);
            this.zjIcon.setImageResource(R.drawable.plate_lower_triangle_normal);
            this.zsIcon.setImageResource(R.drawable.plate_lower_triangle_normal);
         } else if(this.sortType == 17) {
            if(this.mLookFace == LookFace.BLACK) {
               this.zfText.setTextColor(this.getResources().getColor(R.color.theme_black_white_3));
               this.zjText.setTextColor(this.getResources().getColor(R.color.theme_black_blue_3));
               this.zsText.setTextColor(this.getResources().getColor(R.color.theme_black_white_3));
            } else {
               this.zfText.setTextColor(this.getResources().getColor(R.color.theme_white_black_1));
               this.zjText.setTextColor(this.getResources().getColor(R.color.theme_white_blue_2));
               this.zsText.setTextColor(this.getResources().getColor(R.color.theme_white_black_1));
            }

            this.zfIcon.setImageResource(R.drawable.plate_lower_triangle_normal);
            this.zjIcon.setImageResource(R.drawable.plate_lower_triangle_selected);
            this.zsIcon.setImageResource(R.drawable.plate_lower_triangle_normal);
         } else if(this.sortType == 25) {
            if(this.mLookFace == LookFace.BLACK) {
               this.zfText.setTextColor(this.getResources().getColor(R.color.theme_black_white_3));
               this.zjText.setTextColor(this.getResources().getColor(R.color.theme_black_white_3));
               this.zsText.setTextColor(this.getResources().getColor(R.color.theme_black_blue_3));
            } else {
               this.zfText.setTextColor(this.getResources().getColor(R.color.theme_white_black_1));
               this.zjText.setTextColor(this.getResources().getColor(R.color.theme_white_black_1));
               this.zsText.setTextColor(this.getResources().getColor(R.color.theme_white_blue_2));
            }

            this.zfIcon.setImageResource(R.drawable.plate_lower_triangle_normal);
            this.zjIcon.setImageResource(R.drawable.plate_lower_triangle_normal);
            this.zsIcon.setImageResource(R.drawable.plate_lower_triangle_selected);
         }

      }
   }

   @Override
   public void stopRefreshing() {
      if(this.refreshListView != null) {
         this.refreshListView.onRefreshComplete();
      }

   }

   /**
    * Builds two packets: packets[0] asks for pageSize rows with flag 0 (the rising list) and
    * packets[1] for pageSize + 1 rows with flag 1 (the falling list). The one-row difference is
    * how handleResponse tells the replies apart. For example, plate 114 with sort 25 uses
    * SORT_PARAMS rows 8 and 8, asking for 16 and 17 rows.
    */
   private StockRequest buildSortRequest() {
      RequestPacket[] packets = new RequestPacket[2];
      if(this.topListMode) {
         switch(this.plateType) {
         case 113:
            if(this.sortType == 17) {
               packets[0] = buildPlateRequest(0, 4, this.pageSize, 0);
               packets[0].setDescription("板块市场-行业-资金高" + this.pageSize);
               // The extra row here is what makes the falling-list reply count 17 instead of 16.
               packets[1] = buildPlateRequest(1, 4, this.pageSize + 1, 0);
               packets[1].setDescription("板块市场-行业-资金低" + this.pageSize);
            } else if(this.sortType == 25) {
               packets[0] = buildPlateRequest(0, 5, this.pageSize, 0);
               packets[0].setDescription("板块市场-行业-涨速前" + this.pageSize);
               packets[1] = buildPlateRequest(1, 5, this.pageSize + 1, 0);
               packets[1].setDescription("板块市场-行业-跌速前" + this.pageSize);
            } else {
               packets[0] = buildPlateRequest(0, 3, this.pageSize, 0);
               packets[0].setDescription("板块市场-行业-涨幅前" + this.pageSize);
               packets[1] = buildPlateRequest(1, 3, this.pageSize + 1, 0);
               packets[1].setDescription("板块市场-行业-跌幅前" + this.pageSize);
            }
            break;
         case 114:
            if(this.sortType == 17) {
               packets[0] = buildPlateRequest(0, 7, this.pageSize, 0);
               packets[0].setDescription("板块市场-概念-资金高" + this.pageSize);
               packets[1] = buildPlateRequest(1, 7, this.pageSize + 1, 0);
               packets[1].setDescription("板块市场-概念-资金低" + this.pageSize);
            } else if(this.sortType == 25) {
               packets[0] = buildPlateRequest(0, 8, this.pageSize, 0);
               packets[0].setDescription("板块市场-概念-涨速前" + this.pageSize);
               packets[1] = buildPlateRequest(1, 8, this.pageSize + 1, 0);
               packets[1].setDescription("板块市场-概念-跌速前" + this.pageSize);
            } else {
               packets[0] = buildPlateRequest(0, 6, this.pageSize, 0);
               packets[0].setDescription("板块市场-概念-涨幅前" + this.pageSize);
               packets[1] = buildPlateRequest(1, 6, this.pageSize + 1, 0);
               packets[1].setDescription("板块市场-概念-跌幅前" + this.pageSize);
            }
            break;
         // Plate 105 and any other value fall through to the combined rows 0-2 of SORT_PARAMS.
         default:
            if(this.sortType == 17) {
               packets[0] = buildPlateRequest(0, 1, this.pageSize, 0);
               packets[0].setDescription("板块市场-综合-资金高" + this.pageSize);
               packets[1] = buildPlateRequest(1, 1, this.pageSize + 1, 0);
               packets[1].setDescription("板块市场-综合-资金低" + this.pageSize);
            } else if(this.sortType == 25) {
               packets[0] = buildPlateRequest(0, 2, this.pageSize, 0);
               packets[0].setDescription("板块市场-综合-涨速前" + this.pageSize);
               packets[1] = buildPlateRequest(1, 2, this.pageSize + 1, 0);
               packets[1].setDescription("板块市场-综合-跌速前" + this.pageSize);
            } else {
               packets[0] = buildPlateRequest(0, 0, this.pageSize, 0);
               packets[0].setDescription("板块市场-综合-涨幅前" + this.pageSize);
               packets[1] = buildPlateRequest(1, 0, this.pageSize + 1, 0);
               packets[1].setDescription("板块市场-综合-跌幅前" + this.pageSize);
            }
         }
      }

      return new StockRequest(packets);
   }

   /**
    * Wraps a 401 sub-packet in a 3001 packet. The sub-packet holds the user name, device id,
    * platform type, version, the fixed int 4 and today's date as a yyyyMMdd integer. The session
    * id from AppConfig is attached, and handleAbnormalData replaces it with the one in each reply,
    * so every poll carries the latest id.
    */
   private RequestPacket buildAbnormalListRequest() {
      RequestPacket requestPacketAll = new RequestPacket(3001);
      requestPacketAll.writeByte(2);
      RequestPacket packetBlock_id = new RequestPacket(401);
      packetBlock_id.writeString(UserManager.getInstance().getUserName());
      packetBlock_id.writeString(SettingManager.getInstance().getDeviceId());
      packetBlock_id.writeByte(SettingManager.getInstance().getPlatformType());
      packetBlock_id.writeString(SettingManager.getInstance().getVersion());
      packetBlock_id.writeInt(4);
      this.calendar = Calendar.getInstance();
      // The date is built from a fresh Calendar on each call, so a poll made after midnight asks
      // for the new day.
      SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
      String dateString = formatter.format(this.calendar.getTime());
      packetBlock_id.writeInt(Integer.valueOf(dateString).intValue());
      requestPacketAll.addSubPacket(packetBlock_id, 1, AppConfig.getInstance().getSessionId());
      return requestPacketAll;
   }

   /**
    * Asks module 107 of the 2955 service for quotes on the abnormal plates' codes. The
    * handleResponse branch for abnormalChangeRequest copies each returned change into groupedLists
    * key 2.
    */
   private StockRequest buildAbnormalChangeRequest() {
      RequestPacket requestPacket = new RequestPacket(2955);
      requestPacket.writeShort(107);
      requestPacket.writeShort(0);
      requestPacket.writeStringVector(this.getTopStockCodes());
      requestPacket.setDescription("2955-107-板块-异动板块");
      return new StockRequest(requestPacket);
   }

   /**
    * Collects the codes of the first four abnormal plates and stops at the first null or at the
    * list end. An empty list gives an empty vector, but message 2 only sends the request when the
    * list is non-empty.
    */
   public Vector<String> getTopStockCodes() {
      Vector<String> codes = new Vector<String>();

      for(int i = 0; i < 4 && i < this.groupedLists.get(2).size() && this.groupedLists.get(2).get(i) != null; ++i) {
         codes.add(this.groupedLists.get(2).get(i).getCode());
      }

      return codes;
   }

   /**
    * Copies the formatted change onto every entry among the first four abnormal plates whose code
    * matches. Duplicate codes are all updated, and a code that is not in the list changes nothing.
    */
   public void updateStockBkZf(MarketStockVo rankStockVo) {
      for(int i = 0; i < 4 && i < this.groupedLists.get(2).size(); ++i) {
         if(this.groupedLists.get(2).get(i) != null && this.groupedLists.get(2).get(i).code.equals(rankStockVo.getCode())) {
            this.groupedLists.get(2).get(i).bkZf = rankStockVo.getBkZf();
         }
      }

   }

   /**
    * Builds one packet per 50-row page after the first. Packet count is (totalSize + 49 -
    * pageStart) / 50, rounded down. For example, totalSize 120 with pageStart 50 gives 119 / 50 =
    * 2 packets at offsets 50 and 100. A total of 50 or less gives no packets.
    */
   private StockRequest buildPagedRequest(int pageStart, int totalSize) {
      this.pageSize = 50;
      // Offsets below are (i + 1) * 50, which starts right after the first page. That matches the
      // pageStart of 50 that requestPlateList passes.
      RequestPacket[] packets = new RequestPacket[(totalSize + this.pageSize - 1 - pageStart) / this.pageSize];
      int i;
      switch(this.plateType) {
      case 113:
         if(this.sortType == 17) {
            for(i = 0; i < packets.length; ++i) {
               packets[i] = buildPlateRequest(0, 4, this.pageSize, (i + 1) * this.pageSize);
               packets[i].setDescription("板块市场-行业-资金-全部" + i);
            }
         } else if(this.sortType == 25) {
            for(i = 0; i < packets.length; ++i) {
               packets[i] = buildPlateRequest(0, 5, this.pageSize, (i + 1) * this.pageSize);
               packets[i].setDescription("板块市场-行业-涨速-全部" + i);
            }
         } else {
            for(i = 0; i < packets.length; ++i) {
               packets[i] = buildPlateRequest(0, 3, this.pageSize, (i + 1) * this.pageSize);
               packets[i].setDescription("板块市场-行业-涨幅-全部" + i);
            }
         }
         break;
      case 114:
         if(this.sortType == 17) {
            for(i = 0; i < packets.length; ++i) {
               packets[i] = buildPlateRequest(0, 7, this.pageSize, (i + 1) * this.pageSize);
               packets[i].setDescription("板块市场-概念-资金-全部" + i);
            }
         } else if(this.sortType == 25) {
            for(i = 0; i < packets.length; ++i) {
               packets[i] = buildPlateRequest(0, 8, this.pageSize, (i + 1) * this.pageSize);
               packets[i].setDescription("板块市场-概念-涨速-全部" + i);
            }
         } else {
            for(i = 0; i < packets.length; ++i) {
               packets[i] = buildPlateRequest(0, 6, this.pageSize, (i + 1) * this.pageSize);
               packets[i].setDescription("板块市场-概念-涨幅-全部" + i);
            }
         }
         break;
      default:
         if(this.sortType == 17) {
            for(i = 0; i < packets.length; ++i) {
               packets[i] = buildPlateRequest(0, 1, this.pageSize, (i + 1) * this.pageSize);
               packets[i].setDescription("板块市场-综合-资金-全部" + i);
            }
         } else if(this.sortType == 25) {
            for(i = 0; i < packets.length; ++i) {
               packets[i] = buildPlateRequest(0, 2, this.pageSize, (i + 1) * this.pageSize);
               packets[i].setDescription("板块市场-综合-涨速-全部" + i);
            }
         } else {
            for(i = 0; i < packets.length; ++i) {
               packets[i] = buildPlateRequest(0, 0, this.pageSize, (i + 1) * this.pageSize);
               packets[i].setDescription("板块市场-综合-涨幅-全部" + i);
            }
         }
      }

      return new StockRequest(packets);
   }

   /**
    * Packet 2990 layout: field set as a short, a fixed int, sort key as a byte, flag as a byte (1
    * is used only for the falling list), then offset and row count as shorts. sortTypeIndex must
    * be 0-8, or the SORT_PARAMS lookup throws.
    */
   private RequestPacket buildPlateRequest(int flag, int sortTypeIndex, int count, int offset) {
      int fieldSet = SORT_PARAMS[sortTypeIndex][0];
      byte sortKey = (byte)SORT_PARAMS[sortTypeIndex][1];
      RequestPacket stockPacket = new RequestPacket(2990);
      stockPacket.writeShort(fieldSet);
      stockPacket.writeInt(1085945);
      stockPacket.writeByte(sortKey);
      stockPacket.writeByte(flag);
      stockPacket.writeShort(offset);
      stockPacket.writeShort(count);
      return stockPacket;
   }

   /**
    * Routes each reply by the request object it answers. Everything runs inside one try block, so
    * a reply that fails to parse, such as one cut off mid-row, is printed and dropped without
    * reaching the handler. handleAbnormalData is also called from here, so its parsing errors are
    * caught too.
    */
   @Override
   public void handleResponse(NetRequest request, NetResponse response) {
      try {
         if(request == this.autoRefreshRequest || request == this.refreshRequest) {
            PacketResponse rc = (PacketResponse)response;
            if(rc == null) {
               return;
            }

            ResponseBody vectorRef = rc.getResponseBody();
            // refresh() stored an Integer sort type as extra data. A mismatch means the user
            // changed the sort while this request was in flight.
            Integer reqSort = (Integer)request.getExtraData();
            if(this.sortType != reqSort.intValue()) {
               return;
            }

            if(vectorRef != null) {
               if(vectorRef.type == 2990) {
                  ArrayList allLists = new ArrayList();
                  PacketReader reply = new PacketReader(vectorRef.data);
                  Stock2990Vo rankStockVo = new Stock2990Vo();
                  // The reply header is module type (short), field bit set (int), server total
                  // (short) and row count in this reply (short). The bit set tells
                  // Stock2990Vo.decode which fields each row carries.
                  int moduleType = reply.readShort();
                  int setbit = reply.readInt();
                  int allCount = reply.readShort();
                  int listCount = reply.readShort();
                  // A reply for a plate tab the user has since left is ignored, even when the sort
                  // still matches.
                  if(this.plateType != moduleType) {
                     return;
                  }

                  // At most pageSize rows are read. A failed decode stops parsing and returns
                  // before anything is published, so the lists keep their previous contents.
                  for(int vectorIndex = 0; vectorIndex < listCount && vectorIndex < this.pageSize; ++vectorIndex) {
                     MarketStockVo info = new MarketStockVo();
                     if(!rankStockVo.decode(reply, moduleType, setbit)) {
                        return;
                     }

                     info.setStockCode(rankStockVo.code);
                     info.code = rankStockVo.code;
                     info.checkIsSelfStock();
                     info.setStockName(rankStockVo.name);
                     info.name = rankStockVo.name;
                     String bkZf;
                     // Sort 25 shows the rise speed zsu as a rate, with "%" added unless the
                     // result is the "--" placeholder. Adding 10000 to both sides makes the color
                     // follow the sign of zsu: zsu -35 gives 9965 against 10000.
                     if(this.sortType == 25) {
                        bkZf = ColorUtil.formatRate(rankStockVo.zsu, ColorUtil.formatPrice(rankStockVo.zx, rankStockVo.decLen));
                        if(!"--".equals(bkZf)) {
                           bkZf = bkZf + "%";
                        }

                        info.setBkZf(bkZf);
                        info.setBkColor(ColorUtil.getCompareColor(rankStockVo.zsu + 10000, 10000));
                     } else if(this.sortType == 17) {
                        // Net capital flow is inflow minus outflow. For example, 500 in and 800
                        // out gives -300, which is formatted as a volume and colored by its sign.
                        int netInflow = rankStockVo.drzjlr - rankStockVo.drzjlc;
                        bkZf = PriceFormat.formatVolume(netInflow);
                        info.setBkZf(bkZf);
                        info.setBkColor(ColorUtil.getSignColor(netInflow));
                     } else {
                        // Sort 1 shows the change of the latest price zx against the previous
                        // close zshou.
                        bkZf = PriceFormat.formatRate(rankStockVo.zx, rankStockVo.zshou);
                        info.setBkZf(bkZf);
                        info.setBkColor(ColorUtil.getCompareColor(rankStockVo.zx, rankStockVo.zshou));
                     }

                     // bkZfColor always holds the change rate, whatever the sort. The adapters use
                     // it for tile colors and as the second value under sorts 17 and 25.
                     info.bkZfColor = PriceFormat.formatRate(rankStockVo.zx, rankStockVo.zshou);
                     // The up_cfg fields describe a stock inside the plate. Under sort 1 the
                     // adapters show its name and change on the tile's lower line.
                     info.setModule_id(rankStockVo.cfg);
                     info.setCfgName(rankStockVo.up_cfg_name);
                     info.setCfgZx(ColorUtil.formatPrice(rankStockVo.up_cfg_zx, rankStockVo.up_cfg_decLen));
                     info.setCfgZf(ColorUtil.formatPercent(rankStockVo.up_cfg_zf));
                     allLists.add(info);
                  }

                  reply.close();
                  Message message;
                  if(this.topListMode) {
                     // 16 rows answer the rising list, 17 rows the falling list
                     int messageWhat;
                     switch(listCount) {
                     case 16:
                        ArrayList topList = this.groupedLists.get(0);
                        topList.clear();
                        topList.addAll(allLists);
                        messageWhat = 0;
                        break;
                     case 17:
                        messageWhat = 1;
                        ArrayList bottomList = this.groupedLists.get(1);
                        bottomList.clear();
                        // The falling list is reversed before it is stored and before the shown
                        // copy is made. With 17 rows r0..r16, the stored list is r16..r0 and the
                        // first 16 shown are r16..r1, so r0 is left out of the grid.
                        Collections.reverse(allLists);
                        bottomList.addAll(allLists);
                        break;
                     default:
                        messageWhat = -1;
                        break;
                     }

                     if(messageWhat != -1) {
                        // A separate list of at most 16 entries is posted, so cachedLists never
                        // shares a list with groupedLists for these keys. A reply with any other
                        // row count sets no message and is not shown.
                        ArrayList shownList = new ArrayList();

                        for(int index = 0; index < allLists.size() && index < 16; ++index) {
                           shownList.add(index, allLists.get(index));
                        }

                        message = this.uiHandler.obtainMessage(messageWhat, shownList);
                        this.uiHandler.sendMessage(message);
                     }
                  } else {
                     // In full-list mode groupedLists key 0 itself is published. When the server
                     // total exceeds the rows received, message 100 (with older ones removed
                     // first) asks for the remaining pages.
                     ArrayList fullList = this.groupedLists.get(0);
                     fullList.clear();
                     fullList.addAll(allLists);
                     message = this.uiHandler.obtainMessage(0, fullList);
                     this.uiHandler.sendMessage(message);
                     if(allCount > listCount) {
                        this.uiHandler.removeMessages(100);
                        Message pageMessage = this.uiHandler.obtainMessage(100, Integer.valueOf(allCount));
                        this.uiHandler.sendMessage(pageMessage);
                     }
                  }

                  // The pull-to-refresh indicator is stopped only after a 2990 reply has been
                  // parsed completely.
                  this.stopRefreshing();
               } else if(vectorRef.type == 3001) {
                  this.handleAbnormalData(vectorRef.data);
               }
            }
         } else if(request == this.plateListRequest) {
            PacketResponse rc = (PacketResponse)response;
            if(rc == null) {
               return;
            }

            ResponseBody vectorRef = rc.getResponseBody();
            Integer reqSort = (Integer)request.getExtraData();
            if(this.sortType != reqSort.intValue()) {
               return;
            }

            if(vectorRef != null && vectorRef.type == 2990) {
               ArrayList allLists = new ArrayList();
               PacketReader reply = new PacketReader(vectorRef.data);
               Stock2990Vo rankStockVo = new Stock2990Vo();
               int moduleType = reply.readShort();
               int setbit = reply.readInt();
               int allCount = reply.readShort();
               int listCount = reply.readShort();
               if(this.plateType != moduleType) {
                  return;
               }

               for(int vectorIndex = 0; vectorIndex < listCount && vectorIndex < 50; ++vectorIndex) {
                  MarketStockVo info = new MarketStockVo();
                  if(!rankStockVo.decode(reply, moduleType, setbit)) {
                     return;
                  }

                  info.setStockCode(rankStockVo.code);
                  info.code = rankStockVo.code;
                  info.checkIsSelfStock();
                  info.setStockName(rankStockVo.name);
                  info.name = rankStockVo.name;
                  String bkZf;
                  if(this.sortType == 25) {
                     bkZf = ColorUtil.formatRate(rankStockVo.zsu, ColorUtil.formatPrice(rankStockVo.zx, rankStockVo.decLen));
                     if(!"--".equals(bkZf)) {
                        bkZf = bkZf + "%";
                     }

                     info.setBkZf(bkZf);
                     info.setBkColor(ColorUtil.getCompareColor(rankStockVo.zsu + 10000, 10000));
                  } else if(this.sortType == 17) {
                     int netInflow = rankStockVo.drzjlr - rankStockVo.drzjlc;
                     bkZf = PriceFormat.formatVolume(netInflow);
                     info.setBkZf(bkZf);
                     info.setBkColor(ColorUtil.getSignColor(netInflow));
                  } else {
                     bkZf = PriceFormat.formatRate(rankStockVo.zx, rankStockVo.zshou);
                     info.setBkZf(bkZf);
                     info.setBkColor(ColorUtil.getCompareColor(rankStockVo.zx, rankStockVo.zshou));
                  }

                  info.bkZfColor = PriceFormat.formatRate(rankStockVo.zx, rankStockVo.zshou);
                  info.setModule_id(rankStockVo.cfg);
                  info.setCfgName(rankStockVo.up_cfg_name);
                  info.setCfgZx(ColorUtil.formatPrice(rankStockVo.up_cfg_zx, rankStockVo.up_cfg_decLen));
                  info.setCfgZf(ColorUtil.formatPercent(rankStockVo.up_cfg_zf));
                  allLists.add(info);
               }

               reply.close();
               // pageIndex counts pages as they arrive, so page keys follow arrival order rather
               // than the offsets the packets asked for.
               this.pagedResults.put(Integer.valueOf(this.pageIndex), allLists);
               ++this.pageIndex;
               // Paging ends on a short page, or once the number of stored pages equals the page
               // count used in buildPagedRequest. With allCount 180 that count is (180 + 49 - 50)
               // / 50 = 3 pages. Pages are keyed by arrival order, not by their offset.
               if(listCount < 50 || this.pagedResults.size() == (allCount + 50 - 1 - 50) / 50) {
                  this.uiHandler.removeMessages(101);
                  this.uiHandler.sendEmptyMessage(101);
               }
            }
         } else if(request == this.abnormalListRequest) {
            PacketResponse rc = (PacketResponse)response;
            if(rc == null) {
               return;
            }

            ResponseBody vectorRef = rc.getResponseBody();
            if(vectorRef != null && vectorRef.type == 3001) {
               byte[] bytes = vectorRef.data;
               this.handleAbnormalData(bytes);
            }
         } else if(request == this.abnormalChangeRequest) {
            PacketResponse rc = (PacketResponse)response;
            ResponseBody vectorRef = rc.getResponseBody();
            if(vectorRef != null) {
               byte[] data = vectorRef.data;
               if(vectorRef.type == 2955 && data != null) {
                  PacketReader reply = new PacketReader(data);
                  int moduleType = reply.readShort();
                  int setbit = reply.readShort();
                  reply.readShort();
                  int listCount = reply.readShort();
                  if(moduleType == 107) {
                     if(SettingManager.getInstance().isDebug()) {
                        Log.i("s2955", "板块 异动板块-处理返回的2955_107");
                     }

                     // One decoder object is reused for every row. updateStockBkZf copies only the
                     // formatted string, so no row keeps a reference to it. Rows that fail to
                     // decode are skipped, and the loop goes on.
                     MarketStockVo stockVo = new MarketStockVo();

                     for(int index = 0; index < listCount; ++index) {
                        if(stockVo.decode(reply, moduleType, setbit)) {
                           stockVo.bkZf = PriceFormat.formatRate(stockVo.getLatestPrice(), stockVo.getClosePrice());
                           this.updateStockBkZf(stockVo);
                        }
                     }

                     // A copy is posted because message 103 pads its list with nulls. groupedLists
                     // key 2 stays unpadded for getTopStockCodes and updateStockBkZf.
                     ArrayList latestList = new ArrayList();
                     latestList.addAll(this.groupedLists.get(2));
                     Message message = this.uiHandler.obtainMessage(103, latestList);
                     this.uiHandler.sendMessage(message);
                  }

                  reply.close();
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Null or empty data is ignored. Layout: version byte (only 2 is parsed), type short, error
    * short (2 aborts), a skipped short, then a session id stored for the next poll. A type 401
    * body then holds a bit set, a skipped int and the JSON, which is compressed when bit value 2
    * is set.
    */
   private void handleAbnormalData(byte[] bytes) {
      if(bytes == null) {
         return;
      }

      if(bytes.length == 0) {
         return;
      }

      PacketReader reply = new PacketReader(bytes);
      int version = reply.readByte();
      if(version == 2) {
         int type = reply.readShort();
         int error = reply.readShort();
         if(error == 2) {
            reply.close();
            return;
         }

         reply.readShort();
         // The session id is saved for every version-2 reply without error 2, even when the type
         // is not 401.
         AppConfig.getInstance().setSessionId(reply.readInt());
         if(type == 401) {
            int setbit = reply.readInt();
            reply.readInt();
            String content = null;
            // A compressed body is a short length, the bytes, then decompression and UTF-8
            // decoding. If any step throws, content stays null, nothing below runs, and the grid
            // keeps its previous entries.
            if((setbit & 2) == 2) {
               try {
                  int length = reply.readShort();
                  byte[] body = reply.readBytes(length);
                  byte[] data = CodecUtil.decompress(body);
                  content = new String(data, "UTF-8");
               } catch (Exception ignored) {
               }
            } else {
               content = reply.readString();
            }

            if(!TextUtils.isEmpty(content)) {
               String json = content.trim();
               // Gson maps the JSON to AbnormalChangeVo. Invalid JSON throws, and handleResponse's
               // catch drops the reply before groupedLists key 2 is cleared.
               AbnormalChangeVo abnormalChangeVo = (AbnormalChangeVo)(new Gson()).fromJson(json, AbnormalChangeVo.class);
               ArrayList changeList = this.groupedLists.get(2);
               // The list is cleared before refilling. A reply with no data entries still posts
               // message 2 with an empty list, which resets the grid to four placeholders.
               changeList.clear();
               if(abnormalChangeVo != null && abnormalChangeVo.data != null) {
                  // Only the first four entries are kept, matching the four grid cells. The change
                  // starts as "--" until the 2955 reply fills it in, and yd_time holds the time
                  // from the JSON.
                  for(int vo = 0; vo < abnormalChangeVo.data.size() && vo < 4; ++vo) {
                     MarketStockVo stockVo = new MarketStockVo();
                     stockVo.setStockCode(abnormalChangeVo.data.get(vo).code);
                     stockVo.code = abnormalChangeVo.data.get(vo).code;
                     stockVo.setStockName(abnormalChangeVo.data.get(vo).name);
                     stockVo.name = abnormalChangeVo.data.get(vo).name;
                     stockVo.setBkZf("--");
                     stockVo.yd_time = abnormalChangeVo.data.get(vo).time;
                     changeList.add(stockVo);
                  }
               }

               Message msg = this.uiHandler.obtainMessage(2, changeList);
               this.uiHandler.sendMessage(msg);
            }
         }
      }

      reply.close();
   }

   /**
    * pageStart is 50 because the first page came with the initial reply. The request is tagged
    * with the current sortType, so a page arriving after a sort change is dropped.
    */
   public void requestPlateList(int allLen) {
      this.plateListRequest = this.buildPagedRequest(50, allLen);
      this.plateListRequest.setDescription("板块市场----单次包 NioRequest");
      this.plateListRequest.setExtraData(Integer.valueOf(this.sortType));
      this.registRequestListener(this.plateListRequest);
      this.sendRequest(this.plateListRequest);
   }

   /**
    * Index 2 opens the full abnormal-change screen. Index 0 opens the plate list screen, titled by
    * the current plate type and passing the current sort under "plate_list_sequence". Any other
    * index does nothing.
    */
   @Override
   public void onHeaderClick(int index) {
      if(index == 2) {
         Intent intent = new Intent(this.getActivity(), PlateAbnormalChangeActivity.class);
         this.startActivity(intent);
      } else if(index == 0) {
         Bundle bundle = new Bundle();
         // A plateType outside the three known values leaves market_vo unset in the bundle.
         if(this.plateType == 105) {
            MarketVo marketVo = new MarketVo("板块综合", false, false, -100);
            bundle.putParcelable("market_vo", marketVo);
         } else if(this.plateType == 113) {
            MarketVo marketVo = new MarketVo("行业板块", false, false, -100);
            bundle.putParcelable("market_vo", marketVo);
         } else if(this.plateType == 114) {
            MarketVo marketVo = new MarketVo("概念板块", false, false, -100);
            bundle.putParcelable("market_vo", marketVo);
         }

         bundle.putInt("plate_list_sequence", this.sortType);
         Intent intent = new Intent(this.getActivity(), MarketListScreenActivity.class);
         intent.putExtras(bundle);
         this.startActivity(intent);
      }

   }

   /**
    * Sends a one-shot request, then registers a second, separately built one as the auto request,
    * repeated every refresh interval. An interval of 0 becomes 10 seconds, so the period is 10000
    * ms. Both are tagged with the sortType current at build time. Message 102 then polls the
    * abnormal list at once, and its handler keeps only one poll pending.
    */
   @Override
   public void refresh() {
      super.refresh();
      this.refreshRequest = this.buildSortRequest();
      this.refreshRequest.setDescription("板块市场----单次包 NioRequest");
      this.refreshRequest.setExtraData(Integer.valueOf(this.sortType));
      this.registRequestListener(this.refreshRequest);
      this.sendRequest(this.refreshRequest);
      int second = AppConfig.getInstance().getRefreshInterval();
      if(second == 0) {
         second = 10;
      }

      // The interval from AppConfig is in seconds, while the auto period is given in milliseconds.
      this.setAutoRequestPeriod(second * 1000);
      this.autoRefreshRequest = this.buildSortRequest();
      this.autoRefreshRequest.setDescription("板块市场----自动包  NioRequest");
      this.autoRefreshRequest.setExtraData(Integer.valueOf(this.sortType));
      this.registRequestListener(this.autoRefreshRequest);
      this.setAutoRequest(this.autoRefreshRequest);
      this.startAutoRequestPeriod();
      this.afterRefresh();
      this.uiHandler.sendEmptyMessage(102);
   }

   /**
    * Each poll builds a new packet, so the date and session id are current, and replaces
    * abnormalListRequest so that only this poll's reply is parsed.
    */
   private void requestAbnormalList() {
      this.abnormalListRequest = new StockRequest(this.buildAbnormalListRequest());
      this.abnormalListRequest.setDescription("板块市场----异动板块 3001数据 NioRequest");
      this.abnormalListRequest.setExtraData(Integer.valueOf(this.sortType));
      this.registRequestListener(this.abnormalListRequest);
      this.sendRequest(this.abnormalListRequest);
   }

   /**
    * Sent only from message 2 with a non-empty abnormal list, so getTopStockCodes has at least one
    * code to send.
    */
   private void requestAbnormalChange() {
      this.abnormalChangeRequest = this.buildAbnormalChangeRequest();
      this.abnormalChangeRequest.setDescription("板块市场----异动板块最新涨幅 NioRequest");
      this.abnormalChangeRequest.setExtraData(Integer.valueOf(this.sortType));
      this.registRequestListener(this.abnormalChangeRequest);
      this.sendRequest(this.abnormalChangeRequest);
   }

   /**
    * Every show re-sends all requests through refresh. Statistics event 3003 with value 1 is
    * reported only when the fragment is resumed and not hidden.
    */
   @Override
   public void show() {
      super.show();
      this.refresh();
      if(this.isResumed() && !this.isHidden()) {
         Log.d("platenewfrag", "show buryPointScreen");
         DzhApplication.getInstance().statEvent(3003, 1);
      }

   }

   /**
    * Only reports statistics event 3003 with value 1, and only when this page is the visible
    * current one. No data is requested here.
    */
   @Override
   public void onResume() {
      super.onResume();
      if(this.getUserVisibleHint() && !this.isHidden() && this.isCurrentPage()) {
         Log.d("platenewfrag", "onResume buryPointScreen");
         DzhApplication.getInstance().statEvent(3003, 1);
      }

   }

   /**
    * The abnormal poll loop is stopped before the parent pause handling. It starts again only
    * through refresh, for example from show or a tab change.
    */
   @Override
   public void onPause() {
      if(this.uiHandler != null) {
         this.uiHandler.removeMessages(102);
      }

      super.onPause();
      if(this.getUserVisibleHint() && !this.isHidden() && this.isCurrentPage()) {
         Log.d("platenewfrag", "onPause buryPointScreen");
         DzhApplication.getInstance().statEvent(3003, 2);
      }

   }

   /**
    * Like onPause: stops the abnormal poll loop, then reports event 3003 with value 2 if the
    * fragment was still visible.
    */
   @Override
   public void beforeHidden() {
      if(this.uiHandler != null) {
         this.uiHandler.removeMessages(102);
      }

      super.beforeHidden();
      if(this.isResumed() && !this.isHidden()) {
         Log.d("platenewfrag", "beforeHidden buryPointScreen");
         DzhApplication.getInstance().statEvent(3003, 2);
      }

   }

   @Override
   public void netException(NetRequest request, Exception e) {
      super.netException(request, e);
   }

   @Override
   public void handleTimeout(NetRequest request) {
      super.handleTimeout(request);
   }

   /**
    * Each control maps to a statistics id. Plate tabs set plateType and sort labels set sortType,
    * then restyle and refresh. The "more" row and the show-all footer both open the plate list
    * screen through onHeaderClick(0).
    */
   @Override
   public void onClick(View v) {
      int id = v.getId();
      if(id == R.id.abnormal_moreTv) {
         DzhApplication.getInstance().statClick(20457);
         this.onHeaderClick(2);
      } else if(id == R.id.show_all) {
         DzhApplication.getInstance().statClick(20462);
         this.onHeaderClick(0);
      } else if(id == R.id.rl_plate_all) {
         DzhApplication.getInstance().statClick(20458);
         this.plateType = 105;
         this.updateTabStyles();
         this.refresh();
      } else if(id == R.id.rl_plate_trade) {
         DzhApplication.getInstance().statClick(20459);
         this.plateType = 113;
         this.updateTabStyles();
         this.refresh();
      } else if(id == R.id.rl_plate_concept) {
         DzhApplication.getInstance().statClick(20460);
         this.plateType = 114;
         this.updateTabStyles();
         this.refresh();
      } else if(id == R.id.rl_zf) {
         DzhApplication.getInstance().statClick(20475);
         this.sortType = 1;
         this.updateTabStyles();
         this.refresh();
      } else if(id == R.id.rl_zj) {
         DzhApplication.getInstance().statClick(20476);
         this.sortType = 17;
         this.updateTabStyles();
         this.refresh();
      } else if(id == R.id.rl_zs) {
         DzhApplication.getInstance().statClick(20477);
         this.sortType = 25;
         this.updateTabStyles();
         this.refresh();
      } else if(id == R.id.rl_more) {
         DzhApplication.getInstance().statClick(20461);
         this.onHeaderClick(0);
      }

   }

   /**
    * Reads change text in hundredths by deleting "." and "%", so "2.35%" becomes 235, which falls
    * in the above-200 band and gives index 2. "-3.20%" becomes -320, giving index 9. This assumes
    * two decimals; "1.5%" would read as 15. "--" and values at or below -1000 return
    * DARK_BG_COLORS[5]. Other non-numeric text makes Integer.valueOf throw, and null throws on
    * equals.
    */
   public int getChangeColor(String change) {
      int bkColor = DARK_BG_COLORS[5];
      if(!change.equals("--")) {
         int cfg = Integer.valueOf(change.replace(".", "").replace("%", "")).intValue();
         // Bands are tested from highest to lowest, so each value takes the first band it exceeds.
         // Zero has its own band at index 5.
         if(cfg > 400) {
            bkColor = this.mLookFace == LookFace.BLACK?DARK_BG_COLORS[0]:LIGHT_BG_COLORS[0];
         } else if(cfg > 300) {
            bkColor = this.mLookFace == LookFace.BLACK?DARK_BG_COLORS[1]:LIGHT_BG_COLORS[1];
         } else if(cfg > 200) {
            bkColor = this.mLookFace == LookFace.BLACK?DARK_BG_COLORS[2]:LIGHT_BG_COLORS[2];
         } else if(cfg > 100) {
            bkColor = this.mLookFace == LookFace.BLACK?DARK_BG_COLORS[3]:LIGHT_BG_COLORS[3];
         } else if(cfg > 0) {
            bkColor = this.mLookFace == LookFace.BLACK?DARK_BG_COLORS[4]:LIGHT_BG_COLORS[4];
         } else if(cfg == 0) {
            bkColor = this.mLookFace == LookFace.BLACK?DARK_BG_COLORS[5]:LIGHT_BG_COLORS[5];
         } else if(cfg > -100) {
            bkColor = this.mLookFace == LookFace.BLACK?DARK_BG_COLORS[6]:LIGHT_BG_COLORS[6];
         } else if(cfg > -200) {
            bkColor = this.mLookFace == LookFace.BLACK?DARK_BG_COLORS[7]:LIGHT_BG_COLORS[7];
         } else if(cfg > -300) {
            bkColor = this.mLookFace == LookFace.BLACK?DARK_BG_COLORS[8]:LIGHT_BG_COLORS[8];
         } else if(cfg > -400) {
            bkColor = this.mLookFace == LookFace.BLACK?DARK_BG_COLORS[9]:LIGHT_BG_COLORS[9];
         } else if(cfg > -1000) {
            bkColor = this.mLookFace == LookFace.BLACK?DARK_BG_COLORS[10]:LIGHT_BG_COLORS[10];
         }
      }

      return bkColor;
   }

   /**
    * Reads change text in hundredths the same way getChangeColor does, with coarser bands. For
    * example, "0.50%" becomes 50, which is above 0, giving index 1. "--" and values at or below
    * -1000 return DARK_TEXT_COLORS[2].
    */
   public int getChangeTextColor(String change) {
      int bkColor = DARK_TEXT_COLORS[2];
      if(!change.equals("--")) {
         int cfg = Integer.valueOf(change.replace(".", "").replace("%", "")).intValue();
         if(cfg > 100) {
            bkColor = this.mLookFace == LookFace.BLACK?DARK_TEXT_COLORS[0]:LIGHT_TEXT_COLORS[0];
         } else if(cfg > 0) {
            bkColor = this.mLookFace == LookFace.BLACK?DARK_TEXT_COLORS[1]:LIGHT_TEXT_COLORS[1];
         } else if(cfg == 0) {
            bkColor = this.mLookFace == LookFace.BLACK?DARK_TEXT_COLORS[2]:LIGHT_TEXT_COLORS[2];
         } else if(cfg > -100) {
            bkColor = this.mLookFace == LookFace.BLACK?DARK_TEXT_COLORS[3]:LIGHT_TEXT_COLORS[3];
         } else if(cfg > -1000) {
            bkColor = this.mLookFace == LookFace.BLACK?DARK_TEXT_COLORS[4]:LIGHT_TEXT_COLORS[4];
         }
      }

      return bkColor;
   }

   /**
    * Reapplies theme colors when the activity exists. Setting the grid adapters again makes each
    * grid rebuild its cells, and the list adapter is asked to redraw. updateTabStyles runs last,
    * because the plain tab text colors set in the theme branches would otherwise hide the selected
    * tab's highlight.
    */
   @Override
   public void changeLookFace(LookFace lookface) {
      super.changeLookFace(lookface);
      if(lookface != null && this.getActivity() != null) {
         if(this.abnormalAdapter != null) {
            this.abnormalGrid.setAdapter(this.abnormalAdapter);
            this.abnormalAdapter.onLookFaceChanged(lookface);
         }

         if(this.plateListAdapter != null) {
            this.plateListAdapter.onLookFaceChanged(lookface);
         }

         if(this.bottomAdapter != null) {
            this.bottomGrid.setAdapter(this.bottomAdapter);
            this.bottomAdapter.onLookFaceChanged(lookface);
         }

         switch(lookface) {
         case WHITE:
            if(this.rootView != null) {
               this.rootView.setBackgroundColor(-1710619);
            }

            // headerView is non-null only after initRefreshList, which also runs initHeaderViews,
            // so the header fields used here are bound by then.
            if(this.headerView != null) {
               this.abnormalContainer.setBackgroundColor(Color.WHITE);
               this.abnormalLabel.setBackgroundResource(R.drawable.theme_white_market_label_bg_2);
               this.sortLabelLayout.setBackgroundColor(this.getResources().getColor(R.color.theme_white_gray_5));
               this.plateTypeLayout.setBackgroundColor(-1051138);
               this.headerLine.setBackgroundColor(-2697514);
               this.orderByText.setTextColor(-14540254);
               this.moreText.setTextColor(-13408564);
               this.plateAllText.setTextColor(this.getResources().getColor(R.color.profit_stock_name_text));
               this.plateTradeText.setTextColor(this.getResources().getColor(R.color.profit_stock_name_text));
               this.conceptText.setTextColor(this.getResources().getColor(R.color.profit_stock_name_text));
               this.rightArrowIcon.setImageResource(R.drawable.plate_white_right_arrow);
               this.abnormalMoreIcon.setColorFilter(this.getResources().getColor(R.color.theme_white_more_filter));
               this.abnormalTitle.setTextColor(-13421773);
               this.abnormalDividerTop.setBackgroundResource(R.color.theme_white_market_divider_block);
               this.abnormalDividerBottom.setBackgroundResource(R.color.theme_white_market_divider_block);
            }

            if(this.footerView != null) {
               this.showAllText.setBackgroundColor(-657931);
               this.showAllText.setTextColor(-10066330);
               this.emptyIcon.setImageResource(R.drawable.plate_white_empty);
            }

            if(this.listView != null) {
               this.listView.setDivider(null);
               this.listView.setDividerHeight(0);
               this.listView.setBackgroundColor(this.getActivity().getResources().getColor(R.color.theme_white_market_bg));
            }
            break;
         case BLACK:
            if(this.rootView != null) {
               this.rootView.setBackgroundColor(this.getActivity().getResources().getColor(R.color.theme_black_market_bg_color));
            }

            if(this.headerView != null) {
               this.abnormalContainer.setBackgroundColor(-15197404);
               this.abnormalLabel.setBackgroundResource(R.drawable.theme_black_market_label_bg_2);
               this.sortLabelLayout.setBackgroundColor(-15394008);
               this.plateTypeLayout.setBackgroundColor(-15130837);
               this.headerLine.setBackgroundColor(-13879735);
               this.orderByText.setTextColor(Color.WHITE);
               this.moreText.setTextColor(-12153345);
               this.plateAllText.setTextColor(this.getResources().getColor(R.color.theme_black_white_3));
               this.plateTradeText.setTextColor(this.getResources().getColor(R.color.theme_black_white_3));
               this.conceptText.setTextColor(this.getResources().getColor(R.color.theme_black_white_3));
               this.rightArrowIcon.setImageResource(R.drawable.plate_right_arrow);
               this.abnormalMoreIcon.setColorFilter(this.getResources().getColor(R.color.theme_black_more_filter));
               this.abnormalTitle.setTextColor(this.getActivity().getResources().getColor(R.color.theme_black_market_list_label_name));
               this.abnormalDividerTop.setBackgroundResource(R.color.theme_black_market_divider_block);
               this.abnormalDividerBottom.setBackgroundResource(R.color.theme_black_market_divider_block);
            }

            if(this.footerView != null) {
               this.showAllText.setBackgroundColor(-14736851);
               this.showAllText.setTextColor(-8616031);
               this.emptyIcon.setImageResource(R.drawable.plate_black_empty);
            }

            if(this.listView != null) {
               this.listView.setDivider(null);
               this.listView.setDividerHeight(0);
               this.listView.setBackgroundColor(-15789799);
            }

            // The black theme sets the tab text colors again as color state lists, after the plain
            // colors above. updateTabStyles then recolors the selected tab.
            this.plateAllText.setTextColor(this.getResources().getColorStateList(R.color.theme_black_white_3));
            this.plateTradeText.setTextColor(this.getResources().getColorStateList(R.color.theme_black_white_3));
            this.conceptText.setTextColor(this.getResources().getColorStateList(R.color.theme_black_white_3));
            break;
         default:
            break;
         }

         this.updateTabStyles();
      }

   }

   /**
    * Shows list 0 of cachedLists with four plates per row. A plate's position in the list is row * 4 +
    * cell.
    */
   class PlateRowAdapter extends BaseAdapter {
      /**
       * cachedLists key this adapter renders; the fragment creates it with 0.
       */
      int listType = -1;
      View.OnClickListener itemClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The tag is the list index set in getView (row * 4 + cell), so a tap opens the plate
            // at that index in key 0.
            Integer position = (Integer)v.getTag();
            MarketStockVo stockVo = MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(0)).get(position.intValue());
            Vector<StockVo> stockSelected = new Vector<StockVo>();
            StockVo stock = new StockVo(stockVo.getStockName(), stockVo.getCode(), stockVo.getType(), false);
            stockSelected.add(stock);
            Bundle bundle = new Bundle();
            bundle.putParcelable("stock_vo", stockSelected.get(0));
            StockNavigator.openStock(MarketPlateNewFragment.this.getActivity(), stockSelected, 0, bundle);
         }
      };

      PlateRowAdapter(int listType) {
         this.listType = listType;
      }

      @Override
      public int getCount() {
         // Rows needed for four plates each, rounded up: 16 plates give 4 rows and 17 give (17 +
         // 3) / 4 = 5. A missing or empty list gives 0 rows.
         return MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)) != null && MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).size() > 0?(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).size() + 3) / 4:0;
      }

      @Override
      public Object getItem(int position) {
         return null;
      }

      @Override
      public long getItemId(int position) {
         return 0L;
      }

      /**
       * Reuses the row view and its holder when possible. Each of the four cells is filled from
       * index position * 4 + cell, so a row always has its first plate, because getCount creates
       * only rows that contain at least one.
       */
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         PlateRowHolder holder;
         if(convertView == null) {
            holder = new PlateRowHolder();
            convertView = LayoutInflater.from(MarketPlateNewFragment.this.getActivity()).inflate(R.layout.market_plate_new_list_item_view, null);
            holder.rowItem1 = convertView.findViewById(R.id.plate_item1);
            holder.plateName1 = (TextView)convertView.findViewById(R.id.plate_name1);
            holder.plateValue1 = (TextView)convertView.findViewById(R.id.plate_value1);
            holder.stockName1 = (TextView)convertView.findViewById(R.id.stock_name1);
            holder.stockValue1 = (TextView)convertView.findViewById(R.id.stock_value1);
            holder.rowItem2 = convertView.findViewById(R.id.plate_item2);
            holder.plateName2 = (TextView)convertView.findViewById(R.id.plate_name2);
            holder.plateValue2 = (TextView)convertView.findViewById(R.id.plate_value2);
            holder.stockName2 = (TextView)convertView.findViewById(R.id.stock_name2);
            holder.stockValue2 = (TextView)convertView.findViewById(R.id.stock_value2);
            holder.rowItem3 = convertView.findViewById(R.id.plate_item3);
            holder.plateName3 = (TextView)convertView.findViewById(R.id.plate_name3);
            holder.plateValue3 = (TextView)convertView.findViewById(R.id.plate_value3);
            holder.stockName3 = (TextView)convertView.findViewById(R.id.stock_name3);
            holder.stockValue3 = (TextView)convertView.findViewById(R.id.stock_value3);
            holder.rowItem4 = convertView.findViewById(R.id.plate_item4);
            holder.plateName4 = (TextView)convertView.findViewById(R.id.plate_name4);
            holder.plateValue4 = (TextView)convertView.findViewById(R.id.plate_value4);
            holder.stockName4 = (TextView)convertView.findViewById(R.id.stock_name4);
            holder.stockValue4 = (TextView)convertView.findViewById(R.id.stock_value4);
            convertView.setTag(holder);
         } else {
            holder = (PlateRowHolder)convertView.getTag();
         }

         // Under sort 1 a cell shows the plate's change and the up_cfg stock's name and change.
         // Under 17 it shows the change and the net buy figure, and under 25 the change and the
         // five-minute speed. Tile and text colors always follow bkZfColor.
         if(MarketPlateNewFragment.this.sortType == 1) {
            holder.plateName1.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 0).name);
            holder.plateValue1.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 0).getBkZf());
            holder.stockName1.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 0).getCfgName());
            holder.stockValue1.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 0).getCfgZf());
         } else if(MarketPlateNewFragment.this.sortType == 17) {
            holder.plateName1.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 0).name);
            holder.plateValue1.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 0).bkZfColor);
            holder.stockName1.setText("主力净买");
            holder.stockValue1.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 0).getBkZf());
         } else {
            holder.plateName1.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 0).name);
            holder.plateValue1.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 0).bkZfColor);
            holder.stockName1.setText("5分钟涨速");
            holder.stockValue1.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 0).getBkZf());
         }

         holder.rowItem1.setTag(Integer.valueOf(position * 4 + 0));
         holder.rowItem1.setOnClickListener(this.itemClickListener);
         holder.rowItem1.setVisibility(View.VISIBLE);
         holder.rowItem1.setBackgroundColor(MarketPlateNewFragment.this.getChangeColor(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 0).bkZfColor));
         int plateTextColor = MarketPlateNewFragment.this.getChangeTextColor(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 0).bkZfColor);
         holder.plateName1.setTextColor(plateTextColor);
         holder.plateValue1.setTextColor(plateTextColor);
         holder.stockName1.setTextColor(plateTextColor);
         holder.stockValue1.setTextColor(plateTextColor);
         // Cells past the list end are made INVISIBLE rather than GONE, so the row keeps its four
         // columns. For example, with 6 plates, row 1 fills indices 4 and 5 and hides cells 3 and
         // 4.
         if(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).size() > position * 4 + 1) {
            if(MarketPlateNewFragment.this.sortType == 1) {
               holder.plateName2.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 1).name);
               holder.plateValue2.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 1).getBkZf());
               holder.stockName2.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 1).getCfgName());
               holder.stockValue2.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 1).getCfgZf());
            } else if(MarketPlateNewFragment.this.sortType == 17) {
               holder.plateName2.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 1).name);
               holder.plateValue2.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 1).bkZfColor);
               holder.stockName2.setText("主力净买");
               holder.stockValue2.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 1).getBkZf());
            } else {
               holder.plateName2.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 1).name);
               holder.plateValue2.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 1).bkZfColor);
               holder.stockName2.setText("5分钟涨速");
               holder.stockValue2.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 1).getBkZf());
            }

            holder.rowItem2.setTag(Integer.valueOf(position * 4 + 1));
            holder.rowItem2.setOnClickListener(this.itemClickListener);
            holder.rowItem2.setBackgroundColor(MarketPlateNewFragment.this.getChangeColor(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 1).bkZfColor));
            holder.rowItem2.setVisibility(View.VISIBLE);
            int itemTextColor2 = MarketPlateNewFragment.this.getChangeTextColor(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 1).bkZfColor);
            holder.plateName2.setTextColor(itemTextColor2);
            holder.plateValue2.setTextColor(itemTextColor2);
            holder.stockName2.setTextColor(itemTextColor2);
            holder.stockValue2.setTextColor(itemTextColor2);
         } else {
            holder.rowItem2.setVisibility(View.INVISIBLE);
         }

         if(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).size() > position * 4 + 2) {
            if(MarketPlateNewFragment.this.sortType == 1) {
               holder.plateName3.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 2).name);
               holder.plateValue3.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 2).getBkZf());
               holder.stockName3.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 2).getCfgName());
               holder.stockValue3.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 2).getCfgZf());
            } else if(MarketPlateNewFragment.this.sortType == 17) {
               holder.plateName3.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 2).name);
               holder.plateValue3.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 2).bkZfColor);
               holder.stockName3.setText("主力净买");
               holder.stockValue3.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 2).getBkZf());
            } else {
               holder.plateName3.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 2).name);
               holder.plateValue3.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 2).bkZfColor);
               holder.stockName3.setText("5分钟涨速");
               holder.stockValue3.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 2).getBkZf());
            }

            holder.rowItem3.setTag(Integer.valueOf(position * 4 + 2));
            holder.rowItem3.setOnClickListener(this.itemClickListener);
            holder.rowItem3.setVisibility(View.VISIBLE);
            holder.rowItem3.setBackgroundColor(MarketPlateNewFragment.this.getChangeColor(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 2).bkZfColor));
            int itemTextColor3 = MarketPlateNewFragment.this.getChangeTextColor(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 2).bkZfColor);
            holder.plateName3.setTextColor(itemTextColor3);
            holder.plateValue3.setTextColor(itemTextColor3);
            holder.stockName3.setTextColor(itemTextColor3);
            holder.stockValue3.setTextColor(itemTextColor3);
         } else {
            holder.rowItem3.setVisibility(View.INVISIBLE);
         }

         if(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).size() > position * 4 + 3) {
            if(MarketPlateNewFragment.this.sortType == 1) {
               holder.plateName4.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 3).name);
               holder.plateValue4.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 3).getBkZf());
               holder.stockName4.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 3).getCfgName());
               holder.stockValue4.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 3).getCfgZf());
            } else if(MarketPlateNewFragment.this.sortType == 17) {
               holder.plateName4.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 3).name);
               holder.plateValue4.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 3).bkZfColor);
               holder.stockName4.setText("主力净买");
               holder.stockValue4.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 3).getBkZf());
            } else {
               holder.plateName4.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 3).name);
               holder.plateValue4.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 3).bkZfColor);
               holder.stockName4.setText("5分钟涨速");
               holder.stockValue4.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 3).getBkZf());
            }

            holder.rowItem4.setTag(Integer.valueOf(position * 4 + 3));
            holder.rowItem4.setOnClickListener(this.itemClickListener);
            holder.rowItem4.setVisibility(View.VISIBLE);
            holder.rowItem4.setBackgroundColor(MarketPlateNewFragment.this.getChangeColor(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 3).bkZfColor));
            int itemTextColor4 = MarketPlateNewFragment.this.getChangeTextColor(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.listType)).get(position * 4 + 3).bkZfColor);
            holder.plateName4.setTextColor(itemTextColor4);
            holder.plateValue4.setTextColor(itemTextColor4);
            holder.stockName4.setTextColor(itemTextColor4);
            holder.stockValue4.setTextColor(itemTextColor4);
         } else {
            holder.rowItem4.setVisibility(View.INVISIBLE);
         }

         if(MarketPlateNewFragment.this.mLookFace == LookFace.WHITE) {
         }

         return convertView;
      }

      public void onLookFaceChanged(LookFace lookFace) {
         this.notifyDataSetChanged();
      }

      class PlateRowHolder {
         View rowItem1;
         TextView plateName1;
         TextView plateValue1;
         TextView stockName1;
         TextView stockValue1;
         View rowItem2;
         TextView plateName2;
         TextView plateValue2;
         TextView stockName2;
         TextView stockValue2;
         View rowItem3;
         TextView plateName3;
         TextView plateValue3;
         TextView stockName3;
         TextView stockValue3;
         View rowItem4;
         TextView plateName4;
         TextView plateValue4;
         TextView stockName4;
         TextView stockValue4;
      }
   }

   /**
    * Grid adapter over the cachedLists list gridType: 2 is the abnormal grid and 1 is the bottom grid.
    * Each type inflates its own layout and fills only its own holder fields, leaving the rest
    * null. Recycled views come from the same adapter, whose gridType never changes.
    */
   class PlateGridAdapter extends BaseAdapter {
      /**
       * Fixed at construction: 2 for the abnormal grid and 1 for the footer grid. The inflated
       * layout and the filled holder fields depend on it.
       */
      int gridType = -1;

      PlateGridAdapter(int index) {
         this.gridType = index;
      }

      @Override
      public int getCount() {
         // Returns the full list size. The abnormal list is seeded and padded to at least four
         // entries, so that grid always shows at least four cells.
         return MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.gridType)) != null?MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.gridType)).size():0;
      }

      @Override
      public Object getItem(int position) {
         return null;
      }

      @Override
      public long getItemId(int position) {
         return 0L;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         PlateCellHolder holder;
         if(convertView == null) {
            holder = new PlateCellHolder();
            if(this.gridType == 2) {
               convertView = LayoutInflater.from(MarketPlateNewFragment.this.getActivity()).inflate(R.layout.market_plate_abnormal_grid, null);
               holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.content_ll);
               holder.plateNameView = (CustomTextView)convertView.findViewById(R.id.plate_name);
               holder.plateValueView = (TextView)convertView.findViewById(R.id.plate_value);
               holder.timeValueView = (TextView)convertView.findViewById(R.id.time_value);
            } else {
               convertView = LayoutInflater.from(MarketPlateNewFragment.this.getActivity()).inflate(R.layout.market_plate_grid, null);
               holder.plateItemLayout = (LinearLayout)convertView.findViewById(R.id.plate_item);
               holder.plateNameView = (CustomTextView)convertView.findViewById(R.id.plate_name);
               holder.plateValueView = (TextView)convertView.findViewById(R.id.plate_value);
               holder.stockNameView = (TextView)convertView.findViewById(R.id.stock_name);
               holder.stockValueView = (TextView)convertView.findViewById(R.id.stock_value);
            }

            convertView.setTag(holder);
         } else {
            holder = (PlateCellHolder)convertView.getTag();
         }

         // Abnormal cells render padding nulls as "--" in all three fields. The value color is
         // chosen from the rendered text, and "--" is checked before "-" so the placeholder is not
         // colored as falling. For example, "-1.20%" gets the falling color and "0.80%" the rising
         // one.
         if(this.gridType == 2) {
            if(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.gridType)).get(position) != null) {
               holder.plateNameView.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.gridType)).get(position).name);
               holder.plateValueView.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.gridType)).get(position).getBkZf());
               holder.timeValueView.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.gridType)).get(position).yd_time);
            } else {
               holder.plateNameView.setText("--");
               holder.plateValueView.setText("--");
               holder.timeValueView.setText("--");
            }

            if(MarketPlateNewFragment.this.mLookFace == LookFace.WHITE) {
               holder.contentLayout.setBackgroundResource(R.drawable.theme_white_plate_abnormal_grid_item_bg);
               holder.plateNameView.setTextColor(-14540254);
               if(holder.plateValueView.getText().toString().startsWith("--")) {
                  holder.plateValueView.setTextColor(-14540254);
               } else if(holder.plateValueView.getText().toString().startsWith("-")) {
                  holder.plateValueView.setTextColor(-16668101);
               } else {
                  holder.plateValueView.setTextColor(-1099463);
               }
            } else {
               holder.contentLayout.setBackgroundResource(R.drawable.theme_black_plate_abnormal_grid_item_bg);
               holder.plateNameView.setTextColor(Color.WHITE);
               if(holder.plateValueView.getText().toString().startsWith("--")) {
                  holder.plateValueView.setTextColor(Color.WHITE);
               } else if(holder.plateValueView.getText().toString().startsWith("-")) {
                  holder.plateValueView.setTextColor(-16668101);
               } else {
                  holder.plateValueView.setTextColor(-1099463);
               }
            }
         } else {
            // Footer cells read key 1 without a null check; handleResponse fills it only with
            // decoded plates. The background comes from bkZfColor, as in the row list.
            holder.plateItemLayout.setBackgroundColor(MarketPlateNewFragment.this.getChangeColor(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.gridType)).get(position).bkZfColor));
            if(MarketPlateNewFragment.this.sortType == 1) {
               holder.plateNameView.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.gridType)).get(position).name);
               holder.plateValueView.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.gridType)).get(position).getBkZf());
               holder.stockNameView.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.gridType)).get(position).getCfgName());
               holder.stockValueView.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.gridType)).get(position).getCfgZf());
            } else if(MarketPlateNewFragment.this.sortType == 17) {
               holder.plateNameView.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.gridType)).get(position).name);
               holder.plateValueView.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.gridType)).get(position).bkZfColor);
               holder.stockNameView.setText("主力净买");
               holder.stockValueView.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.gridType)).get(position).getBkZf());
            } else {
               holder.plateNameView.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.gridType)).get(position).name);
               holder.plateValueView.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.gridType)).get(position).bkZfColor);
               holder.stockNameView.setText("5分钟涨速");
               holder.stockValueView.setText(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.gridType)).get(position).getBkZf());
            }

            // All four texts share one color picked from the change bands, so they stay readable
            // on the band's background.
            int plateTextColor = MarketPlateNewFragment.this.getChangeTextColor(MarketPlateNewFragment.this.cachedLists.get(Integer.valueOf(this.gridType)).get(position).bkZfColor);
            holder.plateNameView.setTextColor(plateTextColor);
            holder.plateValueView.setTextColor(plateTextColor);
            holder.stockNameView.setTextColor(plateTextColor);
            holder.stockValueView.setTextColor(plateTextColor);
         }

         return convertView;
      }

      public void onLookFaceChanged(LookFace lookFace) {
         this.notifyDataSetChanged();
      }

      class PlateCellHolder {
         LinearLayout plateItemLayout;
         CustomTextView plateNameView;
         TextView plateValueView;
         TextView stockNameView;
         TextView stockValueView;
         LinearLayout contentLayout;
         TextView timeValueView;
      }
   }
}
