/*
 * Shows a user's new-stock allotment records for a chosen date range in a paged list that loads
 * more rows on pull-up, using either a compact new-style layout or the original table layout.
 * onCreateView builds the views, binds the date buttons, picks the server field set and adapter,
 * then sends the first query. A date preset, the date picker result or refresh() goes through
 * resetAndQuery, which rewinds the paging fields before calling sendQuery, while a pull-up
 * advances startIndex and loadedCount first. handleResponse accepts only the reply to
 * currentRequest; it appends its rows to queryModels for the new-style adapter and passes the raw
 * result to the original adapter.
 */
package com.android.dazhihui.ui.delegate.screen.newstocktwo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import android.widget.TableRow.LayoutParams;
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
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Receives onQueryStyleChanged when the user switches list style and refresh() when the screen
 * asks for a reload; both reuse the adapters and paging state held in the fields below.
 */
public class NewStockZqcx extends DelegateBaseFragment implements
		QueryStyleListener, RefreshListener {

	private View rootView;
	private LinearLayout dateLayout; // 日期布局
	private TextView weekButton; // 近一周按钮
	private TextView oneMonthButton; // 近一月按钮
	private TextView threeMonthButton; // 近三月按钮
	private ImageView dateImage; // 日期选择按钮
	private TextView dateShowText;

	/**
	 * Both dates are yyyyMMdd digit strings: the date-text methods cut them at 4, 6 and 8, and
	 * equal-width digit strings compare in calendar order, so compareTo can check the range.
	 * initViews replaces the empty defaults before any parsing happens.
	 */
	private String startDate = "";// 起始日期
	private String endDate = "";// 截止日期

	/**
	 * Titles and server keys come from TradeFieldConfig as parallel arrays. Indexes 0 to 4 feed
	 * the header texts and the row models, and showDetail walks every entry.
	 */
	String[] columnTitles;
	String[] columnKeys;

	private DzhRefreshListView refreshListView;
	private ListView listView;// 查询列表
	/******* 新风格 *******/
	private LinearLayout headerLayout; // 表头
	private TextView tipText; // 提示文本
	private TextView zqDateText; // 中签时间
	private TextView stockNameCodeText; // 股票名加代码
	private TextView dealPriceNumText; // 成交价/数量
	/**
	 * The original style uses the full height; the new style uses a tenth of it.
	 */
	private int dividerHeight; // 分割线高度，两种风格不一样
	/**
	 * Built once, together with detailPopup, on the first showDetail call. One view per column
	 * title; later calls only refill them.
	 */
	private CustomTextView[] detailValueViews; // 详情弹窗的取值控件
	private SelfPopwindow detailPopup; // 详情弹窗
	/**
	 * Collects rows across every loaded page. setItems hands this same list object to
	 * newStyleAdapter, so clearing it also empties that adapter.
	 */
	private List<NewStockQueryModel> queryModels = new ArrayList<NewStockQueryModel>();

	/**
	 * The first page asks for 20 rows and each pull-up asks for 10. startIndex is the offset sent
	 * to the server, and loadedCount counts rows requested so far, not rows received.
	 */
	public int pageSize = 20;
	private int startIndex = 0;
	private String nextPageKey;
	private boolean hasMore;// 是否有更多数据

	/**
	 * A value of -1 means the reply gave no usable total, so the need for more pages is inferred
	 * through hasMore instead.
	 */
	protected int totalCount = -1;
	int loadedCount = 20;
	private ImageView noRecordImage;// 无数据
	private QueryResultAdapter newStyleAdapter;// 新风格专用
	private BehaviorAdapter originalAdapter; // 原风格专用
	/**
	 * Read from the "filter" argument; when true, sendQuery adds an empty 1026 field to the
	 * request.
	 */
	private boolean filterMode = false;
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_query) {
				// Same-width yyyyMMdd strings sort like dates, so a positive compareTo means the
				// start date comes after the end date.
				if (startDate.compareTo(endDate) > 0) {
					promptTrade("　　起始日期不能比结束日期晚。");
				} else {
					queryModels.clear();
					sendQuery();
				}
			} else if (id == R.id.img_date) {
				// The picker's answer arrives in onActivityResult, which looks at the result code
				// 1 rather than this request code.
				Intent intent = new Intent();
				intent.setClass(getActivity(), HistoryDateSelecteActivity.class);
				intent.putExtra("parm_sDate", DateUtil.formatDate(startDate));
				intent.putExtra("parm_eDate", DateUtil.formatDate(endDate));
				startActivityForResult(intent, 1);
			}
		}
	};
	/**
	 * Holds -1 for a custom or unset range, and 0, 1 or 2 for the three presets. A tap on the
	 * preset already selected is ignored. It starts at -1 even though the week button starts
	 * highlighted, so the first week tap still queries again.
	 */
	int dateRangeIndex = -1;

	/**
	 * handleResponse only processes the reply whose request is this one, so replies to earlier
	 * queries are ignored.
	 */
	private TradeRequest currentRequest = null;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// initViews must run before initData, because initData writes into listView, headerLayout
		// and the header texts. initViews also sets the dates that the first sendQuery sends.
		rootView = inflater.inflate(R.layout.trade_stock_xgzq, container, false);
		initViews();
		bindListeners();
		initData();
		sendQuery();

		return rootView;
	}

	private void initViews() {
		rootView.findViewById(R.id.fund_trade_search_layout).setVisibility(
				View.VISIBLE);
		((LinearLayout) rootView.findViewById(R.id.ll_main_date))
				.setVisibility(View.GONE);
		rootView.findViewById(R.id.divide_line).setVisibility(View.GONE);

		refreshListView = (DzhRefreshListView) rootView
				.findViewById(R.id.listView);
		refreshListView.setScrollingWhileRefreshingEnabled(true);
		// Only pull-up is enabled, so this listener only loads further pages and never reloads the
		// first one.
		refreshListView.setMode(Mode.PULL_FROM_END);
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// With a known total of 35: after the first page loadedCount is 20, so
						// rows 20 to 29 are requested and loadedCount becomes 30; rows 30 to 39
						// follow and loadedCount becomes 40; after that no more requests are sent.
						// The counters move forward when the request is sent, not when the reply
						// arrives.
						if (totalCount == -1) {
							if (hasMore) {
								pageSize = 10;
								startIndex = loadedCount;
								loadedCount += pageSize;
								sendQuery();
							} else {
								// No request is sent in this branch, so handleResponse will not
								// close the indicator; it is closed after a 100 ms delay instead.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										refreshListView.completeRefresh(true);
									}

								}, 100);
							}
						} else if (loadedCount < totalCount) {
							pageSize = 10;
							startIndex = loadedCount;
							loadedCount += pageSize;
							sendQuery();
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
		headerLayout = (LinearLayout) rootView
				.findViewById(R.id.llHeader);
		tipText = (TextView) rootView.findViewById(R.id.phTip);

		/******** 日期控件 ********/
		startDate = TradeSession.getDate(-6);
		endDate = TradeSession.getDate(0);
		weekButton = (TextView) rootView.findViewById(R.id.week);
		oneMonthButton = (TextView) rootView.findViewById(R.id.one_month);
		threeMonthButton = (TextView) rootView.findViewById(R.id.three_month);
		dateImage = (ImageView) rootView.findViewById(R.id.img_date);
		dateLayout = (LinearLayout) rootView.findViewById(R.id.ll_date);
		dateShowText = (TextView) rootView.findViewById(R.id.date_show_tv);

		/********* 新风格 **********/
		zqDateText = (TextView) rootView.findViewById(R.id.zqDate);
		stockNameCodeText = (TextView) rootView
				.findViewById(R.id.stockNameAndCode);
		dealPriceNumText = (TextView) rootView.findViewById(R.id.dealPriceAndNum);
		noRecordImage = (ImageView) rootView.findViewById(R.id.norecord);

		// Under this app flag the labels change and the two longer presets use offsets -15 and -30
		// instead of -30 and -90.
		if (AppFeatureConfig.getAppFlag() == 8661) {
			weekButton.setText("近一周");
			oneMonthButton.setText("近半月");
			threeMonthButton.setText("近一月");
		}
		weekButton.setBackgroundResource(R.drawable.card_item_history_date_left);
		weekButton.setTextColor(Color.WHITE);
		updateDateText();
	}

	private void bindListeners() {
		DateRangeClickListener listener = new DateRangeClickListener();
		weekButton.setOnClickListener(listener);
		oneMonthButton.setOnClickListener(listener);
		threeMonthButton.setOnClickListener(listener);
		dateImage.setOnClickListener(clickListener);
	}

	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			filterMode = bundle.getBoolean("filter", false);
		}
		String[][] headers;
		// Trade type 1 pairs the 12523 field set with the 12522 query in sendQuery; any other type
		// pairs 12025 with 12024.
		if (TradeSession.tradeType == 1) {
			headers = TradeFieldConfig.getFields("12523");
		} else {
			headers = TradeFieldConfig.getFields("12025");
		}
		columnTitles = headers[0];
		columnKeys = headers[1];

		/********* 新风格 **********/
		zqDateText.setText(columnTitles[0]);
		// The title pairs 1/2 and 3/4 follow the same indexes that handleResponse uses to fill the
		// name/code and number/price fields of each row model.
		stockNameCodeText.setText(columnTitles[1] + "/" + columnTitles[2]);
		dealPriceNumText.setText(columnTitles[3] + "/" + columnTitles[4]);

		dividerHeight = getResources().getDimensionPixelSize(R.dimen.dip10);
		// 设置适配器
		newStyleAdapter = new QueryResultAdapter();
		originalAdapter = new BehaviorAdapter((BaseActivity) getActivity());
		originalAdapter.setHeaders(headers[0], headers[1]);
		// Both adapters are created and kept, so onQueryStyleChanged can swap between them without
		// sending a new query.
		queryStyle = SettingManager.getInstance().getQueryStyle();
		if (queryStyle == QueryStyle.NEW) {
			listView.setAdapter(newStyleAdapter);
			headerLayout.setVisibility(View.VISIBLE);
			// Integer division: if dip10 resolves to 30 px, the new style gets a 3 px divider.
			listView.setDividerHeight(dividerHeight / 10);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long id) {
							// The id comes from QueryResultAdapter.getItemId, which returns the
							// row index, and showDetail uses it to look up that row's data.
							showDetail((int) id);
						}

					});
		} else {
			listView.setAdapter(originalAdapter);
			headerLayout.setVisibility(View.GONE);
			listView.setDividerHeight(dividerHeight);
			listView.setOnItemClickListener(null);
		}

		String text = "温馨提示：\n对于中签新股,如果12个月累计出现3次中签后未足缴款,\n6个月内将不允许参与新股申购。";
		if (AppFeatureConfig.getAppFlag() == 8702) {
			text = "温馨提示：\n本页面提供中签、缴款时间查询，请在中签后及时缴款。对于中签新股，如果12个月累计出现3次中签后未足缴款，\n6个月内将不允许参与新股申购。";
		}
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		// The red sentence appears in both tip variants, so indexOf finds it, and the span covers
		// exactly its length.
		int index = text
				.indexOf("6个月内将不允许参与新股申购。");
		style.setSpan(
				new ForegroundColorSpan(0xFFFF0000),
				index,
				index
						+ "6个月内将不允许参与新股申购。"
								.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tipText.setText(style);

	}

	@Override
	public void onQueryStyleChanged(QueryStyle newStyle) {
		// Rebinds only when the style actually changes, using the same settings as initData. Both
		// adapters are fed on every reply, so the rows already loaded appear at once.
		if (queryStyle != newStyle) {
			if (newStyle == QueryStyle.ORIGINAL) {
				listView.setAdapter(originalAdapter);
				headerLayout.setVisibility(View.GONE);
				listView.setDividerHeight(dividerHeight);
				listView.setOnItemClickListener(null);
			} else {
				listView.setAdapter(newStyleAdapter);
				headerLayout.setVisibility(View.VISIBLE);
				listView.setDividerHeight(dividerHeight / 10);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long id) {
						showDetail((int) id);
					}

				});
			}
		}
		queryStyle = newStyle;
	}

	// 显示详情
	public void showDetail(int index) {
		String[] titles = columnTitles;
		String[] keys = columnKeys;

		// Row data comes from the inherited getmTradeData. When it has nothing for this index, no
		// popup is shown.
		Hashtable<String, String> dataMap = getmTradeData(index);
		if (dataMap == null || dataMap.size() <= 0) {
			return;
		}
		int len = titles.length;
		// The popup table is built only once, with one title/value row per column title. The value
		// views start as "--".
		if (detailPopup == null) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			LinearLayout popupView = (LinearLayout) inflater.inflate(
					R.layout.fund_detail_popwin, null);
			TableLayout table = (TableLayout) popupView
					.findViewById(R.id.auto_table);
			TableRow[] rows = new TableRow[len];
			CustomTextView[] titleViews = new CustomTextView[len];
			detailValueViews = new CustomTextView[len];
			for (int i = 0; i < len; i++) {
				rows[i] = new TableRow(getActivity());
				rows[i].setGravity(Gravity.CENTER);
				titleViews[i] = new CustomTextView(getActivity());
				titleViews[i].setWidth(0);
				titleViews[i].setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						1.0f));
				titleViews[i].setTextColor(0xFF6478B5);
				titleViews[i].setGravity(Gravity.LEFT);
				titleViews[i].setMaxSize(50);
				titleViews[i].setPadding(50, 5, 10, 5);
				rows[i].addView(titleViews[i]);
				titleViews[i].setText(titles[i]);

				detailValueViews[i] = new CustomTextView(getActivity());
				detailValueViews[i].setWidth(0);
				detailValueViews[i].setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						1.0f));
				detailValueViews[i].setTextColor(getActivity().getResources()
						.getColor(R.color.black));
				detailValueViews[i].setGravity(Gravity.LEFT);
				detailValueViews[i].setMaxSize(50);
				detailValueViews[i].setPadding(50, 5, 50, 5);
				rows[i].addView(detailValueViews[i]);
				detailValueViews[i].setText("--");
				table.addView(rows[i]);
			}
			detailPopup = new SelfPopwindow(getActivity());
			detailPopup.setContent(popupView);
			detailPopup.setTitle("详情");
		}

		for (int i = 0; i < len; i++) {
				// A value that is empty after trimming shows "--"; any other value is formatted by
				// TradeSession.formatValue according to its column key.
				if (!TextUtils.isEmpty(Functions.nonNull(
						dataMap.get(keys[i])).trim())) {
					detailValueViews[i].setText(TradeSession.formatValue(keys[i],
							dataMap.get(keys[i])));
				} else {
					detailValueViews[i].setText("--");
				}
		}
		detailPopup.show(getActivity().getWindow().getDecorView());
	}

	@Override
	public void refresh() {
		resetAndQuery();
	}

	/**
	 * 发送查询请求
	 */
	private void sendQuery() {
		// Does nothing while no trade session is logged in, so there is no request and no reply.
		if (!TradeSession.isLoggedIn()) {
			return;
		}
		QueryResult qr = null;
		String funcno = "12024";
		if (TradeSession.tradeType == 1) {
			funcno = "12522";
		}
		qr = TradeSession.createRequest(funcno + "");
		qr.put("1022", startDate); // 起始日期
		qr.put("1023", endDate); // 截止日期
		qr.put("1206", startIndex); // 开始索引
		qr.put("1277", pageSize); // 读取个数
		// The first page sends an empty key; later pages send the key taken from the previous
		// reply.
		qr.put("1972", nextPageKey == null ? "" : nextPageKey);
		if (filterMode) {
			qr.put("1026", "");
		}
		RequestItem[] items = new RequestItem[] { new RequestItem(qr.build()) };
		TradeRequest request = new TradeRequest(items);
		// Stored before sending so handleResponse can recognise this request's reply.
		this.currentRequest = request;
		registRequestListener(request);
		sendRequest(request, true);
	}

	@Override
	public void handleResponse(NetRequest request, NetResponse response) {
		super.handleResponse(request, response);
		// Closes the pull indicator before any early return, so a null or invalid reply still ends
		// the loading state.
		refreshListView.completeRefresh(true);
		if (response == null) {
			return;
		}
		if (request == currentRequest) {
			TradeResponse firstResponse = (TradeResponse) response;
			RequestItem item = firstResponse.getRequestItem();
			if (RequestItem.isValid(item, getActivity())) {
				QueryResult qr = QueryResult.parse(item.getData());
				// On failure the rows already shown are kept. The no-record image and the server's
				// message appear, and both adapters are asked to redraw.
				if (!qr.isSuccess()) {
					noRecordImage.setVisibility(View.VISIBLE);
					newStyleAdapter.notifyDataSetChanged();
					Toast toast = Toast.makeText(getActivity(), qr.getMessage(),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					newStyleAdapter.notifyDataSetChanged();
					originalAdapter.notifyDataSetChanged();
					return;
				}
				totalCount = qr.getHeaderInt("1289");
				int count = qr.getRowCount();
				// A follow-up page that comes back empty ends paging and shows a notice.
				if (hasMore && count == 0) {
					hasMore = false;
					showShortToast("没有更多数据了");
				} else {
					if (totalCount == -1) {
						// Without a total, a full page suggests more rows exist: if 10 rows were
						// asked for and 10 came back, hasMore is true; if 7 came back, it is
						// false.
						if (count == pageSize) {
							hasMore = true;
						} else {
							hasMore = false;
						}
					}
					if (count == 0) {
						noRecordImage.setVisibility(View.VISIBLE);
						newStyleAdapter.notifyDataSetChanged();
						originalAdapter.notifyDataSetChanged();
					} else {
						// The configuration decides whether the next-page key is read from the
						// last row or the first row of this page.
						if(AppFeatureConfig.isLastRowNextKey())
							nextPageKey = qr.getString(count-1, "1972");
						else nextPageKey = qr.getString(0,"1972");
						noRecordImage.setVisibility(View.GONE);
						NewStockQueryModel queryModel;
						for (int i = 0; i < count; i++) {
							queryModel = new NewStockQueryModel();
							// The column keys map to the model by index: 0 date, 1 name, 2 code, 3
							// number, 4 price.
							queryModel.setZqDate(qr.getString(i, columnKeys[0]));
							queryModel.setStockName(qr.getString(i, columnKeys[1]));
							queryModel.setStockCode(qr.getString(i, columnKeys[2]));
							queryModel.setZqNum(qr.getString(i, columnKeys[3]));
							queryModel.setZqPrice(qr.getString(i, columnKeys[4]));
							queryModels.add(queryModel);
						}
						newStyleAdapter.setItems(queryModels);
						// The inherited data holder gets this page at its offset, which lets
						// showDetail find rows by list position.
						refreshDataHolder(qr, startIndex);
					}
					// The original adapter is given the result and its offset even when the page
					// is empty.
					originalAdapter.setData(qr, startIndex);
				}
			}
		}
	}

	@Override
	public void handleTimeout(NetRequest request) {
		super.handleTimeout(request);
		// Only closes the pull indicator. Paging counters that were advanced for this request stay
		// advanced.
		refreshListView.completeRefresh(true);
	}

	/**
	 * 选择日期控件
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only acts when the picker returns result code 1 with extras.
		if (resultCode == 1) {
			// 取出所选的起止日期
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String startd = bundle.getString("startdate");
				String endd = bundle.getString("enddate");
				startDate = DateUtil.fromPickerDate(startd);
				endDate = DateUtil.fromPickerDate(endd);
				// The query is sent first; the label then switches to the dash format and clears
				// the preset highlight.
				resetAndQuery();
				updateDateRangeText();
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	private void updateDateRangeText() {
		// Parsing to int drops leading zeros, so a month field of 03 prints as 3.
		int startYear = Integer.parseInt(startDate.substring(0, 4));
		int startMonth = Integer.parseInt(startDate.substring(4, 6));
		int startDay = Integer.parseInt(startDate.substring(6, 8));
		int endYear = Integer.parseInt(endDate.substring(0, 4));
		int endMonth = Integer.parseInt(endDate.substring(4, 6));
		int endDay = Integer.parseInt(endDate.substring(6, 8));
		dateShowText.setText(startYear + "-" + startMonth + "-" + startDay
				+ "\u2014\u2014" + endYear + "-" + endMonth + "-" + endDay);
		dateLayout.setVisibility(View.VISIBLE);
		weekButton.setBackgroundResource(0);
		weekButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
		oneMonthButton.setBackgroundResource(0);
		oneMonthButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
		threeMonthButton.setBackgroundResource(0);
		threeMonthButton.setTextColor(getResources().getColor(R.color.fundtxtcolor));
		// Resetting the index to -1 lets any preset be chosen again after a custom range.
		dateRangeIndex = -1;
	}

	// 更新日期选择
	private void updateDateText() {
		// Uses the same parsing as updateDateRangeText but prints 年/月/日 separators. It does not
		// touch the button highlight.
		int startYear = Integer.parseInt(startDate.substring(0, 4));
		int startMonth = Integer.parseInt(startDate.substring(4, 6));
		int startDay = Integer.parseInt(startDate.substring(6, 8));
		int endYear = Integer.parseInt(endDate.substring(0, 4));
		int endMonth = Integer.parseInt(endDate.substring(4, 6));
		int endDay = Integer.parseInt(endDate.substring(6, 8));
		dateShowText.setText(startYear + "年" + startMonth + "月" + startDay
				+ "日——" + endYear + "年" + endMonth + "月" + endDay + "日");
		dateLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Each preset sets its own range ending today, highlights its own button (left, middle or
	 * right drawable), clears the other two, records its index and reloads from the first page.
	 */
	class DateRangeClickListener implements View.OnClickListener {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.week) {
				if (dateRangeIndex == 0) {
					return;
				}
				startDate = TradeSession.getDate(-6);
				endDate = TradeSession.getDate(0);
				updateDateText();
				weekButton
						.setBackgroundResource(R.drawable.card_item_history_date_left);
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
				updateDateText();
				oneMonthButton
						.setBackgroundResource(R.drawable.card_item_history_date_selector);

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
				updateDateText();
				threeMonthButton
						.setBackgroundResource(R.drawable.card_item_history_date_right);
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
	 * Puts paging back to its first-page state: offset 0, 20 rows, no key and no more pages
	 * expected. The shared row list and the original adapter are emptied before the request is
	 * sent.
	 */
	private void resetAndQuery() {
		queryModels.clear();
		newStyleAdapter.setItems(queryModels);
		originalAdapter.clearData();
		startIndex = 0;
		pageSize = 20;
		loadedCount = 20;
		nextPageKey = null;
		hasMore = false;
		sendQuery();
	}

	/**
	 * 新风格适配器
	 */
	class QueryResultAdapter extends BaseAdapter {
		private List<NewStockQueryModel> items = new ArrayList<NewStockQueryModel>();

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public void setItems(List<NewStockQueryModel> queryModels) {
			items = queryModels;
			this.notifyDataSetChanged();
		}

		public long getItemId(int position) {
			// The position doubles as the id, and the item click handler passes it to showDetail.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
			ViewHolder holder = null;
			// A recycled row reuses its cached ViewHolder, so findViewById only runs for newly
			// inflated rows.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.stock_xgph_item, null);
				holder = new ViewHolder();
				holder.finishDateText = (TextView) convertView
						.findViewById(R.id.finishDate);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.codeText = (TextView) convertView
						.findViewById(R.id.tv_code);
				holder.numText = (TextView) convertView
						.findViewById(R.id.beginPh);
				holder.priceText = (TextView) convertView.findViewById(R.id.num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The size check leaves a recycled row's old text in place if the list has shrunk
			// below this position.
			if (items != null && items.size() > position) {
				NewStockQueryModel queryModel = items.get(position);
				holder.finishDateText.setText(queryModel.getZqDate());
				holder.nameText.setText(queryModel.getStockName());
				holder.codeText.setText(queryModel.getStockCode());
				holder.numText.setText(queryModel.getZqNum());
				holder.priceText.setText(queryModel.getZqPrice());
			}
			return convertView;
		}
	}

	/**
	 * Caches the five text views of one row layout; it is stored as the row view's tag.
	 */
	private class ViewHolder {
		TextView finishDateText;
		TextView nameText;
		TextView codeText;
		TextView numText;
		TextView priceText;
	}
}
