/*
 * Runs the fund account screen: a collapsible header shows the account's money figures, a list
 * shows fund holdings loaded page by page, and quick buttons open other fund screens. onCreate
 * sends either the holdings request (new interface) or the money summary request. Its reply fills
 * the header views and then sends the first list page request. Each list reply appends rows to the
 * adapter and asks for the next page until the reported total is reached. Replies are matched to
 * their requests by object identity, and requestReady allows only one summary request at a time.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.config.TradeFieldConfig;
import com.android.dazhihui.ui.delegate.listener.FunctionClickListener;
import com.android.dazhihui.ui.delegate.model.AccountManager;
import com.android.dazhihui.ui.delegate.model.DelegateItem;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.fund.FundAutoInvestmentMain;
import com.android.dazhihui.ui.delegate.screen.fund.FundFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.fundauto.FundAutoInvestmentActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundEntrustNew;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundMoreMenu;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundProductInfoActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundSearchMenu;
import com.android.dazhihui.ui.delegate.screen.fundnew.adapter.FundListAdapter;
import com.android.dazhihui.ui.delegate.screen.fundnew.behavior.CustomLinearLayout;
import com.android.dazhihui.ui.delegate.screen.fundnew.behavior.HeaderPagerBehavior;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.TipActivity;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Receives clicks on the quick buttons, collapse events from the header's behavior and callbacks
 * from the DzhHeader title bar; network replies, errors and timeouts arrive through
 * handleResponse, netException and handleTimeout.
 */
public class FundActivityNew extends DelegateBaseActivity implements View.OnClickListener,
		HeaderPagerBehavior.HeaderPagerListener, DzhHeader.ChildClickListener, DzhHeader.TitleListener {

	private TextView leftTitleView; // 左侧标题文字
	private TextView titleView; // 标题文字
	private RelativeLayout titleBar; // 标题栏
	private ImageView backButton; // 返回按钮
	private LinearLayout headerContainer; // 标题容器
	private View headerView; // CoordinatorLayout内部的直接子View

	private SelfPopwindow detailPopup; // 基金详情弹窗
	private SelfPopwindow fundDetailPopup; // 资金详情弹窗
	/**
	 * Indexed like the field list of config "11105"; only the indices of the four fields the popup
	 * shows hold views, and every other slot stays null.
	 */
	private TextView[] detailValueViews; // 资金详情弹窗的数值
	/**
	 * Set once, when the money detail popup is first built, and reused by every later refresh of
	 * its values.
	 */
	private int detailCount; // 资金详情弹窗的字段个数
	private HeaderPagerBehavior headerPager; // CoordinatorLayout的behavior
	private DzhHeader header;
	private View rootView;
	/**
	 * One value cell per entry of detailIds, created with the popup on first use and rewritten
	 * each time the popup opens.
	 */
	private CustomTextView[] popupValueViews;
	/**
	 * Matched by identity in handleResponse; its reply either shows a risk dialog or opens the
	 * entrust screen.
	 */
	private TradeRequest entrustRequest = null;

	private TextView totalBalanceView; // 资金市值
	private TextView totalFundView; // 资金余额
	private TextView canUseMoneyView; // 可用资金
	private TextView canGetMoneyView; // 可取资金
	private TextView totalBalanceMeView; // 资金市值
	private TextView totalFundMeView; // 资金余额
	/**
	 * Row of the latest summary result picked in handleResponse and read by showFundDetail.
	 */
	private int selectedIndex; // 被选记录
	/**
	 * Last successful summary result, kept so that a failed refresh can still fill the detail
	 * popup.
	 */
	private QueryResult latestData;

	/**
	 * -1 until a list reply sets it from header field "1289"; the paging code treats -1 as "no
	 * total known".
	 */
	protected int totalCount = -1; // 列表总记录数
	protected int rowCount = 0; // 返回的列表当前记录数
	/**
	 * Starts at the configured size and is set to 10 after the first page, so later pages are
	 * requested 10 rows at a time.
	 */
	private int pageSize = AppConfig.getInstance().getPageSize(); // 每次请求的记录数
	/**
	 * Sent as field "1206" (the start offset) of each list request and advanced by rowCount after
	 * each page.
	 */
	private int loadedCount = 0; // 记录当前已获取到的列表数据个数
	/**
	 * Passed negated as the second argument of sendRequest; it stays false everywhere in this
	 * class.
	 */
	private boolean quietRequest = false;

	/**
	 * Cleared when a summary request is sent and set again by its reply, error or timeout or by
	 * resetData, so repeated taps on the total button send no second request while one is pending.
	 */
	private boolean requestReady = true; // 请求是否可以执行

	/**
	 * Set at the end of onCreate so that the onResume following creation does not reset and
	 * re-request what onCreate already asked for.
	 */
	private boolean skipResume = false; // 首次创建时跳过onResume中的刷新

	private NestedScrollView emptyView;
	private TextView gotoProductView;
	private float density = 1.0f;
	private FundListAdapter fundListAdapter;

	/**
	 * detailNames and detailIds share the arrays read in initList, while removeNameColumns and
	 * handleFundPage later assign new arrays to columnNames and columnIds, so the detail popup
	 * keeps the full field list.
	 */
	private String[] columnNames;
	private String[] columnIds;
	private String[] detailNames;
	private String[] detailIds;
	/**
	 * Each request is compared by identity in handleResponse; resetData sets these to null so that
	 * late replies to older requests match no branch.
	 */
	private TradeRequest summaryRequest;
	private TradeRequest detailRequest;
	private TradeRequest listRequest;

	private CustomLinearLayout totalButton; // 资金汇总

	// 快捷菜单根节点layout
	private CustomLinearLayout openAccountButton; // 开户按钮
	private CustomLinearLayout fixedInvestButton; // 定投按钮
	private CustomLinearLayout buyButton; // 基金购买按钮
	private CustomLinearLayout moreButton; // 更多按钮
	private CustomLinearLayout redeemButton; // 基金赎回按钮
	private CustomLinearLayout queryButton; // 基金查询按钮
	private CustomLinearLayout cancelButton; // 基金撤单按钮
	private RecyclerView recyclerView;
	private TradeRequest holdingsRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootView = getLayoutInflater().inflate(R.layout.fund_tab_fragment_new, null);
		setContentView(rootView);
		initViews();
		// The feature flag picks the chain: holdings then requestFundPage for the new interface,
		// otherwise summary then requestFundList.
		if (AppFeatureConfig.isSupportFundNewInterface()) {
			requestHoldings(); // 持仓接口
		} else {
			requestAccountSummary(false); //资金
		}
		initList();
		skipResume = true;

	}

	public void initViews() {
		header = (DzhHeader) findViewById(R.id.mainmenu_upbarfund);
		header.setVisibility(View.VISIBLE);

		leftTitleView = (TextView) findViewById(R.id.left_title);
		recyclerView = (RecyclerView) findViewById(R.id.rv_list);
		emptyView = (NestedScrollView) findViewById(R.id.nsv_nothing);
		gotoProductView = (TextView) findViewById(R.id.goto_product);

		density = getResources().getDisplayMetrics().density;

		canUseMoneyView = (TextView) findViewById(R.id.can_used_money);
		canGetMoneyView = (TextView) findViewById(R.id.can_get_money);
		totalBalanceView = (TextView) findViewById(R.id.total_balance);
		totalBalanceMeView = (TextView) findViewById(R.id.total_balance_me);
		totalFundView = (TextView) findViewById(R.id.total_fund);
		totalFundMeView = (TextView) findViewById(R.id.total_fund_me);

		titleBar = (RelativeLayout) findViewById(R.id.rl_title);
		titleView = (TextView) findViewById(R.id.txt_title);

		headerContainer = (LinearLayout) findViewById(R.id.cc_header);
		backButton = (ImageView) findViewById(R.id.img_backward);

		// 快捷菜单相关
		buyButton = (CustomLinearLayout) findViewById(R.id.jijingoumai);
		redeemButton = (CustomLinearLayout) findViewById(R.id.shuhui);
		cancelButton = (CustomLinearLayout) findViewById(R.id.chedan);
		queryButton = (CustomLinearLayout) findViewById(R.id.chaxun);
		openAccountButton = (CustomLinearLayout) findViewById(R.id.kaihu);
		fixedInvestButton = (CustomLinearLayout) findViewById(R.id.dingtou);
		moreButton = (CustomLinearLayout) findViewById(R.id.more);

		// 设置快捷按钮监听器
		buyButton.setOnClickListener(this);
		redeemButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		queryButton.setOnClickListener(this);
		openAccountButton.setOnClickListener(this);
		fixedInvestButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		gotoProductView.setOnClickListener(this);
		totalButton = (CustomLinearLayout) findViewById(R.id.fund_total);
		totalButton.setOnClickListener(this);

		headerView = findViewById(R.id.id_fund_header);
		// The header's CoordinatorLayout behavior is taken from its layout params; this activity
		// listens to it so a collapse restyles the title bar.
		headerPager = (HeaderPagerBehavior) ((CoordinatorLayout.LayoutParams) headerView.getLayoutParams()).getBehavior();
		headerPager.setPagerListener(this);

		// 标题
		titleView.setVisibility(View.GONE);
		leftTitleView.setVisibility(View.VISIBLE);

		// 该版本下开户按钮替换为定投按钮
		if (AppFeatureConfig.getAppFlag() == 8646) {
			fixedInvestButton.setVisibility(View.VISIBLE);
			openAccountButton.setVisibility(View.GONE);
		}
	}

	private void initList() {
		String[][] name_id = null;

		// 初始化基金条目
		name_id = TradeFieldConfig.getFields("11907");
		columnNames = name_id[0];
		columnIds = name_id[1];
		detailNames = columnNames;
		detailIds = columnIds;

		header.create(this, this);
		// 初始化基金列表
		fundListAdapter = new FundListAdapter(this);
		boolean showRate = false;
		// The net-value mark is enabled only when field "1250" is among the detail ids; the loop
		// stops at the first match.
		for (int i = 0; i < detailIds.length; i++) {
			if (detailIds[i].equals("1250")) {
				showRate = true;
				break;
			}
		}

		if (showRate) {
			fundListAdapter.setMarkField("1250");
			fundListAdapter.setMarkIcon(R.drawable.net_value);
			fundListAdapter.setShowMark(true);
		}
		fundListAdapter.setColumns(columnNames, columnIds);
		fundListAdapter.setVisibleCount(4);
		// Each row gets a quick-function layout whose redeem button opens the redeem screen for
		// the row's fund code (field "1090") and whose detail button opens showDetailPopup for
		// that row.
		fundListAdapter.setFunctionLayout(R.layout.trade_quick_fund_layout, new FunctionClickListener() {
			@Override
			public void onItemClick(View v, DelegateItem item) {
			}

			@Override
			public void onClick(DelegateItem item, int buttonId) {

				if (buttonId == R.id.tv_hq) {
					// 基金赎回
					Bundle bundle = new Bundle();
					// id_Mark follows the interface flag, 12696 for the new interface and 11906
					// for the old, the same ids the two list requests use.
					if (AppFeatureConfig.isSupportFundNewInterface()) {
						bundle.putInt("id_Mark", 12696);
					} else {
						bundle.putInt("id_Mark", 11906);
					}
					bundle.putInt("mark_type", 18);
					bundle.putString("name_Mark", "基金赎回");
					bundle.putString("codes", item.getData().get("1090"));
					FundActivityNew.this.startActivity(FundFragmentActivity.class, bundle);
				} else if (buttonId == R.id.tv_detail) {
					// 详细
					showDetailPopup(item);
				}

			}
		}, R.id.tv_hq, R.id.tv_detail);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setAutoMeasureEnabled(true);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new DividerDecoration(this));
		recyclerView.setAdapter(fundListAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes after the first refresh from scratch unless the account manager disables
		// refresh: views and paging are reset, then the summary request runs, which in turn loads
		// the list. This path uses the summary request whichever interface flag is set.
		if (!skipResume) {
			if (!AccountManager.getInstance(this).isRefreshDisabled()) {
				resetData();
				if (TradeSession.isLoggedIn()) {
					// 账户余额
					requestAccountSummary(false);
				}
			}
		}
		// Cleared on every resume, so only the first resume after onCreate is skipped.
		skipResume = false;
	}

	// 基金展示得详情
	private void showDetailPopup(DelegateItem item) {
		Hashtable<String, String> data = item.getData();
		// A row without data opens nothing.
		if (data == null || data.size() <= 0) {
			return;
		}
		int idsLength = detailNames.length;

		// The table is built on the first call only, one label/value row per detail field; later
		// calls only rewrite the values.
		if (detailPopup == null) {
			LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.fund_detail_popwin, null);
			TableLayout tableLayout = (TableLayout) view.findViewById(R.id.auto_table);
			TableRow[] tableRows = new TableRow[idsLength];
			CustomTextView[] textView = new CustomTextView[idsLength];
			popupValueViews = new CustomTextView[idsLength];
			for (int i = 0; i < detailNames.length; i++) {
				tableRows[i] = new TableRow(this);
				tableRows[i].setGravity(Gravity.CENTER);

				textView[i] = new CustomTextView(this);
				textView[i].setWidth(0);
				textView[i].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
				textView[i].setTextColor(0xff6478b5);
				textView[i].setGravity(Gravity.LEFT);
				textView[i].setMaxSize(50);
				textView[i].setPadding(50, 5, 10, 5);
				tableRows[i].addView(textView[i]);
				textView[i].setText(detailNames[i]);

				popupValueViews[i] = new CustomTextView(this);
				popupValueViews[i].setWidth(0);
				popupValueViews[i].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
				popupValueViews[i].setTextColor(getResources().getColor(R.color.black));
				popupValueViews[i].setGravity(Gravity.LEFT);
				popupValueViews[i].setMaxSize(50);
				popupValueViews[i].setPadding(50, 5, 50, 5);
				tableRows[i].addView(popupValueViews[i]);
				popupValueViews[i].setText("--");

				tableLayout.addView(tableRows[i]);
			}

			detailPopup = new SelfPopwindow(this);
			detailPopup.setContent(view);
			detailPopup.setTitle("详情");
		}
		// 显示详细信息
		for (int i = 0; i < idsLength; i++) {
			// A value that is missing or only whitespace shows "--"; any other value is formatted
			// by TradeSession.formatValue for its field id.
			if (!TextUtils.isEmpty(Functions.nonNull(data.get(detailIds[i])).trim())) {
				popupValueViews[i].setText(TradeSession.formatValue(detailIds[i], data.get(detailIds[i])));
			} else {
				popupValueViews[i].setText("--");
			}

		}

		detailPopup.show(getWindow().getDecorView());
	}

	private void showFundDetail(QueryResult result, boolean isPopup) {
		// The field list of config "11105" is read on every call, but rows are built only for ids
		// "1078", "1266", "6099" and "1079", the four fields the summary header also shows.
		String[][] name_id = TradeFieldConfig.getFields("11105");
		String[] columnNameArr = name_id[0];
		String[] columnIdArr = name_id[1];

		// For a null or empty result the user is prompted only when the popup was requested, so
		// the silent refresh after a summary reply shows nothing.
		if (result == null || result.getRowCount() == 0) {
			if (isPopup) {
				promptTrade("数据异常，请稍候再试...");
			}
			return;
		}

		if (fundDetailPopup == null) {
			// Size and layout are fixed by the first build; later calls reuse the same views.
			detailCount = columnIdArr.length;
			LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.fund_detail_popwin, null);
			TableLayout tableLayout = (TableLayout) view.findViewById(R.id.auto_table);
			TableRow[] tableRows = new TableRow[detailCount];
			TextView[] textView = new TextView[detailCount];
			detailValueViews = new TextView[detailCount];
			for (int i = 0; i < detailCount; i++) {
				if (columnIdArr[i].equals("1078") || columnIdArr[i].equals("1266") || columnIdArr[i].equals("6099")
						|| columnIdArr[i].equals("1079")) {
					tableRows[i] = new TableRow(this);
					tableRows[i].setGravity(Gravity.CENTER);

					textView[i] = new TextView(this);
					textView[i].setTextColor(getResources().getColor(R.color.black));
					textView[i].setGravity(Gravity.LEFT);
					textView[i].setTextSize(16);
					textView[i].setPadding(10, 5, 10, 5);
					tableRows[i].addView(textView[i]);
					textView[i].setText(columnNameArr[i]);

					detailValueViews[i] = new TextView(this);
					detailValueViews[i].setTextColor(getResources().getColor(R.color.black));
					detailValueViews[i].setGravity(Gravity.LEFT);
					detailValueViews[i].setTextSize(16);
					detailValueViews[i].setPadding(70, 5, 10, 5);
					tableRows[i].addView(detailValueViews[i]);
					detailValueViews[i].setText("--");

					tableLayout.addView(tableRows[i]);
				}
			}

			fundDetailPopup = new SelfPopwindow(this);
			fundDetailPopup.setContent(view);
			fundDetailPopup.setTitle("资金详情");
		}
		String text;

		// The loop repeats the id filter so it touches only indices that received a view.
		for (int i = 0; i < detailCount; i++) {
			if (columnIdArr[i].equals("1078") || columnIdArr[i].equals("1266") || columnIdArr[i].equals("6099")
					|| columnIdArr[i].equals("1079")) {
				text = Functions.nonNull(result.getString(selectedIndex, columnIdArr[i]));
				// 浮动盈亏处理
				if (columnIdArr[i].equals("6099")) {
					// applyChangeColor runs before a blank value is replaced with "--", so an
					// empty value is colored black.
					applyChangeColor(text, detailValueViews[i]);
				}
				if (text.equals("")) {
					text = "--";
				}
				detailValueViews[i].setText(text);
			}
		}
		// With isPopup false only the values are updated, so a popup opened later shows the newest
		// numbers.
		if (isPopup)
			fundDetailPopup.show(rootView);
	}

	/**
	 * 重置资金数据和列表的分页状态
	 */
	public void resetData() {
		// Paging goes back to its start (total -1, offset 0, configured page size) so the next
		// list reply fills the adapter from row 0, and the list stays hidden until a reply with
		// rows makes it visible again.
		summaryRequest = null;
		detailRequest = null;
		listRequest = null;
		requestReady = true;
		canUseMoneyView.setText("--");
		canGetMoneyView.setText("--");
		totalBalanceView.setText("--");
		totalBalanceMeView.setText("--");
		totalFundView.setText("--");
		totalFundMeView.setText("--");
		rowCount = 0;
		totalCount = -1;
		loadedCount = 0;
		pageSize = AppConfig.getInstance().getPageSize();
		fundListAdapter.clear();
		recyclerView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		Resources res = getResources();
		if (id == R.id.shuhui) { // 赎回
			Bundle bundle = new Bundle();
			// Redeem and cancel screens receive an id_Mark chosen by the interface flag
			// (12696/12698 new, 11906/11908 old) and mark_type 18 or 19.
			if (AppFeatureConfig.isSupportFundNewInterface()) {
				bundle.putInt("id_Mark", 12696);
			} else {
				bundle.putInt("id_Mark", 11906);
			}
			bundle.putString("name_Mark", res.getString(R.string.HZ_JJSH));
			bundle.putInt("mark_type", 18);
			startActivity(FundFragmentActivity.class, bundle);
			Functions.recordUserAction("", 20051);
		} else if (id == R.id.jijingoumai) { // 基金购买跳转到产品列表
			startActivity(FundProductInfoActivity.class);
		} else if (id == R.id.chedan) {
			Bundle bundle = new Bundle();
			if (AppFeatureConfig.isSupportFundNewInterface()) {
				bundle.putInt("id_Mark", 12698);
			} else {
				bundle.putInt("id_Mark", 11908);
			}
			bundle.putString("name_Mark", res.getString(R.string.HZ_JJCD));
			bundle.putInt("mark_type", 19);
			startActivity(FundFragmentActivity.class, bundle);
		} else if (id == R.id.more) { // 更多
			startActivity(FundMoreMenu.class);
		} else if (id == R.id.img_backward) {
			goBack();
		} else if (id == R.id.goto_product) {
			startActivity(FundProductInfoActivity.class);
		} else if (id == R.id.chaxun) { // 基金查询
			startActivity(FundSearchMenu.class);
		} else if (id == R.id.kaihu) { // 开户

			Bundle bundle = new Bundle();
			bundle.putInt("type", 6);
			startActivity(TipActivity.class, bundle);

		} else if (id == R.id.dingtou) { // 定投
			// App flag 8650 selects one fixed-investment screen; every other flag selects the
			// other.
			if (AppFeatureConfig.getAppFlag() == 8650) {
				startActivity(FundAutoInvestmentActivity.class);
			} else {
				startActivity(FundAutoInvestmentMain.class);
			}
		} else if (id == R.id.fund_total) {
			// Sent with isPopup true, so its reply, error or timeout opens the money detail popup
			// instead of reloading the list.
			requestAccountSummary(true);
		}
	}

	private void requestAccountSummary(boolean isPopup) {
		// Nothing is sent unless a normal or credit trade login is active, or while an earlier
		// summary request is still pending.
		if (!TradeSession.isLoggedIn() && !TradeSession.isCreditLoggedIn()) {
			return;
		}

		if (!requestReady) {
			return;
		}

		requestReady = false;

		// Fields "1028", "1234" and "6098" are sent with fixed values.
		QueryResult data = TradeSession.createRequest("11104").put("1028", "0").put("1234", "1").put("6098", "1");
		RequestItem parseItem = new RequestItem(data.build());
		summaryRequest = new TradeRequest(new RequestItem[] {parseItem});
		// The popup flag rides on the request and is cast back to Boolean by handleResponse,
		// netException and handleTimeout.
		summaryRequest.setExtraData(isPopup);
		registRequestListener(summaryRequest);
		sendRequest(summaryRequest, !quietRequest);
	}

	private void requestHoldings() {
		// Uses the same login check but no requestReady guard; its reply is handled in the
		// holdings branch, which sends requestFundPage.
		if (!TradeSession.isLoggedIn() && !TradeSession.isCreditLoggedIn()) {
			return;
		}
		QueryResult data = TradeSession.createRequest("12710").put("1028", "0").put("1234", "1").put("6098", "1");
		RequestItem parseItem = new RequestItem(data.build());
		holdingsRequest = new TradeRequest(new RequestItem[] {parseItem});
		registRequestListener(holdingsRequest);
		sendRequest(holdingsRequest, !quietRequest);
	}

	public void requestFundList(boolean first) {
		if (!TradeSession.isLoggedIn() && !TradeSession.isCreditLoggedIn()) {
			return;
		}
		// Asks for pageSize rows (field "1277") starting at loadedCount (field "1206").
		QueryResult data = TradeSession.createRequest("11906").put("1206", loadedCount).put("1277", pageSize);
		RequestItem parseItem = new RequestItem(data.build());
		detailRequest = new TradeRequest(new RequestItem[] {parseItem});
		registRequestListener(detailRequest);
		// The second argument is true only for the first page, so follow-up pages are requested
		// with it false.
		sendRequest(detailRequest, !quietRequest && first);
	}

	public void requestFundPage(boolean first) {
		if (!TradeSession.isLoggedIn() && !TradeSession.isCreditLoggedIn()) {
			return;
		}
		// Same paging fields as requestFundList, plus a fixed field "2315".
		QueryResult data = TradeSession.createRequest("12696").put("1206", loadedCount).put("1277", pageSize).put("2315", "2");
		RequestItem parseItem = new RequestItem(data.build());
		listRequest = new TradeRequest(new RequestItem[] {parseItem});
		registRequestListener(listRequest);
		sendRequest(listRequest, !quietRequest && first);
	}

	@Override
	public void handleResponse(NetRequest request, NetResponse response) {
		super.handleResponse(request, response);
		TradeResponse result = (TradeResponse) response;
		RequestItem resultHeader = result.getRequestItem();
		// A reply without data returns before any branch, so such a summary reply leaves
		// requestReady cleared.
		if (resultHeader == null || resultHeader.getData() == null || resultHeader.getData().length == 0) {
			return;
		}
		if (request == summaryRequest) {
			// Re-enabled before any parsing so that a failed or empty reply still allows the next
			// request.
			requestReady = true;

			QueryResult data = QueryResult.parse(resultHeader.getData());

			if (!data.isSuccess() || data.getRowCount() <= 0) {
				return;
			}

			int length = data.getRowCount();
			int index = 0;
			String text;

			if (length > 0) {
				// The chosen row is the first whose field "1415" equals "1", otherwise row 0; for
				// flags "0","1","1" row 1 is picked.
				for (int i = 0; i < length; i++) {
					text = data.getString(i, "1415");
					if (text != null) {
						if (text.equals("1")) {
							index = i;
							break;
						}
					}
				}

				latestData = data;
				selectedIndex = index;
			}

			// 可用资金
			text = data.getString(index, "1078");
			if (!TextUtils.isEmpty(text)) {

				canUseMoneyView.setText(DateUtil.formatAmount(text, ""));
			} else {
				canUseMoneyView.setText("--");
			}

			// 资金余额
			text = data.getString(index, "1266");
			if (!TextUtils.isEmpty(text)) {
				totalFundView.setText(DateUtil.formatAmount(text, ""));
				totalFundMeView.setText(DateUtil.formatAmount(text, ""));
			} else {
				totalFundView.setText("--");
				totalFundMeView.setText("--");
			}

			// 资金市值
			text = data.getString(index, "6099");
			if (!TextUtils.isEmpty(text)) {
				totalBalanceView.setText(DateUtil.formatAmount(text, ""));
				totalBalanceMeView.setText(DateUtil.formatAmount(text, ""));
				double temp_money = Functions.parseDouble(text);
				// A positive market value uses the profit color; negative and zero both use the
				// loss color.
				if (temp_money > 0) {
					totalBalanceView.setTextColor(getResources().getColor(R.color.card_item_profit));
					totalBalanceMeView.setTextColor(getResources().getColor(R.color.card_item_profit));
				} else if (temp_money < 0) {
					totalBalanceView.setTextColor(getResources().getColor(R.color.card_item_loss));
					totalBalanceMeView.setTextColor(getResources().getColor(R.color.card_item_loss));
				} else {
					totalBalanceView.setTextColor(getResources().getColor(R.color.card_item_loss));
					totalBalanceMeView.setTextColor(getResources().getColor(R.color.card_item_loss));
				}
			} else {
				totalBalanceView.setText("--");
				totalBalanceMeView.setText("--");
			}
			// 可取资金
			text = data.getString(index, "1079");
			if (!TextUtils.isEmpty(text)) {
				canGetMoneyView.setText(DateUtil.formatAmount(text, ""));
			} else {
				canGetMoneyView.setText("--");
			}

			// true means the user tapped the total button: only the popup is shown. false (from
			// onCreate or onResume) refreshes the popup values silently and loads the first list
			// page.
			boolean isNeedPopup = (Boolean) request.getExtraData();
			showFundDetail(latestData, isNeedPopup);
			if (!isNeedPopup) {
				requestFundList(true);
			}

		} else if (request == holdingsRequest) {
			QueryResult data = QueryResult.parse(resultHeader.getData());

			if (!data.isSuccess() || data.getRowCount() <= 0) {
				return;
			}
			int length = data.getRowCount();
			int index;
			String text;

			// Same row choice as the summary branch, but this reply uses fields "1065", "1064" and
			// "1077", and its values are shown unformatted with red, green or black for positive,
			// negative or zero.
			if (length > 0) {
				index = 0;

				for (int i = 0; i < length; i++) {
					text = data.getString(i, "1415");
					if (text != null) {
						if (text.equals("1")) {
							index = i;
							break;
						}
					}
				}
			} else {
				index = 0;
			}

			// 可用资金
			text = data.getString(index, "1078");
			if (!TextUtils.isEmpty(text)) {
				canUseMoneyView.setText(text);
			} else {
				canUseMoneyView.setText("--");
			}

			// 资金余额
			text = data.getString(index, "1065");
			if (!TextUtils.isEmpty(text)) {
				totalFundView.setText(text);
				totalFundMeView.setText(text);
			} else {
				totalFundView.setText("--");
				totalFundMeView.setText("--");
			}

			// 资金市值
			text = data.getString(index, "1064");
			if (!TextUtils.isEmpty(text)) {
				totalBalanceView.setText(text);
				totalBalanceMeView.setText(text);

				double temp_money = Functions.parseDouble(text);
				if (temp_money > 0) {
					totalBalanceView.setTextColor(Color.RED);
					totalBalanceMeView.setTextColor(Color.RED);
				} else if (temp_money < 0) {
					totalBalanceView.setTextColor(getResources().getColor(R.color.green));
					totalBalanceMeView.setTextColor(getResources().getColor(R.color.green));
				} else {
					totalBalanceView.setTextColor(Color.BLACK);
					totalBalanceMeView.setTextColor(Color.BLACK);
				}
			} else {
				totalBalanceView.setText("--");
				totalBalanceMeView.setText("--");
			}

			// 可取资金
			text = data.getString(index, "1077");
			if (!TextUtils.isEmpty(text)) {
				canGetMoneyView.setText(text);
			} else {
				canGetMoneyView.setText("--");
			}
			// The holdings reply continues into the first page of the new-interface list.
			requestFundPage(true);
		} else if (request == detailRequest) {
			handleFundList(resultHeader);
		} else if (request == listRequest) {
			handleFundPage(resultHeader);
		} else if (request == entrustRequest) {
			QueryResult data = QueryResult.parse(resultHeader.getData());
			// A failed reply is shown as a centered toast.
			if (!data.isSuccess()) {
				Toast toast = Toast.makeText(this, data.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				String status = data.getString(0, "6040");
				// Field "6040" equal to "0" means the risk text in field "1208" must be confirmed
				// first; any other status opens the entrust screen with screenId 1.
				if (!TextUtils.isEmpty(status) && status.equals("0")) {
					// 风险揭示
					String strRisk = data.getString(0, "1208");
					showConfirmDialog(strRisk);
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 1);
					startActivity(FundEntrustNew.class, bundle);
				}
			}
			return;
		}
	}

	// 显示确认对话框
	public void showConfirmDialog(String strRisk) {
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(getString(R.string.warn));
		dialog.setContent(strRisk);
		dialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.OnDialogListener() {

			@Override
			public void onListener() {
				TradeSession.openScreen((Activity) FundActivityNew.this, 2);
			}
		});
		dialog.setCancelButton(getResources().getString(R.string.cancel), null);
		// Not cancelable, so the user has to pick a button; confirm calls TradeSession.openScreen
		// with 2 and cancel only closes.
		dialog.setCancelable(false);
		dialog.showFrom(this);
	}

	/**
	 * Holds one list row's key values and its display lines; each line ends in "Y" for field
	 * "1064" and "N" for every other field.
	 */
	public class FundItem {
		public String name, code; /* 基金简称, 基金代码 */
		public String amount, ratio, profit;
		public String[] lines, rawLines;
		public boolean expanded;
	}

	private void handleFundList(RequestItem dataHeader) {
		// The columns are captured before removeNameColumns, so rawLines are built from the full
		// column set while lines use the set without code and name.
		String[] columnZhs = columnNames;
		String[] columnIds = this.columnIds;
		removeNameColumns();
		QueryResult data = QueryResult.parse(dataHeader.getData());
		if (!data.isSuccess()) {
			promptTrade(data.getMessage());
			return;
		}

		rowCount = data.getRowCount();
		totalCount = data.getHeaderInt("1289");

		// An empty page shows the empty view only when nothing was loaded and the server reports
		// no rows; an empty later page leaves the list as it is.
		if (rowCount == 0) {
			if (loadedCount == 0 && rowCount <= 0 && totalCount <= 0) {
				recyclerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
			return;
		}
		recyclerView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		if (rowCount > 0) {
			List<FundItem> funds = new ArrayList<>();
			for (int i = 0; i < rowCount; i++) {
				FundItem fund = new FundItem();
				fund.code = Functions.nonNull(data.getString(i, "1090"));
				fund.name = Functions.nonNull(data.getString(i, "1091"));
				fund.amount = Functions.nonNull(data.getString(i, "1115"));
				fund.profit = Functions.nonNull(data.getString(i, "1042"));
				fund.ratio = Functions.nonNull(data.getString(i, "1038"));
				fund.lines = new String[this.columnIds.length];
				for (int j = 0; j < this.columnIds.length; j++) {
					if (this.columnIds[j].equals("1064")) {
						// Each entry reads "name:  value" plus the marker, with the value passed
						// through Functions.formatNumber; rawLines below keep the raw value.
						fund.lines[j] = this.columnNames[j] + ":  " + Functions.formatNumber(data.getString(i, this.columnIds[j])) + "Y";
					} else {
						fund.lines[j] = this.columnNames[j] + ":  " + Functions.formatNumber(data.getString(i, this.columnIds[j])) + "N";
					}
				}
				fund.rawLines = new String[columnIds.length];
				for (int j = 0; j < columnIds.length; j++) {
					if (columnIds[j].equals("1064")) {
						fund.rawLines[j] = columnZhs[j] + "  " + data.getString(i, columnIds[j]) + "Y";
					} else {
						fund.rawLines[j] = columnZhs[j] + "  " + data.getString(i, columnIds[j]) + "N";
					}
				}

				fund.expanded = false;
				funds.add(fund);
			}
			// The adapter receives the whole parsed result together with the offset at which its
			// rows start.
			fundListAdapter.setData(data, loadedCount);
			loadedCount += rowCount;
			// Example: configured size 20, first reply 20 rows, total -1, so loadedCount becomes
			// 20, pageSize 10 and the next request starts at 20. With total 35, pages start at 20
			// and 30 and paging ends at 35. With total -1, a reply shorter than pageSize ends
			// paging.
			if (totalCount == -1) {
				if (rowCount == pageSize) {
					pageSize = 10;
					requestFundList(false);
				}
			} else {
				pageSize = 10;
				if (loadedCount < totalCount) {
					requestFundList(false);
				}
			}
			recyclerView.setVisibility(View.VISIBLE);
		}
	}

	// 去掉基金代码和基金名称两列
	private void removeNameColumns() {
		// Drops the code column "1090" and the name column "1091" only when both are present; if
		// either is missing the arrays stay unchanged.
		if (columnNames == null || columnIds == null) {
			return;
		}
		int indexOf1090 = -1;
		int indexOf1091 = -1;
		// When an id appears more than once, the index of its last occurrence is kept.
		for (int i = 0; i < columnIds.length; i++) {
			if (columnIds[i].equals("1090")) {
				indexOf1090 = i;
			}

			if (columnIds[i].equals("1091")) {
				indexOf1091 = i;
			}
		}

		if (indexOf1091 != -1 && indexOf1090 != -1) {
			List<String> list1Names = new ArrayList<>();
			for (String name : columnNames) {
				list1Names.add(name);
			}

			List<String> list1Ids = new ArrayList<>();
			for (String id : columnIds) {
				list1Ids.add(id);
			}

			// The larger index is removed first so the smaller one still points at the same entry;
			// ids [1090, 1091, 1115] lose index 1 then index 0, leaving [1115].
			if (indexOf1091 > indexOf1090) {
				list1Names.remove(indexOf1091);
				list1Ids.remove(indexOf1091);

				list1Names.remove(indexOf1090);
				list1Ids.remove(indexOf1090);
			} else {
				list1Names.remove(indexOf1090);
				list1Ids.remove(indexOf1090);

				list1Names.remove(indexOf1091);
				list1Ids.remove(indexOf1091);
			}

			// After this the two ids are gone, so later calls change nothing.
			columnNames = list1Names.toArray(new String[list1Names.size()]);
			columnIds = list1Ids.toArray(new String[list1Ids.size()]);
		}
	}

	private void handleFundPage(RequestItem dataHeader) {
		// Columns are reloaded from config "12697" on every page, replacing the arrays set in
		// initList and by removeNameColumns.
		String[][] name_id = TradeFieldConfig.getFields("12697");
		columnNames = name_id[0];
		columnIds = name_id[1];
		String valueText;
		QueryResult data = QueryResult.parse(dataHeader.getData());
		if (!data.isSuccess()) {
			promptTrade(data.getMessage());
			return;
		}

		rowCount = data.getRowCount();
		totalCount = data.getHeaderInt("1289");

		// Same empty-page and paging rules as handleFundList, with follow-up pages sent through
		// requestFundPage.
		if (rowCount == 0) {
			if (loadedCount == 0 && rowCount <= 0 && totalCount <= 0) {
				recyclerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
			return;
		}
		recyclerView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		if (rowCount > 0) {
			for (int i = 0; i < rowCount; i++) {
				String[] colTexts = new String[columnNames.length];
				for (int j = 0; j < columnIds.length; j++) {
					try {
						// A missing value throws on trim and becomes "-" before it is formatted.
						valueText = data.getString(i, columnIds[j]).trim();
					} catch (Exception e) {
						valueText = "-";
					}
					colTexts[j] = TradeSession.formatValue(columnIds[j], valueText);
					if ("6002".equals(columnIds[j])) { // 当前价
						valueText = colTexts[j];
					} else if ("2363".equals(columnIds[j])) { // 参考盈亏
						valueText = colTexts[j];
					} else if ("1065".equals(columnIds[j])) { // 资金余额
						valueText = colTexts[j];
					} else if ("1064".equals(columnIds[j])) { // 资金市值
						valueText = colTexts[j];
					}
				}
			}

			fundListAdapter.setData(data, loadedCount);
			loadedCount += rowCount;
			if (totalCount == -1) {
				if (rowCount == pageSize) {
					pageSize = 10;
					requestFundPage(false);
				}
			} else {
				pageSize = 10;
				if (loadedCount < totalCount) {
					requestFundPage(false);
				}
			}
			recyclerView.setVisibility(View.VISIBLE);

		}
		// Only this page path calls notifyDataSetChanged after setData.
		fundListAdapter.notifyDataSetChanged();
	}

	public class DividerDecoration extends RecyclerView.ItemDecoration {

		private int dividerHeight;

		public DividerDecoration(Context context) {
			dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.dip10);
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			outRect.bottom = dividerHeight;
			view.setBackgroundColor(FundActivityNew.this.getResources().getColor(R.color.trade_tab_background));
		}
	}

	@Override
	public void netException(NetRequest request, Exception error) {
		super.netException(request, error);
		getLoadingDialog().dismiss();

		// On an error for the summary request, it is re-enabled. If the popup was requested, the
		// first time it is built from latestData (a null latestData ends in the "data abnormal"
		// prompt); otherwise the existing popup is shown with its last values. Other requests only
		// dismiss the loading dialog.
		if (request == summaryRequest) {
			requestReady = true;
			boolean isNeedPopup = (Boolean) request.getExtraData();
			if (isNeedPopup) {
				if (fundDetailPopup == null) {
					showFundDetail(latestData, true);
				} else {
					fundDetailPopup.show(rootView);
				}
			}
		}
	}

	@Override
	public void handleTimeout(NetRequest request) {
		super.handleTimeout(request);
		getLoadingDialog().dismiss();

		// Same recovery as netException: the summary request is re-enabled and a requested popup
		// shows the last known values.
		if (request == summaryRequest) {
			requestReady = true;
			boolean isNeedPopup = (Boolean) request.getExtraData();
			if (isNeedPopup) {
				if (fundDetailPopup == null) {
					showFundDetail(latestData, true);
				} else {
					fundDetailPopup.show(rootView);
				}
			}
		}
	}

	@Override
	public void onPagerClosed() {
		// When the header collapses, the bar switches to its compact style with a centered white
		// title, the theme color and the back arrow; goBack restores the expanded style.
		leftTitleView.setVisibility(View.GONE);
		titleView.setTextColor(Color.WHITE);
		if (mLookFace == LookFace.WHITE) {
			titleBar.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
		} else {
			titleBar.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
		}
		headerContainer.setVisibility(View.VISIBLE);
		backButton.setImageResource(R.drawable.back_arrow);
		titleView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPagerOpened() {
		// 无需处理
	}

	@Override
	public boolean OnChildClick(View v) {
		// Tag 0 closes the screen; the method returns false for every tag.
		int tag = (Integer) v.getTag();
		if (tag == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig initializeObj) {
		// Title style 40 with this activity as listener; header.create in initList uses these
		// settings.
		initializeObj.style = 40;
		initializeObj.listener = this;
		initializeObj.title = "基金";
	}

	@Override
	public void getTitle(DzhHeader title) {
		// Keeps the header instance that DzhHeader hands back.
		header = title;
	}

	@Override
	protected void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		// The base class applies the theme first; the header then redraws for it.
		header.refreshLookFace();

	}

	@SuppressLint("ResourceAsColor")
	private void goBack() {
		// With the header collapsed, back restores the expanded style (white bar, left title,
		// slash icon), reopens the pager and scrolls the list to the top; with it expanded, back
		// finishes the activity.
		if (headerPager.isClosed()) {
			titleView.setTextColor(getResources().getColor(R.color.fundholdcolor));
			titleBar.setBackgroundColor(0xffffffff); // 修改为白色
			backButton.setImageResource(R.drawable.xiegang);
			headerContainer.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
			leftTitleView.setVisibility(View.VISIBLE);
			headerPager.openPager();
			recyclerView.smoothScrollToPosition(0);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and routed to goBack, so the first press on a collapsed
		// header reopens it instead of leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void applyChangeColor(String text, TextView textView) {
		// Red for positive, green for negative, black for zero or empty text; a non-empty text
		// goes to Double.parseDouble, so it has to be numeric.
		if (!TextUtils.isEmpty(text) && Double.parseDouble(text) > 0) {
			textView.setTextColor(Color.RED);
		} else if (!TextUtils.isEmpty(text) && Double.parseDouble(text) < 0) {
			textView.setTextColor(getResources().getColor(R.color.green));
		} else {
			textView.setTextColor(Color.BLACK);
		}
	}
}
