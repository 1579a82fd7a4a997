/*
 * Lets the user enter a six-digit stock code, sends a paged trade query (function 12518) for it,
 * and fills a TableLayoutGroup whose columns come from the 12519 field configuration. A background
 * RefreshThread ticks every 500 ms and posts onPeriodicTick to the UI thread. After 24 ticks it
 * raises timedOut, and the tick handler then clears the table and re-queries from offset 0, which
 * gives a refresh about every 12 seconds. Load-more and pull-to-refresh set startIndex and
 * pageSize before calling requestData. handleResponse uses only the reply to the latest
 * pendingRequest. Tapping a row opens a confirmation dialog; confirming it starts
 * OrderConfirmEntrust with the row's code, volume, price and a screenId chosen from one of the
 * row's fields.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.config.TradeFieldConfig;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * 报价列表：按输入的股票代码查询（12518），点击一行确认后进入成交确认委托
 */
public class ThreeMarketTableNew extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {

	public TableLayoutGroup tableLayout;
	/**
	 * 分页刷新需要的属性
	 */
	private boolean hasMoreData;
	private DzhHeader header;// 标题
	/**
	 * Rows per request: 20 for the first page and for pull-to-refresh, 10 for each load-more.
	 * handleResponse compares the returned row count with this value to decide hasMoreData.
	 */
	private int pageSize = 20;
	/**
	 * Offset of the first requested row. It is sent as field 1206 and is also the table position
	 * where the returned rows are placed.
	 */
	public int startIndex = 0;
	private String[] headerNames;
	private String[] fieldKeys;
	/**
	 * Position and data of the last tapped row, set in onRowClick and read by showConfirmDialog.
	 */
	private int selectedRow;
	private TableLayoutGroup.RowData selectedRowData;
	private LinearLayout inputLayout;
	private Button searchButton;
	private EditText codeInput;
	// encapsulate the refresh thread
	private RefreshThread refreshThread;

	public int batchIndex = 0;
	private byte queryMode = 1;
	protected boolean autoRefresh = true;

	/**
	 * Ticks every 500 ms until the activity is destroyed. Each tick posts onPeriodicTick to the UI
	 * thread, since it shows toasts and touches the table.
	 */
	class RefreshThread extends Thread {
		/**
		 * tickCount is reset by a search and by each auto refresh; elapsedTicks is never reset.
		 */
		public int elapsedTicks = 0;
		public boolean ready = false;
		public boolean paused = false;
		public int tickCount = 0;
		public boolean timedOut = false;

		@Override
		public void run() {
			// The loop checks destroyed once per tick, so the thread ends within about one 500 ms
			// sleep after onDestroy.
			while (!destroyed) {
				// The check is for exact equality. A reset to 0 in onPeriodicTick starts a new
				// cycle of 24 ticks × 500 ms ≈ 12 s.
				if (tickCount == 24)// 12秒
				{
					timedOut = true;
				}

				// Posting to the UI thread keeps the toast and table calls in onPeriodicTick off
				// this background thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onPeriodicTick();
					}
				});

				// An interrupt is only logged; the loop goes on to the next tick.
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					Functions.log("ThreeMarketTableNew", ex.toString());
				}
				elapsedTicks++;
				tickCount++;
			}
		}
	}

	/**
	 * 本次返回的记录数
	 */
	protected int totalCount = 0;

	protected int pageCount = 0;

	/**
	 * -1 means no total is known: either no reply has arrived yet, or the server sent -1 in field
	 * 1289. In that case onLoadMore falls back to hasMoreData.
	 */
	protected int totalRecords = -1;
	public String[][] cachedStrings = null;
	public int[][] cachedColors = null;
	/* 内部配置数据 */
	private String marketType = "";
	private String stockCode = "";
	private String stockName = null;// 股票名称
	/**
	 * inputed stock code
	 */
	private String inputCode = "";

	/**
	 * Set in onDestroy; it is the only exit condition of RefreshThread's loop.
	 */
	private boolean destroyed = false;

	/**
	 * The most recently sent request; replies to any other request are ignored in handleResponse.
	 */
	private TradeRequest pendingRequest = null;
	/**
	 * Raised by netException while a request is outstanding; the next onPeriodicTick shows the
	 * toast and clears the flag.
	 */
	private boolean toastPending = false;
	private boolean requestInFlight = false;

	@Override
	public void init(Bundle savedInstanceState) {
		// The thread starts before the views exist. onPeriodicTick checks tableLayout for null,
		// and inputCode starts as "", so early ticks touch nothing.
		refreshThread = new RefreshThread();
		boolean needStart = refreshThread.ready;
		refreshThread.start();

		// 赋值操作
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			marketType = bundle.getString("type");
			stockCode = bundle.getString("scode");
			stockName = bundle.getString("name");
		}
		// Missing extras leave marketType and stockCode empty. stockName may stay null, and it
		// becomes the header title.
		if (marketType == null) {
			marketType = "";
		}
		if (stockCode == null) {
			stockCode = "";
		}

		// 初始化控件
		setContentView(R.layout.three_market_table_new);
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		header.create(this, this);
		// 初始化TableLayoutGroup表格
		tableLayout = (TableLayoutGroup) findViewById(R.id.entrustable_tableLayout);
		// 根据功能号，查找当前model字段显示内容
		String[][] filedCfg = TradeFieldConfig.getFields("12519");
		headerNames = filedCfg[0];
		fieldKeys = filedCfg[1];
		tableLayout.setHeaderColumn(headerNames);
		tableLayout.setPullDownLoading(false);
		tableLayout.setColumnClickable(null);
		tableLayout.setContinuousLoading(true);
		tableLayout.setHeaderBackgroundColor(getResources().getColor(R.color.white));
		tableLayout.setDrawHeaderSeparateLine(false);
		tableLayout.setHeaderTextColor(getResources().getColor(R.color.gray));
		tableLayout.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
		tableLayout.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
		tableLayout.setLeftPadding(25);
		tableLayout.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
		tableLayout.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
		tableLayout.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
		tableLayout.setOnLoadingListener(new TableLayoutGroup.LoadingListener() {

			@Override
			public void onLoadMore(int index) {
				// With no known total, more rows are fetched only if the last page came back full.
				// With a known total, loading stops once index reaches it: for a total of 25,
				// index 20 requests 10 rows from 20, while index 30 calls finishLoading.
				if (totalRecords == -1) {
					if (hasMoreData) {
						pageSize = 10;
						startIndex = index;
						requestData(false);
					} else {
						tableLayout.finishLoading();
					}
				} else {
					if (index >= totalRecords) {
						tableLayout.finishLoading();
					} else {
						pageSize = 10;
						startIndex = index;
						requestData(false);
					}
				}
			}

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads the first 20 rows from offset 0.
				pageSize = 20;
				startIndex = 0;
				requestData(false);
			}
		});

		tableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.TableClickListener() {

			@Override
			public void onRowLongClick(TableLayoutGroup.RowData rowModel) {
			}

			@Override
			public void onCellClick(TableLayoutGroup.RowData rowModel, int pointColumn,
					int pointRow) {
			}

			@Override
			public void onColumnClick(int pointColumn) {
			}

			@Override
			public void onRowClick(TableLayoutGroup.RowData rowModel, int arg1) {
				// arg1 is kept as the row position; showConfirmDialog checks it against the table
				// size before using it.
				selectedRow = arg1;
				selectedRowData = rowModel;
				showConfirmDialog();

			}
		});

		inputLayout = (LinearLayout) findViewById(R.id.InputCode);
		codeInput = (EditText) findViewById(R.id.InputCodeEdt);
		searchButton = (Button) findViewById(R.id.InputCodeBtn);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				inputCode = codeInput.getText().toString();
				// Only the length is checked: "60000" (5 characters) is rejected with a prompt,
				// while any 6 characters are accepted.
				if (inputCode.length() != 6) {
					promptTrade("股票代码必须为6位");
				} else {
					// Resets paging, empties the table and zeroes tickCount, so the automatic
					// reload does not fire right after a manual search.
					startIndex = 0;
					batchIndex = 0;
					tableLayout.clearData();
					tableLayout.resetState();
					tableLayout.postInvalidate();
					refreshThread.tickCount = 0;
					requestData(true);
					// Hides the soft keyboard once a search has been sent.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);

				}

			}
		});
	}

	public void requestData(boolean shouldShowProgress) {
		// Without a searched code nothing is sent, which also covers load-more or refresh before
		// the first search.
		if (inputCode == null || inputCode.equals("")) {
			return;
		}
		// Sends the offset, page size and code as fields 1206, 1277 and 1036 of function 12518.
		QueryResult qr = TradeSession.createRequest("12518").put("1206", startIndex).put("1277", pageSize).put("1036", inputCode);
		RequestItem[] requestItems = new RequestItem[] { new RequestItem(qr.build()) };
		// Replacing pendingRequest makes handleResponse ignore any reply to an earlier request.
		pendingRequest = new TradeRequest(requestItems);
		registRequestListener(pendingRequest);
		sendRequest(pendingRequest, shouldShowProgress);
		requestInFlight = true;
	}

	@Override
	public void handleResponse(NetRequest request, NetResponse response) {
		super.handleResponse(request, response);
		// Cleared for every reply, including stale ones, so a later network error no longer queues
		// a toast.
		requestInFlight = false;
		TradeResponse tradeResponse = (TradeResponse) response;
		RequestItem requestItem = tradeResponse.getRequestItem();

		if (RequestItem.isValid(requestItem, this) && request == pendingRequest) {
			QueryResult qr = QueryResult.parse(requestItem.getData());
			if (qr.isSuccess()) {
				totalRecords = qr.getHeaderInt("1289"); // 获取到总数
				totalCount = qr.getRowCount();

				if (totalRecords == -1) {
					// Example: with pageSize 10, a reply of 10 rows sets hasMoreData to true and a
					// reply of 7 rows sets it to false.
					if (totalCount == pageSize) {
						hasMoreData = true;
					} else {
						hasMoreData = false;
					}
				}

				// The no-record background appears only when this reply is empty and the table
				// already holds nothing. An empty load-more page leaves the existing rows in
				// place.
				if (totalCount == 0 && tableLayout.getDataModel().size() <= 0)// 显示无纪录背景
				{
					tableLayout.setBackgroundResource(R.drawable.norecord);
					return;
				} else {
					tableLayout.setBackgroundResource(R.drawable.white_shadow_bg);
					List<TableLayoutGroup.RowData> tableDatasList = new ArrayList<TableLayoutGroup.RowData>();
					StringBuilder sb = new StringBuilder();
					if (totalCount > 0) {
						for (int i = 0; i < totalCount; i++) {
							TableLayoutGroup.RowData rowData = new TableLayoutGroup.RowData();
							String[] doubleContents = new String[headerNames.length];// 数据值
							int[] colors = new int[headerNames.length];// 定义数组来存储颜色值
							for (int j = 0; j < headerNames.length; j++) {
								try {
									// A missing field or a failed read becomes "-" before
									// formatValue is applied.
									doubleContents[j] = qr.getString(i, fieldKeys[j]).trim();
								} catch (Exception e) {
									doubleContents[j] = "-";
								}
								// 对返回的数据数值内容进行设置
								doubleContents[j] = TradeSession.formatValue(fieldKeys[j], doubleContents[j]);
								// Every cell gets the same text color.
								colors[j] = getResources().getColor(R.color.list_header_text_color);
							}
							// 对象RowData中存储对象存储相关的数据属性值
							rowData.values = doubleContents;// 内容
							rowData.colors = colors;// 颜色
							tableDatasList.add(rowData);
						}

						// refreshDataHolder gets the parsed result with the same offset the table
						// uses for these rows.
						refreshDataHolder(qr, startIndex);
						tableLayout.refreshData(tableDatasList, startIndex);
					}
				}

			} else {
				// On failure the server's message is shown and the table is left unchanged.
				promptTrade(qr.getMessage());
				return;
			}

		}

	}

	public void showConfirmDialog() {
		// Reads the field table for the tapped row; the fields 1026, 1036, 1347 and 1041 read
		// below drive the target screen and the bundle values.
		Hashtable tmp = getmTradeData(selectedRow);

		String bs_name = Functions.nonNull((String) tmp.get("1026"));
		String code = Functions.nonNull((String) tmp.get("1036"));
		String volume = Functions.nonNull((String) tmp.get("1347"));
		String price = Functions.nonNull((String) tmp.get("1041"));
		int screenId = 0;
		// Odd codes 81–89 select screenId 5 and even codes 82–90 select 4; for example "84" gives
		// 4. Any other non-empty value leaves screenId at 0.
		if (bs_name.equals("81") || bs_name.equals("83") || bs_name.equals("85")
				|| bs_name.equals("87") || bs_name.equals("89")) {
			screenId = 5;
		} else if (bs_name.equals("82") || bs_name.equals("84") || bs_name.equals("86")
				|| bs_name.equals("88") || bs_name.equals("90")) {
			screenId = 4;
		}

		// An empty 1026 value skips the dialog entirely.
		if (!bs_name.equals("")) {
			// The row index must lie within the table's data model, which is counted from 0.
			if (selectedRow < 0 || selectedRow > (tableLayout.getDataModel().size() - 1)) {// 序号从0开始的
				return;
			}
			String[] arrs = selectedRowData.values;
			if (arrs == null) {
				return;
			}
			StringBuilder sb = new StringBuilder();
			final HashMap<String, String> param = new HashMap<String, String>();

			int len = fieldKeys.length;
			// Builds one "title:\tvalue" line per column for the dialog body.
			for (int i = 0; i < len; i++) {
				sb.append(headerNames[i]).append(":\t").append(arrs[i]).append("\n");
				param.put(fieldKeys[i], arrs[i]);
			}

			// Copied to a final local so the dialog's anonymous listener can read it.
			final int fscreenId = screenId;
			// On confirm, OrderConfirmEntrust opens with the code, volume and price read from
			// field table 1036, 1347 and 1041, not from the displayed row values.
			promptTrade(getString(R.string.ThreeTradeMenu_DJSBHQ) + "确认信息", sb.toString(), "确认", "取消",
					new BaseDialog.OnDialogListener() {

						@Override
						public void onListener() {
							Bundle bundle = new Bundle();
							bundle.putString("scode", code);
							bundle.putString("snum", volume);
							bundle.putString("sPrice", price);
							bundle.putInt("screenId", fscreenId);
							startActivity(OrderConfirmEntrust.class, bundle);

						}
					}, null, null);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens SearchStockScreen, and the event still goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			startActivity(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events that reach the activity are never reported as handled.
		return false;
	}

	/**
	 * 用于定时刷新。
	 */
	public void onPeriodicTick() {

		// A toast queued by netException is shown here on the UI thread, at most about one tick
		// later.
		if (toastPending) {
			showToast(1);
			toastPending = false;
		}

		if (tableLayout != null) {
			tableLayout.postInvalidate();
		}

		// The automatic reload runs only after a six-digit code has been searched. Before that,
		// timedOut can stay raised and tickCount keeps rising.
		if (refreshThread != null && refreshThread.timedOut && inputCode.length() == 6) {
			// 检查到timedOut后，务必重置计数和标志。
			startIndex = 0;
			batchIndex = 0;
			tableLayout.clearData();
			tableLayout.resetState();
			tableLayout.postInvalidate();
			requestData(true);
			// Both resets are needed: tickCount restarts the 12-second count, and without clearing
			// timedOut the table would reload on every tick.
			refreshThread.tickCount = 0;
			refreshThread.timedOut = false;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the tick loop. Nulling refreshThread makes any tick already posted skip the reload
		// branch.
		destroyed = true;
		refreshThread = null;
	}

	@Override
	public void netException(NetRequest request, Exception exception) {
		super.netException(request, exception);
		// A failure raises the toast only while a request is outstanding, and only once per
		// request.
		if (requestInFlight) {
			this.toastPending = true;
			requestInFlight = false;
		}
	}

	@Override
	public boolean OnChildClick(View view) {
		// Tag 0 is the header's back control; other tags are ignored.
		int id = (Integer) view.getTag();
		if (id == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		// The title is the "name" extra, and may be null if the extra was absent.
		String stockName = this.stockName;

		titleConfig.style = 40;

		titleConfig.title = stockName;
		titleConfig.listener = this;
	}

	@Override
	public void getTitle(DzhHeader titleView) {
		this.header = titleView;
	}

	@Override
	protected void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		// 界面样式切换，刷新UI。
		header.refreshLookFace();
	}

}
