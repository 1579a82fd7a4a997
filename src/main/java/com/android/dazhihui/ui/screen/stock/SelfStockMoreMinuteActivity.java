/*
 * Shows every self-selected stock as a grid of chart widgets and lets one tab row switch all
 * visible charts together between minute, day, week and month periods. init builds the title, tabs
 * and grid, then scrolls to the position given in the intent. A tab click goes through selectTab,
 * which sets the shared mode field and posts message 111. The handler answers that message with
 * updateWidgets, which applies mode to each attached widget and refreshes it. onResume posts the
 * same message after a delay, while onPause cancels it and stops the attached widgets.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.AppConfig3;
import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.MySelfStockGridView;
import com.android.dazhihui.ui.widget.StockMinuteWidget;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockNavigator;

import java.util.Vector;

public class SelfStockMoreMinuteActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Start position for the grid, taken from the "index" extra (default 0) and used only by the
	 * setSelection call in init.
	 */
	private int index = 0;

	private View titleLayout;
	private MySelfStockGridView gridView;
	/**
	 * Shared by the adapter, the click listener and both widget loops; when it is null or empty
	 * the grid is empty and the loops return at once.
	 */
	private Vector<SelfStock> selfStocks;
	protected GridAdapter adapter;

	private View tabLayout;
	private View tabMinLayout;
	private View tabKlineDayLayout;
	private View tabKlineWeekLayout;
	private View tabKlineMonthLayout;
	private TextView tabMin;
	private TextView tabKlineDay;
	private TextView tabKlineWeek;
	private TextView tabKlineMonth;

	/**
	 * Tab modes; these values must match the cases in both selectTab and updateWidgets.
	 */
	private final int MODE_MIN = 0;
	private final int MODE_DAY = 1;
	private final int MODE_WEEK = 2;
	private final int MODE_MONTH = 3;
	/**
	 * Starts as MODE_MIN, so the selectTab(MODE_MIN) call at the end of init returns without doing
	 * anything. The minute tab is marked by the setSelected call in init instead, and the first
	 * chart refresh comes from onResume.
	 */
	private int mode = MODE_MIN;
	
	@Override
	public void init(Bundle savedInstanceState) {
		AppConfig3.getInstance().putBoolean("first_click_duogutonglie", "first_click_duogutonglie", false);
		setContentView(R.layout.self_stock_more_minute_activity);
		titleLayout = findViewById(R.id.title_layout);
		View back = findViewById(R.id.title_back);
		TextView title = (TextView) findViewById(R.id.title_str);
		title.setText("多股同列");
		back.setOnClickListener(this);

		Intent intent = getIntent();
		if(intent != null) {
			index = intent.getIntExtra("index", 0);
		}
		selfStocks = SelfSelectedStockManager.getInstance().getSelfStockVec();

		tabMinLayout = findViewById(R.id.tab_min_layout);
		tabMinLayout.setOnClickListener(this);
		tabKlineDayLayout = findViewById(R.id.tab_kline_day_layout);
		tabKlineDayLayout.setOnClickListener(this);
		tabKlineWeekLayout = findViewById(R.id.tab_kline_week_layout);
		tabKlineWeekLayout.setOnClickListener(this);
		tabKlineMonthLayout = findViewById(R.id.tab_kline_month_layout);
		tabKlineMonthLayout.setOnClickListener(this);
		tabMin = (TextView) findViewById(R.id.tab_min);
		tabMin.setSelected(true);
		tabKlineDay = (TextView) findViewById(R.id.tab_kline_day);
		tabKlineWeek = (TextView) findViewById(R.id.tab_kline_week);
		tabKlineMonth = (TextView) findViewById(R.id.tab_kline_month);
		tabLayout = findViewById(R.id.tab_layout);
		gridView = (MySelfStockGridView) findViewById(R.id.mgrid_view);
		adapter = new GridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bounds check keeps a click whose position is not inside the current list
				// from throwing.
				if(selfStocks != null && selfStocks.size() > position && position >= 0) {
					// This one code opens OptionListNewActivity, with option extras and a StockVo
					// of type 10, instead of the stock screen; the return skips the general path.
					if("SH510050".equals(selfStocks.get(position).getCode())) {
						Bundle mBundle = new Bundle();
						mBundle.putString("BUNDLE_OPTION_TITLE", "上证50ETF期权");

						mBundle.putInt("option_type", 0x4F48);
						mBundle.putInt("option_bs_type", 2);
						mBundle.putParcelable("stock_vo", new StockVo(selfStocks.get(position).getName(),
								selfStocks.get(position).getCode(), 10, false));
						Intent in = new Intent(SelfStockMoreMinuteActivity.this, OptionListNewActivity.class);
						in.putExtras(mBundle);
						startActivity(in);
						return;
					}

					// Copies every stock in list order, so position still indexes the same stock
					// in data and the navigator can page through the whole list.
					Vector<StockVo> data = new Vector<StockVo>();
					for(int i = 0; i < selfStocks.size(); i++){
						SelfStock ss = selfStocks.get(i);
						data.add(new StockVo(ss.getName(), ss.getCode(), ss.getType(), ss.isLoan(),
								ss.getIndexLatestPrice(), ss.getIndexGrowthRate(), ss.getIndexUpDown()));
					}
					Bundle bundle = new Bundle();
					bundle.putParcelable("stock_vo",
							data.get(position));
					StockNavigator.openStock(SelfStockMoreMinuteActivity.this, data, position, bundle);
				}
			}

		});
		// Re-applies the current mode once scrolling stops, so views recycled during the scroll
		// show the selected period.
		gridView.setmScrollIdleListener(new MySelfStockGridView.ScrollIdleListener() {
			@Override
			public void onScrollIdle() {
				updateWidgets(gridView);
			}
		});

		gridView.setSelection(index);
		// Must run after gridView and the tab views are assigned, because the theme switch uses
		// them without null checks.
		changeLookFace(mLookFace);
		selectTab(MODE_MIN);
	}

	/**
	 * Message 111 is the only one acted on. selectTab posts it at once, onResume posts it after
	 * 200 ms, and onPause removes any pending copy.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 111) {
				updateWidgets(gridView);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		handler.sendEmptyMessageDelayed(111, 200);
	}

	@Override
	protected void onPause() {
		// Pending refreshes are dropped before the widgets are stopped, so a queued refresh cannot
		// restart them while the screen is paused.
		handler.removeMessages(111);
		pauseWidgets(gridView);
		super.onPause();
	}

	/**
	 * Does nothing when position equals the current mode, so tapping the selected tab sends no
	 * refresh. Otherwise exactly one tab ends up selected.
	 */
	private void selectTab(int position) {
		if(mode != position) {
			mode = position;
			switch (position) {
				case MODE_MIN:
					tabMin.setSelected(true);
					tabKlineDay.setSelected(false);
					tabKlineWeek.setSelected(false);
					tabKlineMonth.setSelected(false);
					break;
				case MODE_DAY:
					tabMin.setSelected(false);
					tabKlineDay.setSelected(true);
					tabKlineWeek.setSelected(false);
					tabKlineMonth.setSelected(false);
					break;
				case MODE_WEEK:
					tabMin.setSelected(false);
					tabKlineDay.setSelected(false);
					tabKlineWeek.setSelected(true);
					tabKlineMonth.setSelected(false);
					break;
				case MODE_MONTH:
					tabMin.setSelected(false);
					tabKlineDay.setSelected(false);
					tabKlineWeek.setSelected(false);
					tabKlineMonth.setSelected(true);
					break;
			}
			handler.sendEmptyMessage(111);
		}
	}

	/**
	 * 按当前周期更新可见项
	 */
	public void updateWidgets(MySelfStockGridView gridView) {
		// The loop bound comes from getTotalItemCount, but getChildAt returns only attached
		// children and gives null past them, so only views now on screen are updated. For example,
		// with a bound of 20 and 6 attached children, indices 6 to 19 are skipped.
		int totalItemCount = gridView.getTotalItemCount();
		if(selfStocks == null || selfStocks.size() == 0) {
			return;
		}
		for(int i = 0; i < totalItemCount; i++) {
			View view = gridView.getChildAt(i);
			if (view != null) {
				StockMinuteWidget widget = (StockMinuteWidget) view.findViewById(R.id.minute_widget);
				// The first argument is true only for MODE_MIN; the three K-line modes pass false
				// along with their own period.
				switch (mode){
					case MODE_MIN:
						widget.setChartType(true, KChartContainer.PERIOD_DAY);
						break;
					case MODE_DAY:
						widget.setChartType(false, KChartContainer.PERIOD_DAY);
						break;
					case MODE_WEEK:
						widget.setChartType(false, KChartContainer.PERIOD_WEEK);
						break;
					case MODE_MONTH:
						widget.setChartType(false, KChartContainer.PERIOD_MONTH);
						break;
				}
				// Called after setChartType so the widget redraws using the new chart type.
				widget.refresh();
			}
		}
	}

	/**
	 * Uses the same loop as updateWidgets, but stops each attached widget instead of configuring
	 * it.
	 */
	public void pauseWidgets(MySelfStockGridView gridView) {
		int totalItemCount = gridView.getTotalItemCount();
		if(selfStocks == null || selfStocks.size() == 0) {
			return;
		}
		for(int i = 0; i < totalItemCount; i++) {
			View view = gridView.getChildAt(i);
			if (view != null) {
				StockMinuteWidget widget = (StockMinuteWidget) view.findViewById(R.id.minute_widget);
				widget.stop();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each tab logs its own action code (20451 to 20454), and the code is logged even when
		// selectTab ignores a tap on the tab that is already selected.
		if(id == R.id.title_back) {
			finish();
		} else if(id == R.id.tab_min_layout) {
			selectTab(MODE_MIN);
			Functions.recordUserAction("", 20451);
		} else if(id == R.id.tab_kline_day_layout) {
			selectTab(MODE_DAY);
			Functions.recordUserAction("", 20452);
		} else if(id == R.id.tab_kline_week_layout) {
			selectTab(MODE_WEEK);
			Functions.recordUserAction("", 20453);
		} else if(id == R.id.tab_kline_month_layout) {
			selectTab(MODE_MONTH);
			Functions.recordUserAction("", 20454);
		} 
	}

	@Override
	protected void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		if(lookface != null) {
			switch (lookface) {
				case BLACK:
					if(titleLayout != null) {
						titleLayout.setBackgroundResource(R.color.theme_black_head_bg_color);
					}
					gridView.setBackgroundColor(0xff11141a);
					tabMin.setTextColor(getResources().getColorStateList(R.color.market_tab_text_black_color_1));
					tabMin.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_black);
					tabKlineDay.setTextColor(getResources().getColorStateList(R.color.market_tab_text_black_color_1));
					tabKlineDay.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_black);
					tabKlineWeek.setTextColor(getResources().getColorStateList(R.color.market_tab_text_black_color_1));
					tabKlineWeek.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_black);
					tabKlineMonth.setTextColor(getResources().getColorStateList(R.color.market_tab_text_black_color_1));
					tabKlineMonth.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_black);
					tabLayout.setBackgroundColor(0xff1b1f2a);
					break;
				case WHITE:
					if(titleLayout != null) {
						titleLayout.setBackgroundResource(R.color.theme_white_head_bg_color);
					}
					gridView.setBackgroundColor(0xfff0f0f5);
					tabMin.setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
					tabMin.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_white);
					tabKlineDay.setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
					tabKlineDay.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_white);
					tabKlineWeek.setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
					tabKlineWeek.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_white);
					tabKlineMonth.setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
					tabKlineMonth.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_white);
					tabLayout.setBackgroundColor(0xffffffff);
					break;
			}
			// Rebinding the views makes getView apply mLookFace to each widget, so the charts
			// follow the new theme too.
			if(adapter != null) {
				adapter.refresh();
			}
		}
	}

	/**
	 * getCount mirrors selfStocks. getItem always returns null, and the item id is just the
	 * position.
	 */
	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (selfStocks != null && selfStocks.size() > 0) ? selfStocks.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			private StockMinuteWidget widget;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when there is no recycled view; a recycled view brings back
			// its holder through the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SelfStockMoreMinuteActivity.this).inflate(R.layout.self_stock_more_grid_item, null);
				holder.widget= (StockMinuteWidget) convertView.findViewById(R.id.minute_widget);
				convertView.setTag(holder);
			} else{
				holder = (ViewHolder)convertView.getTag();
			}

			// A recycled widget may still show a different stock, so it is bound to this
			// position's code, name and type on every call.
			if(selfStocks != null && selfStocks.size() > position) {
				holder.widget.setStock(selfStocks.get(position).getCode(), selfStocks.get(position).getName(), selfStocks.get(position).getType());
			}

			//固定分时图大小
			ViewGroup.LayoutParams params = holder.widget.getLayoutParams();
			if(params != null) {
				// Splits the screen height, minus the title height and four dip4 gaps, into thirds
				// using integer division. For example, with a screen of 1920, a title of 144 and a
				// dip4 of 12, the height is (1920 - 144 - 48) / 3 = 576.
				params.height = (SettingManager.getInstance().getScreenHeight() - getResources().getDimensionPixelOffset(R.dimen.title_height) - getResources()
						.getDimensionPixelOffset(R.dimen.dip4) * 4) / 3;
			}
			// Uses the activity's current mLookFace, which is why changeLookFace ends with an
			// adapter refresh.
			holder.widget.changeLookFace(mLookFace);
			return convertView;
		}

		/**
		 * Called by changeLookFace to rebind every visible row.
		 */
		public void refresh() {
			notifyDataSetChanged();
		}
	}
}
