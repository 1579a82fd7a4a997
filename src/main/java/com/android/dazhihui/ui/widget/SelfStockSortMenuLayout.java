/*
 * Builds the horizontally scrolling header of the self-selected stock list, where the user picks a
 * sort column and direction, and adds buttons to cancel sorting, open SelfStockEditScreen and open
 * SelfStockMoreMinuteActivity. The constructor first inflates the layout and looks up every view
 * (initView), then builds four arrow bitmaps, wires click listeners and sets column widths (init).
 * The sort mode is not stored here but in the HomeViewFragment passed to setHomeViewFragment. A
 * column click reads the mode from it, writes the next mode back, asks it to show, then calls
 * updateSortState, which redraws arrows, title colors and button visibility from the mode it reads
 * back. applyTheme swaps theme colors and backgrounds, then reapplies the sort highlight with the
 * new base color.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.model.stock.adapter.HomeViewAdapter.SortMode;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.HomeViewFragment;
import com.android.dazhihui.ui.screen.stock.SelfStockEditScreen;
import com.android.dazhihui.ui.screen.stock.SelfStockMoreMinuteActivity;
import com.android.dazhihui.ui.screen.stock.selfgroup.manager.SelfGroupManager;
import com.android.dazhihui.util.DrawableUtil;
import com.android.dazhihui.util.Functions;

/**
 * 自选股排序菜单
 */
public class SelfStockSortMenuLayout extends RelativeLayout implements
		View.OnClickListener {

	/** 主题背景分隔线 */
	private View divider;

	/** 左边箭头 */
	private ImageView leftArrowImage;

	/** 右边箭头 */
	private ImageView rightArrowImage;

	/** 取消排序按钮 */
	private View cancelSortButton;

	/**
	 * Label of the button that opens SelfStockMoreMinuteActivity; applyTheme recolors it with
	 * textColor on each theme change.
	 */
	private TextView moreText;
	/**
	 * Label of the edit button; applyTheme gives it textColor.
	 */
	private TextView editSelfstockText;
	/**
	 * Icon inside moreMinLayout; applyTheme swaps it between a black-theme drawable and a
	 * white-theme drawable.
	 */
	private ImageView moreMinteImage;
	/**
	 * Icon of the cancel-sort button, tinted once in init with selectedTextColor; applyTheme does
	 * not change it.
	 */
	private ImageView cancelSortImage;
	/**
	 * Icon of the edit button; under the black theme it is tinted with textColor, under the white
	 * theme it is set untinted.
	 */
	private ImageView editSelfstockImage;

	/** 编辑自选按钮 */
	private View editSelfstockButton;

	/** 更多分时按钮 */
	private LinearLayout moreMinLayout;

	/** 表头内容ScrollView */
	private MyHorizontalScrollView listHeaderScrollView;

	/** 最新排序按钮 */
	private View zxSortView;

	/** 最新涨幅排序按钮 */
	private View zfSortView;

	/** 涨跌额排序按钮 */
	private View zdeSortView;

	/** 成交量排序按钮 */
	private View cjlSortView;

	/** 成交额排序按钮 */
	private View cjeSortView;

	/** 最高排序按钮 */
	private View zgSortView;

	/** 最低排序按钮 */
	private View zdSortView;

	/** 振幅排序按钮 */
	private View zhenfuSortView;

	/** 昨收排序按钮 */
	private View zsSortView;

	/** 换手排序按钮 */
	private View hsSortView;

	/** 量比排序按钮 */
	private View lbSortView;

	/** 委比排序按钮 */
	private View wbSortView;

	/** 市盈排序按钮 */
	private View sySortView;

	/** 市净排序按钮 */
	private View sjSortView;

	/** 总市值排序按钮 */
	private View zszSortView;

	/** 流通市值排序按钮 */
	private View ltszSortView;

	/** 最新排序标题 */
	private TextView zxSortText;

	/** 涨幅排序标题 */
	private TextView zfSortText;

	/** 涨跌额排序标题 */
	private TextView zdeSortText;

	/** 成交量排序标题 */
	private TextView cjlSortText;

	/** 成交额排序标题 */
	private TextView cjeSortText;

	/** 最高排序标题 */
	private TextView zgSortText;

	/** 最低排序标题 */
	private TextView zdSortText;

	/** 振幅排序标题 */
	private TextView zhenfuSortText;

	/** 昨收排序标题 */
	private TextView zsSortText;

	/** 换手排序标题 */
	private TextView hsSortText;

	/** 量比排序标题 */
	private TextView lbSortText;

	/** 委比排序标题 */
	private TextView wbSortText;

	/** 市盈排序标题 */
	private TextView sySortText;

	/** 市净排序标题 */
	private TextView sjSortText;

	/** 总市值排序标题 */
	private TextView zszSortText;

	/** 流通市值排序标题 */
	private TextView ltszSortText;

	/** 最新排序升序图标 */
	private ImageView zxSortAscImage;

	/** 最新涨幅排序升序图标 */
	private ImageView zfSortAscImage;

	/** 涨跌额排序升序图标 */
	private ImageView zdeSortAscImage;

	/** 成交量排序升序图标 */
	private ImageView cjlSortAscImage;

	/** 成交额排序升序图标 */
	private ImageView cjeSortAscImage;

	/** 最高排序升序图标 */
	private ImageView zgSortAscImage;

	/** 最低排序升序图标 */
	private ImageView zdSortAscImage;

	/** 振幅排序升序图标 */
	private ImageView zhenfuSortAscImage;

	/** 昨收排序升序图标 */
	private ImageView zsSortAscImage;

	/** 换手排序升序图标 */
	private ImageView hsSortAscImage;

	/** 量比排序升序图标 */
	private ImageView lbSortAscImage;

	/** 委比排序升序图标 */
	private ImageView wbSortAscImage;

	/** 市盈排序升序图标 */
	private ImageView sySortAscImage;
	/** 市净排序升序图标 */
	private ImageView sjSortAscImage;
	/** 总市值排序升序图标 */
	private ImageView zszSortAscImage;
	/** 流通市值排序升序图标 */
	private ImageView ltszSortAscImage;

	/** 最新排序降序图标 */
	private ImageView zxSortDescImage;

	/** 涨幅排序降序图标 */
	private ImageView zfSortDescImage;

	/** 涨跌额排序降序图标 */
	private ImageView zdeSortDescImage;

	/** 成交量排序降序图标 */
	private ImageView cjlSortDescImage;

	/** 成交额排序降序图标 */
	private ImageView cjeSortDescImage;

	/** 最高排序降序图标 */
	private ImageView zgSortDescImage;

	/** 最低排序降序图标 */
	private ImageView zdSortDescImage;

	/** 振幅排序降序图标 */
	private ImageView zhenfuSortDescImage;

	/** 昨收排序降序图标 */
	private ImageView zsSortDescImage;

	/** 换手排序降序图标 */
	private ImageView hsSortDescImage;

	/** 量比排序降序图标 */
	private ImageView lbSortDescImage;

	/** 委比排序降序图标 */
	private ImageView wbSortDescImage;

	/** 市盈排序降序图标 */
	private ImageView sySortDescImage;

	/** 市净排序降序图标 */
	private ImageView sjSortDescImage;

	/** 总市值排序降序图标 */
	private ImageView zszSortDescImage;

	/** 流通市值排序降序图标 */
	private ImageView ltszSortDescImage;

	/** 上下文Context */
	private Context context;

	/**
	 * Inflater created from the constructor's context and used in initView to inflate the layout
	 * into this view.
	 */
	private LayoutInflater inflater;

	/**
	 * Holder of the sort mode. onClick, resetSort and updateSortState all read or write the mode
	 * through it and return without effect while it is null, so setHomeViewFragment must be called
	 * before the header reacts to anything.
	 */
	private HomeViewFragment homeViewFragment;

	/** 降序箭头bmp(向右箭头旋转90度) */
	private Bitmap arrowUpBitmap;

	/** 升序箭头bmp(向右箭头旋转-90度) */
	private Bitmap arrowDownBitmap;

	/** 降序选中箭头bmp */
	private Bitmap arrowUpPressedBitmap;

	/** 升序选中箭头bmp */
	private Bitmap arrowDownPressedBitmap;

	/**
	 * Color for unselected column titles and the button labels. It starts as the black-theme
	 * stock-name color and is replaced whenever applyTheme runs a theme branch.
	 */
	private int textColor;
	/**
	 * Color of the active sort column's title and the tint of the cancel icon; set once in init
	 * and never changed by applyTheme.
	 */
	private int selectedTextColor;

	/**
	 * Width in pixels given to each of the sixteen sort columns: (screen width minus the left list
	 * area width) / 2, so that exactly two columns fill the space beside that area.
	 */
	private int columnWidth;

	/**
	 * Constructor used when the view is inflated from XML; it delegates with a default style of 0
	 * so both paths run the same setup.
	 */
	public SelfStockSortMenuLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelfStockSortMenuLayout(Context context, AttributeSet attrs,
			int defStyle) {
		// The RelativeLayout must be constructed before anything is inflated into it.
		super(context, attrs, defStyle);

		// 初始化
		initView(context);

		// init has to follow initView: it sets listeners, images and widths on the views initView
		// just looked up, and in the reverse order the first field access would throw
		// NullPointerException.
		this.init();
	}

	/**
	 * Hands the header's horizontal scroll view to callers; nothing in this class scrolls it
	 * itself.
	 */
	public MyHorizontalScrollView getListHeaderScrollView() {
		return this.listHeaderScrollView;
	}

	/**
	 * 初始化
	 */
	private void initView(Context c) {
		// The context is kept for getSystemService, drawable tinting and startActivity in later
		// methods.
		this.context = c;
		// The inflater is derived from the same context, so inflated views use that context's
		// resources and theme.
		this.inflater = LayoutInflater.from(c);
		// Inflating with this as the root attaches the layout's views as children of this view,
		// which is why the findViewById calls below find them.
		inflater.inflate(R.layout.selfstock_sort_menu_layout,
				this);

		// divider also acts as the guard in applyTheme: if the layout does not provide it, no
		// theme branch runs.
		this.divider = (View) findViewById(R.id.divider);

		// The cancel button is hidden while no column is sorted and shown while one is (see
		// updateSortState).
		this.cancelSortButton = (View) findViewById(R.id.cancel_sort); // 取消排序按钮

		this.moreText = (TextView) findViewById(R.id.tvMore);
		this.editSelfstockText = (TextView) findViewById(R.id.edit_selfstock_text);
		this.moreMinteImage = (ImageView) findViewById(R.id.more_minte);
		this.moreMinLayout = (LinearLayout) findViewById(R.id.layMoreMin);
		this.cancelSortImage = (ImageView) findViewById(R.id.cancel_sort_image);
		this.editSelfstockImage = (ImageView) findViewById(R.id.edit_selfstock_image);
		this.editSelfstockButton = (View) findViewById(R.id.edit_selfstock); // 编辑自选按钮

		// The two side arrows next to this scroll view are shown or hidden only through
		// setArrowVisibility.
		listHeaderScrollView = (MyHorizontalScrollView) findViewById(R.id.list_header_scroll); // 表头內容scrollview
		leftArrowImage = (ImageView) findViewById(R.id.left_iv);
		rightArrowImage = (ImageView) findViewById(R.id.right_iv);
		// Sixteen clickable column cells follow; each id is matched in onClick, and each cell gets
		// its width from columnWidth.
		zxSortView = (View) findViewById(R.id.zx_sort); // 最新

		zfSortView = (View) findViewById(R.id.zf_sort); // 最新涨幅

		zdeSortView = (View) findViewById(R.id.zde_sort); // 涨跌额

		cjlSortView = (View) findViewById(R.id.cjl_sort); // 成交量

		cjeSortView = (View) findViewById(R.id.cje_sort); // 成交额

		zgSortView = (View) findViewById(R.id.zg_sort); // 最高

		zdSortView = (View) findViewById(R.id.zd_sort); // 最低

		zhenfuSortView = (View) findViewById(R.id.zhenfu_sort); // 振幅

		zsSortView = (View) findViewById(R.id.zs_sort); // 昨收

		hsSortView = (View) findViewById(R.id.hs_sort); // 换手

		lbSortView = (View) findViewById(R.id.lb_sort); // 量比

		wbSortView = (View) findViewById(R.id.wb_sort); // 委比

		sySortView = (View) findViewById(R.id.sy_sort); // 市盈

		sjSortView = (View) findViewById(R.id.sj_sort); // 市净

		zszSortView = (View) findViewById(R.id.zsz_sort); // 总市值

		ltszSortView = (View) findViewById(R.id.ltsz_sort); // 流通市值

		// One title per column; updateSortState paints the active column's title with
		// selectedTextColor and all others with textColor.
		zxSortText = (TextView) findViewById(R.id.zx_sort_text);

		zfSortText = (TextView) findViewById(R.id.zf_sort_text);

		zdeSortText = (TextView) findViewById(R.id.zde_sort_text);

		cjlSortText = (TextView) findViewById(R.id.cjl_sort_text);

		cjeSortText = (TextView) findViewById(R.id.cje_sort_text);

		zgSortText = (TextView) findViewById(R.id.zg_sort_text);

		zdSortText = (TextView) findViewById(R.id.zd_sort_text);

		zhenfuSortText = (TextView) findViewById(R.id.zhenfu_sort_text);

		zsSortText = (TextView) findViewById(R.id.zs_sort_text);

		hsSortText = (TextView) findViewById(R.id.hs_sort_text);

		lbSortText = (TextView) findViewById(R.id.lb_sort_text);

		wbSortText = (TextView) findViewById(R.id.wb_sort_text);

		sySortText = (TextView) findViewById(R.id.sy_sort_text);

		sjSortText = (TextView) findViewById(R.id.sj_sort_text);

		zszSortText = (TextView) findViewById(R.id.zsz_sort_text);

		ltszSortText = (TextView) findViewById(R.id.ltsz_sort_text);

		// One ascending indicator per column. It normally shows arrowDownBitmap and switches to
		// arrowDownPressedBitmap while its column sorts ascending.
		zxSortAscImage = (ImageView) findViewById(R.id.zx_sort_asc);

		zfSortAscImage = (ImageView) findViewById(R.id.zf_sort_asc);

		zdeSortAscImage = (ImageView) findViewById(R.id.zde_sort_asc);

		cjlSortAscImage = (ImageView) findViewById(R.id.cjl_sort_asc);

		cjeSortAscImage = (ImageView) findViewById(R.id.cje_sort_asc);

		zgSortAscImage = (ImageView) findViewById(R.id.zg_sort_asc);

		zdSortAscImage = (ImageView) findViewById(R.id.zd_sort_asc);

		zhenfuSortAscImage = (ImageView) findViewById(R.id.zhenfu_sort_asc);

		zsSortAscImage = (ImageView) findViewById(R.id.zs_sort_asc);

		hsSortAscImage = (ImageView) findViewById(R.id.hs_sort_asc);

		lbSortAscImage = (ImageView) findViewById(R.id.lb_sort_asc);

		wbSortAscImage = (ImageView) findViewById(R.id.wb_sort_asc);

		sySortAscImage = (ImageView) findViewById(R.id.sy_sort_asc);

		sjSortAscImage = (ImageView) findViewById(R.id.sj_sort_asc);

		zszSortAscImage = (ImageView) findViewById(R.id.zsz_sort_asc);

		ltszSortAscImage = (ImageView) findViewById(R.id.ltsz_sort_asc);

		// One descending indicator per column. It normally shows arrowUpBitmap and switches to
		// arrowUpPressedBitmap while its column sorts descending.
		zxSortDescImage = (ImageView) findViewById(R.id.zx_sort_desc);

		zfSortDescImage = (ImageView) findViewById(R.id.zf_sort_desc);

		zdeSortDescImage = (ImageView) findViewById(R.id.zde_sort_desc);

		cjlSortDescImage = (ImageView) findViewById(R.id.cjl_sort_desc);

		cjeSortDescImage = (ImageView) findViewById(R.id.cje_sort_desc);

		zgSortDescImage = (ImageView) findViewById(R.id.zg_sort_desc);

		zdSortDescImage = (ImageView) findViewById(R.id.zd_sort_desc);

		zhenfuSortDescImage = (ImageView) findViewById(R.id.zhenfu_sort_desc);

		zsSortDescImage = (ImageView) findViewById(R.id.zs_sort_desc);

		hsSortDescImage = (ImageView) findViewById(R.id.hs_sort_desc);

		lbSortDescImage = (ImageView) findViewById(R.id.lb_sort_desc);

		wbSortDescImage = (ImageView) findViewById(R.id.wb_sort_desc);

		sySortDescImage = (ImageView) findViewById(R.id.sy_sort_desc);

		sjSortDescImage = (ImageView) findViewById(R.id.sj_sort_desc);

		zszSortDescImage = (ImageView) findViewById(R.id.zsz_sort_desc);

		ltszSortDescImage = (ImageView) findViewById(R.id.ltsz_sort_desc);

	}

	/**
	 * 设置列宽
	 */
	public void setColumnWidths() {
		// Recomputes columnWidth exactly as init does and applies it to all sixteen columns, for
		// callers that need the widths set again after construction.
		int width = SettingManager.getInstance().getScreenWidth();
		// A width of 0 from SettingManager is taken as "not known yet", and the default display's
		// width is used instead.
		if (width == 0) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			// Display.getWidth reports the current display width in pixels, which matches the
			// pixel offset subtracted below.
			width = wm.getDefaultDisplay().getWidth();
		}
		// Integer division drops an odd pixel: a 1080 px screen with a 361 px left area gives
		// (1080 - 361) / 2 = 359 px per column.
		columnWidth = (width - this.getResources().getDimensionPixelOffset(
				R.dimen.home_view_self_list_left_view_width)) / 2;

		zxSortView.getLayoutParams().width = columnWidth;
		zfSortView.getLayoutParams().width = columnWidth;
		zdeSortView.getLayoutParams().width = columnWidth;
		cjlSortView.getLayoutParams().width = columnWidth;
		cjeSortView.getLayoutParams().width = columnWidth;
		zgSortView.getLayoutParams().width = columnWidth;
		zdSortView.getLayoutParams().width = columnWidth;
		zhenfuSortView.getLayoutParams().width = columnWidth;
		zsSortView.getLayoutParams().width = columnWidth;
		hsSortView.getLayoutParams().width = columnWidth;
		lbSortView.getLayoutParams().width = columnWidth;
		wbSortView.getLayoutParams().width = columnWidth;
		sySortView.getLayoutParams().width = columnWidth;
		sjSortView.getLayoutParams().width = columnWidth;
		zszSortView.getLayoutParams().width = columnWidth;
		ltszSortView.getLayoutParams().width = columnWidth;

	}

	private void init() {
		// Same width lookup and formula as setColumnWidths. columnWidth must be ready before the
		// width assignments at the end of this method.
		int width = SettingManager.getInstance().getScreenWidth();
		if (width == 0) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			width = wm.getDefaultDisplay().getWidth();
		}
		// Example: a 720 px screen with a 240 px left area gives (720 - 240) / 2 = 240 px per
		// column.
		columnWidth = (width - this.getResources().getDimensionPixelOffset(
				R.dimen.home_view_self_list_left_view_width)) / 2;
		// 建立箭头bmp
		Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.tbl_arrow_right);
		// 向右箭头旋转90度
		Matrix matrix = new Matrix();
		// One decoded source bitmap yields two rotations: +90 degrees for the descending slot
		// (arrowUpBitmap) and -90 degrees for the ascending slot (arrowDownBitmap).
		matrix.postRotate(90);
		// createBitmap crops the full source (0, 0, width, height) and applies the matrix; true
		// asks for filtering while transforming.
		arrowUpBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);
		// 向右箭头旋转-90度
		Matrix matrix2 = new Matrix();
		matrix2.postRotate(-90);
		arrowDownBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix2, true);

		// The pressed drawable goes through the same pair of rotations, giving the highlighted
		// arrows that updateSortState puts on the active column.
		bmp = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.tbl_arrow_right_press);
		// 向右箭头旋转90度
		matrix = new Matrix();
		matrix.postRotate(90);
		// +90 degrees again, so the pressed descending arrow has the same orientation as
		// arrowUpBitmap.
		arrowUpPressedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);

		// 向右箭头旋转-90度
		matrix2 = new Matrix();
		// -90 degrees again, so the pressed ascending arrow has the same orientation as
		// arrowDownBitmap.
		matrix2.postRotate(-90);
		arrowDownPressedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix2, true);

		// 按钮点击监听
		moreMinLayout.setOnClickListener(this);
		editSelfstockButton.setOnClickListener(this);
		// The cancel and edit buttons share this listener; onClick tells them apart by id.
		cancelSortButton.setOnClickListener(this);
		// resetArrowImages must run after all four bitmaps exist, or the indicators would receive
		// null bitmaps. After this call every indicator shows its unselected arrow.
		resetArrowImages();
		// All sixteen column cells share this listener; onClick tells them apart by view id.
		zxSortView.setOnClickListener(this); // 最新
		zfSortView.setOnClickListener(this); // 涨幅
		zdeSortView.setOnClickListener(this); // 涨跌额
		cjlSortView.setOnClickListener(this); // 成交量
		cjeSortView.setOnClickListener(this); // 成交额
		zgSortView.setOnClickListener(this); // 最高
		zdSortView.setOnClickListener(this); // 最低
		zhenfuSortView.setOnClickListener(this); // 振幅
		zsSortView.setOnClickListener(this); // 昨收
		hsSortView.setOnClickListener(this); // 换手
		lbSortView.setOnClickListener(this);// 量比
		wbSortView.setOnClickListener(this);// 委比
		sySortView.setOnClickListener(this);// 市盈
		sjSortView.setOnClickListener(this);// 市净
		zszSortView.setOnClickListener(this);// 总市值
		ltszSortView.setOnClickListener(this);// 流通市值

		// 主题默认为黑色主题先
		textColor = this.getResources().getColor(
				R.color.theme_black_stock_name);
		// selectedTextColor comes from a white-theme color resource and is used under both themes.
		selectedTextColor = this.getResources().getColor(
				R.color.theme_white_self_stock_line);
		// The cancel icon is tinted once here; neither theme branch in applyTheme touches it
		// again.
		cancelSortImage.setImageDrawable(DrawableUtil.getTintedDrawable(context,
				R.drawable.selfstock_cancel_sort,
				selectedTextColor));
		// Same widths as setColumnWidths, applied during construction.
		zxSortView.getLayoutParams().width = columnWidth; // 最新
		zfSortView.getLayoutParams().width = columnWidth; // 涨幅
		zdeSortView.getLayoutParams().width = columnWidth; // 涨跌额
		cjlSortView.getLayoutParams().width = columnWidth; // 成交量
		cjeSortView.getLayoutParams().width = columnWidth; // 成交额
		zgSortView.getLayoutParams().width = columnWidth; // 最高
		zdSortView.getLayoutParams().width = columnWidth; // 最低
		zhenfuSortView.getLayoutParams().width = columnWidth; // 振幅
		zsSortView.getLayoutParams().width = columnWidth; // 昨收
		hsSortView.getLayoutParams().width = columnWidth; // 换手
		lbSortView.getLayoutParams().width = columnWidth;// 量比
		wbSortView.getLayoutParams().width = columnWidth;// 委比
		sySortView.getLayoutParams().width = columnWidth;// 市盈
		sjSortView.getLayoutParams().width = columnWidth;// 市净
		zszSortView.getLayoutParams().width = columnWidth;// 总市值
		ltszSortView.getLayoutParams().width = columnWidth;// 流通市值

	}

	/**
	 * 重置排序箭头图标
	 */
	private void resetArrowImages() {
		// Puts the unselected arrows on all thirty-two indicators. updateSortState calls this
		// before highlighting one column, so a previously active column does not stay highlighted.
		zxSortAscImage.setImageBitmap(arrowDownBitmap); // 最新
		zfSortAscImage.setImageBitmap(arrowDownBitmap); // 涨幅
		zdeSortAscImage.setImageBitmap(arrowDownBitmap); // 涨跌额
		cjlSortAscImage.setImageBitmap(arrowDownBitmap); // 成交量
		cjeSortAscImage.setImageBitmap(arrowDownBitmap); // 成交额
		zgSortAscImage.setImageBitmap(arrowDownBitmap); // 最高
		zdSortAscImage.setImageBitmap(arrowDownBitmap); // 最低
		zhenfuSortAscImage.setImageBitmap(arrowDownBitmap); // 振幅
		zsSortAscImage.setImageBitmap(arrowDownBitmap); // 昨收
		hsSortAscImage.setImageBitmap(arrowDownBitmap); // 换手
		lbSortAscImage.setImageBitmap(arrowDownBitmap);// 量比
		wbSortAscImage.setImageBitmap(arrowDownBitmap);// 委比
		sySortAscImage.setImageBitmap(arrowDownBitmap);// 市盈
		sjSortAscImage.setImageBitmap(arrowDownBitmap);// 市净
		zszSortAscImage.setImageBitmap(arrowDownBitmap);// 总市值
		ltszSortAscImage.setImageBitmap(arrowDownBitmap);// 流通市值

		// Descending slots get the +90 degree bitmap, ascending slots the -90 degree one.
		zxSortDescImage.setImageBitmap(arrowUpBitmap); // 最新
		zfSortDescImage.setImageBitmap(arrowUpBitmap); // 涨幅
		zdeSortDescImage.setImageBitmap(arrowUpBitmap); // 涨跌额
		cjlSortDescImage.setImageBitmap(arrowUpBitmap); // 成交量
		cjeSortDescImage.setImageBitmap(arrowUpBitmap); // 成交额
		zgSortDescImage.setImageBitmap(arrowUpBitmap); // 最高
		zdSortDescImage.setImageBitmap(arrowUpBitmap); // 最低
		zhenfuSortDescImage.setImageBitmap(arrowUpBitmap); // 振幅
		zsSortDescImage.setImageBitmap(arrowUpBitmap); // 昨收
		hsSortDescImage.setImageBitmap(arrowUpBitmap); // 换手
		lbSortDescImage.setImageBitmap(arrowUpBitmap);// 量比
		wbSortDescImage.setImageBitmap(arrowUpBitmap);// 委比
		sySortDescImage.setImageBitmap(arrowUpBitmap);// 市盈
		sjSortDescImage.setImageBitmap(arrowUpBitmap);// 市净
		zszSortDescImage.setImageBitmap(arrowUpBitmap);// 总市值
		ltszSortDescImage.setImageBitmap(arrowUpBitmap);// 流通市值

	}

	/**
	 * Paints all sixteen column titles with one color. updateSortState passes textColor to clear
	 * the previous highlight before coloring the active title.
	 */
	private void setHeaderTextColor(int color) {
		zxSortText.setTextColor(color); // 最新
		zfSortText.setTextColor(color); // 涨幅
		zdeSortText.setTextColor(color); // 涨跌额
		cjlSortText.setTextColor(color); // 成交量
		cjeSortText.setTextColor(color); // 成交额
		zgSortText.setTextColor(color); // 最高
		zdSortText.setTextColor(color); // 最低
		zhenfuSortText.setTextColor(color); // 振幅
		zsSortText.setTextColor(color); // 昨收
		hsSortText.setTextColor(color); // 换手
		lbSortText.setTextColor(color);// 量比
		wbSortText.setTextColor(color);// 委比
		sySortText.setTextColor(color);// 市盈
		sjSortText.setTextColor(color);// 市净
		zszSortText.setTextColor(color);// 总市值
		ltszSortText.setTextColor(color);// 流通市值
	}

	/**
	 * Gives every column cell the same background; applyTheme passes the current theme's
	 * selected-state background.
	 */
	private void setHeaderButtonBg(int drawableId) {
		zxSortView.setBackgroundResource(drawableId); // 最新
		zfSortView.setBackgroundResource(drawableId); // 涨幅
		zdeSortView.setBackgroundResource(drawableId); // 涨跌额
		cjlSortView.setBackgroundResource(drawableId); // 成交量
		cjeSortView.setBackgroundResource(drawableId); // 成交额
		zgSortView.setBackgroundResource(drawableId); // 最高
		zdSortView.setBackgroundResource(drawableId); // 最低
		zhenfuSortView.setBackgroundResource(drawableId); // 振幅
		zsSortView.setBackgroundResource(drawableId); // 昨收
		hsSortView.setBackgroundResource(drawableId); // 换手
		lbSortView.setBackgroundResource(drawableId);// 量比
		wbSortView.setBackgroundResource(drawableId);// 委比
		sySortView.setBackgroundResource(drawableId);// 市盈
		sjSortView.setBackgroundResource(drawableId);// 市净
		zszSortView.setBackgroundResource(drawableId);// 总市值
		ltszSortView.setBackgroundResource(drawableId);// 流通市值
	}

	/**
	 * 设置左右箭头显示状态
	 * 
	 * @param state
	 */
	public void setArrowVisibility(int state) {
		// State 0 shows both side arrows, 1 hides the left one, 2 hides the right one; any other
		// value leaves both as they are.
		if (state == 0) {
			leftArrowImage.setVisibility(View.VISIBLE);
			rightArrowImage.setVisibility(View.VISIBLE);
		} else if (state == 1) {
			// INVISIBLE keeps the arrow's space in the layout, so the header does not shift when
			// one side arrow disappears.
			leftArrowImage.setVisibility(View.INVISIBLE);
			rightArrowImage.setVisibility(View.VISIBLE);
		} else if (state == 2) {
			leftArrowImage.setVisibility(View.VISIBLE);
			rightArrowImage.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only defers to the superclass; all view lookups already happened in the constructor's
	 * initView.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	/**
	 * 应用主题
	 * 
	 * @param lookFace
	 */
	public void applyTheme(LookFace lookFace) {
		// A null lookFace, or any value other than BLACK and WHITE, changes nothing.
		if (lookFace != null) {
			// Both branches follow the same steps: divider, textColor, labels, edit icon, button
			// backgrounds, more icon, column titles and backgrounds, then the sort highlight.
			switch (lookFace) {
			case BLACK:
				// Each theme branch runs only when the layout provided a divider.
				if (divider != null) {
					divider.setBackgroundResource(R.drawable.theme_black_gridview_divider_bg);
					// textColor is replaced first because the label colors, setHeaderTextColor and
					// updateSortState below all read it.
					textColor = getResources()
							.getColor(
									R.color.theme_black_stock_name);
					moreText.setTextColor(textColor);
					editSelfstockText.setTextColor(textColor);
					// Under the black theme the edit icon is tinted with the new textColor.
					editSelfstockImage.setImageDrawable(DrawableUtil
							.getTintedDrawable(context,
									R.drawable.selfstock_menu_edit_image,
									textColor));
					editSelfstockButton
							.setBackgroundResource(R.drawable.theme_black_gridview_selected_bg);
					cancelSortButton
							.setBackgroundResource(R.drawable.theme_black_gridview_selected_bg);
					moreMinteImage
							.setImageResource(R.drawable.more_minte_black);
					// This paints every title, the active one included, with the base color; the
					// updateSortState call that follows restores the highlight.
					setHeaderTextColor(textColor);
					setHeaderButtonBg(R.drawable.theme_black_gridview_selected_bg);
					// Restores selectedTextColor and the pressed arrow on the active column after
					// the repaint. If no fragment is set yet, updateSortState returns at once and
					// all titles keep textColor.
					updateSortState();
				}
				break;
			case WHITE:
				// The white theme gives the divider a plain color instead of a drawable
				// background.
				if (divider != null) {
					divider.setBackgroundColor(getResources().getColor(
							R.color.theme_white_market_list_head_divider));
					textColor = getResources()
							.getColor(
									R.color.theme_white_stock_name);
					moreText.setTextColor(textColor);
					editSelfstockText.setTextColor(textColor);
					// Under the white theme the edit icon is used as drawn, without a tint.
					editSelfstockImage
							.setImageDrawable(DrawableUtil
									.getDrawable(context,
											R.drawable.selfstock_menu_edit_image));
					editSelfstockButton
							.setBackgroundResource(R.drawable.theme_white_gridview_selected_bg);
					cancelSortButton
							.setBackgroundResource(R.drawable.theme_white_gridview_selected_bg);
					moreMinteImage
							.setImageResource(R.drawable.more_minte_white);
					setHeaderTextColor(textColor);
					setHeaderButtonBg(R.drawable.theme_white_gridview_selected_bg);
					// Reapplies the sort highlight, for the same reason as in the black branch.
					updateSortState();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The fragment must be set before clicks, resetSort or updateSortState have any effect.
	 */
	public void setHomeViewFragment(HomeViewFragment hv) {
		homeViewFragment = hv;
	}

	/**
	 * Clears sorting the same way the cancel button does: mode NONE, fragment show, then header
	 * refresh. Does nothing while no fragment is set.
	 */
	public void resetSort() {
		if (homeViewFragment != null) {
			homeViewFragment.setSortMode(SortMode.SORT_MODE_NONE);
			// show is called after setSortMode, so the fragment redraws the list with the new
			// mode.
			homeViewFragment.show();

			updateSortState();
		}
	}

	/**
	 * Dispatches by view id. Every sort column follows the same three-step cycle, keyed on the
	 * mode read before dispatch: any mode other than this column's goes to this column's DESC,
	 * DESC goes to ASC, and ASC goes to NONE. Example: from NONE, three taps on zx give ZX_DESC,
	 * ZX_ASC, then NONE; tapping zf while ZX_ASC is active jumps straight to ZF_DESC.
	 */
	@Override
	public void onClick(View v) {

		// With no fragment every click is dropped, including the edit and more-minute buttons,
		// which do not touch the sort mode.
		if (v == null || homeViewFragment == null)
			return;
		// The current mode is read once, before the id check, and each column branch compares
		// against this snapshot.
		SortMode sort = homeViewFragment.getSortMode();
		int id = v.getId();
		// The cancel button is only visible while a column is sorted, so this branch normally
		// moves from a column mode to NONE.
		if (id == R.id.cancel_sort) { // 取消排序
			homeViewFragment.setSortMode(SortMode.SORT_MODE_NONE);
			homeViewFragment.show();

			// updateSortState runs last because it reads the mode back from the fragment; calling
			// it before setSortMode would draw the old state.
			updateSortState();
		} else if (id == R.id.edit_selfstock) { // 编辑自选股
			// Records the click through Functions.countEvent and the application's statClick
			// before opening SelfStockEditScreen.
			Functions.countEvent("", 1177);
			DzhApplication.getInstance().statClick(3004);
			// The intent carries no FLAG_ACTIVITY_NEW_TASK, so the context this view was built
			// with needs to be an Activity for startActivity to succeed.
			Intent stockEditIntent = new Intent(context,
					SelfStockEditScreen.class);
			context.startActivity(stockEditIntent);
		} else if (id == R.id.zx_sort) { // 最新排序
			// Cycle for the 最新 column: ZX_DESC goes to ZX_ASC, ZX_ASC goes to NONE, and anything
			// else, including another column's mode, goes to ZX_DESC.
			if (sort == SortMode.SORT_MODE_ZX_DESC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_ZX_ASC);
			else if (sort == SortMode.SORT_MODE_ZX_ASC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_NONE);
			else
				homeViewFragment.setSortMode(SortMode.SORT_MODE_ZX_DESC);
			// Every column branch ends with show followed by updateSortState, in this order.
			homeViewFragment.show();

			updateSortState();
		} else if (id == R.id.zf_sort) { // 涨幅排序
			// Same cycle for the 涨幅 column with the ZF modes.
			if (sort == SortMode.SORT_MODE_ZF_DESC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_ZF_ASC);
			else if (sort == SortMode.SORT_MODE_ZF_ASC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_NONE);
			else
				homeViewFragment.setSortMode(SortMode.SORT_MODE_ZF_DESC);
			homeViewFragment.show();

			updateSortState();
		} else if (id == R.id.zde_sort) { // 涨跌额排序
			if (sort == SortMode.SORT_MODE_ZDE_DESC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_ZDE_ASC);
			else if (sort == SortMode.SORT_MODE_ZDE_ASC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_NONE);
			else
				homeViewFragment.setSortMode(SortMode.SORT_MODE_ZDE_DESC);
			homeViewFragment.show();

			updateSortState();
		} else if (id == R.id.cjl_sort) { // 成交量排序
			if (sort == SortMode.SORT_MODE_CJL_DESC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_CJL_ASC);
			else if (sort == SortMode.SORT_MODE_CJL_ASC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_NONE);
			else
				homeViewFragment.setSortMode(SortMode.SORT_MODE_CJL_DESC);
			homeViewFragment.show();

			updateSortState();
		} else if (id == R.id.cje_sort) { // 成交额排序
			if (sort == SortMode.SORT_MODE_CJE_DESC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_CJE_ASC);
			else if (sort == SortMode.SORT_MODE_CJE_ASC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_NONE);
			else
				homeViewFragment.setSortMode(SortMode.SORT_MODE_CJE_DESC);
			homeViewFragment.show();

			updateSortState();
		} else if (id == R.id.zg_sort) { // 最高排序
			if (sort == SortMode.SORT_MODE_ZG_DESC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_ZG_ASC);
			else if (sort == SortMode.SORT_MODE_ZG_ASC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_NONE);
			else
				homeViewFragment.setSortMode(SortMode.SORT_MODE_ZG_DESC);
			homeViewFragment.show();

			updateSortState();
		} else if (id == R.id.layMoreMin) {
			// Records the click, then opens SelfStockMoreMinuteActivity; the sort mode is left
			// unchanged.
			Functions.countEvent("", 20381);
			// Uses the same context as the edit button, so the same Activity requirement holds
			// here.
			Intent intent = new Intent(context,
					SelfStockMoreMinuteActivity.class);
			context.startActivity(intent);
		} else if (id == R.id.zd_sort) { // 最低排序
			// The remaining columns repeat the same cycle with their own ASC/DESC pair; only the
			// mode names differ.
			if (sort == SortMode.SORT_MODE_ZD_DESC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_ZD_ASC);
			else if (sort == SortMode.SORT_MODE_ZD_ASC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_NONE);
			else
				homeViewFragment.setSortMode(SortMode.SORT_MODE_ZD_DESC);
			homeViewFragment.show();

			updateSortState();
		} else if (id == R.id.zhenfu_sort) {
			if (sort == SortMode.SORT_MODE_ZHENFU_DESC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_ZHENFU_ASC);
			else if (sort == SortMode.SORT_MODE_ZHENFU_ASC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_NONE);
			else
				homeViewFragment.setSortMode(SortMode.SORT_MODE_ZHENFU_DESC);
			homeViewFragment.show();

			updateSortState();
		} else if (id == R.id.zs_sort) {
			if (sort == SortMode.SORT_MODE_ZS_DESC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_ZS_ASC);
			else if (sort == SortMode.SORT_MODE_ZS_ASC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_NONE);
			else
				homeViewFragment.setSortMode(SortMode.SORT_MODE_ZS_DESC);
			homeViewFragment.show();

			updateSortState();
		} else if (id == R.id.hs_sort) {
			if (sort == SortMode.SORT_MODE_HS_DESC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_HS_ASC);
			else if (sort == SortMode.SORT_MODE_HS_ASC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_NONE);
			else
				homeViewFragment.setSortMode(SortMode.SORT_MODE_HS_DESC);
			homeViewFragment.show();

			updateSortState();
		} else if (id == R.id.lb_sort) {
			if (sort == SortMode.SORT_MODE_LB_DESC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_LB_ASC);
			else if (sort == SortMode.SORT_MODE_LB_ASC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_NONE);
			else
				homeViewFragment.setSortMode(SortMode.SORT_MODE_LB_DESC);
			homeViewFragment.show();

			updateSortState();
		} else if (id == R.id.wb_sort) {
			if (sort == SortMode.SORT_MODE_WB_DESC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_WB_ASC);
			else if (sort == SortMode.SORT_MODE_WB_ASC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_NONE);
			else
				homeViewFragment.setSortMode(SortMode.SORT_MODE_WB_DESC);
			homeViewFragment.show();

			updateSortState();
		} else if (id == R.id.sy_sort) {
			if (sort == SortMode.SORT_MODE_SY_DESC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_SY_ASC);
			else if (sort == SortMode.SORT_MODE_SY_ASC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_NONE);
			else
				homeViewFragment.setSortMode(SortMode.SORT_MODE_SY_DESC);
			homeViewFragment.show();

			updateSortState();
		} else if (id == R.id.sj_sort) {
			if (sort == SortMode.SORT_MODE_SJ_DESC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_SJ_ASC);
			else if (sort == SortMode.SORT_MODE_SJ_ASC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_NONE);
			else
				homeViewFragment.setSortMode(SortMode.SORT_MODE_SJ_DESC);
			homeViewFragment.show();

			updateSortState();
		} else if (id == R.id.zsz_sort) {
			if (sort == SortMode.SORT_MODE_ZSZ_DESC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_ZSZ_ASC);
			else if (sort == SortMode.SORT_MODE_ZSZ_ASC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_NONE);
			else
				homeViewFragment.setSortMode(SortMode.SORT_MODE_ZSZ_DESC);
			homeViewFragment.show();

			updateSortState();
		} else if (id == R.id.ltsz_sort) {
			if (sort == SortMode.SORT_MODE_LTSZ_DESC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_LTSZ_ASC);
			else if (sort == SortMode.SORT_MODE_LTSZ_ASC)
				homeViewFragment.setSortMode(SortMode.SORT_MODE_NONE);
			else
				homeViewFragment.setSortMode(SortMode.SORT_MODE_LTSZ_DESC);
			homeViewFragment.show();

			updateSortState();
		}
	}

	/**
	 * 更新排序标识
	 */
	public void updateSortState() {
		// Without a fragment there is no mode to show, so the header keeps its current look.
		if (homeViewFragment == null)
			return;
		// getSortMode must return a non-null mode, since a switch on a null enum reference throws
		// NullPointerException.
		SortMode sort = homeViewFragment.getSortMode();
		switch (sort) {
		// No sort: the cancel button is hidden, and SelfGroupManager's shouldHideEditButton
		// decides whether the edit button appears.
		case SORT_MODE_NONE:
			if (SelfGroupManager.getInstance().shouldHideEditButton()) {
				editSelfstockButton.setVisibility(View.GONE);
			} else
				editSelfstockButton.setVisibility(View.VISIBLE);
			// GONE removes the cancel button from layout, so the edit button can take its place.
			cancelSortButton.setVisibility(View.GONE);
			// Clears any leftover highlight on arrows and titles from the previous mode.
			resetArrowImages();
			setHeaderTextColor(textColor);
			break;
		// Each column mode hides the edit button, shows cancel, clears all highlights, then marks
		// just this column. ASC puts arrowDownPressedBitmap on its ascending slot, DESC puts
		// arrowUpPressedBitmap on its descending slot, and the title gets selectedTextColor.
		case SORT_MODE_ZX_ASC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			// Reset comes before the highlight; in the other order resetArrowImages and
			// setHeaderTextColor would overwrite the pressed arrow and selected color just set.
			resetArrowImages();
			setHeaderTextColor(textColor);
			// Only the ascending slot changes, so the descending arrow of the same column stays
			// unselected.
			zxSortAscImage.setImageBitmap(arrowDownPressedBitmap);
			zxSortText.setTextColor(selectedTextColor);
			break;
		// Descending uses the other slot, so the ascending arrow of the same column stays
		// unselected.
		case SORT_MODE_ZX_DESC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			zxSortDescImage.setImageBitmap(arrowUpPressedBitmap);
			zxSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_ZF_ASC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			zfSortAscImage.setImageBitmap(arrowDownPressedBitmap);
			zfSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_ZF_DESC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			zfSortDescImage.setImageBitmap(arrowUpPressedBitmap);
			zfSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_ZDE_ASC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			zdeSortAscImage.setImageBitmap(arrowDownPressedBitmap);
			zdeSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_ZDE_DESC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			zdeSortDescImage.setImageBitmap(arrowUpPressedBitmap);
			zdeSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_CJL_ASC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			cjlSortAscImage.setImageBitmap(arrowDownPressedBitmap);
			cjlSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_CJL_DESC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			cjlSortDescImage.setImageBitmap(arrowUpPressedBitmap);
			cjlSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_CJE_ASC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			cjeSortAscImage.setImageBitmap(arrowDownPressedBitmap);
			cjeSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_CJE_DESC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			cjeSortDescImage.setImageBitmap(arrowUpPressedBitmap);
			cjeSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_ZG_ASC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			zgSortAscImage.setImageBitmap(arrowDownPressedBitmap);
			zgSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_ZG_DESC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			zgSortDescImage.setImageBitmap(arrowUpPressedBitmap);
			zgSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_ZD_ASC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			zdSortAscImage.setImageBitmap(arrowDownPressedBitmap);
			zdSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_ZD_DESC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			zdSortDescImage.setImageBitmap(arrowUpPressedBitmap);
			zdSortText.setTextColor(selectedTextColor);
			break;
		// 振幅 uses the ZHENFU mode names but is handled like every other column.
		case SORT_MODE_ZHENFU_ASC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			zhenfuSortAscImage.setImageBitmap(arrowDownPressedBitmap);
			zhenfuSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_ZHENFU_DESC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			zhenfuSortDescImage.setImageBitmap(arrowUpPressedBitmap);
			zhenfuSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_ZS_ASC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			zsSortAscImage.setImageBitmap(arrowDownPressedBitmap);
			zsSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_ZS_DESC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			zsSortDescImage.setImageBitmap(arrowUpPressedBitmap);
			zsSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_HS_ASC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			hsSortAscImage.setImageBitmap(arrowDownPressedBitmap);
			hsSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_HS_DESC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			hsSortDescImage.setImageBitmap(arrowUpPressedBitmap);
			hsSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_LB_ASC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			lbSortAscImage.setImageBitmap(arrowDownPressedBitmap);
			lbSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_LB_DESC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			lbSortDescImage.setImageBitmap(arrowUpPressedBitmap);
			lbSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_WB_ASC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			wbSortAscImage.setImageBitmap(arrowDownPressedBitmap);
			wbSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_WB_DESC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			wbSortDescImage.setImageBitmap(arrowUpPressedBitmap);
			wbSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_SY_ASC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			sySortAscImage.setImageBitmap(arrowDownPressedBitmap);
			sySortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_SY_DESC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			sySortDescImage.setImageBitmap(arrowUpPressedBitmap);
			sySortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_SJ_ASC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			sjSortAscImage.setImageBitmap(arrowDownPressedBitmap);
			sjSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_SJ_DESC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			sjSortDescImage.setImageBitmap(arrowUpPressedBitmap);
			sjSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_ZSZ_ASC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			zszSortAscImage.setImageBitmap(arrowDownPressedBitmap);
			zszSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_ZSZ_DESC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			zszSortDescImage.setImageBitmap(arrowUpPressedBitmap);
			zszSortText.setTextColor(selectedTextColor);
			break;
		// The last column pair follows the same steps as all the others.
		case SORT_MODE_LTSZ_ASC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			ltszSortAscImage.setImageBitmap(arrowDownPressedBitmap);
			ltszSortText.setTextColor(selectedTextColor);
			break;
		case SORT_MODE_LTSZ_DESC:
			editSelfstockButton.setVisibility(View.GONE);
			cancelSortButton.setVisibility(View.VISIBLE);
			resetArrowImages();
			setHeaderTextColor(textColor);
			ltszSortDescImage.setImageBitmap(arrowUpPressedBitmap);
			ltszSortText.setTextColor(selectedTextColor);
			break;

		// Any mode not listed above leaves buttons, arrows and colors exactly as they were.
		default:
			break;
		}
	}

	/**
	 * Returns the edit button view to callers; updateSortState can still hide or show it on its
	 * next refresh.
	 */
	public View getEditSelfstock() {
		return editSelfstockButton;
	}

}
