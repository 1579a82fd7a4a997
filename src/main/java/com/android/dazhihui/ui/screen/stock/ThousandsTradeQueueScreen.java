/*
 * Shows one stock's full buy and sell queue as a single list, with sell levels above, buy levels
 * below and a divider between them. init reads the code and name from the intent and sends only
 * the static request. Its response sets the price decimals and reference price, then sends the
 * first dynamic and queue requests. messageHandler repeats both every 3 seconds while the screen
 * is resumed. Queue responses are unpacked through DzhNative into int[5] rows, filtered by
 * minVolumeFilter and handed to QueueAdapter. Tapping a row sends an order-detail request whose
 * response fills the popup grid built in initPopup.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.jni.DzhNative;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.stockchart.PriceFormat;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 千档买卖队列
 */
public class ThousandsTradeQueueScreen extends BaseActivity{

	/**
	 * Message 0 drives the polling loop. Each delivery resends both requests, and
	 * requestBuySellQueue schedules the next message 3000 ms later, so the cycle keeps running
	 * until onStop removes the pending message.
	 */
	private Handler messageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 定时刷新动态数据及1000队列请求
				requestDynamicData();
				requestBuySellQueue();
				break;

			default:
				break;
			}
		}

	};

	private StockChartHeaderTitleView stockInfoView;
	/**
	 * Reference price as the raw integer from the static response, used to colour prices and
	 * compute the change. It stays zero until that response arrives, and refreshPriceHeader does
	 * nothing while it is zero.
	 */
	private int preClose;
	/**
	 * Latest price from the dynamic response; refreshPriceHeader also skips while this is zero.
	 */
	private int lastPrice;

	private String stockName;
	private String stockCode;
	/**
	 * handleResponse routes responses by comparing identity with these fields. Each request method
	 * replaces its field, so a late response to an older request of the same kind matches no
	 * branch and is ignored.
	 */
	StockRequest dynamicRequest, queueRequest, entrustRequest, staticRequest;
	private ImageView backImage, resetImage;
	private ListView queueListView;
	private QueueAdapter queueAdapter;
	/**
	 * Each row is {price, volume, volume change since the last update at that price, order count,
	 * level number}. sellQueue is stored from the highest level down to level 1 and buyQueue from
	 * level 1 up, so both level 1 rows sit next to the divider.
	 */
	private int[][] buyQueue;
	private int[][] sellQueue;
	/**
	 * List position highlighted while the detail popup is open; -1 means none, and the popup's
	 * dismiss listener resets it to that.
	 */
	private int selectedIndex = -1; // 选中的点击事件第几个

	private FixedPopupWindow sortPopup; // 详情 popup
	private RelativeLayout popupContent; // popup 的内容部分
	RelativeLayout popupRoot; // popup root出的部分, 带水平的padding
	private TextView popupTopText, popupBottomText; // popup顶部/底部标题
	private GridView priceGrid; // 列表
	private PopupGridAdapter popupAdapter;
	private int horizontalPadding, borderWidth; // 水平padding， 边框宽度

	/**
	 * Set from the static response and used only for the header price. quoteDecimals is
	 * overwritten by each queue and detail response and is used for list prices and popup titles.
	 */
	private int priceDecimals = 2;
	private int quoteDecimals = 2;

	private FrameLayout filterLayout;
	private EditText filterEditText;
	private TextView filterButton, filterReset, filterConfirm; // 底部筛选按钮， 及重置和确定
	private View filterButtonLayout;
	/**
	 * 0 disables filtering. A positive value keeps rows whose volume is strictly greater than it,
	 * plus levels 1 to 3 on each side.
	 */
	private int minVolumeFilter = 0;
	// 缓存超过maxCacheSize时重建
	private HashMap<Integer, Integer> buyCache = new HashMap<Integer, Integer>(); // 买方队列数据缓存，价格作为key，手数作为value
	private HashMap<Integer, Integer> sellCache = new HashMap<Integer, Integer>();// 卖方队列数据缓存， 同上
	/**
	 * When either cache holds more than this many prices after an update, it is rebuilt from the
	 * current rows only, which drops prices that have left the queue.
	 */
	private int maxCacheSize = 1000;

	private View headerLayout;
	private View listHeader;

	@Override
	protected void init(Bundle savedInstanceState) {
		// Read before initPopup, which uses these sizes for popup padding and borders.
		horizontalPadding = getResources().getDimensionPixelOffset(R.dimen.dip5);
		borderWidth = getResources().getDimensionPixelOffset(R.dimen.dip1);
		setContentView(R.layout.thousands_trade_queue_screen);
		headerLayout = findViewById(R.id.header_layout);
		queueListView = (ListView) findViewById(R.id.trade_queue_listview);
		stockInfoView = (StockChartHeaderTitleView) findViewById(R.id.stock_info);
		stockInfoView.setShowPrice(true);
		filterButton = (TextView) findViewById(R.id.shaixuan_bt);
		filterButtonLayout = findViewById(R.id.shaixuan_bt_layout);
		// Toggles the filter panel. On opening it prefills the current filter, or shows a hint
		// when no filter is set, and raises the keyboard on the input.
		filterButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (filterLayout.getVisibility() == View.VISIBLE) {
					toggleKeyboard(false, filterEditText);
					filterLayout.setVisibility(View.GONE);
				} else {
					filterLayout.setVisibility(View.VISIBLE);
					if (minVolumeFilter > 0) {
						filterEditText.setText(String.valueOf(minVolumeFilter));
						filterEditText.setSelection(filterEditText.getText()
								.length());
					} else {
						filterEditText.setText("");
						filterEditText.setHint("请输入数字");
					}
					toggleKeyboard(true, filterEditText);
				}
			}
		});
		listHeader = findViewById(R.id.listview_header);
		resetImage = (ImageView) findViewById(R.id.reset_image);
		// Scrolls back so the sell/buy boundary sits near the middle of the visible rows.
		resetImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollToCenter();
			}
		});
		backImage = (ImageView) findViewById(R.id.trade_queue_back_img);
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (filterLayout.getVisibility() == View.VISIBLE) {
					// 关闭过滤键盘
					toggleKeyboard(false, filterEditText);
					filterLayout.setVisibility(View.GONE);
				} else {
					finish();
				}
			}
		});

		queueAdapter = new QueueAdapter(ThousandsTradeQueueScreen.this);
		queueListView.setAdapter(queueAdapter);
		// The adapter list holds sells first, then buys, so the row's position relative to
		// getSellCount decides which side it is on.
		queueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				ArrayList<int[]> data = queueAdapter.getData();
				if (data == null || position >= data.size())
					return;
				int sellCount = queueAdapter.getSellCount();
				// Rows before sellCount are sells (type 0 in the detail request); the rest are
				// buys (type 1). The label uses the row's own level.
				int type = position < sellCount ? 0 : 1;
				// The detail request goes out before the popup is shown. showDetailPopup clears
				// the grid, and the grid is filled only when this request's response arrives.
				requestEntrustDetail(data.get(position)[0], type);
				// Must be set before showDetailPopup, which returns immediately while
				// selectedIndex is -1.
				selectedIndex = position;
				String typeName = (type == 0 ? "卖" : "买")
						+ data.get(position)[4];
				String title = typeName + "(" + PriceFormat.formatPrice(data.get(position)[0], quoteDecimals) + ")队列明细 "
						+ PriceFormat.formatVolume(data.get(position)[3]) + "笔";
				// Grid rows needed for four columns, rounded up: 9 orders gives 9/4 + 1 = 3 rows,
				// and 8 orders gives exactly 2.
				int height = data.get(position)[3] % 4 == 0 ? data.get(position)[3]
						/ 4
						: data.get(position)[3] / 4 + 1;
				showDetailPopup(view, title, height);
			}
		});
		filterLayout = (FrameLayout) findViewById(R.id.shaixuan_layout);
		// A tap on the panel's backdrop closes it without changing the filter.
		filterLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭过滤键盘
				toggleKeyboard(false, filterEditText);
				filterLayout.setVisibility(View.GONE);
			}
		});
		filterEditText = (EditText) findViewById(R.id.shaixuan_edittext);
		filterReset = (TextView) findViewById(R.id.shaixuan_reset);
		// Clears the filter and rebuilds the list from the stored queues, recentring it.
		filterReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				minVolumeFilter = 0;
				filterEditText.setText("");
				filterEditText.setHint("请输入数字");
				refreshQueue(true);
			}
		});
		filterConfirm = (TextView) findViewById(R.id.shaixuan_confirm);
		filterConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toggleKeyboard(false, filterEditText);
				filterLayout.setVisibility(View.GONE);
				int filterNum = 0;
				try {
					// Input that does not parse as an integer, such as an empty field, leaves
					// filterNum at 0 and so clears the filter. Zero or negative values also count
					// as no filter, because refreshQueue only filters when the value is above 0.
					filterNum = Integer.valueOf(filterEditText.getText().toString());
				} catch (Exception e) {
				}
				minVolumeFilter = filterNum;
				refreshQueue(true);
				
			}
		});
		
		initPopup();
		Intent i = getIntent();
		if (i != null && getIntent().getExtras() != null) {
			stockCode = getIntent().getExtras().getString("code");
			stockName = getIntent().getExtras().getString("name");
			stockInfoView.setNameAndCode(stockName, stockCode);
		}

		// Only the static request is sent here. Its response triggers the first dynamic and queue
		// requests, so quote decimals and the reference price are known before any rows are drawn.
		if (!TextUtils.isEmpty(stockCode)) {
			requestStaticData(); // 静态请求
		}
	}

	/**
	 * Shows a one-time hint bubble under the list header. A SharedPreferences flag is written
	 * after the bubble is shown, so later calls from refreshQueue return at once. Any exception is
	 * printed and otherwise ignored. The local sortPopup hides the field of the same name.
	 */
	public void showTipOnce() {
		try {
			SharedPreferences sp = getSharedPreferences(
					"ThousandsTradeQueueTips", Context.MODE_PRIVATE);
			if (sp.getBoolean("showDetailTip", false))
				return;
			final FixedPopupWindow sortPopup = new FixedPopupWindow();
			sortPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			sortPopup.setFocusable(true);
			sortPopup.setOutsideTouchable(true);

			RelativeLayout contentRoot = new RelativeLayout(this);
			// 箭头
			ImageView arrow = new ImageView(this);
			// Views get ids from their hash codes so the text's RelativeLayout BELOW rule can
			// refer to the arrow.
			arrow.setId(arrow.hashCode());
			Drawable arrawDrawable = getResources().getDrawable(
					R.drawable.icon_tip_arrow_up);
			arrow.setImageDrawable(arrawDrawable);
			RelativeLayout.LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(
					getResources().getDimensionPixelOffset(R.dimen.dip19),
					getResources().getDimensionPixelOffset(R.dimen.dip9));
			arrowLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			contentRoot.addView(arrow, arrowLayoutParams);
			int horizontalPadding = getResources()
					.getDimensionPixelOffset(R.dimen.dip10);
			int verticalPadding = getResources()
					.getDimensionPixelOffset(R.dimen.dip8);
			TextView popupTopText = new TextView(this);
			popupTopText.setId(popupTopText.hashCode());
			popupTopText.setTextColor(Color.WHITE);
			popupTopText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			popupTopText.setText("点击每一条都有明细哦!");
			popupTopText.setGravity(Gravity.CENTER);
			popupTopText.setPadding(horizontalPadding, verticalPadding,
					horizontalPadding, verticalPadding);
			popupTopText
					.setBackgroundResource(R.drawable.tip_popuwindow_bg);
			RelativeLayout.LayoutParams popupTopLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			popupTopLayoutParams.addRule(RelativeLayout.BELOW, arrow.getId());
			popupTopLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// A negative top margin of 1dp pulls the bubble up so it overlaps the arrow's base.
			popupTopLayoutParams.topMargin = -getResources()
					.getDimensionPixelOffset(R.dimen.dip1);
			contentRoot.addView(popupTopText, popupTopLayoutParams);
			contentRoot
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			contentRoot.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The popup is sized from the measured content. The x offset (header width − popup
			// width) / 2 centres it: a 1080 px header and a 400 px bubble give 340 px.
			sortPopup.setHeight(contentRoot.getMeasuredHeight());
			sortPopup.setWidth(contentRoot.getMeasuredWidth());
			sortPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			sortPopup.setContentView(contentRoot);
			sortPopup.showAsDropDown(
					listHeader,
					(listHeader.getWidth() - contentRoot.getMeasuredWidth()) / 2,
					getResources().getDimensionPixelOffset(R.dimen.dip25));
			sp.edit().putBoolean("showDetailTip", true).commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理软键盘
	 * 
	 * @param showHide
	 *            : 显示键盘
	 */
	public void toggleKeyboard(Boolean showHide, View editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Showing focuses the field first so it becomes the input target. Hiding with a null view
		// falls back to toggleSoftInput instead of closing a specific window.
		if (showHide) {
			editText.requestFocus();
			imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		} else {
			if (editText == null) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			} else {
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
		}

	}

	/**
	 * Rebuilds the visible list from the stored arrays each time, so changing the filter needs no
	 * new request. With a filter of 50, a level 5 row of 30 lots is dropped, while a level 2 row
	 * of 10 lots is kept because its level is below 4.
	 */
	private void refreshQueue(boolean scrollToCenter) {
		if (minVolumeFilter > 0) {
			filterButton.setText(">" + minVolumeFilter + "手");
		} else {
			filterButton.setText("筛选");
		}
		if (buyQueue == null && sellQueue == null)
			return;
		ArrayList<int[]> tmpBuyQueue = new ArrayList<int[]>();
		ArrayList<int[]> tmpSellQueue = new ArrayList<int[]>();
		if (buyQueue != null && buyQueue.length > 0) {
			for (int[] line : buyQueue) {
				if (minVolumeFilter > 0) {
					// 累计手数大于筛选手数, 或者档位小于4档则显示出来
					if (line[1] > minVolumeFilter || line[4] < 4) {
						tmpBuyQueue.add(line);
					}
				} else {
					tmpBuyQueue.add(line);
				}
			}
		}
		if (sellQueue != null && sellQueue.length > 0) {
			for (int[] line : sellQueue) {
				if (minVolumeFilter > 0) {
					if (line[1] > minVolumeFilter || line[4] < 4) {
						tmpSellQueue.add(line);
					}
				} else {
					tmpSellQueue.add(line);
				}
			}
		}
		ArrayList<int[]> data = new ArrayList<int[]>();
		// Sells are added first, and their count is passed as the boundary that QueueAdapter,
		// scrollToCenter and onItemClick all rely on.
		data.addAll(tmpSellQueue);
		data.addAll(tmpBuyQueue);
		queueAdapter.setData(data, tmpSellQueue.size());
		// Posted rather than called directly, so scrolling runs in a later turn of the message
		// loop, after the current work for the adapter change.
		if (scrollToCenter)
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					scrollToCenter();
				}
			}, 0);
		showTipOnce();
	}

	private void setQueueData(int[][] buyQueue, int[][] sellQueue) {
		if (buyQueue == null && sellQueue == null)
			return;
		// The list is recentred automatically only on the first data, and only if the user has not
		// scrolled. Later polls keep the current scroll position.
		boolean scrollToCenter = false;
		if (this.buyQueue == null && this.sellQueue == null) {
			if (queueListView.getFirstVisiblePosition() <= 0) {
				scrollToCenter = true;
			}
		}
		this.buyQueue = buyQueue;
		this.sellQueue = sellQueue;
		refreshQueue(scrollToCenter);
	}

	@Override
	protected void onResume() {
		// Removing first ensures only one pending poll message exists, so resuming repeatedly
		// cannot start parallel polling loops.
		messageHandler.removeMessages(0);
		messageHandler.sendEmptyMessageDelayed(0, 3000);
		super.onResume();
	}

	@Override
	protected void onStop() {
		messageHandler.removeMessages(0);
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		if (filterLayout.getVisibility() == View.VISIBLE) {
			// 关闭过滤的里键盘
			toggleKeyboard(false, filterEditText);
			filterLayout.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	/**
	 * Builds the reusable detail popup: popupRoot adds horizontal padding around popupContent, a
	 * bordered panel. That panel holds a title bar at the top, another at the bottom, and the grid
	 * between them. showDetailPopup shows only one title at a time.
	 */
	private void initPopup() {
		sortPopup = new FixedPopupWindow();
		sortPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		sortPopup.setFocusable(true);
		sortPopup.setOutsideTouchable(true);
		sortPopup.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		sortPopup.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);

		// popup 顶部显示的文字
		popupTopText = new TextView(this);
		popupTopText.setId(popupTopText.hashCode());
		popupTopText.setGravity(Gravity.CENTER);
		popupTopText.setTextColor(0xff666666);
		popupTopText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		popupTopText.setBackgroundColor(0xfff0f0f5);

		// grid外包裹， 提供水平padding
		popupRoot = new RelativeLayout(this);
		popupRoot.setPadding(horizontalPadding, 0, horizontalPadding, 0);
		// 明细面板
		popupContent = new RelativeLayout(this);
		popupContent.setBackgroundResource(R.drawable.thousands_trade_pop_bg);
		popupContent.setPadding(borderWidth, borderWidth, borderWidth,
				borderWidth);
		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		popupRoot.addView(popupContent, contentLayoutParams);
		RelativeLayout.LayoutParams popLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelOffset(R.dimen.dip25));
		popLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		popupContent.addView(popupTopText, popLayoutParams);

		popupBottomText = new TextView(this);
		popupBottomText.setId(popupBottomText.hashCode());
		popupBottomText.setGravity(Gravity.CENTER);
		popupBottomText.setTextColor(0xff666666);
		popupBottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		popupBottomText.setBackgroundColor(0xfff0f0f5);
		popupBottomText.setVisibility(View.GONE);
		RelativeLayout.LayoutParams popupBottomTextLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelOffset(R.dimen.dip25));
		popupBottomTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		popupContent.addView(popupBottomText, popupBottomTextLayoutParams);

		priceGrid = new GridView(this);
		priceGrid.setGravity(Gravity.CENTER);
		priceGrid.setHorizontalSpacing(0);
		priceGrid.setVerticalSpacing(0);
		priceGrid.setNumColumns(4);
		priceGrid.setSelector(android.R.color.transparent);
		priceGrid.setScrollbarFadingEnabled(false);// 滚动条不自动隐藏
		RelativeLayout.LayoutParams priceGridLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		priceGridLayoutParams.addRule(RelativeLayout.ABOVE,
				popupBottomText.getId());
		priceGridLayoutParams
				.addRule(RelativeLayout.BELOW, popupTopText.getId());
		popupContent.addView(priceGrid, priceGridLayoutParams);
		popupAdapter = new PopupGridAdapter(ThousandsTradeQueueScreen.this);
		priceGrid.setAdapter(popupAdapter);

		sortPopup.setContentView(popupRoot);

		// On dismiss the row highlight is cleared and the list redrawn.
		sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				selectedIndex = -1;
				queueAdapter.notifyDataSetChanged();
			}
		});
	}

	private void showDetailPopup(View positionView, String title, int height) {
		if (sortPopup == null || selectedIndex == -1)
			return;

		// Redraws the list so the row at selectedIndex picks up the highlighted background.
		queueAdapter.notifyDataSetChanged();

		// Clears the previous row's orders so they are not shown while the new detail request is
		// pending.
		popupAdapter.setEntrustData(null);

		// 显示在当前这一行是否会显示不全
		int[] positionXY = new int[2];
		positionView.getLocationOnScreen(positionXY);
		// At most 4 grid rows are shown before scrolling. For 3 rows the height is 3 × dip30 +
		// dip25 for the title + 2 borders.
		int pageHeight = height > 4 ? 4 : height;
		int popupHeight = pageHeight
				* getResources().getDimensionPixelOffset(R.dimen.dip30)
				+ getResources().getDimensionPixelOffset(R.dimen.dip25)
				+ 2 * borderWidth; // 最多显示4行数据
		// If the row's screen y is below four-fifths of the list height, the popup opens above the
		// row with the title at its bottom edge. Its y offset −popupHeight − rowHeight + border
		// lifts it from the row's bottom edge to end just above the row. Otherwise it drops below
		// the row with the title on top.
		if (positionXY[1] > (queueListView.getHeight() / 5) * 4) {
			popupBottomText.setText(title);
			popupBottomText.setVisibility(View.VISIBLE);
			popupTopText.setVisibility(View.GONE);
			popupContent.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, popupHeight));
			sortPopup.showAsDropDown(positionView, 0, -popupHeight
					- positionView.getHeight() + borderWidth);
		} else {
			popupTopText.setText(title);
			popupTopText.setVisibility(View.VISIBLE);
			popupBottomText.setVisibility(View.GONE);
			popupContent.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, popupHeight));
			sortPopup.showAsDropDown(positionView, 0, -borderWidth);
		}
	}

	/**
	 * Puts the sell/buy boundary mid-screen: it counts visible rows, takes half rounded up, and
	 * selects that many rows before sellCount. With first 0, last 10 and sellCount 40, offset is 5
	 * and the position is 35. Results below 0 are clamped.
	 */
	private void scrollToCenter() {
		int firstOffset = queueListView.getFirstVisiblePosition();
		int lastOffset = queueListView.getLastVisiblePosition();
		int acount = lastOffset - firstOffset;
		int offset = acount % 2 != 0 ? acount / 2 + 1 : acount / 2;
		int position = queueAdapter.getSellCount() - offset;

		position = position < 0 ? 0 : position;
		queueListView.setSelection(position);
	}

	/**
	 * Wraps sub-packet 1000 holding the stock code inside packet 3012. It also resets the 3 s
	 * timer, so each queue request, including the first one from the static response, pushes the
	 * next poll back.
	 */
	private void requestBuySellQueue() {
		queueRequest = new StockRequest();
		queueRequest.setDescription("千档买卖队列——3012 1000买卖队列");
		RequestPacket p = new RequestPacket(3012);
		p.writeByte(0x02);
		RequestPacket p1 = new RequestPacket(1000);
		p1.writeString(stockCode);
		p.addSubPacket(p1, 0, 0);
		queueRequest.addPacket(p);
		registRequestListener(queueRequest);
		sendRequest(queueRequest);

		messageHandler.removeMessages(0);
		messageHandler.sendEmptyMessageDelayed(0, 3000);
	}

	/**
	 * Carries the row's raw price and the side chosen in onItemClick: 0 for sell, 1 for buy.
	 */
	private void requestEntrustDetail(int price, int type) {
		entrustRequest = new StockRequest();
		entrustRequest.setDescription("千档买卖队列——3012 1001委托明细");
		RequestPacket p = new RequestPacket(3012);
		p.writeByte(0x02);
		RequestPacket p1 = new RequestPacket(1001);
		p1.writeString(stockCode);
		p1.writeInt(price);
		p1.writeByte(type);
		p.addSubPacket(p1, 0, 0);
		entrustRequest.addPacket(p);
		registRequestListener(entrustRequest);
		sendRequest(entrustRequest);
	}

	private void requestStaticData() {
		staticRequest = new StockRequest();
		staticRequest.setDescription("千档买卖队列——2939静态数据");
		RequestPacket p = new RequestPacket(2939);
		p.writeString(stockCode);
		staticRequest.addPacket(p);
		registRequestListener(staticRequest);
		sendRequest(staticRequest);
	}

	private void requestDynamicData() {
		dynamicRequest = new StockRequest();
		dynamicRequest.setDescription("千档买卖队列——2940动态数据");
		RequestPacket p = new RequestPacket(2940);
		p.writeString(stockCode);
		dynamicRequest.addPacket(p);
		registRequestListener(dynamicRequest);
		setAutoRequest(dynamicRequest);
		sendRequest(dynamicRequest);
	}

	/**
	 * Holds the merged list, sells then buys, and the number of sell rows. Rows before sellCount
	 * are labelled 卖 and rows from it on are labelled 买, each with its own level number.
	 */
	public class QueueAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<int[]> data;
		private int sellCount;

		public QueueAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setData(ArrayList<int[]> data, int sellCount) {
			this.data = data;
			this.sellCount = sellCount;
			notifyDataSetChanged();
		}

		public ArrayList<int[]> getData() {
			return data;
		}

		public int getSellCount() {
			return sellCount;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data != null && position < data.size() ? data.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			QueueViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.thousands_trade_queue_list_item, null);
				holder = new QueueViewHolder();
				holder.dividerTop = convertView.findViewById(R.id.divider_top);
				holder.contentView = convertView.findViewById(R.id.content);
				holder.directionText = (TextView) convertView
						.findViewById(R.id.text1);
				holder.priceText = (TextView) convertView
						.findViewById(R.id.text2);
				holder.volumeText = (TextView) convertView
						.findViewById(R.id.text3);
				holder.changeText = (TextView) convertView
						.findViewById(R.id.text4);
				holder.amountText = (TextView) convertView
						.findViewById(R.id.text5);
				convertView.setTag(holder);
			} else {
				holder = (QueueViewHolder) convertView.getTag();
			}

			if (selectedIndex == position) {
				holder.contentView
						.setBackgroundResource(R.drawable.thousands_trade_pop_bg);
			} else {
				holder.contentView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			if (position < sellCount) {
				holder.directionText.setText("卖" + data.get(position)[4]);
			} else {
				holder.directionText.setText("买" + data.get(position)[4]);
			}
			// The divider is drawn above the first buy row, and only when there are sell rows
			// above it.
			if (position == sellCount && sellCount != 0) {
				holder.dividerTop.setVisibility(View.VISIBLE);
			} else {
				holder.dividerTop.setVisibility(View.GONE);
			}
			holder.priceText.setText(PriceFormat.formatPrice(data.get(position)[0], quoteDecimals));
			holder.priceText.setTextColor(PriceFormat.getPriceColor(
					data.get(position)[0], preClose));
			holder.volumeText.setText(PriceFormat.formatVolume(data.get(position)[1]));

			// A positive change gets a leading plus sign and a zero change shows blank. A price
			// seen for the first time always has change 0, so it shows blank too.
			if (data.get(position)[2] != 0) {
				if (data.get(position)[2] > 0) {
					holder.changeText.setText("+" + PriceFormat.formatVolume(data.get(position)[2]));
				} else {
					holder.changeText.setText(PriceFormat.formatVolume(data.get(position)[2]));
				}
				holder.changeText.setTextColor(PriceFormat.getChangeColor(data
						.get(position)[2]));
			} else {
				holder.changeText.setText("");
			}
			holder.amountText.setText(PriceFormat.formatVolume(data.get(position)[3]));
			return convertView;
		}

		class QueueViewHolder {
			View dividerTop;
			View contentView;
			TextView directionText;
			TextView priceText;
			TextView volumeText;
			TextView changeText;
			TextView amountText;
		}
	}

	/**
	 * One grid cell per order volume of the selected price level, filled by the detail response.
	 */
	public class PopupGridAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private int[] data;

		public PopupGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setEntrustData(int[] data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.length;
		}

		@Override
		public Object getItem(int position) {
			return data != null && position < data.length ? data[position]
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PopupViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.thousands_trade_queue_pop_item, null);
				holder = new PopupViewHolder();
				holder.labelText = (TextView) convertView
						.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (PopupViewHolder) convertView.getTag();
			}
			// Shows the value divided by 100 with integer division, so 12345 displays as 123.
			holder.labelText.setText(String.valueOf(data[position] / 100));
			return convertView;
		}

		class PopupViewHolder {
			TextView labelText;
		}
	}

	@Override
	public void handleResponse(NetRequest request, NetResponse response) {
		if (response instanceof PacketResponse) {
			PacketResponse rp = (PacketResponse) response;
			if (rp == null) {
				return;
			}
			PacketResponse.ResponseBody resp = rp.getResponseBody();
			if (resp == null || resp.data == null) {
				return;
			}
			byte[] content = resp.data;
			if (content == null || content.length <= 0) {
				return;
			}

			if (request == staticRequest) {
				PacketReader r = new PacketReader(content);
				r.readString();
				r.readString();
				int[] data = new int[8];
				data[0] = r.readByte();
				data[1] = r.readByte();
				data[2] = r.readShort();
				data[3] = r.readInt();
				data[4] = r.readInt();
				data[5] = r.readInt();
				data[6] = r.readInt();
				data[7] = r.readInt();

				// The two leading strings are skipped; data[1] holds the price decimals for the
				// header.
				priceDecimals = data[1];

				r.readByte();
				r.readInt();
				r.readByte();
				r.readShort();
				// data[3] is the default reference price. For the listed data[0] values a non-zero
				// data[7] replaces it.
				preClose = data[3];

				// 这几类品种以 data[7] 作为比较基准价
				if (data[0] == 7 || data[0] == 8 || data[0] == 17 || data[0] == 5) {
					if (data[7] != 0) {
						preClose = data[7];
					}
				}
				r.close();
				// Polling starts only after the static data is parsed, so the first rows are
				// coloured against the right reference price.
				requestDynamicData();
				requestBuySellQueue();
			} else if (request == dynamicRequest) {
				PacketReader r = new PacketReader(content);

				int type = r.readByte();
				lastPrice = r.readInt();
				r.readInt();
				r.readInt();
				r.readInt();
				r.readInt();
				r.readInt();
				r.readInt();
				r.readInt();
				r.readInt();
				// When the type byte is 1, the record has three extra ints that must be consumed
				// before the count that follows.
				if (type == 1) {
					r.readInt();
					r.readInt();
					r.readInt();
				}
				r.readShort();
				int nStock = r.readShort();
				int[] stock = new int[2 * nStock];
				for (int i = 0; i < nStock; i++) {
					stock[2 * i] = r.readInt();
					stock[2 * i + 1] = r.readInt();
				}
				r.close();
				refreshPriceHeader();
			} else if (request == queueRequest) {
				PacketReader r = new PacketReader(content);
				r.readByte();
				// nRegister names the sub-packet that answered. Only 1000 is parsed, and only when
				// the following count is positive.
				int nRegister = r.readShort();
				r.readShort();
				r.readShort();
				r.readInt();

				if (nRegister == 1000) {
					if (r.readInt() > 0) {
						String sStock = r.readString();
						int nRealBuy = r.readByte();
						quoteDecimals = nRealBuy;
						// A 13-byte head for the native unpacker: the code bytes copied in from
						// the start and the decimals byte at index 12.
						byte[] pcHead = r.readBytes(12 + 1);
						System.arraycopy(sStock.getBytes(), 0, pcHead, 0,
								sStock.getBytes().length);
						pcHead[12] = (byte) nRealBuy;
						r.close();
						byte[] tmp = DzhNative.getInstance().qxpkBuySell(
								pcHead);
						if (tmp != null) {
							PacketReader r2 = new PacketReader(tmp);
							try {
								r2.skip(12);
							} catch (Exception e) {
							}
							r2.readByte();
							// Unpacked layout: 12 skipped bytes, 1 byte, buy count b, sell count
							// s, then b + s records of four ints. That is a 21-byte header and 16
							// bytes per record. With b=3 and s=2, 80 bytes must follow the header,
							// so a length below 101 is rejected.
							int b = r2.readInt(), s = r2.readInt();
							// 每条记录占16字节，数量不能超过数据实际长度
							if (b < 0 || s < 0
									|| ((long) b + s) * 16 > tmp.length - 21L) {
								r2.close();
								return;
							}
							int[][] bq = new int[b][5], sq = new int[s][5];

							if (buyCache == null) {
								buyCache = new HashMap<Integer, Integer>();
							}
							if (sellCache == null) {
								sellCache = new HashMap<Integer, Integer>();
							}
							for (int i = 0; i < s + b; i++) {
								int no = r2.readInt();
								int price = r2.readInt();
								int num = r2.readInt();
								int lnCount = r2.readInt();
								// A negative no is buy level |no| stored at index |no|−1; values
								// below −b are skipped. A positive no is a sell level stored at s
								// − no. With s=5, level 5 goes to index 0 and level 1 to index 4;
								// 0 or values above s fall outside and are skipped. Levels with no
								// record stay as all-zero rows.
								if (no < 0) {
									if (no < -b) {
										continue;
									}
									Integer buyCount = buyCache.get(price);
									int addVolume = 0;
									if (buyCount != null) {
										// Change is the new volume minus the last volume cached at
										// this price. With 200 cached and 150 now the change is
										// −50; a price with no cache entry gets 0.
										addVolume = num - buyCount;
									}
									buyCache.put(price, num);

									bq[Math.abs(no) - 1][0] = price;
									bq[Math.abs(no) - 1][1] = num;
									bq[Math.abs(no) - 1][2] = addVolume;
									bq[Math.abs(no) - 1][3] = lnCount;
									bq[Math.abs(no) - 1][4] = Math.abs(no);
								} else {
									int position = s - no;
									if (position < 0 || position >= s) {
										continue;
									}
									Integer sellCount = sellCache.get(price);
									int addVolume = 0;
									if (sellCount != null) {
										addVolume = num - sellCount;
									}
									sellCache.put(price, num);

									sq[position][0] = price;
									sq[position][1] = num;
									sq[position][2] = addVolume;
									sq[position][3] = lnCount;
									sq[position][4] = no;
								}
							}
							// Rebuilt only when oversized, keeping just the prices in the current
							// arrays, so the next update's changes are still computed for visible
							// levels.
							if (buyCache.size() > maxCacheSize) {
								buyCache = new HashMap<Integer, Integer>();
								if (bq != null && bq.length > 0) {
									for (int i = 0; i < bq.length; i++) {
										buyCache.put(bq[i][0], bq[i][1]);
									}
								}
							}

							if (sellCache.size() > maxCacheSize) { // 对sell也做了
								sellCache = new HashMap<Integer, Integer>();
								if (sq != null && sq.length > 0) {
									for (int i = 0; i < sq.length; i++) {
										sellCache.put(sq[i][0], sq[i][1]);
									}
								}
							}

							setQueueData(bq, sq);
							r2.close();
						}
					}
				}
			} else if (request == entrustRequest) {
				PacketReader r = new PacketReader(content);
				r.readByte();
				int nRegister = r.readShort();
				r.readShort();
				r.readShort();
				r.readInt();
				// Only sub-packet 1001 with a positive count is parsed.
				if (nRegister == 1001) {
					if (r.readInt() > 0) {
						r.readString();
						int nRealBuy = r.readByte();
						quoteDecimals = nRealBuy;

						r.readInt();
						r.readByte();
						int lnCount = r.readInt();
						int lVolLen = r.readShort();
						byte[] cVolume = r.readByteArray();
						// lnCount must be at least 1. For raw data, lVolLen not 1, the array must
						// hold lnCount ints: lnCount=5 needs 20 bytes. The first value is skipped
						// in both paths, so lnCount − 1 volumes are kept.
						if (lnCount < 1 || cVolume == null
								|| (lVolLen != 1 && (lnCount - 1L) * 4 + 4 > cVolume.length)) {
							return;
						}
						int[] lVolume = new int[lnCount - 1];
						// When lVolLen is 1, the bytes go through the native decoder and its
						// output from index 1 is copied, cut to whichever array is shorter.
						// Otherwise the ints are read directly after the first one.
						if (lVolLen == 1) {
							int[] tmp = DzhNative.getInstance().qxpkWtDetail(
									cVolume);
							if (tmp != null) {
								int copyLength = Math.max(0,
										Math.min(tmp.length - 1, lVolume.length));
								System.arraycopy(tmp, 1, lVolume, 0, copyLength);
							}
						} else {
							PacketReader rr = new PacketReader(cVolume);
							rr.readInt();
							for (int i = 0; i < lnCount - 1; i++) {
								lVolume[i] = rr.readInt();
							}
							rr.close();
						}

						// Only a response to the latest detail request reaches here, so the grid
						// always shows the most recently tapped row.
						popupAdapter.setEntrustData(lVolume);
					}
				}
			}

		}
	}

	@Override
	public void netException(NetRequest request, Exception ex) {
		// Only the static request is retried, because the chain of dynamic and queue requests
		// starts from its response. Those requests are resent by the polling timer.
		if (staticRequest == request) {
			requestStaticData();
		}
	}

	@Override
	public void handleTimeout(NetRequest request) {
		if (staticRequest == request) {
			requestStaticData();
		}
	}

	@Override
	protected void changeLookFace(LookFace lookfaceStyle) {
		// Sets the header background for the dark theme and for the other themes.
		if (lookfaceStyle == LookFace.BLACK) {
			headerLayout.setBackgroundColor(0xff2e3036);
		} else {
			headerLayout.setBackgroundColor(0xff1e46b4);
		}
	}

	/**
	 * Updates the header price, absolute change and percent change. It does nothing until both the
	 * reference price and the last price are known.
	 */
	private void refreshPriceHeader() {
		if (preClose == 0 || lastPrice == 0)
			return;
		String priceStr = PriceFormat.formatPrice(lastPrice, priceDecimals);
		String changeRate = lastPrice == preClose ? "0.00" : PriceFormat.formatDelta(lastPrice, preClose, priceDecimals);
		String changePer = PriceFormat.formatRatio(lastPrice, preClose);
		// Percent text gets "%" appended, plus a leading "+" when positive: "1.23" becomes
		// "+1.23%", while "-0.50" becomes "-0.50%" and "0.00" becomes "0.00%". "--" is left
		// unchanged.
		if (!changePer.equals("--")) {
			// 当涨跌幅小于0%，或者等于0%的时候，不加+号
			if (changePer.contains("-") || changePer.equals("0.00")) {
				changePer = changePer + "%";
			} else if (!changePer.equals("-")) {
				// 当涨跌幅大于0%的时候，加+号
				changePer = "+" + changePer + "%";
			}
		}
		stockInfoView.setPriceInfo(priceStr, changePer, changeRate);
	}
}
