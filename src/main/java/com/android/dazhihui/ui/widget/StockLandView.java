/*
 * Builds the bottom control bar of a landscape stock chart: five chart-period tabs (minute,
 * five-day, day, week, month), a minute-interval tab, a self-stock button and a cost panel on the
 * right. The bar sizes its text by the display mode and colors itself by the theme. Each click
 * becomes an integer code for a TabSelectListener. For the minute and five-day tabs, the bar also
 * drives the held StockChartFragment directly. setSelected highlights one tab and shows or hides
 * the cost panel depending on the fragment's current stock.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.screen.DisplayMode;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.screen.stock.selfgroup.manager.SelfGroupManager;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DateUtil;

/**
 * A horizontal LinearLayout that holds one inflated child and acts as the single click listener
 * for all of its buttons.
 */
public class StockLandView extends LinearLayout implements View.OnClickListener {
	/**
	 * Period tabs whose indexes match the codes 0-4 passed to the listener and to setSelected.
	 */
	private TextView[] tvs;

	private DisplayMetrics mDisplayMetrics;

	private LinearLayout buttons;
	// 自选股按钮
	private TextView mBtn_selfstock;
	// 成本按钮
	private ImageView mChengben_close;
	private TextView mChengben_open;
	private View right_layout;

	private TextView fenzhong_text;
	private RelativeLayout fenzhong_layout;
	private ImageView fenzhong_updown;

	// 字体大小
	protected DisplayMode typeFace;

	/**
	 * While this is null, onClick ignores every click, including the highlight change.
	 */
	private TabSelectListener listener;

	/**
	 * May be null; every use checks it before calling into the fragment.
	 */
	private StockChartFragment chartFragment;

	/**
	 * Icon of the interval arrow, chosen by applyTheme to match the theme.
	 */
	private int updownImageRes;

	public StockLandView(Context context) {
		this(context, null);
	}

	public StockLandView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initView must run before applyTheme, because applyTheme styles the views that initView looks
	 * up.
	 */
	public StockLandView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		WindowManager wmFm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mDisplayMetrics = new DisplayMetrics();
		wmFm.getDefaultDisplay().getMetrics(mDisplayMetrics);
		initView();

		applyTheme(SettingManager.getInstance().getLookFace());
	}

	public void initView() {
		// Inflated with no parent, so its size comes from the LayoutParams passed to addView at
		// the end.
		View bottomView = LayoutInflater.from(getContext()).inflate(
				R.layout.minute_bottom_ctrl, null);

		right_layout = bottomView.findViewById(R.id.right_layout);
		mChengben_close = (ImageView) bottomView
				.findViewById(R.id.chengben_close_image);
		mChengben_open = (TextView) bottomView
				.findViewById(R.id.chengben_open_text);

		right_layout.setOnClickListener(this);

		buttons = (LinearLayout) bottomView.findViewById(R.id.buttons);
		tvs = new TextView[5];

		tvs[0] = (TextView) bottomView.findViewById(R.id.ctrl_bottom_minute);
		tvs[1] = (TextView) bottomView.findViewById(R.id.ctrl_bottom_5day);
		tvs[2] = (TextView) bottomView
				.findViewById(R.id.ctrl_bottom_dayskLine);
		tvs[3] = (TextView) bottomView
				.findViewById(R.id.ctrl_bottom_weeksLine);
		tvs[4] = (TextView) bottomView
				.findViewById(R.id.ctrl_bottom_monthsLine);
		mBtn_selfstock = (TextView) bottomView
				.findViewById(R.id.ctrl_bottom_add_selfstock);
		mBtn_selfstock.setOnClickListener(this);
		fenzhong_text = (TextView) bottomView
				.findViewById(R.id.ctrl_bottom_fenzhong);
		fenzhong_layout = (RelativeLayout) bottomView
				.findViewById(R.id.ctrl_bottom_fenzhong_layout);
		fenzhong_updown = (ImageView) bottomView
				.findViewById(R.id.ctrl_bottom_fenzhong_updown);

		// 字体适配
		typeFace = SettingManager.getInstance().getDzhTypeFace();
		// Large mode drops the buttons' right margin and uses 20 sp text. Other modes reserve a
		// dip120 right margin and use 15 sp.
		if (typeFace == DisplayMode.LARGE) {
			DateUtil.setMargins(buttons, 0, 0, 0, 0);
			for (int i = 0; i < tvs.length; i++) {
				tvs[i].setTextSize(20);
			}

			mBtn_selfstock.setTextSize(20);

			fenzhong_text.setTextSize(20);
		} else {
			DateUtil.setMargins(buttons, 0, 0, getResources()
					.getDimensionPixelSize(R.dimen.dip120), 0);
			for (int i = 0; i < tvs.length; i++) {
				tvs[i].setTextSize(15);
			}

			mBtn_selfstock.setTextSize(15);

			fenzhong_text.setTextSize(15);
		}

		// All five tabs share this view as their click handler, and onClick tells them apart by
		// id.
		for (int i = 0; i < tvs.length; i++) {
			tvs[i].setOnClickListener(this);
		}

		fenzhong_layout.setOnClickListener(this);

		addView(bottomView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setHolder(StockChartFragment chartFragment) {
		this.chartFragment = chartFragment;
	}

	@Override
	public void onClick(View v) {
		// Without a listener the click does nothing at all, so setOnChildListener must be called
		// first.
		if (listener == null)
			return;
		int id = v.getId();

		// Minute tab: reports code 0 and highlights the tab before asking the fragment to switch
		// to and redraw the minute chart.
		if (id == R.id.ctrl_bottom_minute) {
			listener.onTabSelected(0);
			setSelected(0);
			if (chartFragment != null) {
				chartFragment.onMinuteSelected();
				chartFragment.refreshMinuteView();
			}
		} else if (id == R.id.ctrl_bottom_5day) {
			// Five-day tab: the fragment resets its state, drops old data, requests new data, then
			// updates and redraws the chart. The highlight comes last.
			listener.onTabSelected(1);

			if (chartFragment != null) {
				chartFragment.resetFiveDayState();
				chartFragment.clearFiveDayData();
				chartFragment.requestFiveDayData();
				chartFragment.updateFiveDayView();
				chartFragment.refreshFiveDayChart();
			}
			setSelected(1);
		} else if (id == R.id.ctrl_bottom_dayskLine) {
			// Day, week and month only report their code and highlight. Switching the chart is
			// left to the listener.
			listener.onTabSelected(2);
			setSelected(2);
		} else if (id == R.id.ctrl_bottom_weeksLine) {
			listener.onTabSelected(3);
			setSelected(3);

		} else if (id == R.id.ctrl_bottom_monthsLine) {
			listener.onTabSelected(4);
			setSelected(4);

		} else if (id == R.id.ctrl_bottom_fenzhong_layout) {
			// Codes 5, 7 and 6 do not call setSelected here, so the current highlight stays until
			// the listener changes it.
			listener.onTabSelected(5);
		} else if (id == R.id.ctrl_bottom_add_selfstock) {
			listener.onTabSelected(7);
		} else if (id == R.id.right_layout) {
			listener.onTabSelected(6);
		}
	}

	/**
	 * Shows the delete label when the current stock is already saved and the add label otherwise.
	 * With no fragment or stock, it shows the add label. Membership is checked in the current
	 * group when grouping is on and groups exist, in all saved stocks when grouping is on without
	 * groups, and in the older self-stock manager when grouping is off.
	 */
	public void updateSelfStockText() {
		if (AppFeatureConfig.isSelfGrouping()) {
			if (SelfGroupManager.getInstance().hasGroups()) {
				if (chartFragment != null
						&& chartFragment.getStockVo() != null
						&& SelfGroupManager.getInstance().containsInCurrentGroup(
								chartFragment.getStockVo().getCode())) {
					mBtn_selfstock
							.setText(R.string.stockchart_selfstock_del_tab);
				} else {
					mBtn_selfstock.setText(R.string.stockchart_selfstock_tab);
				}
			} else {
				if (chartFragment != null
						&& chartFragment.getStockVo() != null
						&& SelfGroupManager.getInstance().containsStock(
								chartFragment.getStockVo().getCode())) {
					mBtn_selfstock
							.setText(R.string.stockchart_selfstock_del_tab);
				} else {
					mBtn_selfstock.setText(R.string.stockchart_selfstock_tab);
				}
			}
		} else {
			if (chartFragment != null
					&& chartFragment.getStockVo() != null
					&& AppConfig.getInstance().getSelfStockManager()
							.exitSelfStock(chartFragment.getStockVo().getCode())) {
				mBtn_selfstock.setText(R.string.stockchart_selfstock_del_tab);
			} else {
				mBtn_selfstock.setText(R.string.stockchart_selfstock_tab);
			}
		}
	}

	/**
	 * Any theme other than BLACK gets the white styling. The arrow icon is stored first and
	 * applied once both branches are done.
	 */
	public void applyTheme(LookFace theme) {
		if (theme == LookFace.BLACK) {
			for (int i = 0; i < tvs.length; i++) {
				tvs[i].setBackgroundDrawable(getResources().getDrawable(
						R.drawable.minute_bottom_textview_bg));
				tvs[i].setTextColor(getResources().getColorStateList(
						R.color.minute_bottom_tv));
			}
			fenzhong_layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.minute_bottom_textview_bg));
			fenzhong_text.setTextColor(getResources().getColorStateList(
					R.color.minute_bottom_tv));
			updownImageRes = R.drawable.min_up_black;

			right_layout
					.setBackgroundResource(R.drawable.stockchart_land_vip_bg);

			mBtn_selfstock.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.stock_chart_popuwindow_bg));
			// The self-stock text color is a fixed ARGB value rather than a color state list, so
			// it does not change when the button is pressed or selected.
			mBtn_selfstock.setTextColor(0xffb4bdce);
		} else {
			for (int i = 0; i < tvs.length; i++) {
				tvs[i].setBackgroundDrawable(getResources().getDrawable(
						R.drawable.minute_bottom_textview_white_bg));
				tvs[i].setTextColor(getResources().getColorStateList(
						R.color.minute_bottom_tv_white));
			}
			fenzhong_layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.minute_bottom_textview_white_bg));
			fenzhong_text.setTextColor(getResources().getColorStateList(
					R.color.minute_bottom_tv_white));
			updownImageRes = R.drawable.min_up_white;

			right_layout
					.setBackgroundResource(R.drawable.stockchart_land_vip_bg_white);

			mBtn_selfstock.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.stock_chart_popuwindow_white_bg));
			mBtn_selfstock.setTextColor(0xff222222);
		}
		fenzhong_updown.setImageResource(updownImageRes);
	}

	public void setOnChildListener(TabSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Passing true shows the close image and hides the open text. INVISIBLE keeps the hidden
	 * view's space, so the panel does not change size.
	 */
	public void setChengbenVisible(boolean open) {
		if (open) {
			mChengben_close.setVisibility(View.VISIBLE);
			mChengben_open.setVisibility(View.INVISIBLE);
		} else {
			mChengben_close.setVisibility(View.INVISIBLE);
			mChengben_open.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Selects at most one tab, so 6 or 7 clears every highlight. Example: setSelected(2) marks
	 * only tvs[2], turns the interval tab off, resets its label, and shows the cost panel when the
	 * stock supports cost.
	 */
	public void setSelected(int position) {
		for (int i = 0; i < tvs.length; i++) {
			if (i == position) {
				tvs[i].setSelected(true);
			} else {
				tvs[i].setSelected(false);
			}
		}
		// position 5 is the minute-interval tab
		if (position == 5) {
			fenzhong_layout.setSelected(true);
			fenzhong_text.setSelected(true);
		} else {
			fenzhong_layout.setSelected(false);
			fenzhong_text.setSelected(false);
		}
		// Only the chart tabs restore the default interval label. Position 5 keeps the text last
		// set through setViewText.
		if (position < 5) {
			String str = getResources().getString(R.string.ctrl_minutes_bottom);
			setViewText(str);
		}

		// When cost is supported, right_layout is hidden for positions 0 and 1 and shown for the
		// others. Otherwise it is always hidden.
		if (chartFragment != null
				&& chartFragment.getStockVo() != null
				&& com.android.dazhihui.util.Functions.isCostSupported(chartFragment.getStockVo()
						.getType(), chartFragment.getStockVo().getMarketType())) {
			// The minute and five-day charts never show the cost panel, even for stocks that
			// support cost.
			if (position == 0 || position == 1) {
				right_layout.setVisibility(View.GONE);
			} else {
				right_layout.setVisibility(View.VISIBLE);
			}
		} else {
			right_layout.setVisibility(View.GONE);
		}
	}

	// Receives 0-4 for the chart tabs, 5 for the minute interval,
	// 6 for the right layout and 7 for the self-stock button
	public interface TabSelectListener {

		public void onTabSelected(int position);
	}

	/**
	 * Writes the interval tab's screen x and y into location, which needs at least two slots, and
	 * returns its width. Both read 0 before the first layout pass.
	 */
	public int measureFenzhongLayout(int[] location) {
		fenzhong_layout.getLocationOnScreen(location);
		return fenzhong_layout.getWidth();
	}

	/**
	 * Same as measureFenzhongLayout, for the self-stock button.
	 */
	public int measureAddSelfStock(int[] location) {
		mBtn_selfstock.getLocationOnScreen(location);
		return mBtn_selfstock.getWidth();
	}

	/**
	 * Sets the interval tab's label. setSelected with a position below 5 overwrites it with the
	 * default text.
	 */
	public void setViewText(String text) {
		fenzhong_text.setText(text);
	}

}
