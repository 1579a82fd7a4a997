/*
 * Shows option quotes as a header row above an ExpandableListView. Its groups are ids in yyyyMMdd
 * form, and its rows are Stock3202Vo items, each split into a left and a right horizontal pane.
 * Every pane shares one scroll state: scrollOffset and scrollSource record the side that moved
 * last, and the partner pane sits at maxScroll minus that offset. syncScroll applies this to
 * attached views, and getChildView applies it to rows as they bind. Header taps cycle a per-column
 * sort state in the HeaderItem list and report it to a listener. setmHeader must come before
 * header taps and row binding, and setGroupIds before updateGroupData.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppConfig2;
import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.model.stock.Stock3202Vo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.OptionListNewActivity;
import com.android.dazhihui.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 期权列表主体
 */

public class OptionListView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Group ids in display order. The adapter holds this same list object, so the code only clears
	 * and refills it and never reassigns it. Reassigning it would leave the adapter showing a
	 * stale list.
	 */
	private List<Integer> groupIds;
	/**
	 * Row lists per group, index-aligned with groupIds: entry i holds the Stock3202Vo rows of
	 * group i. It is shared by reference with the adapter in the same way as groupIds.
	 */
	private List<List<Stock3202Vo>> groupChildren;
	/**
	 * Column keys from AppConfig2, passed to Stock3202Vo.getData in bindRow. Their count sets the
	 * size of each row's text buffer, at four slots per key.
	 */
	String[] columnNames;// 内容字段
	/**
	 * Background container that applyLookFace repaints for the black and white styles.
	 */
	private LinearLayout listContainer;
	/**
	 * Header divider that applyLookFace recolors together with the list dividers.
	 */
	private View dividerLine;
	/**
	 * Header label of the xqj column. setHeaderTextColor recolors it together with every header
	 * title.
	 */
	private TextView xqjText;

	/**
	 * The list holding group rows and Stock3202Vo child rows. syncScroll walks its currently
	 * attached children to align their panes.
	 */
	private ExpandableListView optionList;
	/**
	 * Header panes that move in opposite directions. When the left pane is at offset x, the right
	 * pane is placed at maxScroll minus x, and the reverse holds when the right pane is the one
	 * dragged.
	 */
	MyHorizontalScrollView leftScrollView;
	MyHorizontalScrollView rightScrollView;
	/**
	 * Edge hints over the first header pair. When the shared offset reaches 0 or maxScroll,
	 * syncScroll hides the arrow on each pane that points past that end.
	 */
	ImageView leftArrow;
	ImageView rightArrow;
	/**
	 * Second pair of edge hints, for the mirrored pane. When the first pair hides its left arrow,
	 * this pair hides its right arrow, and the reverse.
	 */
	ImageView leftArrow2;
	ImageView rightArrow2;
	/**
	 * Left-pointing copy of the right arrow drawable. It is made once in initViews by a 180 degree
	 * rotation and shared by both left arrows.
	 */
	private Bitmap arrowBitmapFlipped = null;
	/**
	 * The decoded right arrow, kept only as the source for the rotated copy; the right arrows use
	 * their layout drawable.
	 */
	private Bitmap arrowBitmap = null;
	private Context context;

	/**
	 * Parses and formats the yyyyMMdd group ids. SimpleDateFormat is not thread-safe, and here it
	 * is used only during construction and from getGroupView.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Captured once when the view is built. Day counts in group titles are measured from this
	 * string, so they do not change after midnight until a new view is created.
	 */
	String todayString = dateFormat.format(new Date());

	// 滚动控制
	Handler scrollHandler;

	// 标题右1
	private TextView headerRightTv1;
	/**
	 * Sort arrow beside title 1. updateHeaderState shows at most one of a column's left and right
	 * arrows and picks its drawable from sortOrder. The same pattern holds for the other numbered
	 * arrows.
	 */
	private ImageView headerRightIv1;
	// 标题右2
	private TextView headerRightTv2;
	private ImageView headerRightIv2;
	// 右3
	private TextView headerRightTv3;
	private ImageView headerRightIv3;
	// 右4
	private TextView headerRightTv4;
	private ImageView headerRightIv4;
	// 右5
	private TextView headerRightTv5;
	private ImageView headerRightIv5;
	// 右6
	private TextView headerRightTv6;
	private ImageView headerRightIv6;
	// 右7
	private TextView headerRightTv7;
	private ImageView headerRightIv7;
	// 右8
	private TextView headerRightTv8;
	private ImageView headerRightIv8;
	// 右9
	private TextView headerRightTv9;
	private ImageView headerRightIv9;
	// 右10
	private TextView headerRightTv10;
	private ImageView headerRightIv10;
	// 右11
	private TextView headerRightTv11;
	private ImageView headerRightIv11;
	// 右12
	private TextView headerRightTv12;
	private ImageView headerRightIv12;
	// 右13
	private TextView headerRightTv13;
	private ImageView headerRightIv13;
	// 右14
	private TextView headerRightTv14;
	private ImageView headerRightIv14;
	// 右15
	private TextView headerRightTv15;
	private ImageView headerRightIv15;
	// 右16
	private TextView headerRightTv16;
	private ImageView headerRightIv16;
	// 右17
	private TextView headerRightTv17;
	private ImageView headerRightIv17;
	// 右18
	private TextView headerRightTv18;
	private ImageView headerRightIv18;
	// 右19
	private TextView headerRightTv19;
	private ImageView headerRightIv19;
	// 右20
	private TextView headerRightTv20;
	private ImageView headerRightIv20;
	// 右21
	private TextView headerRightTv21;
	private ImageView headerRightIv21;
	// 右22
	private TextView headerRightTv22;
	private ImageView headerRightIv22;
	// 右23
	private TextView headerRightTv23;
	private ImageView headerRightIv23;

	// 标题左1
	private TextView headerLeftTv1;
	/**
	 * Left-pane twins of the right header titles and arrows. updateHeaderState writes the same
	 * title into both, and the sort side decides which arrow shows.
	 */
	private ImageView headerLeftIv1;
	// 标题左2
	private TextView headerLeftTv2;
	private ImageView headerLeftIv2;
	// 左3
	private TextView headerLeftTv3;
	private ImageView headerLeftIv3;
	// 左4
	private TextView headerLeftTv4;
	private ImageView headerLeftIv4;
	// 左5
	private TextView headerLeftTv5;
	private ImageView headerLeftIv5;
	// 左6
	private TextView headerLeftTv6;
	private ImageView headerLeftIv6;
	// 左7
	private TextView headerLeftTv7;
	private ImageView headerLeftIv7;
	// 左8
	private TextView headerLeftTv8;
	private ImageView headerLeftIv8;
	// 左9
	private TextView headerLeftTv9;
	private ImageView headerLeftIv9;
	// 左10
	private TextView headerLeftTv10;
	private ImageView headerLeftIv10;
	// 左11
	private TextView headerLeftTv11;
	private ImageView headerLeftIv11;
	// 左12
	private TextView headerLeftTv12;
	private ImageView headerLeftIv12;
	// 左13
	private TextView headerLeftTv13;
	private ImageView headerLeftIv13;
	// 左14
	private TextView headerLeftTv14;
	private ImageView headerLeftIv14;
	// 左15
	private TextView headerLeftTv15;
	private ImageView headerLeftIv15;
	// 左16
	private TextView headerLeftTv16;
	private ImageView headerLeftIv16;
	// 左17
	private TextView headerLeftTv17;
	private ImageView headerLeftIv17;
	// 左18
	private TextView headerLeftTv18;
	private ImageView headerLeftIv18;
	// 左19
	private TextView headerLeftTv19;
	private ImageView headerLeftIv19;
	// 左20
	private TextView headerLeftTv20;
	private ImageView headerLeftIv20;
	// 左21
	private TextView headerLeftTv21;
	private ImageView headerLeftIv21;
	// 左22
	private TextView headerLeftTv22;
	private ImageView headerLeftIv22;
	// 左23
	private TextView headerLeftTv23;
	private ImageView headerLeftIv23;

	// 左1child
	private View leftItem1;
	// 左2child
	private View leftItem2;
	// 左3child
	private View leftItem3;
	// 左4child
	private View leftItem4;
	// 左5child
	private View leftItem5;
	// 左6child
	private View leftItem6;
	// 左7child
	private View leftItem7;
	// 左8child
	private View leftItem8;
	// 左9child
	private View leftItem9;
	// 左10child
	private View leftItem10;
	// 左11child
	private View leftItem11;
	// 左12child
	private View leftItem12;
	// 左13child
	private View leftItem13;
	// 左14child
	private View leftItem14;
	// 左15child
	private View leftItem15;
	// 左16child
	private View leftItem16;
	// 左17child
	private View leftItem17;
	// 左18child
	private View leftItem18;
	// 左19child
	private View leftItem19;
	// 左20child
	private View leftItem20;
	// 左21child
	private View leftItem21;
	// 左22child
	private View leftItem22;
	// 左23child
	private View leftItem23;

	// 右1child
	private View rightItem1;
	// 右2child
	private View rightItem2;
	// 右3child
	private View rightItem3;
	// 右4child
	private View rightItem4;
	// 右5child
	private View rightItem5;
	// 右6child
	private View rightItem6;
	// 右7child
	private View rightItem7;
	// 右8child
	private View rightItem8;
	// 右9child
	private View rightItem9;
	// 右10child
	private View rightItem10;
	// 右11child
	private View rightItem11;
	// 右12child
	private View rightItem12;
	// 右13child
	private View rightItem13;
	// 右14child
	private View rightItem14;
	// 右15child
	private View rightItem15;
	// 右16child
	private View rightItem16;
	// 右17child
	private View rightItem17;
	// 右18child
	private View rightItem18;
	// 右19child
	private View rightItem19;
	// 右20child
	private View rightItem20;
	// 右21child
	private View rightItem21;
	// 右22child
	private View rightItem22;
	// 右23child
	private View rightItem23;

	/**
	 * Number of configured option columns, read once when the class loads, so it stays fixed for
	 * the life of the process. updateHeaderState refuses to run unless the header list has exactly
	 * this many entries.
	 */
	private static final int headerCount = AppConfig2.getInstance().getAllOptions().length;

	/**
	 * Offset in pixels of the pane that scrolled last, with its partner at maxScroll minus this
	 * value. initViews starts it at maxScroll, which puts the left panes at their far end.
	 */
	private int scrollOffset = 0;
	/**
	 * One dip75 width per configured column, e.g. 15 columns of 150 px give 2250 px. Field
	 * initializers run after the superclass constructor, so getResources is already usable here.
	 * refreshColumnWidths later recomputes this from the shown columns only.
	 */
	private int totalWidth = getResources().getDimensionPixelOffset(R.dimen.dip75) * headerCount; // 不可见和可见的内容总宽度
	/**
	 * Display width in pixels, read once in initViews from the default display and reused by
	 * refreshColumnWidths.
	 */
	int screenWidth; // 屏幕宽度
	/**
	 * Largest offset either pane takes: totalWidth minus half of (screenWidth minus one column).
	 * Example: totalWidth 2250, screenWidth 1080 and a 150 px column give 2250 - (930 / 2) = 2250
	 * - 465 = 1785.
	 */
	private int maxScroll = 0; // 最大右边可滚动区域
	/**
	 * Read by syncScroll and by the row alignment in getChildView when their posted runnables run,
	 * not when they are posted. Its value therefore reflects the latest scroll event.
	 */
	private int scrollSource = 0; // 滚动同步的消息源, 0(左)，1(右)

	/**
	 * Both listeners are attached to the header panes and to the panes of every row. A drag
	 * anywhere in the table updates the same scrollOffset and scrollSource.
	 */
	MyHorizontalScrollView.ScrollViewListener leftScrollListener;
	/**
	 * Kept in fields so syncScroll and getChildView can detach them during programmatic scrolls
	 * and put the same instances back afterwards.
	 */
	MyHorizontalScrollView.ScrollViewListener rightScrollListener;

	/**
	 * Adapter over the shared groupIds and groupChildren lists. Every data change in this view
	 * ends with its notifyDataSetChanged.
	 */
	private OptionListAdapter adapter;

	/**
	 * All three constructors defer to initViews, so the view is set up the same way whether it is
	 * created in code or inflated from XML.
	 */
	public OptionListView(Context context) {
		super(context);
		initViews(context);
	}

	public OptionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public OptionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * Sets the view up once: it inflates option_list_view, sizes the scroll range, finds every
	 * header view, prepares arrow bitmaps, builds the adapter and links the scroll listeners.
	 * Inflation must come first, because every later findViewById searches the inflated tree.
	 */
	private void initViews(Context context) {
		this.context = context;

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Inflated with a null parent and then added with match_parent params, so these params are
		// used in place of any root layout params from the XML.
		addView(LayoutInflater.from(this.context).inflate(R.layout.option_list_view, null), params);

		// 计算屏幕宽度和最大滚动距离
		screenWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// Same formula as refreshColumnWidths, but over all configured columns (headerCount)
		// rather than only the shown ones. A later refreshColumnWidths call can therefore shrink
		// the range.
		maxScroll = totalWidth - (screenWidth - getResources().getDimensionPixelOffset(R.dimen.dip75)) / 2;
		// Starting at maxScroll with scrollSource 0 puts the left panes at their end and the right
		// panes at 0. The delayed fullScroll below makes the screen match this state.
		scrollOffset = maxScroll;

		// 初始化header
		columnNames = AppConfig2.getInstance().getAllOptions();

		// Must run after inflation. It also makes this view the click handler of every left and
		// right header cell.
		bindItemViews();

		// Looked up after bindItemViews. applyLookFace and setHeaderTextColor need these views to
		// exist before their first call.
		dividerLine = findViewById(R.id.div_line2);
		xqjText = (TextView) findViewById(R.id.xqj_tv);

		listContainer = (LinearLayout) findViewById(R.id.option_list_ll);
		optionList = (ExpandableListView) findViewById(R.id.option_list);

		leftScrollView = (MyHorizontalScrollView) findViewById(R.id.list_header_scroll_l);
		rightScrollView = (MyHorizontalScrollView) findViewById(R.id.list_header_scroll_r);

		// Four arrow views, two per header pane. Their visibility is driven only by syncScroll and
		// the initial state set below.
		leftArrow = (ImageView) findViewById(R.id.tbl_arrow_left);
		rightArrow = (ImageView) findViewById(R.id.tbl_arrow_right);
		leftArrow2 = (ImageView) findViewById(R.id.tb2_arrow_left);
		rightArrow2 = (ImageView) findViewById(R.id.tb2_arrow_right);

		// 右边箭头翻转
		arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tbl_arrow_right);
		Matrix matrix = new Matrix();
		matrix.postRotate(180);
		// Rotating by 180 degrees and letting createBitmap fit the result yields a same-sized
		// bitmap pointing the other way. The filter flag smooths the resampling.
		arrowBitmapFlipped = Bitmap.createBitmap(arrowBitmap, 0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight(), matrix, true);

		// Both left arrows share the one rotated bitmap. The right arrows keep the drawable set in
		// the layout.
		leftArrow.setImageBitmap(arrowBitmapFlipped);
		leftArrow2.setImageBitmap(arrowBitmapFlipped);

		// Matches the starting offset of maxScroll: with the left pane at its end, syncScroll's
		// own end rule would hide exactly these two arrows.
		leftArrow.setVisibility(View.GONE);
		rightArrow2.setVisibility(View.GONE);

		// 初始化列表数据和适配器
		groupIds = new ArrayList<Integer>();
		// Fresh lists created before the adapter, so the adapter never sees null and getGroupCount
		// starts at 0.
		groupChildren = new ArrayList<List<Stock3202Vo>>();
		// The adapter keeps these same list objects. Later clear and addAll calls on the fields
		// reach it without replacing the adapter.
		adapter = new OptionListAdapter(groupIds, groupChildren, this.context);
		// Setting the adapter makes the list ask for group and row views. Those rows read headers,
		// so setmHeader must run before any group holds rows.
		optionList.setAdapter(adapter);

		// 左右滚动条联动
		leftScrollListener = new MyHorizontalScrollView.ScrollViewListener() {

			// Left panes of the header and of every row report here. Offset and source are
			// recorded before the x != oldx test, but only a real horizontal move schedules a
			// sync.
			@Override
			public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
				scrollOffset = x;
				scrollSource = 0;
				if (x != oldx) {
					syncScroll(scrollView, x, y, oldx, oldy);
				}
			}
		};

		// Right panes report here. The source is set to 1 so syncScroll derives every left pane
		// from this offset instead.
		rightScrollListener = new MyHorizontalScrollView.ScrollViewListener() {

			// Example: dragging a right pane to 300 with maxScroll 1785 stores offset 300 and
			// source 1, and the left panes then go to 1485.
			@Override
			public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
				scrollOffset = x;
				scrollSource = 1;
				if (x != oldx) {
					syncScroll(scrollView, x, y, oldx, oldy);
				}
			}
		};

		// 滚动处理
		scrollHandler = new Handler();

		// After 50 ms, pushes the left header pane to its right end. The listeners are attached
		// below before this runs, so the resulting scroll passes through leftScrollListener and
		// syncScroll aligns the right pane and the rows.
		scrollHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				leftScrollView.fullScroll(View.FOCUS_RIGHT);
			}
		}, 50);

		// Attached after the delayed fullScroll is posted but before it runs. Apart from that,
		// they come off only briefly during the programmatic scrolls in syncScroll and
		// getChildView.
		leftScrollView.setScrollViewListener(leftScrollListener);
		// The right header pane's listener, attached together with the left one so a drag on
		// either side drives the table.
		rightScrollView.setScrollViewListener(rightScrollListener);
	}

	/**
	 * Replaces the rows of the group whose id equals groupIds, in place, and refreshes the list.
	 * The Integer from the list is unboxed for ==, so ids compare by value. Only the first match
	 * is changed. An id never passed to setGroupIds is ignored and triggers no refresh.
	 */
	public void updateGroupData(int groupIds, List<Stock3202Vo> datas) {
		for (int i = 0; i < this.groupIds.size(); i++) {
			if (this.groupIds.get(i) == groupIds) {
				// Clearing and then adding keeps the inner list object the adapter already holds.
				// addAll copies the elements, so later changes to the caller's datas list are not
				// seen.
				groupChildren.get(i).clear();
				groupChildren.get(i).addAll(datas);
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}

	/**
	 * Looks up the 23 right and 23 left header cells, with their titles and sort arrows, by fixed
	 * ids. It then makes this view the click handler for every cell, so onClick tells cells apart
	 * only by view id.
	 */
	private void bindItemViews() {
		// 右1child
		rightItem1 = findViewById(R.id.option_list_right_item_1);
		// 右2child
		rightItem2 = findViewById(R.id.option_list_right_item_2);
		// 右3child
		rightItem3 = findViewById(R.id.option_list_right_item_3);
		// 右4child
		rightItem4 = findViewById(R.id.option_list_right_item_4);
		// 右5child
		rightItem5 = findViewById(R.id.option_list_right_item_5);
		// 右6child
		rightItem6 = findViewById(R.id.option_list_right_item_6);
		// 右7child
		rightItem7 = findViewById(R.id.option_list_right_item_7);
		// 右8child
		rightItem8 = findViewById(R.id.option_list_right_item_8);
		// 右9child
		rightItem9 = findViewById(R.id.option_list_right_item_9);
		// 右10child
		rightItem10 = findViewById(R.id.option_list_right_item_10);
		// 右11child
		rightItem11 = findViewById(R.id.option_list_right_item_11);
		// 右12child
		rightItem12 = findViewById(R.id.option_list_right_item_12);
		// 右13child
		rightItem13 = findViewById(R.id.option_list_right_item_13);
		// 右14child
		rightItem14 = findViewById(R.id.option_list_right_item_14);
		// 右15child
		rightItem15 = findViewById(R.id.option_list_right_item_15);
		// 右16child
		rightItem16 = findViewById(R.id.option_list_right_item_16);
		// 右17child
		rightItem17 = findViewById(R.id.option_list_right_item_17);
		// 右18child
		rightItem18 = findViewById(R.id.option_list_right_item_18);
		// 右19child
		rightItem19 = findViewById(R.id.option_list_right_item_19);
		// 右20child
		rightItem20 = findViewById(R.id.option_list_right_item_20);
		// 右21child
		rightItem21 = findViewById(R.id.option_list_right_item_21);
		// 右22child
		rightItem22 = findViewById(R.id.option_list_right_item_22);
		// 右23child
		rightItem23 = findViewById(R.id.option_list_right_item_23);

		// 右1
		headerRightTv1 = (TextView) findViewById(R.id.header_right_tv_1);
		// 右2
		headerRightTv2 = (TextView) findViewById(R.id.header_right_tv_2);
		// 右3
		headerRightTv3 = (TextView) findViewById(R.id.header_right_tv_3);
		// 右4
		headerRightTv4 = (TextView) findViewById(R.id.header_right_tv_4);
		// 右5
		headerRightTv5 = (TextView) findViewById(R.id.header_right_tv_5);
		// 右6
		headerRightTv6 = (TextView) findViewById(R.id.header_right_tv_6);
		// 右7
		headerRightTv7 = (TextView) findViewById(R.id.header_right_tv_7);
		// 右8
		headerRightTv8 = (TextView) findViewById(R.id.header_right_tv_8);
		// 右9
		headerRightTv9 = (TextView) findViewById(R.id.header_right_tv_9);
		// 右10
		headerRightTv10 = (TextView) findViewById(R.id.header_right_tv_10);
		// 右11
		headerRightTv11 = (TextView) findViewById(R.id.header_right_tv_11);
		// 右12
		headerRightTv12 = (TextView) findViewById(R.id.header_right_tv_12);
		// 右13
		headerRightTv13 = (TextView) findViewById(R.id.header_right_tv_13);
		// 右14
		headerRightTv14 = (TextView) findViewById(R.id.header_right_tv_14);
		// 右15
		headerRightTv15 = (TextView) findViewById(R.id.header_right_tv_15);
		// 右16
		headerRightTv16 = (TextView) findViewById(R.id.header_right_tv_16);
		// 右17
		headerRightTv17 = (TextView) findViewById(R.id.header_right_tv_17);
		// 右18
		headerRightTv18 = (TextView) findViewById(R.id.header_right_tv_18);
		// 右19
		headerRightTv19 = (TextView) findViewById(R.id.header_right_tv_19);
		// 右20
		headerRightTv20 = (TextView) findViewById(R.id.header_right_tv_20);
		// 右21
		headerRightTv21 = (TextView) findViewById(R.id.header_right_tv_21);
		// 右22
		headerRightTv22 = (TextView) findViewById(R.id.header_right_tv_22);
		// 右23
		headerRightTv23 = (TextView) findViewById(R.id.header_right_tv_23);

		// 右1
		headerRightIv1 = (ImageView) findViewById(R.id.header_right_iv_1);
		// 右2
		headerRightIv2 = (ImageView) findViewById(R.id.header_right_iv_2);
		// 右3
		headerRightIv3 = (ImageView) findViewById(R.id.header_right_iv_3);
		// 右4
		headerRightIv4 = (ImageView) findViewById(R.id.header_right_iv_4);
		// 右5
		headerRightIv5 = (ImageView) findViewById(R.id.header_right_iv_5);
		// 右6
		headerRightIv6 = (ImageView) findViewById(R.id.header_right_iv_6);
		// 右7
		headerRightIv7 = (ImageView) findViewById(R.id.header_right_iv_7);
		// 右8
		headerRightIv8 = (ImageView) findViewById(R.id.header_right_iv_8);
		// 右9
		headerRightIv9 = (ImageView) findViewById(R.id.header_right_iv_9);
		// 右10
		headerRightIv10 = (ImageView) findViewById(R.id.header_right_iv_10);
		// 右11
		headerRightIv11 = (ImageView) findViewById(R.id.header_right_iv_11);
		// 右12
		headerRightIv12 = (ImageView) findViewById(R.id.header_right_iv_12);
		// 右13
		headerRightIv13 = (ImageView) findViewById(R.id.header_right_iv_13);
		// 右14
		headerRightIv14 = (ImageView) findViewById(R.id.header_right_iv_14);
		// 右15
		headerRightIv15 = (ImageView) findViewById(R.id.header_right_iv_15);
		// 右16
		headerRightIv16 = (ImageView) findViewById(R.id.header_right_iv_16);
		// 右17
		headerRightIv17 = (ImageView) findViewById(R.id.header_right_iv_17);
		// 右18
		headerRightIv18 = (ImageView) findViewById(R.id.header_right_iv_18);
		// 右19
		headerRightIv19 = (ImageView) findViewById(R.id.header_right_iv_19);
		// 右20
		headerRightIv20 = (ImageView) findViewById(R.id.header_right_iv_20);
		// 右21
		headerRightIv21 = (ImageView) findViewById(R.id.header_right_iv_21);
		// 右22
		headerRightIv22 = (ImageView) findViewById(R.id.header_right_iv_22);
		// 右23
		headerRightIv23 = (ImageView) findViewById(R.id.header_right_iv_23);

		// Every right header cell routes to onClick, whose right-side branches set sort orders 3
		// and 4.
		rightItem1.setOnClickListener(this);
		rightItem2.setOnClickListener(this);
		rightItem3.setOnClickListener(this);
		rightItem4.setOnClickListener(this);
		rightItem5.setOnClickListener(this);
		rightItem6.setOnClickListener(this);
		rightItem7.setOnClickListener(this);
		rightItem8.setOnClickListener(this);
		rightItem9.setOnClickListener(this);
		rightItem10.setOnClickListener(this);
		rightItem11.setOnClickListener(this);
		rightItem12.setOnClickListener(this);
		rightItem13.setOnClickListener(this);
		rightItem14.setOnClickListener(this);
		rightItem15.setOnClickListener(this);
		rightItem16.setOnClickListener(this);
		rightItem17.setOnClickListener(this);
		rightItem18.setOnClickListener(this);
		rightItem19.setOnClickListener(this);
		rightItem20.setOnClickListener(this);
		rightItem21.setOnClickListener(this);
		rightItem22.setOnClickListener(this);
		rightItem23.setOnClickListener(this);

		// 左1child
		leftItem1 = findViewById(R.id.option_list_left_item_1);
		// 左2child
		leftItem2 = findViewById(R.id.option_list_left_item_2);
		// 左3child
		leftItem3 = findViewById(R.id.option_list_left_item_3);
		// 左4child
		leftItem4 = findViewById(R.id.option_list_left_item_4);
		// 左5child
		leftItem5 = findViewById(R.id.option_list_left_item_5);
		// 左6child
		leftItem6 = findViewById(R.id.option_list_left_item_6);
		// 左7child
		leftItem7 = findViewById(R.id.option_list_left_item_7);
		// 左8child
		leftItem8 = findViewById(R.id.option_list_left_item_8);
		// 左9child
		leftItem9 = findViewById(R.id.option_list_left_item_9);
		// 左10child
		leftItem10 = findViewById(R.id.option_list_left_item_10);
		// 左11child
		leftItem11 = findViewById(R.id.option_list_left_item_11);
		// 左12child
		leftItem12 = findViewById(R.id.option_list_left_item_12);
		// 左13child
		leftItem13 = findViewById(R.id.option_list_left_item_13);
		// 左14child
		leftItem14 = findViewById(R.id.option_list_left_item_14);
		// 左15child
		leftItem15 = findViewById(R.id.option_list_left_item_15);
		// 左16child
		leftItem16 = findViewById(R.id.option_list_left_item_16);
		// 左17child
		leftItem17 = findViewById(R.id.option_list_left_item_17);
		// 左18child
		leftItem18 = findViewById(R.id.option_list_left_item_18);
		// 左19child
		leftItem19 = findViewById(R.id.option_list_left_item_19);
		// 左20child
		leftItem20 = findViewById(R.id.option_list_left_item_20);
		// 左21child
		leftItem21 = findViewById(R.id.option_list_left_item_21);
		// 左22child
		leftItem22 = findViewById(R.id.option_list_left_item_22);
		// 左23child
		leftItem23 = findViewById(R.id.option_list_left_item_23);

		// 左1
		headerLeftTv1 = (TextView) findViewById(R.id.header_left_tv_1);
		// 左2
		headerLeftTv2 = (TextView) findViewById(R.id.header_left_tv_2);
		// 左3
		headerLeftTv3 = (TextView) findViewById(R.id.header_left_tv_3);
		// 左4
		headerLeftTv4 = (TextView) findViewById(R.id.header_left_tv_4);
		// 左5
		headerLeftTv5 = (TextView) findViewById(R.id.header_left_tv_5);
		// 左6
		headerLeftTv6 = (TextView) findViewById(R.id.header_left_tv_6);
		// 左7
		headerLeftTv7 = (TextView) findViewById(R.id.header_left_tv_7);
		// 左8
		headerLeftTv8 = (TextView) findViewById(R.id.header_left_tv_8);
		// 左9
		headerLeftTv9 = (TextView) findViewById(R.id.header_left_tv_9);
		// 左10
		headerLeftTv10 = (TextView) findViewById(R.id.header_left_tv_10);
		// 左11
		headerLeftTv11 = (TextView) findViewById(R.id.header_left_tv_11);
		// 左12
		headerLeftTv12 = (TextView) findViewById(R.id.header_left_tv_12);
		// 左13
		headerLeftTv13 = (TextView) findViewById(R.id.header_left_tv_13);
		// 左14
		headerLeftTv14 = (TextView) findViewById(R.id.header_left_tv_14);
		// 左15
		headerLeftTv15 = (TextView) findViewById(R.id.header_left_tv_15);
		// 左16
		headerLeftTv16 = (TextView) findViewById(R.id.header_left_tv_16);
		// 左17
		headerLeftTv17 = (TextView) findViewById(R.id.header_left_tv_17);
		// 左18
		headerLeftTv18 = (TextView) findViewById(R.id.header_left_tv_18);
		// 左19
		headerLeftTv19 = (TextView) findViewById(R.id.header_left_tv_19);
		// 左20
		headerLeftTv20 = (TextView) findViewById(R.id.header_left_tv_20);
		// 左21
		headerLeftTv21 = (TextView) findViewById(R.id.header_left_tv_21);
		// 左22
		headerLeftTv22 = (TextView) findViewById(R.id.header_left_tv_22);
		// 左23
		headerLeftTv23 = (TextView) findViewById(R.id.header_left_tv_23);

		// 左1
		headerLeftIv1 = (ImageView) findViewById(R.id.header_left_iv_1);
		// 左2
		headerLeftIv2 = (ImageView) findViewById(R.id.header_left_iv_2);
		// 左3
		headerLeftIv3 = (ImageView) findViewById(R.id.header_left_iv_3);
		// 左4
		headerLeftIv4 = (ImageView) findViewById(R.id.header_left_iv_4);
		// 左5
		headerLeftIv5 = (ImageView) findViewById(R.id.header_left_iv_5);
		// 左6
		headerLeftIv6 = (ImageView) findViewById(R.id.header_left_iv_6);
		// 左7
		headerLeftIv7 = (ImageView) findViewById(R.id.header_left_iv_7);
		// 左8
		headerLeftIv8 = (ImageView) findViewById(R.id.header_left_iv_8);
		// 左9
		headerLeftIv9 = (ImageView) findViewById(R.id.header_left_iv_9);
		// 左10
		headerLeftIv10 = (ImageView) findViewById(R.id.header_left_iv_10);
		// 左11
		headerLeftIv11 = (ImageView) findViewById(R.id.header_left_iv_11);
		// 左12
		headerLeftIv12 = (ImageView) findViewById(R.id.header_left_iv_12);
		// 左13
		headerLeftIv13 = (ImageView) findViewById(R.id.header_left_iv_13);
		// 左14
		headerLeftIv14 = (ImageView) findViewById(R.id.header_left_iv_14);
		// 左15
		headerLeftIv15 = (ImageView) findViewById(R.id.header_left_iv_15);
		// 左16
		headerLeftIv16 = (ImageView) findViewById(R.id.header_left_iv_16);
		// 左17
		headerLeftIv17 = (ImageView) findViewById(R.id.header_left_iv_17);
		// 左18
		headerLeftIv18 = (ImageView) findViewById(R.id.header_left_iv_18);
		// 左19
		headerLeftIv19 = (ImageView) findViewById(R.id.header_left_iv_19);
		// 左20
		headerLeftIv20 = (ImageView) findViewById(R.id.header_left_iv_20);
		// 左21
		headerLeftIv21 = (ImageView) findViewById(R.id.header_left_iv_21);
		// 左22
		headerLeftIv22 = (ImageView) findViewById(R.id.header_left_iv_22);
		// 左23
		headerLeftIv23 = (ImageView) findViewById(R.id.header_left_iv_23);

		// Every left cell routes to the same onClick, whose left-side branches set sort orders 1
		// and 2.
		leftItem1.setOnClickListener(this);
		leftItem2.setOnClickListener(this);
		leftItem3.setOnClickListener(this);
		leftItem4.setOnClickListener(this);
		leftItem5.setOnClickListener(this);
		leftItem6.setOnClickListener(this);
		leftItem7.setOnClickListener(this);
		leftItem8.setOnClickListener(this);
		leftItem9.setOnClickListener(this);
		leftItem10.setOnClickListener(this);
		leftItem11.setOnClickListener(this);
		leftItem12.setOnClickListener(this);
		leftItem13.setOnClickListener(this);
		leftItem14.setOnClickListener(this);
		leftItem15.setOnClickListener(this);
		leftItem16.setOnClickListener(this);
		leftItem17.setOnClickListener(this);
		leftItem18.setOnClickListener(this);
		leftItem19.setOnClickListener(this);
		leftItem20.setOnClickListener(this);
		leftItem21.setOnClickListener(this);
		leftItem22.setOnClickListener(this);
		leftItem23.setOnClickListener(this);
	}

	/**
	 * 设置group点击监听
	 * 
	 * @param groupClickListener
	 */
	public void setOnGroupClickListener(ExpandableListView.OnGroupClickListener groupClickListener) {
		// Passes the listener straight to the list. The null check matters only if this is called
		// before initViews has found the list.
		if (null != optionList) {
			optionList.setOnGroupClickListener(groupClickListener);
		}
	}

	// 定义列表每个child的点击事件
	OptionListNewActivity.OnChildClickListener childClickListener;
	/**
	 * Both listeners start null. Row taps are dropped while childClickListener is null, and
	 * onClick ignores header taps entirely while headerClickListener is null.
	 */
	OptionListNewActivity.OnHeaderClickListener headerClickListener;

	/**
	 * Stores the row tap callback. The pane click handlers in getChildView read it at tap time, so
	 * it can be swapped without rebinding rows.
	 */
	public void setOnChrildClickListener(OptionListNewActivity.OnChildClickListener listener) {
		childClickListener = listener;
	}

	/**
	 * Stores the header tap callback. Until it is set, onClick returns before changing any sort
	 * state.
	 */
	public void setmOnHeaderChrildClickListener(OptionListNewActivity.OnHeaderClickListener listener) {
		headerClickListener = listener;
	}

	/**
	 * Returns the inner list itself, so callers can expand groups or attach their own handlers
	 * directly.
	 */
	public ExpandableListView getmListView() {
		return optionList;
	}

	/**
	 * Column descriptors supplied through setmHeader, null until then. Index j describes the
	 * column in header cells 1-6, 9, 11-14, 16 and 18-20, in that order. onClick,
	 * updateHeaderState, updateHeaderVisibility and bindRow all use this mapping.
	 */
	private List<HeaderItem> headers;

	/**
	 * Mutable per-column state shared by reference between the caller and this view. onClick
	 * writes sortOrder in place and passes the same object to the header listener.
	 */
	public static class HeaderItem {
		public String title = "";// 字段标题
		public boolean visible = false;// 是否可见
		public boolean sortable = false;// 字段是否可排序
		public int sortOrder = 0;// 排序状态：0为无序；1、2为左侧排序，3、4为右侧排序
	}

	// 处理每一个标题的事件监听
	@Override
	public void onClick(View v) {
		// Without a header listener, no sort state or arrow changes at all. Each branch maps a
		// cell id to a header index: cells 1-6 to 0-5, 9 to 6, 11-14 to 7-10, 16 to 11, and 18-20
		// to 12-14. Taps on other cells and on unsortable columns do nothing.
		if (headerClickListener == null)
			return;
		int i = v.getId();
		if (i == R.id.option_list_left_item_1) {
			// Left-cell cycle: 0 goes to 1, 1 to 2, and anything else (2, or a right-side 3 or 4)
			// goes back to 1. Three taps from a fresh column give 1, 2, 1. Other columns are reset
			// first, so afterwards only this column can carry a sort state.
			if (headers.get(0).sortable) {
				clearSortStateExcept(0);
				if (headers.get(0).sortOrder == 0) {
					headers.get(0).sortOrder = 1;
				} else if (headers.get(0).sortOrder == 1) {
					headers.get(0).sortOrder = 2;
				} else {
					headers.get(0).sortOrder = 1;
				}
				// For header indexes 0 to 4, the arrows are redrawn before the listener sees the
				// new order, so the header already shows the state being reported.
				refreshColumnWidths();
				headerClickListener.onHeaderClick(headers.get(0));
			}

		} else if (i == R.id.option_list_right_item_1) {
			// Right-cell cycle: 0 goes to 3, 3 to 4, and anything else (4, or a left-side 1 or 2)
			// goes back to 3. Switching sides therefore always restarts at 3.
			if (headers.get(0).sortable) {
				clearSortStateExcept(0);
				if (headers.get(0).sortOrder == 0) {
					headers.get(0).sortOrder = 3;
				} else {
					if (headers.get(0).sortOrder == 3) {
						headers.get(0).sortOrder = 4;
					} else {
						headers.get(0).sortOrder = 3;
					}
				}
				// refreshColumnWidths also recomputes maxScroll from the shown columns, so a tap
				// can change the scroll range as well as the arrows.
				refreshColumnWidths();
				headerClickListener.onHeaderClick(headers.get(0));
			}

		} else if (i == R.id.option_list_left_item_2) {
			// Header index 1 follows the same left cycle. Tapping it zeroes index 0's state
			// through clearSortStateExcept.
			if (headers.get(1).sortable) {
				clearSortStateExcept(1);
				if (headers.get(1).sortOrder == 0) {
					headers.get(1).sortOrder = 1;
				} else if (headers.get(1).sortOrder == 1) {
					headers.get(1).sortOrder = 2;
				} else {
					headers.get(1).sortOrder = 1;
				}
				refreshColumnWidths();
				headerClickListener.onHeaderClick(headers.get(1));
			}
		} else if (i == R.id.option_list_right_item_2) {
			// Right cell of header index 1. If this column was sorted from the left side, the tap
			// jumps straight to 3.
			if (headers.get(1).sortable) {
				clearSortStateExcept(1);
				if (headers.get(1).sortOrder == 0) {
					headers.get(1).sortOrder = 3;
				} else {
					if (headers.get(1).sortOrder == 3) {
						headers.get(1).sortOrder = 4;
					} else {
						headers.get(1).sortOrder = 3;
					}
				}
				refreshColumnWidths();
				headerClickListener.onHeaderClick(headers.get(1));
			}

		} else if (i == R.id.option_list_left_item_3) {
			if (headers.get(2).sortable) {
				clearSortStateExcept(2);
				if (headers.get(2).sortOrder == 0) {
					headers.get(2).sortOrder = 1;
				} else if (headers.get(2).sortOrder == 1) {
					headers.get(2).sortOrder = 2;
				} else {
					headers.get(2).sortOrder = 1;
				}
				refreshColumnWidths();
				headerClickListener.onHeaderClick(headers.get(2));
			}
		} else if (i == R.id.option_list_right_item_3) {
			if (headers.get(2).sortable) {
				clearSortStateExcept(2);
				if (headers.get(2).sortOrder == 0) {
					headers.get(2).sortOrder = 3;
				} else {
					if (headers.get(2).sortOrder == 3) {
						headers.get(2).sortOrder = 4;
					} else {
						headers.get(2).sortOrder = 3;
					}
				}
				refreshColumnWidths();
				headerClickListener.onHeaderClick(headers.get(2));
			}

		} else if (i == R.id.option_list_left_item_4) {
			if (headers.get(3).sortable) {
				clearSortStateExcept(3);
				if (headers.get(3).sortOrder == 0) {
					headers.get(3).sortOrder = 1;
				} else if (headers.get(3).sortOrder == 1) {
					headers.get(3).sortOrder = 2;
				} else {
					headers.get(3).sortOrder = 1;
				}
				refreshColumnWidths();
				headerClickListener.onHeaderClick(headers.get(3));
			}
		} else if (i == R.id.option_list_right_item_4) {
			if (headers.get(3).sortable) {
				clearSortStateExcept(3);
				if (headers.get(3).sortOrder == 0) {
					headers.get(3).sortOrder = 3;
				} else {
					if (headers.get(3).sortOrder == 3) {
						headers.get(3).sortOrder = 4;
					} else {
						headers.get(3).sortOrder = 3;
					}
				}
				refreshColumnWidths();
				headerClickListener.onHeaderClick(headers.get(3));
			}

		} else if (i == R.id.option_list_left_item_5) {
			if (headers.get(4).sortable) {
				clearSortStateExcept(4);
				if (headers.get(4).sortOrder == 0) {
					headers.get(4).sortOrder = 1;
				} else if (headers.get(4).sortOrder == 1) {
					headers.get(4).sortOrder = 2;
				} else {
					headers.get(4).sortOrder = 1;
				}
				refreshColumnWidths();
				headerClickListener.onHeaderClick(headers.get(4));
			}
		} else if (i == R.id.option_list_right_item_5) {
			if (headers.get(4).sortable) {
				clearSortStateExcept(4);
				if (headers.get(4).sortOrder == 0) {
					headers.get(4).sortOrder = 3;
				} else {
					if (headers.get(4).sortOrder == 3) {
						headers.get(4).sortOrder = 4;
					} else {
						headers.get(4).sortOrder = 3;
					}
				}
				refreshColumnWidths();
				headerClickListener.onHeaderClick(headers.get(4));

			}

		} else if (i == R.id.option_list_left_item_6) {
			if (headers.get(5).sortable) {
				clearSortStateExcept(5);
				if (headers.get(5).sortOrder == 0) {
					headers.get(5).sortOrder = 1;
				} else if (headers.get(5).sortOrder == 1) {
					headers.get(5).sortOrder = 2;
				} else {
					headers.get(5).sortOrder = 1;
				}
				// From header index 5 onward, the listener is called before refreshColumnWidths
				// redraws the arrows. The reported HeaderItem already carries the new sortOrder
				// either way.
				headerClickListener.onHeaderClick(headers.get(5));
				refreshColumnWidths();
			}
		} else if (i == R.id.option_list_right_item_6) {
			if (headers.get(5).sortable) {
				clearSortStateExcept(5);
				if (headers.get(5).sortOrder == 0) {
					headers.get(5).sortOrder = 3;
				} else {
					if (headers.get(5).sortOrder == 3) {
						headers.get(5).sortOrder = 4;
					} else {
						headers.get(5).sortOrder = 3;
					}
				}
				headerClickListener.onHeaderClick(headers.get(5));
				refreshColumnWidths();
			}

		} else if (i == R.id.option_list_left_item_9) {
			// Cell 9 maps to header index 6. Cells 7 and 8 have no branch, which matches
			// updateHeaderState, since it never shows them.
			if (headers.get(6).sortable) {
				clearSortStateExcept(6);
				if (headers.get(6).sortOrder == 0) {
					headers.get(6).sortOrder = 1;
				} else if (headers.get(6).sortOrder == 1) {
					headers.get(6).sortOrder = 2;
				} else {
					headers.get(6).sortOrder = 1;
				}
				headerClickListener.onHeaderClick(headers.get(6));
				refreshColumnWidths();
			}
		} else if (i == R.id.option_list_right_item_9) {
			if (headers.get(6).sortable) {
				clearSortStateExcept(6);
				if (headers.get(6).sortOrder == 0) {
					headers.get(6).sortOrder = 3;
				} else {
					if (headers.get(6).sortOrder == 3) {
						headers.get(6).sortOrder = 4;
					} else {
						headers.get(6).sortOrder = 3;
					}
				}
				headerClickListener.onHeaderClick(headers.get(6));
				refreshColumnWidths();
			}

		} else if (i == R.id.option_list_left_item_11) {
			// Cell 11 maps to header index 7, skipping cell 10 in the same way updateHeaderState
			// and bindRow do.
			if (headers.get(7).sortable) {
				clearSortStateExcept(7);
				if (headers.get(7).sortOrder == 0) {
					headers.get(7).sortOrder = 1;
				} else if (headers.get(7).sortOrder == 1) {
					headers.get(7).sortOrder = 2;
				} else {
					headers.get(7).sortOrder = 1;
				}
				headerClickListener.onHeaderClick(headers.get(7));
				refreshColumnWidths();
			}
		} else if (i == R.id.option_list_right_item_11) {
			if (headers.get(7).sortable) {
				clearSortStateExcept(7);
				if (headers.get(7).sortOrder == 0) {
					headers.get(7).sortOrder = 3;
				} else {
					if (headers.get(7).sortOrder == 3) {
						headers.get(7).sortOrder = 4;
					} else {
						headers.get(7).sortOrder = 3;
					}
				}
				headerClickListener.onHeaderClick(headers.get(7));
				refreshColumnWidths();
			}

		} else if (i == R.id.option_list_left_item_12) {
			if (headers.get(8).sortable) {
				clearSortStateExcept(8);
				if (headers.get(8).sortOrder == 0) {
					headers.get(8).sortOrder = 1;
				} else if (headers.get(8).sortOrder == 1) {
					headers.get(8).sortOrder = 2;
				} else {
					headers.get(8).sortOrder = 1;
				}
				headerClickListener.onHeaderClick(headers.get(8));
				refreshColumnWidths();
			}
		} else if (i == R.id.option_list_right_item_12) {
			if (headers.get(8).sortable) {
				clearSortStateExcept(8);
				if (headers.get(8).sortOrder == 0) {
					headers.get(8).sortOrder = 3;
				} else {
					if (headers.get(8).sortOrder == 3) {
						headers.get(8).sortOrder = 4;
					} else {
						headers.get(8).sortOrder = 3;
					}
				}
				headerClickListener.onHeaderClick(headers.get(8));
				refreshColumnWidths();

			}

		} else if (i == R.id.option_list_left_item_13) {
			if (headers.get(9).sortable) {
				clearSortStateExcept(9);
				if (headers.get(9).sortOrder == 0) {
					headers.get(9).sortOrder = 1;
				} else if (headers.get(9).sortOrder == 1) {
					headers.get(9).sortOrder = 2;
				} else {
					headers.get(9).sortOrder = 1;
				}
				headerClickListener.onHeaderClick(headers.get(9));
				refreshColumnWidths();
			}
		} else if (i == R.id.option_list_right_item_13) {
			if (headers.get(9).sortable) {
				clearSortStateExcept(9);
				if (headers.get(9).sortOrder == 0) {
					headers.get(9).sortOrder = 3;
				} else {
					if (headers.get(9).sortOrder == 3) {
						headers.get(9).sortOrder = 4;
					} else {
						headers.get(9).sortOrder = 3;
					}
				}
				headerClickListener.onHeaderClick(headers.get(9));
				refreshColumnWidths();
			}

		} else if (i == R.id.option_list_left_item_14) {
			if (headers.get(10).sortable) {
				clearSortStateExcept(10);
				if (headers.get(10).sortOrder == 0) {
					headers.get(10).sortOrder = 1;
				} else if (headers.get(10).sortOrder == 1) {
					headers.get(10).sortOrder = 2;
				} else {
					headers.get(10).sortOrder = 1;
				}
				headerClickListener.onHeaderClick(headers.get(10));
				refreshColumnWidths();
			}
		} else if (i == R.id.option_list_right_item_14) {
			if (headers.get(10).sortable) {
				clearSortStateExcept(10);
				if (headers.get(10).sortOrder == 0) {
					headers.get(10).sortOrder = 3;
				} else {
					if (headers.get(10).sortOrder == 3) {
						headers.get(10).sortOrder = 4;
					} else {
						headers.get(10).sortOrder = 3;
					}
				}
				headerClickListener.onHeaderClick(headers.get(10));
				refreshColumnWidths();
			}

		} else if (i == R.id.option_list_left_item_16) {
			// Cell 16 maps to header index 11, and cells 18, 19 and 20 follow as indexes 12, 13
			// and 14.
			if (headers.get(11).sortable) {
				clearSortStateExcept(11);
				if (headers.get(11).sortOrder == 0) {
					headers.get(11).sortOrder = 1;
				} else if (headers.get(11).sortOrder == 1) {
					headers.get(11).sortOrder = 2;
				} else {
					headers.get(11).sortOrder = 1;
				}
				headerClickListener.onHeaderClick(headers.get(11));
				refreshColumnWidths();
			}
		} else if (i == R.id.option_list_right_item_16) {
			if (headers.get(11).sortable) {
				clearSortStateExcept(11);
				if (headers.get(11).sortOrder == 0) {
					headers.get(11).sortOrder = 3;
				} else {
					if (headers.get(11).sortOrder == 3) {
						headers.get(11).sortOrder = 4;
					} else {
						headers.get(11).sortOrder = 3;
					}
				}
				headerClickListener.onHeaderClick(headers.get(11));
				refreshColumnWidths();
			}

		} else if (i == R.id.option_list_left_item_18) {
			if (headers.get(12).sortable) {
				clearSortStateExcept(12);
				if (headers.get(12).sortOrder == 0) {
					headers.get(12).sortOrder = 1;
				} else if (headers.get(12).sortOrder == 1) {
					headers.get(12).sortOrder = 2;
				} else {
					headers.get(12).sortOrder = 1;
				}
				headerClickListener.onHeaderClick(headers.get(12));
				refreshColumnWidths();
			}
		} else if (i == R.id.option_list_right_item_18) {
			if (headers.get(12).sortable) {
				clearSortStateExcept(12);
				if (headers.get(12).sortOrder == 0) {
					headers.get(12).sortOrder = 3;
				} else {
					if (headers.get(12).sortOrder == 3) {
						headers.get(12).sortOrder = 4;
					} else {
						headers.get(12).sortOrder = 3;
					}
				}
				headerClickListener.onHeaderClick(headers.get(12));
				refreshColumnWidths();
			}

		} else if (i == R.id.option_list_left_item_19) {
			if (headers.get(13).sortable) {
				clearSortStateExcept(13);
				if (headers.get(13).sortOrder == 0) {
					headers.get(13).sortOrder = 1;
				} else if (headers.get(13).sortOrder == 1) {
					headers.get(13).sortOrder = 2;
				} else {
					headers.get(13).sortOrder = 1;
				}
				headerClickListener.onHeaderClick(headers.get(13));
				refreshColumnWidths();
			}
		} else if (i == R.id.option_list_right_item_19) {
			if (headers.get(13).sortable) {
				clearSortStateExcept(13);
				if (headers.get(13).sortOrder == 0) {
					headers.get(13).sortOrder = 3;
				} else {
					if (headers.get(13).sortOrder == 3) {
						headers.get(13).sortOrder = 4;
					} else {
						headers.get(13).sortOrder = 3;
					}
				}
				headerClickListener.onHeaderClick(headers.get(13));
				refreshColumnWidths();
			}

		} else if (i == R.id.option_list_left_item_20) {
			if (headers.get(14).sortable) {
				clearSortStateExcept(14);
				if (headers.get(14).sortOrder == 0) {
					headers.get(14).sortOrder = 1;
				} else if (headers.get(14).sortOrder == 1) {
					headers.get(14).sortOrder = 2;
				} else {
					headers.get(14).sortOrder = 1;
				}
				headerClickListener.onHeaderClick(headers.get(14));
				refreshColumnWidths();
			}
		} else if (i == R.id.option_list_right_item_20) {
			if (headers.get(14).sortable) {
				clearSortStateExcept(14);
				if (headers.get(14).sortOrder == 0) {
					headers.get(14).sortOrder = 3;
				} else {
					if (headers.get(14).sortOrder == 3) {
						headers.get(14).sortOrder = 4;
					} else {
						headers.get(14).sortOrder = 3;
					}
				}
				headerClickListener.onHeaderClick(headers.get(14));
				refreshColumnWidths();
			}

		}

	}

	/**
	 * Zeroes sortOrder on every header except index e and leaves e's current value for the caller
	 * to advance. It runs over the whole list, so it also clears columns that are currently
	 * hidden.
	 */
	private void clearSortStateExcept(int e) {
		for (int k = 0; k < headers.size(); k++) {
			if (k != e) {
				headers.get(k).sortOrder = 0;
			}
		}
	}

	/**
	 * 左右联动
	 * 
	 * @param scrollView
	 * @param x
	 * @param y
	 * @param oldx
	 * @param oldy
	 */
	public void syncScroll(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
		// Posts the alignment instead of scrolling inside the scroll callback. The runnable reads
		// scrollOffset and scrollSource when it runs, so several callbacks queued before it runs
		// all align to the latest offset.
		scrollHandler.post(new Runnable() {
			@Override
			public void run() {
				// All four arrows are shown first, and the end checks below then hide the pair
				// that points past an edge. At any offset between the ends, every arrow stays
				// visible.
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
				leftArrow2.setVisibility(View.VISIBLE);
				rightArrow2.setVisibility(View.VISIBLE);

				// Listeners come off during the programmatic scrollTo calls, so any scroll
				// callback those calls raise does not feed back into scrollOffset and trigger
				// another syncScroll.
				leftScrollView.setScrollViewListener(null);
				rightScrollView.setScrollViewListener(null);

				// The left pane is the reference here. Example: with maxScroll 1785 and the left
				// pane at 500, the right pane goes to 1285. At 1785 the left arrow and the second
				// right arrow hide; at 0 the right arrow and the second left arrow hide.
				if (scrollSource == 0) { // 以左侧为基准进行滚动
					leftScrollView.scrollTo(scrollOffset, 0);
					rightScrollView.scrollTo((maxScroll - scrollOffset), 0);

					if (maxScroll == scrollOffset) {
						leftArrow.setVisibility(View.GONE);
						rightArrow2.setVisibility(View.GONE);
					} else if (scrollOffset == 0) {
						rightArrow.setVisibility(View.GONE);
						leftArrow2.setVisibility(View.GONE);
					}

				} else if (scrollSource == 1) { // 以右侧为基准进行滚动
					// The right pane is the reference, so the same numbers swap panes, and the
					// arrows hidden at each end swap too.
					leftScrollView.scrollTo((maxScroll - scrollOffset), 0);
					rightScrollView.scrollTo(scrollOffset, 0);

					if (maxScroll == scrollOffset) {
						rightArrow.setVisibility(View.GONE);
						leftArrow2.setVisibility(View.GONE);
					} else if (scrollOffset == 0) {
						leftArrow.setVisibility(View.GONE);
						rightArrow2.setVisibility(View.GONE);
					}
				}
				// The header listeners go back on before the rows are handled, so the header panes
				// respond again as soon as this runnable finishes.
				leftScrollView.setScrollViewListener(leftScrollListener);
				rightScrollView.setScrollViewListener(rightScrollListener);

				// Only row views currently attached to the list are reached here. Rows bound later
				// are aligned by the posted runnable in getChildView.
				for (int index = 0; index < optionList.getChildCount(); index++) {
					View child = optionList.getChildAt(index);
					MyHorizontalScrollView childLeft = (MyHorizontalScrollView) child.findViewById(R.id.list_scroll_l);
					MyHorizontalScrollView childRight = (MyHorizontalScrollView) child.findViewById(R.id.list_scroll_r);
					// Rows lacking either scroll view are skipped rather than cast, so views
					// without the row layout are left alone.
					if (childLeft == null || childRight == null)
						continue;
					childLeft.setScrollViewListener(null);
					childRight.setScrollViewListener(null);
					if (scrollSource == 0) {
						childLeft.scrollTo(scrollOffset, 0);
						childRight.scrollTo((maxScroll - scrollOffset), 0);
					} else if (scrollSource == 1) {
						childLeft.scrollTo((maxScroll - scrollOffset), 0);
						childRight.scrollTo(scrollOffset, 0);
					}
					// Row panes get the same listeners as the header panes, so dragging a row
					// drives the whole table.
					childLeft.setScrollViewListener(leftScrollListener);
					childRight.setScrollViewListener(rightScrollListener);
				}
			}
		});
	}

	/**
	 * 返回组数据
	 * 
	 * @return
	 */
	public List<Integer> getFaList() {
		// Returns the live list shared with the adapter, not a copy. Changing it bypasses
		// setGroupIds, and the change shows only after the next notifyDataSetChanged.
		return this.groupIds;
	}

	/**
	 * 设置group列表数据
	 * 
	 * @param groupIds
	 */
	public void setGroupIds(List<Integer> groupIds) {
		// Copies the ids into the shared list and gives every group a fresh empty row list,
		// dropping all earlier rows; rows arrive later through updateGroupData. The argument must
		// not be the list returned by getFaList, because that list is cleared before the copy.
		this.groupIds.clear();
		this.groupIds.addAll(groupIds);

		this.groupChildren.clear();
		// The loop bound is the argument's size, which now equals the field's size, so
		// groupChildren stays index-aligned with groupIds.
		for (int i = 0; i < groupIds.size(); i++) {
			List<Stock3202Vo> l = new ArrayList<Stock3202Vo>();
			this.groupChildren.add(l);
		}
		adapter.notifyDataSetChanged();

		optionList.expandGroup(0); // 展开第一竖level
	}

	/**
	 * 重新计算宽度并刷新表头
	 */
	public void refreshColumnWidths() {
		// Recomputes the scroll range from the columns AppConfig2 reports as shown, then redraws
		// the header and rebinds rows. Example: 10 shown columns of 150 px on a 1080 px screen
		// give totalWidth 1500 and maxScroll 1500 - 465 = 1035. scrollOffset is left as it was.
		totalWidth = getResources().getDimensionPixelOffset(R.dimen.dip75) * AppConfig2.getInstance().getShownOptions().size();
		maxScroll = totalWidth - (screenWidth - getResources().getDimensionPixelOffset(R.dimen.dip75)) / 2;
		// Header first, then rows: updateHeaderState rewrites titles and arrows, and
		// notifyDataSetChanged makes each visible row run updateHeaderVisibility and bindRow
		// again.
		updateHeaderState();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 处理字段
	 */
	public void updateHeaderState() {
		// Does nothing until setmHeader supplies a list of exactly headerCount entries; a shorter
		// or longer list leaves the header unchanged. For each of the 15 mapped columns, it shows
		// or hides the left and right cells together.
		if (headers == null || headers.size() != headerCount)
			return;

		// 右一
		if (headers.get(0).visible) {
			// Both panes show the same title. The arrow state below decides which side marks the
			// sort.
			headerRightTv1.setText(headers.get(0).title);
			headerLeftTv1.setText(headers.get(0).title);

			rightItem1.setVisibility(View.VISIBLE);
			leftItem1.setVisibility(View.VISIBLE);
			// Both arrows are hidden first, so a column whose sort moved sides or was cleared to 0
			// loses its old arrow. sortOrder 1 and 2 show only the left arrow, and 3 and 4 only
			// the right one.
			headerRightIv1.setVisibility(View.GONE);
			headerLeftIv1.setVisibility(View.GONE);
			// A sortOrder of 0, or any value outside 1 to 4, matches no branch and leaves both
			// arrows hidden.
			if (headers.get(0).sortOrder == 1) {
				// 左侧降序
				headerLeftIv1.setVisibility(View.VISIBLE);
				headerLeftIv1.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(0).sortOrder == 2) {
				// 左侧升序
				headerLeftIv1.setVisibility(View.VISIBLE);
				headerLeftIv1.setImageResource(R.drawable.head_zfpx_arrow);
			} else if (headers.get(0).sortOrder == 3) {
				// 右侧降序
				headerRightIv1.setVisibility(View.VISIBLE);
				headerRightIv1.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(0).sortOrder == 4) {
				// 右侧升序
				headerRightIv1.setVisibility(View.VISIBLE);
				headerRightIv1.setImageResource(R.drawable.head_zfpx_arrow);
			}
		} else {
			// A hidden column only loses its cells. Its title and arrows are rewritten when it is
			// shown again.
			rightItem1.setVisibility(View.GONE);
			leftItem1.setVisibility(View.GONE);
		}
		// 右2
		if (headers.get(1).visible) {
			headerRightTv2.setText(headers.get(1).title);
			headerLeftTv2.setText(headers.get(1).title);
			rightItem2.setVisibility(View.VISIBLE);
			leftItem2.setVisibility(View.VISIBLE);
			headerRightIv2.setVisibility(View.GONE);
			headerLeftIv2.setVisibility(View.GONE);
			if (headers.get(1).sortOrder == 1) {
				// 左侧降序
				headerLeftIv2.setVisibility(View.VISIBLE);
				headerLeftIv2.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(1).sortOrder == 2) {
				// 左侧升序
				headerLeftIv2.setVisibility(View.VISIBLE);
				headerLeftIv2.setImageResource(R.drawable.head_zfpx_arrow);
			} else if (headers.get(1).sortOrder == 3) {
				// 右侧降序
				headerRightIv2.setVisibility(View.VISIBLE);
				headerRightIv2.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(1).sortOrder == 4) {
				// 右侧升序
				headerRightIv2.setVisibility(View.VISIBLE);
				headerRightIv2.setImageResource(R.drawable.head_zfpx_arrow);
			}
		} else {
			rightItem2.setVisibility(View.GONE);
			leftItem2.setVisibility(View.GONE);
		}
		// 右3
		if (headers.get(2).visible) {
			headerRightTv3.setText(headers.get(2).title);
			headerLeftTv3.setText(headers.get(2).title);
			rightItem3.setVisibility(View.VISIBLE);
			leftItem3.setVisibility(View.VISIBLE);
			headerRightIv3.setVisibility(View.GONE);
			headerLeftIv3.setVisibility(View.GONE);
			if (headers.get(2).sortOrder == 1) {
				// 左侧降序
				headerLeftIv3.setVisibility(View.VISIBLE);
				headerLeftIv3.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(2).sortOrder == 2) {
				// 左侧升序
				headerLeftIv3.setVisibility(View.VISIBLE);
				headerLeftIv3.setImageResource(R.drawable.head_zfpx_arrow);
			} else if (headers.get(2).sortOrder == 3) {
				// 右侧降序
				headerRightIv3.setVisibility(View.VISIBLE);
				headerRightIv3.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(2).sortOrder == 4) {
				// 右侧升序
				headerRightIv3.setVisibility(View.VISIBLE);
				headerRightIv3.setImageResource(R.drawable.head_zfpx_arrow);
			}
		} else {
			rightItem3.setVisibility(View.GONE);
			leftItem3.setVisibility(View.GONE);
		}
		// 右4
		if (headers.get(3).visible) {
			headerRightTv4.setText(headers.get(3).title);
			headerLeftTv4.setText(headers.get(3).title);
			rightItem4.setVisibility(View.VISIBLE);
			leftItem4.setVisibility(View.VISIBLE);
			headerRightIv4.setVisibility(View.GONE);
			headerLeftIv4.setVisibility(View.GONE);
			if (headers.get(3).sortOrder == 1) {
				// 左侧降序
				headerLeftIv4.setVisibility(View.VISIBLE);
				headerLeftIv4.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(3).sortOrder == 2) {
				// 左侧升序
				headerLeftIv4.setVisibility(View.VISIBLE);
				headerLeftIv4.setImageResource(R.drawable.head_zfpx_arrow);
			} else if (headers.get(3).sortOrder == 3) {
				// 右侧降序
				headerRightIv4.setVisibility(View.VISIBLE);
				headerRightIv4.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(3).sortOrder == 4) {
				// 右侧升序
				headerRightIv4.setVisibility(View.VISIBLE);
				headerRightIv4.setImageResource(R.drawable.head_zfpx_arrow);
			}
		} else {
			rightItem4.setVisibility(View.GONE);
			leftItem4.setVisibility(View.GONE);
		}
		// 右5
		if (headers.get(4).visible) {
			headerRightTv5.setText(headers.get(4).title);
			headerLeftTv5.setText(headers.get(4).title);
			rightItem5.setVisibility(View.VISIBLE);
			leftItem5.setVisibility(View.VISIBLE);
			headerRightIv5.setVisibility(View.GONE);
			headerLeftIv5.setVisibility(View.GONE);
			if (headers.get(4).sortOrder == 1) {
				// 左侧降序
				headerLeftIv5.setVisibility(View.VISIBLE);
				headerLeftIv5.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(4).sortOrder == 2) {
				// 左侧升序
				headerLeftIv5.setVisibility(View.VISIBLE);
				headerLeftIv5.setImageResource(R.drawable.head_zfpx_arrow);
			} else if (headers.get(4).sortOrder == 3) {
				// 右侧降序
				headerRightIv5.setVisibility(View.VISIBLE);
				headerRightIv5.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(4).sortOrder == 4) {
				// 右侧升序
				headerRightIv5.setVisibility(View.VISIBLE);
				headerRightIv5.setImageResource(R.drawable.head_zfpx_arrow);
			}
		} else {
			rightItem5.setVisibility(View.GONE);
			leftItem5.setVisibility(View.GONE);
		}
		// 右6
		if (headers.get(5).visible) {
			headerRightTv6.setText(headers.get(5).title);
			headerLeftTv6.setText(headers.get(5).title);
			rightItem6.setVisibility(View.VISIBLE);
			leftItem6.setVisibility(View.VISIBLE);
			headerRightIv6.setVisibility(View.GONE);
			headerLeftIv6.setVisibility(View.GONE);
			if (headers.get(5).sortOrder == 1) {
				// 左侧降序
				headerLeftIv6.setVisibility(View.VISIBLE);
				headerLeftIv6.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(5).sortOrder == 2) {
				// 左侧升序
				headerLeftIv6.setVisibility(View.VISIBLE);
				headerLeftIv6.setImageResource(R.drawable.head_zfpx_arrow);
			} else if (headers.get(5).sortOrder == 3) {
				// 右侧降序
				headerRightIv6.setVisibility(View.VISIBLE);
				headerRightIv6.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(5).sortOrder == 4) {
				// 右侧升序
				headerRightIv6.setVisibility(View.VISIBLE);
				headerRightIv6.setImageResource(R.drawable.head_zfpx_arrow);
			}
		} else {
			rightItem6.setVisibility(View.GONE);
			leftItem6.setVisibility(View.GONE);
		}
		// 右9
		if (headers.get(6).visible) {
			// Header index 6 drives cell 9. Cells 7, 8, 10, 15, 17 and 21-23 are never touched
			// here, so they keep whatever visibility the layout gives them.
			headerRightTv9.setText(headers.get(6).title);
			headerLeftTv9.setText(headers.get(6).title);
			rightItem9.setVisibility(View.VISIBLE);
			leftItem9.setVisibility(View.VISIBLE);
			headerRightIv9.setVisibility(View.GONE);
			headerLeftIv9.setVisibility(View.GONE);
			if (headers.get(6).sortOrder == 1) {
				// 左侧降序
				headerLeftIv9.setVisibility(View.VISIBLE);
				headerLeftIv9.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(6).sortOrder == 2) {
				// 左侧升序
				headerLeftIv9.setVisibility(View.VISIBLE);
				headerLeftIv9.setImageResource(R.drawable.head_zfpx_arrow);
			} else if (headers.get(6).sortOrder == 3) {
				// 右侧降序
				headerRightIv9.setVisibility(View.VISIBLE);
				headerRightIv9.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(6).sortOrder == 4) {
				// 右侧升序
				headerRightIv9.setVisibility(View.VISIBLE);
				headerRightIv9.setImageResource(R.drawable.head_zfpx_arrow);
			}
		} else {
			rightItem9.setVisibility(View.GONE);
			leftItem9.setVisibility(View.GONE);
		}

		// 右11
		if (headers.get(7).visible) {
			headerRightTv11.setText(headers.get(7).title);
			headerLeftTv11.setText(headers.get(7).title);
			rightItem11.setVisibility(View.VISIBLE);
			leftItem11.setVisibility(View.VISIBLE);
			headerRightIv11.setVisibility(View.GONE);
			headerLeftIv11.setVisibility(View.GONE);
			if (headers.get(7).sortOrder == 1) {
				// 左侧降序
				headerLeftIv11.setVisibility(View.VISIBLE);
				headerLeftIv11.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(7).sortOrder == 2) {
				// 左侧升序
				headerLeftIv11.setVisibility(View.VISIBLE);
				headerLeftIv11.setImageResource(R.drawable.head_zfpx_arrow);
			} else if (headers.get(7).sortOrder == 3) {
				// 右侧降序
				headerRightIv11.setVisibility(View.VISIBLE);
				headerRightIv11.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(7).sortOrder == 4) {
				// 右侧升序
				headerRightIv11.setVisibility(View.VISIBLE);
				headerRightIv11.setImageResource(R.drawable.head_zfpx_arrow);
			}
		} else {
			rightItem11.setVisibility(View.GONE);
			leftItem11.setVisibility(View.GONE);
		}

		// 右12
		if (headers.get(8).visible) {
			headerRightTv12.setText(headers.get(8).title);
			headerLeftTv12.setText(headers.get(8).title);
			rightItem12.setVisibility(View.VISIBLE);
			leftItem12.setVisibility(View.VISIBLE);
			headerRightIv12.setVisibility(View.GONE);
			headerLeftIv12.setVisibility(View.GONE);
			if (headers.get(8).sortOrder == 1) {
				// 左侧降序
				headerLeftIv12.setVisibility(View.VISIBLE);
				headerLeftIv12.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(8).sortOrder == 2) {
				// 左侧升序
				headerLeftIv12.setVisibility(View.VISIBLE);
				headerLeftIv12.setImageResource(R.drawable.head_zfpx_arrow);
			} else if (headers.get(8).sortOrder == 3) {
				// 右侧降序
				headerRightIv12.setVisibility(View.VISIBLE);
				headerRightIv12.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(8).sortOrder == 4) {
				// 右侧升序
				headerRightIv12.setVisibility(View.VISIBLE);
				headerRightIv12.setImageResource(R.drawable.head_zfpx_arrow);
			}
		} else {
			rightItem12.setVisibility(View.GONE);
			leftItem12.setVisibility(View.GONE);
		}

		// 右13
		if (headers.get(9).visible) {
			headerRightTv13.setText(headers.get(9).title);
			headerLeftTv13.setText(headers.get(9).title);
			rightItem13.setVisibility(View.VISIBLE);
			leftItem13.setVisibility(View.VISIBLE);
			headerRightIv13.setVisibility(View.GONE);
			headerLeftIv13.setVisibility(View.GONE);
			if (headers.get(9).sortOrder == 1) {
				// 左侧降序
				headerLeftIv13.setVisibility(View.VISIBLE);
				headerLeftIv13.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(9).sortOrder == 2) {
				// 左侧升序
				headerLeftIv13.setVisibility(View.VISIBLE);
				headerLeftIv13.setImageResource(R.drawable.head_zfpx_arrow);
			} else if (headers.get(9).sortOrder == 3) {
				// 右侧降序
				headerRightIv13.setVisibility(View.VISIBLE);
				headerRightIv13.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(9).sortOrder == 4) {
				// 右侧升序
				headerRightIv13.setVisibility(View.VISIBLE);
				headerRightIv13.setImageResource(R.drawable.head_zfpx_arrow);
			}
		} else {
			rightItem13.setVisibility(View.GONE);
			leftItem13.setVisibility(View.GONE);
		}

		// 右14
		if (headers.get(10).visible) {
			headerRightTv14.setText(headers.get(10).title);
			headerLeftTv14.setText(headers.get(10).title);
			rightItem14.setVisibility(View.VISIBLE);
			leftItem14.setVisibility(View.VISIBLE);
			headerRightIv14.setVisibility(View.GONE);
			headerLeftIv14.setVisibility(View.GONE);
			if (headers.get(10).sortOrder == 1) {
				// 左侧降序
				headerLeftIv14.setVisibility(View.VISIBLE);
				headerLeftIv14.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(10).sortOrder == 2) {
				// 左侧升序
				headerLeftIv14.setVisibility(View.VISIBLE);
				headerLeftIv14.setImageResource(R.drawable.head_zfpx_arrow);
			} else if (headers.get(10).sortOrder == 3) {
				// 右侧降序
				headerRightIv14.setVisibility(View.VISIBLE);
				headerRightIv14.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(10).sortOrder == 4) {
				// 右侧升序
				headerRightIv14.setVisibility(View.VISIBLE);
				headerRightIv14.setImageResource(R.drawable.head_zfpx_arrow);
			}
		} else {
			rightItem14.setVisibility(View.GONE);
			leftItem14.setVisibility(View.GONE);
		}

		// 右16
		if (headers.get(11).visible) {
			headerRightTv16.setText(headers.get(11).title);
			headerLeftTv16.setText(headers.get(11).title);
			rightItem16.setVisibility(View.VISIBLE);
			leftItem16.setVisibility(View.VISIBLE);
			headerRightIv16.setVisibility(View.GONE);
			headerLeftIv16.setVisibility(View.GONE);
			if (headers.get(11).sortOrder == 1) {
				// 左侧降序
				headerLeftIv16.setVisibility(View.VISIBLE);
				headerLeftIv16.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(11).sortOrder == 2) {
				// 左侧升序
				headerLeftIv16.setVisibility(View.VISIBLE);
				headerLeftIv16.setImageResource(R.drawable.head_zfpx_arrow);
			} else if (headers.get(11).sortOrder == 3) {
				// 右侧降序
				headerRightIv16.setVisibility(View.VISIBLE);
				headerRightIv16.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(11).sortOrder == 4) {
				// 右侧升序
				headerRightIv16.setVisibility(View.VISIBLE);
				headerRightIv16.setImageResource(R.drawable.head_zfpx_arrow);
			}
		} else {
			rightItem16.setVisibility(View.GONE);
			leftItem16.setVisibility(View.GONE);
		}

		// 右18
		if (headers.get(12).visible) {
			headerRightTv18.setText(headers.get(12).title);
			headerLeftTv18.setText(headers.get(12).title);
			rightItem18.setVisibility(View.VISIBLE);
			leftItem18.setVisibility(View.VISIBLE);
			headerRightIv18.setVisibility(View.GONE);
			headerLeftIv18.setVisibility(View.GONE);
			if (headers.get(12).sortOrder == 1) {
				// 左侧降序
				headerLeftIv18.setVisibility(View.VISIBLE);
				headerLeftIv18.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(12).sortOrder == 2) {
				// 左侧升序
				headerLeftIv18.setVisibility(View.VISIBLE);
				headerLeftIv18.setImageResource(R.drawable.head_zfpx_arrow);
			} else if (headers.get(12).sortOrder == 3) {
				// 右侧降序
				headerRightIv18.setVisibility(View.VISIBLE);
				headerRightIv18.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(12).sortOrder == 4) {
				// 右侧升序
				headerRightIv18.setVisibility(View.VISIBLE);
				headerRightIv18.setImageResource(R.drawable.head_zfpx_arrow);
			}
		} else {
			rightItem18.setVisibility(View.GONE);
			leftItem18.setVisibility(View.GONE);
		}

		// 右19
		if (headers.get(13).visible) {
			headerRightTv19.setText(headers.get(13).title);
			headerLeftTv19.setText(headers.get(13).title);
			rightItem19.setVisibility(View.VISIBLE);
			leftItem19.setVisibility(View.VISIBLE);
			headerRightIv19.setVisibility(View.GONE);
			headerLeftIv19.setVisibility(View.GONE);
			if (headers.get(13).sortOrder == 1) {
				// 左侧降序
				headerLeftIv19.setVisibility(View.VISIBLE);
				headerLeftIv19.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(13).sortOrder == 2) {
				// 左侧升序
				headerLeftIv19.setVisibility(View.VISIBLE);
				headerLeftIv19.setImageResource(R.drawable.head_zfpx_arrow);
			} else if (headers.get(13).sortOrder == 3) {
				// 右侧降序
				headerRightIv19.setVisibility(View.VISIBLE);
				headerRightIv19.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(13).sortOrder == 4) {
				// 右侧升序
				headerRightIv19.setVisibility(View.VISIBLE);
				headerRightIv19.setImageResource(R.drawable.head_zfpx_arrow);
			}
		} else {
			rightItem19.setVisibility(View.GONE);
			leftItem19.setVisibility(View.GONE);
		}

		// 右20
		if (headers.get(14).visible) {
			headerRightTv20.setText(headers.get(14).title);
			headerLeftTv20.setText(headers.get(14).title);
			rightItem20.setVisibility(View.VISIBLE);
			leftItem20.setVisibility(View.VISIBLE);
			headerRightIv20.setVisibility(View.GONE);
			headerLeftIv20.setVisibility(View.GONE);
			if (headers.get(14).sortOrder == 1) {
				// 左侧降序
				headerLeftIv20.setVisibility(View.VISIBLE);
				headerLeftIv20.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(14).sortOrder == 2) {
				// 左侧升序
				headerLeftIv20.setVisibility(View.VISIBLE);
				headerLeftIv20.setImageResource(R.drawable.head_zfpx_arrow);
			} else if (headers.get(14).sortOrder == 3) {
				// 右侧降序
				headerRightIv20.setVisibility(View.VISIBLE);
				headerRightIv20.setImageResource(R.drawable.head_dfpx_arrow);
			} else if (headers.get(14).sortOrder == 4) {
				// 右侧升序
				headerRightIv20.setVisibility(View.VISIBLE);
				headerRightIv20.setImageResource(R.drawable.head_zfpx_arrow);
			}
		} else {
			rightItem20.setVisibility(View.GONE);
			leftItem20.setVisibility(View.GONE);
		}
	}

	/**
	 * Live list of per-group row lists, index-aligned with getFaList and shared with the adapter.
	 */
	public List<List<Stock3202Vo>> getChList() {
		return this.groupChildren;
	}

	/**
	 * 各个标题的信息设置
	 * 
	 * @param headers
	 */
	public void setmHeader(List<HeaderItem> headers) {
		// Stores the caller's list by reference without redrawing. Edits the caller later makes to
		// these HeaderItem objects are seen on the next refreshColumnWidths or updateHeaderState.
		// It must be set before header taps or row binding, which read it without a null check.
		this.headers = headers;
	}

	public List<HeaderItem> getmHeader() {
		return this.headers;
	}

	/**
	 * 应用屏幕风格
	 * 
	 * @param lookFace
	 */
	public void applyLookFace(LookFace lookFace) {
		// Only BLACK and WHITE change anything; null and other styles leave the current colors.
		// Rows are not recolored here: getChildView reads the style from SettingManager on every
		// bind, so rows follow that setting, not this argument.
		if (lookFace == null) {
			return;
		}
		switch (lookFace) {
		case BLACK:
			// 黑色风格
			listContainer.setBackgroundColor(0xFF252528);
			dividerLine.setBackgroundColor(0xFF2F2F34);
			setHeaderTextColor(0xFFD2D2D3); // 标题文字颜色初始化
			// Group and child dividers get the same color. The 1 px height is set after the
			// drawables, because ListView.setDivider resets the height from the drawable's
			// intrinsic height, which a ColorDrawable does not supply.
			optionList.setDivider(new ColorDrawable(0xFF2F2F34));
			optionList.setChildDivider(new ColorDrawable(0xFF2F2F34));
			optionList.setDividerHeight(1);
			break;
		case WHITE:
			// 白色风格
			listContainer.setBackgroundColor(0xFFF5F5F5);
			dividerLine.setBackgroundColor(0xFFC8C8C8);
			setHeaderTextColor(0xFF333333);
			optionList.setDivider(new ColorDrawable(0xFFC8C8C8));
			optionList.setChildDivider(new ColorDrawable(0xFFC8C8C8));
			optionList.setDividerHeight(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置表头字体颜色
	 * 
	 * @param color
	 */
	private void setHeaderTextColor(int color) {
		// Recolors the xqj label and the titles of all 23 cell pairs, including cells no column
		// maps to. The sort arrows are images and are not touched.
		xqjText.setTextColor(color);
		headerRightTv1.setTextColor(color);
		headerRightTv2.setTextColor(color);
		headerRightTv3.setTextColor(color);
		headerRightTv4.setTextColor(color);
		headerRightTv5.setTextColor(color);
		headerRightTv6.setTextColor(color);
		headerRightTv7.setTextColor(color);
		headerRightTv8.setTextColor(color);
		headerRightTv9.setTextColor(color);
		headerRightTv10.setTextColor(color);
		headerRightTv11.setTextColor(color);
		headerRightTv12.setTextColor(color);
		headerRightTv13.setTextColor(color);
		headerRightTv14.setTextColor(color);
		headerRightTv15.setTextColor(color);
		headerRightTv16.setTextColor(color);
		headerRightTv17.setTextColor(color);
		headerRightTv18.setTextColor(color);
		headerRightTv19.setTextColor(color);
		headerRightTv20.setTextColor(color);
		headerRightTv21.setTextColor(color);
		headerRightTv22.setTextColor(color);
		headerRightTv23.setTextColor(color);
		headerLeftTv1.setTextColor(color);
		headerLeftTv2.setTextColor(color);
		headerLeftTv3.setTextColor(color);
		headerLeftTv4.setTextColor(color);
		headerLeftTv5.setTextColor(color);
		headerLeftTv6.setTextColor(color);
		headerLeftTv7.setTextColor(color);
		headerLeftTv8.setTextColor(color);
		headerLeftTv9.setTextColor(color);
		headerLeftTv10.setTextColor(color);
		headerLeftTv11.setTextColor(color);
		headerLeftTv12.setTextColor(color);
		headerLeftTv13.setTextColor(color);
		headerLeftTv14.setTextColor(color);
		headerLeftTv15.setTextColor(color);
		headerLeftTv16.setTextColor(color);
		headerLeftTv17.setTextColor(color);
		headerLeftTv18.setTextColor(color);
		headerLeftTv19.setTextColor(color);
		headerLeftTv20.setTextColor(color);
		headerLeftTv21.setTextColor(color);
		headerLeftTv22.setTextColor(color);
		headerLeftTv23.setTextColor(color);
	}

	/**
	 * 表格信息适配器
	 */
	public class OptionListAdapter extends BaseExpandableListAdapter {

		/**
		 * The same list objects as the outer groupIds and groupChildren, received in the
		 * constructor. Nothing here reassigns them, so edits made through the outer view show up
		 * after notifyDataSetChanged.
		 */
		public List<Integer> groupIds;
		public List<List<Stock3202Vo>> groupChildren;
		private Context context;

		public OptionListAdapter(List<Integer> groupIds,
				List<List<Stock3202Vo>> groupChildren, Context context) {
			this.groupIds = groupIds;
			this.groupChildren = groupChildren;
			this.context = context;
		}

		@Override
		public Object getChild(int groupIndex, int childIndex) {
			// An empty outer list or a null group entry gives null. Indexes out of range are
			// passed straight to List.get.
			if (groupChildren.size() == 0 || groupChildren.get(groupIndex) == null)
				return null;
			return groupChildren.get(groupIndex).get(childIndex);
		}

		@Override
		public long getChildId(int groupIndex, int childIndex) {
			// Child ids are their positions within the group, just as group ids are group
			// positions.
			return childIndex;
		}

		@Override
		public View getChildView(final int groupIndex, final int childIndex, boolean isLastChild, View convertView, ViewGroup p) {
			// Reuses a recycled row when one is given; its ChildHolder, kept as the view tag,
			// saves the many findViewById calls. Every bind then redoes visibility, colors,
			// content, click tags and scroll position, because a recycled row still carries the
			// previous row's state.
			final ChildHolder valueHolder;
			if (convertView == null) {
				valueHolder = new ChildHolder();

				// Inflated without a parent, so the list supplies the layout params when it adds
				// the row.
				convertView = LayoutInflater.from(this.context).inflate(R.layout.option_list_child_item, null);

				valueHolder.scrollLeft = (MyHorizontalScrollView) convertView.findViewById(R.id.list_scroll_l);
				valueHolder.scrollRight = (MyHorizontalScrollView) convertView.findViewById(R.id.list_scroll_r);

				valueHolder.llLeft = (LinearLayout) convertView.findViewById(R.id.list_scroll_ll_l);
				valueHolder.llRight = (LinearLayout) convertView.findViewById(R.id.list_scroll_ll_r);

				valueHolder.xqjText = (TextView) convertView.findViewById(R.id.xqj);

				bindChildViews(valueHolder, convertView);

				// The holder is stored as the row's tag so the else branch can recover it when the
				// list hands this view back for reuse.
				convertView.setTag(valueHolder);
			} else {
				valueHolder = (ChildHolder) convertView.getTag();
			}

			// Order matters: theme default colors first, then bindRow, which overrides the colors
			// of data-dependent cells. Swapping the two would erase those data colors.
			updateHeaderVisibility(valueHolder);
			if (SettingManager.getInstance().getLookFace() == LookFace.BLACK) {
				setChildTextColor(valueHolder, 0xFFD2D2D3);
				valueHolder.xqjText.setBackgroundResource(R.drawable.option_xqj_black);
			} else {
				setChildTextColor(valueHolder, 0xFF333333);
				valueHolder.xqjText.setBackgroundResource(R.drawable.option_xqj_white);
			}

			// 这部分必须每次获取fa移动
			bindRow(groupIndex, childIndex, valueHolder);

			// Indexes go into view tags rather than captured variables, so the click handler reads
			// the position of whatever row is currently bound to this recycled view.
			valueHolder.llLeft.setTag(R.id.tag_first, groupIndex);
			valueHolder.llLeft.setTag(R.id.tag_second, childIndex);
			valueHolder.llLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tags read here are the ones written at the most recent bind. They are
					// always set before the listener is attached, so both casts find Integers.
					int groupIndex = (Integer) v.getTag(R.id.tag_first);
					int childIndex = (Integer) v.getTag(R.id.tag_second);
					// Left-pane taps pass true, telling the listener which side was hit. With no
					// listener, the tap is dropped.
					if (childClickListener != null)
						childClickListener.onChildClick(groupIndex, childIndex, true);

				}

			});

			// The right pane gets its own tags and handler, so each side reports the same indexes
			// independently.
			valueHolder.llRight.setTag(R.id.tag_first, groupIndex);
			valueHolder.llRight.setTag(R.id.tag_second, childIndex);
			valueHolder.llRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int groupIndex = (Integer) v.getTag(R.id.tag_first);
					int childIndex = (Integer) v.getTag(R.id.tag_second);
					// Right-pane taps pass false.
					if (childClickListener != null)
						childClickListener.onChildClick(groupIndex, childIndex, false);
				}

			});

			// 使child同步
			scrollHandler.post(new Runnable() {

				@Override
				public void run() {
					// Runs later from the handler queue, with the row's listeners detached so
					// aligning the row does not report a scroll of its own. It uses the same
					// mirror rule as syncScroll. Example: source 1, offset 300 and maxScroll 1785
					// put the left pane at 1485 and the right pane at 300.
					valueHolder.scrollLeft.setScrollViewListener(null);
					valueHolder.scrollRight.setScrollViewListener(null);

					if (scrollSource == 0) {
						valueHolder.scrollLeft.scrollTo(scrollOffset, 0);
						valueHolder.scrollRight.scrollTo((maxScroll - scrollOffset), 0);
					} else if (scrollSource == 1) {
						valueHolder.scrollLeft.scrollTo((maxScroll - scrollOffset), 0);
						valueHolder.scrollRight.scrollTo(scrollOffset, 0);
					}

					// The shared listeners go back on, so a drag that starts on this row scrolls
					// the whole table.
					valueHolder.scrollLeft.setScrollViewListener(leftScrollListener);
					valueHolder.scrollRight.setScrollViewListener(rightScrollListener);
				}
			});

			// The posted alignment has not run yet at this point, so the row can first appear at
			// its recycled position for one frame.
			return convertView;
		}

		/**
		 * Per-row cache of the two scroll panes, their content layouts, the xqj cell and all 23
		 * cell pairs. bindChildViews fills it once, when the row is inflated.
		 */
		class ChildHolder {

			private MyHorizontalScrollView scrollLeft;
			private MyHorizontalScrollView scrollRight;

			private LinearLayout llLeft;
			private LinearLayout llRight;

			private TextView xqjText;

			// 标题右1
			private TextView headerRightTv1;
			/**
			 * Second text line of cell 1. Cells 1 and 2 show two values in each pane; the other
			 * cells show one.
			 */
			private TextView headerRightTv1b;
			// 标题右2
			private TextView headerRightTv2;
			private TextView headerRightTv2b;
			// 右3
			private TextView headerRightTv3;
			// 右4
			private TextView headerRightTv4;
			// 右5
			private TextView headerRightTv5;
			// 右6
			private TextView headerRightTv6;
			// 右7
			private TextView headerRightTv7;
			// 右8
			private TextView headerRightTv8;
			// 右9
			private TextView headerRightTv9;
			// 右10
			private TextView headerRightTv10;
			// 右11
			private TextView headerRightTv11;
			// 右12
			private TextView headerRightTv12;
			// 右13
			private TextView headerRightTv13;
			// 右14
			private TextView headerRightTv14;
			// 右15
			private TextView headerRightTv15;
			// 右16
			private TextView headerRightTv16;
			// 右17
			private TextView headerRightTv17;
			// 右18
			private TextView headerRightTv18;
			// 右19
			private TextView headerRightTv19;
			// 右20
			private TextView headerRightTv20;
			// 右21
			private TextView headerRightTv21;
			// 右22
			private TextView headerRightTv22;
			// 右23
			private TextView headerRightTv23;

			// 左1
			private TextView headerLeftTv1;
			private TextView headerLeftTv1b;
			// 左2
			private TextView headerLeftTv2;
			private TextView headerLeftTv2b;
			// 左3
			private TextView headerLeftTv3;
			// 左4
			private TextView headerLeftTv4;
			// 左5
			private TextView headerLeftTv5;
			// 左6
			private TextView headerLeftTv6;
			// 左7
			private TextView headerLeftTv7;
			// 左8
			private TextView headerLeftTv8;
			// 左9
			private TextView headerLeftTv9;
			// 左10
			private TextView headerLeftTv10;
			// 左11
			private TextView headerLeftTv11;
			// 左12
			private TextView headerLeftTv12;
			// 左13
			private TextView headerLeftTv13;
			// 左14
			private TextView headerLeftTv14;
			// 左15
			private TextView headerLeftTv15;
			// 左16
			private TextView headerLeftTv16;
			// 左17
			private TextView headerLeftTv17;
			// 左18
			private TextView headerLeftTv18;
			// 左19
			private TextView headerLeftTv19;
			// 左20
			private TextView headerLeftTv20;
			// 左21
			private TextView headerLeftTv21;
			// 左22
			private TextView headerLeftTv22;
			// 左23
			private TextView headerLeftTv23;

			// 左1child
			private View leftItem1;
			// 左2child
			private View leftItem2;
			// 左3child
			private View leftItem3;
			// 左4child
			private View leftItem4;

			// 左5child
			private View leftItem5;
			// 左6child
			private View leftItem6;
			// 左7child
			private View leftItem7;
			// 左8child
			private View leftItem8;

			// 左9child
			private View leftItem9;
			// 左10child
			private View leftItem10;
			// 左11child
			private View leftItem11;
			// 左12child
			private View leftItem12;

			// 左13child
			private View leftItem13;
			// 左14child
			private View leftItem14;
			// 左15child
			private View leftItem15;
			// 左16child
			private View leftItem16;

			// 左17child
			private View leftItem17;
			// 左18child
			private View leftItem18;
			// 左19child
			private View leftItem19;
			// 左20child
			private View leftItem20;

			// 左21child
			private View leftItem21;
			// 左22child
			private View leftItem22;
			// 左23child
			private View leftItem23;

			// 右1child
			private View rightItem1;
			// 右2child
			private View rightItem2;
			// 右3child
			private View rightItem3;
			// 右4child
			private View rightItem4;
			// 右5child
			private View rightItem5;
			// 右6child
			private View rightItem6;
			// 右7child
			private View rightItem7;
			// 右8child
			private View rightItem8;
			// 右9child
			private View rightItem9;
			// 右10child
			private View rightItem10;
			// 右11child
			private View rightItem11;
			// 右12child
			private View rightItem12;
			// 右13child
			private View rightItem13;
			// 右14child
			private View rightItem14;
			// 右15child
			private View rightItem15;
			// 右16child
			private View rightItem16;
			// 右17child
			private View rightItem17;
			// 右18child
			private View rightItem18;
			// 右19child
			private View rightItem19;
			// 右20child
			private View rightItem20;
			// 右21child
			private View rightItem21;
			// 右22child
			private View rightItem22;
			// 右23child
			private View rightItem23;

		}

		/**
		 * Caches the title and the expand arrow of a group row, filled once when the group view is
		 * inflated.
		 */
		class GroupHolder {
			private TextView titleText;
			private ImageView moreIcon;
		}

		@Override
		public int getChildrenCount(int groupIndex) {
			// Returns 0 for an empty outer list or a null entry. A group just created by
			// setGroupIds holds an empty list and so expands to nothing until updateGroupData
			// fills it.
			if (groupChildren.size() == 0 || groupChildren.get(groupIndex) == null)
				return 0;
			return groupChildren.get(groupIndex).size();
		}

		@Override
		public Object getGroup(int groupIndex) {
			// Returns the group id Integer, or null when there are no groups.
			if (groupIds.size() == 0)
				return null;
			return groupIds.get(groupIndex);
		}

		@Override
		public int getGroupCount() {
			if (groupIds == null)
				return 0;
			return groupIds.size();
		}

		@Override
		public long getGroupId(int groupIndex) {
			// Group ids are positions, like child ids.
			return groupIndex;
		}

		/**
		 * 第二级表头的处理
		 */
		@Override
		public View getGroupView(int groupIndex, boolean isExpand, View convertView, ViewGroup p) {
			// Builds the group title from the id read as yyyyMMdd: year digits, 年, month digits,
			// 月, then the day count in parentheses. The arrow is shown turned 90 degrees while the
			// group is expanded.
			GroupHolder valueHolder;
			if (convertView == null) {
				valueHolder = new GroupHolder();
				// Inflated without a parent, like the child rows, and tagged with its holder for
				// reuse.
				convertView = LayoutInflater.from(this.context).inflate(R.layout.option_list_group_item, null);
				valueHolder.titleText = (TextView) convertView.findViewById(R.id.text);
				valueHolder.moreIcon = (ImageView) convertView.findViewById(R.id.moreIV);
				convertView.setTag(valueHolder);
			} else {
				valueHolder = (GroupHolder) convertView.getTag();
			}

			Object item = groupIds.get(groupIndex); // 分组数据
			// String.valueOf of the Integer id. The substring calls below need at least six
			// characters, so ids must keep the yyyyMMdd shape.
			String day = "" + String.valueOf(item);

			Date todayDate = new Date();
			// Stays 0 when either date fails to parse. The stack trace is printed and the title
			// still renders, showing 0.
			int leftDay = 0;
			try {
				// Counts whole days from the date this view was created to the group date.
				// Example: a group three days later gives 3 × 86,400,000 ms / 1000 / 3600 / 24 =
				// 3. Earlier dates give negative counts, and rounding to the nearest whole day
				// absorbs a daylight saving hour between the two dates.
				leftDay = DateUtil.daysBetween(dateFormat.parse(todayString), dateFormat.parse(day));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The title uses only the year and month digits plus the day count. Example: year Y,
			// month M and 12 days left render as Y年M月 (12天).
			String dayName = day.substring(0, 4) + "年" + day.substring(4, 6) + "月 (" + leftDay + "天)";

			valueHolder.titleText.setText(dayName);
			// The style is read from SettingManager on each bind, so group rows follow it just as
			// child rows do.
			LookFace lookFace = SettingManager.getInstance().getLookFace();
			if (isExpand) {
				// Expanded groups get a new bitmap on each bind, decoded and turned 90 degrees.
				// Collapsed groups set the drawable unrotated, so the icon follows the group's
				// state.
				if (lookFace == LookFace.BLACK) {
					Bitmap arrowBitmap = BitmapFactory.decodeResource(
							OptionListView.this.getResources(), R.drawable.hk_queue_more);
					Matrix matrix = new Matrix();
					matrix.postRotate(90);

					Bitmap arrowBitmapFlipped = Bitmap.createBitmap(arrowBitmap,
							0, 0, arrowBitmap.getWidth(),
							arrowBitmap.getHeight(), matrix, true);

					valueHolder.moreIcon.setImageBitmap(arrowBitmapFlipped);
				} else {
					Bitmap arrowBitmap = BitmapFactory.decodeResource(
							OptionListView.this.getResources(), R.drawable.arrow_right_hui);
					Matrix matrix = new Matrix();
					matrix.postRotate(90);

					Bitmap arrowBitmapFlipped = Bitmap.createBitmap(arrowBitmap,
							0, 0, arrowBitmap.getWidth(),
							arrowBitmap.getHeight(), matrix, true);

					valueHolder.moreIcon.setImageBitmap(arrowBitmapFlipped);
				}
			} else {
				if (lookFace == LookFace.BLACK) {
					valueHolder.moreIcon.setImageResource(R.drawable.hk_queue_more);
				} else {
					valueHolder.moreIcon.setImageResource(R.drawable.arrow_right_hui);
				}
			}

			// Background and title color are reset on every bind, because a recycled group view
			// keeps the colors of its last use.
			if (lookFace == LookFace.BLACK) {
				convertView.setBackgroundColor(0xFF202022);
				valueHolder.titleText.setTextColor(0xFFD2D2D3);
			} else {
				convertView.setBackgroundColor(0xFFEEEEEE);
				valueHolder.titleText.setTextColor(0xFF666666);
			}

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * 使每个item内容都可以使用
		 */
		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			// Makes every child row selectable, so the list's own child click handling is not
			// blocked for any row.
			return true;
		}

		// 个股内容和标题对应
		private void bindChildViews(ChildHolder valueHolder, View convertView) {
			// 右1child
			valueHolder.rightItem1 = convertView.findViewById(R.id.option_list_right_item_1);
			// 右2child
			valueHolder.rightItem2 = convertView.findViewById(R.id.option_list_right_item_2);
			// 右3child
			valueHolder.rightItem3 = convertView.findViewById(R.id.option_list_right_item_3);
			// 右4child
			valueHolder.rightItem4 = convertView.findViewById(R.id.option_list_right_item_4);
			// 右5child
			valueHolder.rightItem5 = convertView.findViewById(R.id.option_list_right_item_5);
			// 右6child
			valueHolder.rightItem6 = convertView.findViewById(R.id.option_list_right_item_6);
			// 右7child
			valueHolder.rightItem7 = convertView.findViewById(R.id.option_list_right_item_7);
			// 右8child
			valueHolder.rightItem8 = convertView.findViewById(R.id.option_list_right_item_8);
			// 右9child
			valueHolder.rightItem9 = convertView.findViewById(R.id.option_list_right_item_9);
			// 右10child
			valueHolder.rightItem10 = convertView.findViewById(R.id.option_list_right_item_10);
			// 右11child
			valueHolder.rightItem11 = convertView.findViewById(R.id.option_list_right_item_11);
			// 右12child
			valueHolder.rightItem12 = convertView.findViewById(R.id.option_list_right_item_12);
			// 右13child
			valueHolder.rightItem13 = convertView.findViewById(R.id.option_list_right_item_13);
			// 右14child
			valueHolder.rightItem14 = convertView.findViewById(R.id.option_list_right_item_14);
			// 右15child
			valueHolder.rightItem15 = convertView.findViewById(R.id.option_list_right_item_15);
			// 右16child
			valueHolder.rightItem16 = convertView.findViewById(R.id.option_list_right_item_16);
			// 右17child
			valueHolder.rightItem17 = convertView.findViewById(R.id.option_list_right_item_17);
			// 右18child
			valueHolder.rightItem18 = convertView.findViewById(R.id.option_list_right_item_18);
			// 右19child
			valueHolder.rightItem19 = convertView.findViewById(R.id.option_list_right_item_19);
			// 右20child
			valueHolder.rightItem20 = convertView.findViewById(R.id.option_list_right_item_20);
			// 右21child
			valueHolder.rightItem21 = convertView.findViewById(R.id.option_list_right_item_21);
			// 右22child
			valueHolder.rightItem22 = convertView.findViewById(R.id.option_list_right_item_22);
			// 右23child
			valueHolder.rightItem23 = convertView.findViewById(R.id.option_list_right_item_23);

			// 右1
			valueHolder.headerRightTv1 = (TextView) convertView.findViewById(R.id.header_right_tv_1);
			// The _2 ids are the second line of cells 1 and 2 in this row. bindRow fills the right
			// ones from slots 3 and 7. The cells use the same ids as the header, searched within
			// this row, so every row has its own copies.
			valueHolder.headerRightTv1b = (TextView) convertView.findViewById(R.id.header_right_tv_1_2);
			// 右2
			valueHolder.headerRightTv2 = (TextView) convertView.findViewById(R.id.header_right_tv_2);
			valueHolder.headerRightTv2b = (TextView) convertView.findViewById(R.id.header_right_tv_2_2);
			// 右3
			valueHolder.headerRightTv3 = (TextView) convertView.findViewById(R.id.header_right_tv_3);
			// 右4
			valueHolder.headerRightTv4 = (TextView) convertView.findViewById(R.id.header_right_tv_4);
			// 右5
			valueHolder.headerRightTv5 = (TextView) convertView.findViewById(R.id.header_right_tv_5);
			// 右6
			valueHolder.headerRightTv6 = (TextView) convertView.findViewById(R.id.header_right_tv_6);
			// 右7
			valueHolder.headerRightTv7 = (TextView) convertView.findViewById(R.id.header_right_tv_7);
			// 右8
			valueHolder.headerRightTv8 = (TextView) convertView.findViewById(R.id.header_right_tv_8);
			// 右9
			valueHolder.headerRightTv9 = (TextView) convertView.findViewById(R.id.header_right_tv_9);
			// 右10
			valueHolder.headerRightTv10 = (TextView) convertView.findViewById(R.id.header_right_tv_10);
			// 右11
			valueHolder.headerRightTv11 = (TextView) convertView.findViewById(R.id.header_right_tv_11);
			// 右12
			valueHolder.headerRightTv12 = (TextView) convertView.findViewById(R.id.header_right_tv_12);
			// 右13
			valueHolder.headerRightTv13 = (TextView) convertView.findViewById(R.id.header_right_tv_13);
			// 右14
			valueHolder.headerRightTv14 = (TextView) convertView.findViewById(R.id.header_right_tv_14);
			// 右15
			valueHolder.headerRightTv15 = (TextView) convertView.findViewById(R.id.header_right_tv_15);
			// 右16
			valueHolder.headerRightTv16 = (TextView) convertView.findViewById(R.id.header_right_tv_16);
			// 右17
			valueHolder.headerRightTv17 = (TextView) convertView.findViewById(R.id.header_right_tv_17);
			// 右18
			valueHolder.headerRightTv18 = (TextView) convertView.findViewById(R.id.header_right_tv_18);
			// 右19
			valueHolder.headerRightTv19 = (TextView) convertView.findViewById(R.id.header_right_tv_19);
			// 右20
			valueHolder.headerRightTv20 = (TextView) convertView.findViewById(R.id.header_right_tv_20);
			// 右21
			valueHolder.headerRightTv21 = (TextView) convertView.findViewById(R.id.header_right_tv_21);
			// 右22
			valueHolder.headerRightTv22 = (TextView) convertView.findViewById(R.id.header_right_tv_22);
			// 右23
			valueHolder.headerRightTv23 = (TextView) convertView.findViewById(R.id.header_right_tv_23);

			// 左侧
			// 左1child
			valueHolder.leftItem1 = convertView.findViewById(R.id.option_list_left_item_1);
			// 左2child
			valueHolder.leftItem2 = convertView.findViewById(R.id.option_list_left_item_2);
			// 左3child
			valueHolder.leftItem3 = convertView.findViewById(R.id.option_list_left_item_3);
			// 左4child
			valueHolder.leftItem4 = convertView.findViewById(R.id.option_list_left_item_4);

			// 左5child
			valueHolder.leftItem5 = convertView.findViewById(R.id.option_list_left_item_5);
			// 左6child
			valueHolder.leftItem6 = convertView.findViewById(R.id.option_list_left_item_6);
			// 左7child
			valueHolder.leftItem7 = convertView.findViewById(R.id.option_list_left_item_7);
			// 左8child
			valueHolder.leftItem8 = convertView.findViewById(R.id.option_list_left_item_8);

			// 左9child
			valueHolder.leftItem9 = convertView.findViewById(R.id.option_list_left_item_9);
			// 左10child
			valueHolder.leftItem10 = convertView.findViewById(R.id.option_list_left_item_10);
			// 左11child
			valueHolder.leftItem11 = convertView.findViewById(R.id.option_list_left_item_11);
			// 左12child
			valueHolder.leftItem12 = convertView.findViewById(R.id.option_list_left_item_12);

			// 左13child
			valueHolder.leftItem13 = convertView.findViewById(R.id.option_list_left_item_13);
			// 左14child
			valueHolder.leftItem14 = convertView.findViewById(R.id.option_list_left_item_14);
			// 左15child
			valueHolder.leftItem15 = convertView.findViewById(R.id.option_list_left_item_15);
			// 左16child
			valueHolder.leftItem16 = convertView.findViewById(R.id.option_list_left_item_16);

			// 左17child
			valueHolder.leftItem17 = convertView.findViewById(R.id.option_list_left_item_17);
			// 左18child
			valueHolder.leftItem18 = convertView.findViewById(R.id.option_list_left_item_18);
			// 左19child
			valueHolder.leftItem19 = convertView.findViewById(R.id.option_list_left_item_19);
			// 左20child
			valueHolder.leftItem20 = convertView.findViewById(R.id.option_list_left_item_20);

			// 左21child
			valueHolder.leftItem21 = convertView.findViewById(R.id.option_list_left_item_21);
			// 左22child
			valueHolder.leftItem22 = convertView.findViewById(R.id.option_list_left_item_22);
			// 左23child
			valueHolder.leftItem23 = convertView.findViewById(R.id.option_list_left_item_23);

			// 左1
			valueHolder.headerLeftTv1 = (TextView) convertView.findViewById(R.id.header_left_tv_1);
			// Left-pane second lines of cells 1 and 2, which bindRow fills from slots 1 and 5.
			valueHolder.headerLeftTv1b = (TextView) convertView.findViewById(R.id.header_left_tv_1_2);
			// 左2
			valueHolder.headerLeftTv2 = (TextView) convertView.findViewById(R.id.header_left_tv_2);
			valueHolder.headerLeftTv2b = (TextView) convertView.findViewById(R.id.header_left_tv_2_2);
			// 左3
			valueHolder.headerLeftTv3 = (TextView) convertView.findViewById(R.id.header_left_tv_3);
			// 左4
			valueHolder.headerLeftTv4 = (TextView) convertView.findViewById(R.id.header_left_tv_4);
			// 左5
			valueHolder.headerLeftTv5 = (TextView) convertView.findViewById(R.id.header_left_tv_5);
			// 左6
			valueHolder.headerLeftTv6 = (TextView) convertView.findViewById(R.id.header_left_tv_6);
			// 左7
			valueHolder.headerLeftTv7 = (TextView) convertView.findViewById(R.id.header_left_tv_7);
			// 左8
			valueHolder.headerLeftTv8 = (TextView) convertView.findViewById(R.id.header_left_tv_8);
			// 左9
			valueHolder.headerLeftTv9 = (TextView) convertView.findViewById(R.id.header_left_tv_9);
			// 左10
			valueHolder.headerLeftTv10 = (TextView) convertView.findViewById(R.id.header_left_tv_10);
			// 左11
			valueHolder.headerLeftTv11 = (TextView) convertView.findViewById(R.id.header_left_tv_11);
			// 左12
			valueHolder.headerLeftTv12 = (TextView) convertView.findViewById(R.id.header_left_tv_12);
			// 左13
			valueHolder.headerLeftTv13 = (TextView) convertView.findViewById(R.id.header_left_tv_13);
			// 左14
			valueHolder.headerLeftTv14 = (TextView) convertView.findViewById(R.id.header_left_tv_14);
			// 左15
			valueHolder.headerLeftTv15 = (TextView) convertView.findViewById(R.id.header_left_tv_15);
			// 左16
			valueHolder.headerLeftTv16 = (TextView) convertView.findViewById(R.id.header_left_tv_16);
			// 左17
			valueHolder.headerLeftTv17 = (TextView) convertView.findViewById(R.id.header_left_tv_17);
			// 左18
			valueHolder.headerLeftTv18 = (TextView) convertView.findViewById(R.id.header_left_tv_18);
			// 左19
			valueHolder.headerLeftTv19 = (TextView) convertView.findViewById(R.id.header_left_tv_19);
			// 左20
			valueHolder.headerLeftTv20 = (TextView) convertView.findViewById(R.id.header_left_tv_20);
			// 左21
			valueHolder.headerLeftTv21 = (TextView) convertView.findViewById(R.id.header_left_tv_21);
			// 左22
			valueHolder.headerLeftTv22 = (TextView) convertView.findViewById(R.id.header_left_tv_22);
			// 左23
			valueHolder.headerLeftTv23 = (TextView) convertView.findViewById(R.id.header_left_tv_23);
		}

		private void updateHeaderVisibility(ChildHolder valueHolder) {
			// Shows or hides each mapped cell pair of a row from headers[k].visible, in the same
			// cell order as updateHeaderState. Unlike that method, it accepts any list length: k
			// advances only while size > k, so after the last entry every later test fails and
			// those cells hide. Example: with 3 headers, cells 1-3 follow them and cells 4-6, 9,
			// 11-14, 16 and 18-20 are hidden.
			int size = headers.size();
			int k = 0;
			// The post-increment reads entry k and then advances, so each test uses the next
			// header in turn.
			if (size > k && headers.get(k++).visible) {
				valueHolder.rightItem1.setVisibility(View.VISIBLE);
				valueHolder.leftItem1.setVisibility(View.VISIBLE);
			} else {
				valueHolder.rightItem1.setVisibility(View.GONE);
				valueHolder.leftItem1.setVisibility(View.GONE);
			}
			if (size > k && headers.get(k++).visible) {
				valueHolder.rightItem2.setVisibility(View.VISIBLE);
				valueHolder.leftItem2.setVisibility(View.VISIBLE);
			} else {
				valueHolder.rightItem2.setVisibility(View.GONE);
				valueHolder.leftItem2.setVisibility(View.GONE);
			}
			if (size > k && headers.get(k++).visible) {
				valueHolder.rightItem3.setVisibility(View.VISIBLE);
				valueHolder.leftItem3.setVisibility(View.VISIBLE);
			} else {
				valueHolder.rightItem3.setVisibility(View.GONE);
				valueHolder.leftItem3.setVisibility(View.GONE);
			}
			if (size > k && headers.get(k++).visible) {
				valueHolder.rightItem4.setVisibility(View.VISIBLE);
				valueHolder.leftItem4.setVisibility(View.VISIBLE);
			} else {
				valueHolder.rightItem4.setVisibility(View.GONE);
				valueHolder.leftItem4.setVisibility(View.GONE);
			}
			if (size > k && headers.get(k++).visible) {
				valueHolder.rightItem5.setVisibility(View.VISIBLE);
				valueHolder.leftItem5.setVisibility(View.VISIBLE);
			} else {
				valueHolder.rightItem5.setVisibility(View.GONE);
				valueHolder.leftItem5.setVisibility(View.GONE);
			}
			if (size > k && headers.get(k++).visible) {
				valueHolder.rightItem6.setVisibility(View.VISIBLE);
				valueHolder.leftItem6.setVisibility(View.VISIBLE);
			} else {
				valueHolder.rightItem6.setVisibility(View.GONE);
				valueHolder.leftItem6.setVisibility(View.GONE);
			}
			if (size > k && headers.get(k++).visible) {
				valueHolder.rightItem9.setVisibility(View.VISIBLE);
				valueHolder.leftItem9.setVisibility(View.VISIBLE);
			} else {
				valueHolder.rightItem9.setVisibility(View.GONE);
				valueHolder.leftItem9.setVisibility(View.GONE);
			}
			if (size > k && headers.get(k++).visible) {
				valueHolder.rightItem11.setVisibility(View.VISIBLE);
				valueHolder.leftItem11.setVisibility(View.VISIBLE);
			} else {
				valueHolder.rightItem11.setVisibility(View.GONE);
				valueHolder.leftItem11.setVisibility(View.GONE);
			}
			if (size > k && headers.get(k++).visible) {
				valueHolder.rightItem12.setVisibility(View.VISIBLE);
				valueHolder.leftItem12.setVisibility(View.VISIBLE);
			} else {
				valueHolder.rightItem12.setVisibility(View.GONE);
				valueHolder.leftItem12.setVisibility(View.GONE);
			}
			if (size > k && headers.get(k++).visible) {
				valueHolder.rightItem13.setVisibility(View.VISIBLE);
				valueHolder.leftItem13.setVisibility(View.VISIBLE);
			} else {
				valueHolder.rightItem13.setVisibility(View.GONE);
				valueHolder.leftItem13.setVisibility(View.GONE);
			}
			if (size > k && headers.get(k++).visible) {
				valueHolder.rightItem14.setVisibility(View.VISIBLE);
				valueHolder.leftItem14.setVisibility(View.VISIBLE);
			} else {
				valueHolder.rightItem14.setVisibility(View.GONE);
				valueHolder.leftItem14.setVisibility(View.GONE);
			}
			if (size > k && headers.get(k++).visible) {
				valueHolder.rightItem16.setVisibility(View.VISIBLE);
				valueHolder.leftItem16.setVisibility(View.VISIBLE);
			} else {
				valueHolder.rightItem16.setVisibility(View.GONE);
				valueHolder.leftItem16.setVisibility(View.GONE);
			}
			if (size > k && headers.get(k++).visible) {
				valueHolder.rightItem18.setVisibility(View.VISIBLE);
				valueHolder.leftItem18.setVisibility(View.VISIBLE);
			} else {
				valueHolder.rightItem18.setVisibility(View.GONE);
				valueHolder.leftItem18.setVisibility(View.GONE);
			}
			if (size > k && headers.get(k++).visible) {
				valueHolder.rightItem19.setVisibility(View.VISIBLE);
				valueHolder.leftItem19.setVisibility(View.VISIBLE);
			} else {
				valueHolder.rightItem19.setVisibility(View.GONE);
				valueHolder.leftItem19.setVisibility(View.GONE);
			}
			if (size > k && headers.get(k++).visible) {
				valueHolder.rightItem20.setVisibility(View.VISIBLE);
				valueHolder.leftItem20.setVisibility(View.VISIBLE);
			} else {
				valueHolder.rightItem20.setVisibility(View.GONE);
				valueHolder.leftItem20.setVisibility(View.GONE);
			}

		}

		/**
		 * Fills one row from its Stock3202Vo. getData writes the texts into a buffer with four
		 * slots per column key, cells read column j from slot 4j onward, and some cells are then
		 * colored by sign. Both indexes go straight to List.get, so the row must exist.
		 */
		private void bindRow(int groupIndex, int childIndex, ChildHolder valueHolder) {
			Stock3202Vo item = (Stock3202Vo) groupChildren.get(groupIndex).get(
					childIndex);

			// The xqj text is set before the column data and always shows, whatever the visibility
			// of the other cells.
			valueHolder.xqjText.setText(item.getXqj()); // 内容

			// Cells read up to slot 57, so columnNames must hold at least 15 keys (15 x 4 = 60
			// slots).
			String[] contentToShow = new String[columnNames.length * 4];
			item.getData(columnNames, contentToShow, null);

			// 行数据
			// 左侧
			valueHolder.headerLeftTv1.setText(contentToShow[0]);
			valueHolder.headerLeftTv1b.setText(contentToShow[1]);
			// 右侧
			valueHolder.headerRightTv1.setText(contentToShow[2]);
			valueHolder.headerRightTv1b.setText(contentToShow[3]);
			// 行数据
			// 左侧
			valueHolder.headerLeftTv2.setText(contentToShow[4]);
			valueHolder.headerLeftTv2b.setText(contentToShow[5]);
			// 右侧
			valueHolder.headerRightTv2.setText(contentToShow[6]);
			// From cell 3 on, each column reads only left from 4j and right from 4j+1. Header
			// index 6 (cell 9) reads 24 and 25, and index 14 (cell 20) reads 56 and 57.
			valueHolder.headerRightTv2b.setText(contentToShow[7]);
			// 行数据
			// 左侧
			valueHolder.headerLeftTv3.setText(contentToShow[8]);
			// 右侧
			valueHolder.headerRightTv3.setText(contentToShow[9]);
			// 行数据
			// 左侧
			valueHolder.headerLeftTv4.setText(contentToShow[12]);
			// 右侧
			valueHolder.headerRightTv4.setText(contentToShow[13]);
			// 行数据
			// 左侧
			valueHolder.headerLeftTv5.setText(contentToShow[16]);
			// 右侧
			valueHolder.headerRightTv5.setText(contentToShow[17]);
			// 行数据
			// 左侧
			valueHolder.headerLeftTv6.setText(contentToShow[20]);
			// 右侧
			valueHolder.headerRightTv6.setText(contentToShow[21]);
			// 行数据
			// 左侧
			valueHolder.headerLeftTv9.setText(contentToShow[24]);
			// 右侧
			valueHolder.headerRightTv9.setText(contentToShow[25]);
			// 行数据
			// 左侧
			valueHolder.headerLeftTv11.setText(contentToShow[28]);
			// 右侧
			valueHolder.headerRightTv11.setText(contentToShow[29]);
			// 行数据
			// 左侧
			valueHolder.headerLeftTv12.setText(contentToShow[32]);
			// 右侧
			valueHolder.headerRightTv12.setText(contentToShow[33]);
			// 行数据
			// 左侧
			valueHolder.headerLeftTv13.setText(contentToShow[36]);
			// 右侧
			valueHolder.headerRightTv13.setText(contentToShow[37]);
			// 行数据
			// 左侧
			valueHolder.headerLeftTv14.setText(contentToShow[40]);
			// 右侧
			valueHolder.headerRightTv14.setText(contentToShow[41]);
			// 行数据
			// 左侧
			valueHolder.headerLeftTv16.setText(contentToShow[44]);
			// 右侧
			valueHolder.headerRightTv16.setText(contentToShow[45]);
			// 行数据
			// 左侧
			valueHolder.headerLeftTv18.setText(contentToShow[48]);
			// 右侧
			valueHolder.headerRightTv18.setText(contentToShow[49]);
			// 行数据
			// 左侧
			valueHolder.headerLeftTv19.setText(contentToShow[52]);
			// 右侧
			valueHolder.headerRightTv19.setText(contentToShow[53]);
			// 行数据
			// 左侧
			valueHolder.headerLeftTv20.setText(contentToShow[56]);
			// 右侧
			valueHolder.headerRightTv20.setText(contentToShow[57]);

			// 设置颜色
			if (SettingManager.getInstance().getLookFace() == LookFace.BLACK) {
				// Cell 6's own text decides the colors of cells 3, 5 and 6 in each pane. Text
				// equal to -- or 0.00 gets the neutral color, text starting with - gets
				// 0xFF4BA62A, and anything else gets 0xFFFD4332. Example: -1.25 takes the first,
				// 2.10 the second, and -0.00 also counts as starting with -.
				if (!valueHolder.headerLeftTv6.getText().toString().equals("--")
						&& !valueHolder.headerLeftTv6.getText().toString().equals("0.00")) {
					if (valueHolder.headerLeftTv6.getText().toString().startsWith("-")
							&& !valueHolder.headerLeftTv6.getText().toString().equals("--")) {
						valueHolder.headerLeftTv3.setTextColor(0xFF4BA62A);
						valueHolder.headerLeftTv5.setTextColor(0xFF4BA62A);
						valueHolder.headerLeftTv6.setTextColor(0xFF4BA62A);
					} else {
						valueHolder.headerLeftTv3.setTextColor(0xFFFD4332);
						valueHolder.headerLeftTv5.setTextColor(0xFFFD4332);
						valueHolder.headerLeftTv6.setTextColor(0xFFFD4332);
					}
				} else {
					valueHolder.headerLeftTv3.setTextColor(0xFFD2D2D3);
					valueHolder.headerLeftTv5.setTextColor(0xFFD2D2D3);
					valueHolder.headerLeftTv6.setTextColor(0xFFD2D2D3);
				}
				// The right pane is judged by its own cell 6, independently of the left pane.
				if (!valueHolder.headerRightTv6.getText().toString().equals("--")
						&& !valueHolder.headerRightTv6.getText().toString().equals("0.00")) {
					if (valueHolder.headerRightTv6.getText().toString().startsWith("-")
							&& !valueHolder.headerRightTv6.getText().toString().equals("--")) {
						valueHolder.headerRightTv3.setTextColor(0xFF4BA62A);
						valueHolder.headerRightTv5.setTextColor(0xFF4BA62A);
						valueHolder.headerRightTv6.setTextColor(0xFF4BA62A);
					} else {
						valueHolder.headerRightTv3.setTextColor(0xFFFD4332);
						valueHolder.headerRightTv5.setTextColor(0xFFFD4332);
						valueHolder.headerRightTv6.setTextColor(0xFFFD4332);
					}
				} else {
					valueHolder.headerRightTv3.setTextColor(0xFFD2D2D3);
					valueHolder.headerRightTv5.setTextColor(0xFFD2D2D3);
					valueHolder.headerRightTv6.setTextColor(0xFFD2D2D3);
				}
				// Left cell 1 compares buy_yj_buy with zjsj_buy. If either is 0 or they are equal,
				// the cell stays neutral; a lower value gives 0xFF4BA62A and a higher one
				// 0xFFFD4332. Example: 95 against 100 gives -5, so it is lower. Both text lines of
				// the cell share the color.
				if (item.buy_yj_buy == 0 || item.zjsj_buy == 0 || item.buy_yj_buy - item.zjsj_buy == 0) {
					valueHolder.headerLeftTv1.setTextColor(0xFFD2D2D3);
					valueHolder.headerLeftTv1b.setTextColor(0xFFD2D2D3);
				} else if (item.buy_yj_buy - item.zjsj_buy < 0) {
					valueHolder.headerLeftTv1.setTextColor(0xFF4BA62A);
					valueHolder.headerLeftTv1b.setTextColor(0xFF4BA62A);
				} else {
					valueHolder.headerLeftTv1.setTextColor(0xFFFD4332);
					valueHolder.headerLeftTv1b.setTextColor(0xFFFD4332);
				}

				// Left cell 2 compares sell_yj_buy with the same zjsj_buy, using the same zero and
				// equality rule.
				if (item.sell_yj_buy == 0 || item.zjsj_buy == 0 || item.sell_yj_buy - item.zjsj_buy == 0) {
					valueHolder.headerLeftTv2.setTextColor(0xFFD2D2D3);
					valueHolder.headerLeftTv2b.setTextColor(0xFFD2D2D3);
				} else if (item.sell_yj_buy - item.zjsj_buy < 0) {
					valueHolder.headerLeftTv2.setTextColor(0xFF4BA62A);
					valueHolder.headerLeftTv2b.setTextColor(0xFF4BA62A);
				} else {
					valueHolder.headerLeftTv2.setTextColor(0xFFFD4332);
					valueHolder.headerLeftTv2b.setTextColor(0xFFFD4332);
				}

				// The right pane compares against zjsj_sell instead: buy_yj_sell for cell 1 and,
				// below, sell_yj_sell for cell 2.
				if (item.buy_yj_sell == 0 || item.zjsj_sell == 0 || item.buy_yj_sell - item.zjsj_sell == 0) {
					valueHolder.headerRightTv1.setTextColor(0xFFD2D2D3);
					valueHolder.headerRightTv1b.setTextColor(0xFFD2D2D3);
				} else if (item.buy_yj_sell - item.zjsj_sell < 0) {
					valueHolder.headerRightTv1.setTextColor(0xFF4BA62A);
					valueHolder.headerRightTv1b.setTextColor(0xFF4BA62A);
				} else {
					valueHolder.headerRightTv1.setTextColor(0xFFFD4332);
					valueHolder.headerRightTv1b.setTextColor(0xFFFD4332);
				}

				if (item.sell_yj_sell == 0 || item.zjsj_sell == 0 || item.sell_yj_sell - item.zjsj_sell == 0) {

					valueHolder.headerRightTv2.setTextColor(0xFFD2D2D3);
					valueHolder.headerRightTv2b.setTextColor(0xFFD2D2D3);
				} else if (item.sell_yj_sell - item.zjsj_sell < 0) {
					valueHolder.headerRightTv2.setTextColor(0xFF4BA62A);
					valueHolder.headerRightTv2b.setTextColor(0xFF4BA62A);
				} else {
					valueHolder.headerRightTv2.setTextColor(0xFFFD4332);
					valueHolder.headerRightTv2b.setTextColor(0xFFFD4332);
				}
			} else {
				// White theme: the same rules, with 0xFF333333 as the neutral color, 0xFF388F3C
				// for negative text or a lower value, and 0xFFE30000 for the rest.
				if (!valueHolder.headerLeftTv6.getText().toString().equals("--")
						&& !valueHolder.headerLeftTv6.getText().toString().equals("0.00")) {
					if (valueHolder.headerLeftTv6.getText().toString().startsWith("-")
							&& !valueHolder.headerLeftTv6.getText().toString().equals("--")) {
						valueHolder.headerLeftTv3.setTextColor(0xFF388F3C);
						valueHolder.headerLeftTv5.setTextColor(0xFF388F3C);
						valueHolder.headerLeftTv6.setTextColor(0xFF388F3C);
					} else {
						valueHolder.headerLeftTv3.setTextColor(0xFFE30000);
						valueHolder.headerLeftTv5.setTextColor(0xFFE30000);
						valueHolder.headerLeftTv6.setTextColor(0xFFE30000);
					}
				} else {
					valueHolder.headerLeftTv3.setTextColor(0xFF333333);
					valueHolder.headerLeftTv5.setTextColor(0xFF333333);
					valueHolder.headerLeftTv6.setTextColor(0xFF333333);
				}
				if (!valueHolder.headerRightTv6.getText().toString().equals("--")
						&& !valueHolder.headerRightTv6.getText().toString().equals("0.00")) {
					if (valueHolder.headerRightTv6.getText().toString().startsWith("-")
							&& !valueHolder.headerRightTv6.getText().toString().equals("--")) {
						valueHolder.headerRightTv3.setTextColor(0xFF388F3C);
						valueHolder.headerRightTv5.setTextColor(0xFF388F3C);
						valueHolder.headerRightTv6.setTextColor(0xFF388F3C);
					} else {
						valueHolder.headerRightTv3.setTextColor(0xFFE30000);
						valueHolder.headerRightTv5.setTextColor(0xFFE30000);
						valueHolder.headerRightTv6.setTextColor(0xFFE30000);
					}
				} else {
					valueHolder.headerRightTv3.setTextColor(0xFF333333);
					valueHolder.headerRightTv5.setTextColor(0xFF333333);
					valueHolder.headerRightTv6.setTextColor(0xFF333333);
				}
				// The same zero and equality rule as in the black theme: a zero on either side
				// leaves cell 1 neutral instead of comparing.
				if (item.buy_yj_buy == 0 || item.zjsj_buy == 0 || item.buy_yj_buy - item.zjsj_buy == 0) {
					valueHolder.headerLeftTv1.setTextColor(0xFF333333);
					valueHolder.headerLeftTv1b.setTextColor(0xFF333333);
				} else if (item.buy_yj_buy - item.zjsj_buy < 0) {
					valueHolder.headerLeftTv1.setTextColor(0xFF388F3C);
					valueHolder.headerLeftTv1b.setTextColor(0xFF388F3C);
				} else {
					valueHolder.headerLeftTv1.setTextColor(0xFFE30000);
					valueHolder.headerLeftTv1b.setTextColor(0xFFE30000);
				}

				if (item.sell_yj_buy == 0 || item.zjsj_buy == 0 || item.sell_yj_buy - item.zjsj_buy == 0) {
					valueHolder.headerLeftTv2.setTextColor(0xFF333333);
					valueHolder.headerLeftTv2b.setTextColor(0xFF333333);
				} else if (item.sell_yj_buy - item.zjsj_buy < 0) {
					valueHolder.headerLeftTv2.setTextColor(0xFF388F3C);
					valueHolder.headerLeftTv2b.setTextColor(0xFF388F3C);
				} else {
					valueHolder.headerLeftTv2.setTextColor(0xFFE30000);
					valueHolder.headerLeftTv2b.setTextColor(0xFFE30000);
				}

				if (item.buy_yj_sell == 0 || item.zjsj_sell == 0 || item.buy_yj_sell - item.zjsj_sell == 0) {
					valueHolder.headerRightTv1.setTextColor(0xFF333333);
					valueHolder.headerRightTv1b.setTextColor(0xFF333333);
				} else if (item.buy_yj_sell - item.zjsj_sell < 0) {
					valueHolder.headerRightTv1.setTextColor(0xFF388F3C);
					valueHolder.headerRightTv1b.setTextColor(0xFF388F3C);
				} else {
					valueHolder.headerRightTv1.setTextColor(0xFFE30000);
					valueHolder.headerRightTv1b.setTextColor(0xFFE30000);
				}

				if (item.sell_yj_sell == 0 || item.zjsj_sell == 0 || item.sell_yj_sell - item.zjsj_sell == 0) {

					valueHolder.headerRightTv2.setTextColor(0xFF333333);
					valueHolder.headerRightTv2b.setTextColor(0xFF333333);
				} else if (item.sell_yj_sell - item.zjsj_sell < 0) {
					valueHolder.headerRightTv2.setTextColor(0xFF388F3C);
					valueHolder.headerRightTv2b.setTextColor(0xFF388F3C);
				} else {
					valueHolder.headerRightTv2.setTextColor(0xFFE30000);
					valueHolder.headerRightTv2b.setTextColor(0xFFE30000);
				}
			}
		}

		/**
		 * Resets every text cell of the row, including cells no column maps to, to one theme
		 * color. getChildView calls it before bindRow, so colors left by a recycled row's previous
		 * data are cleared first.
		 */
		private void setChildTextColor(ChildHolder valueHolder, int color) {
			valueHolder.xqjText.setTextColor(color);
			// 表格内容
			valueHolder.headerLeftTv1.setTextColor(color);
			valueHolder.headerLeftTv1b.setTextColor(color);
			valueHolder.headerLeftTv2.setTextColor(color);
			valueHolder.headerLeftTv2b.setTextColor(color);
			valueHolder.headerLeftTv3.setTextColor(color);
			valueHolder.headerLeftTv4.setTextColor(color);
			valueHolder.headerLeftTv5.setTextColor(color);
			valueHolder.headerLeftTv6.setTextColor(color);
			valueHolder.headerLeftTv7.setTextColor(color);
			valueHolder.headerLeftTv8.setTextColor(color);
			valueHolder.headerLeftTv9.setTextColor(color);
			valueHolder.headerLeftTv10.setTextColor(color);
			valueHolder.headerLeftTv11.setTextColor(color);
			valueHolder.headerLeftTv12.setTextColor(color);
			valueHolder.headerLeftTv13.setTextColor(color);
			valueHolder.headerLeftTv14.setTextColor(color);
			valueHolder.headerLeftTv15.setTextColor(color);
			valueHolder.headerLeftTv16.setTextColor(color);
			valueHolder.headerLeftTv17.setTextColor(color);
			valueHolder.headerLeftTv18.setTextColor(color);
			valueHolder.headerLeftTv19.setTextColor(color);
			valueHolder.headerLeftTv20.setTextColor(color);
			valueHolder.headerLeftTv21.setTextColor(color);
			valueHolder.headerLeftTv22.setTextColor(color);
			valueHolder.headerLeftTv23.setTextColor(color);

			valueHolder.headerRightTv1.setTextColor(color);
			valueHolder.headerRightTv2.setTextColor(color);
			valueHolder.headerRightTv2b.setTextColor(color);
			valueHolder.headerRightTv1b.setTextColor(color);
			valueHolder.headerRightTv3.setTextColor(color);
			valueHolder.headerRightTv4.setTextColor(color);
			valueHolder.headerRightTv5.setTextColor(color);
			valueHolder.headerRightTv6.setTextColor(color);
			valueHolder.headerRightTv7.setTextColor(color);
			valueHolder.headerRightTv8.setTextColor(color);
			valueHolder.headerRightTv9.setTextColor(color);
			valueHolder.headerRightTv10.setTextColor(color);
			valueHolder.headerRightTv11.setTextColor(color);
			valueHolder.headerRightTv12.setTextColor(color);
			valueHolder.headerRightTv13.setTextColor(color);
			valueHolder.headerRightTv14.setTextColor(color);
			valueHolder.headerRightTv15.setTextColor(color);
			valueHolder.headerRightTv16.setTextColor(color);
			valueHolder.headerRightTv17.setTextColor(color);
			valueHolder.headerRightTv18.setTextColor(color);
			valueHolder.headerRightTv19.setTextColor(color);
			valueHolder.headerRightTv20.setTextColor(color);
			valueHolder.headerRightTv21.setTextColor(color);
			valueHolder.headerRightTv22.setTextColor(color);
			valueHolder.headerRightTv23.setTextColor(color);
		}

	}
}
