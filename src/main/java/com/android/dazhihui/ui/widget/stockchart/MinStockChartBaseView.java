/*
 * Base for minute-chart views that moves a cursor with a finger drag whenever the container is not
 * in NORMAL display mode. A touch's x is mapped to a minute index and sent to the container
 * through setScreenIndex. When cost display is enabled and supported, the index also goes to
 * costHandler, which turns it into a minute time and asks the holder for cost data, skipping
 * repeats. Lifting the finger schedules hideMoveTask, which hides the cursor and requests cost for
 * the latest minute. setHolder must be called before any touch arrives.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Functions;

public abstract class MinStockChartBaseView extends StockChartBaseView {

	protected MinChartContainer container;

	protected StockVo stockVo;

	/**
	 * Cursor minute index, or -1 when no cursor is shown.
	 */
	public int currentIndex = -1;
	/** 最近一次请求成本数据的分时索引 */
	public int costRequestIndex = -1;
	/** 成本请求消息类型 */
	public int costMessageWhat = 0;

	/**
	 * Last touch x, updated on every event, including in NORMAL mode; updateCursorFromTouch reuses
	 * it.
	 */
	private int touchDownX;

	public MinStockChartBaseView(Context context) {
		super(context);
	}

	public MinStockChartBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MinStockChartBaseView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		int x = (int) event.getX();
		touchDownX = x;
		MinChartContainer.DisplayMode model = container.getDisplayModel();
		if (model == MinChartContainer.DisplayMode.NORMAL)
			return super.onTouchEvent(event);
		// ACTION_DOWN falls through to ACTION_MOVE, so the first touch also places the cursor.
		// Both stop the parent from intercepting and cancel a pending hide.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			container.getHolder().getHolder().setChartTouching(true);
		case MotionEvent.ACTION_MOVE:
			getParent().requestDisallowInterceptTouchEvent(true);
			removeCallbacks(hideMoveTask);
			moveCursor(x);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release, a queued cost request is dropped and the cursor hides after 1.5 s unless
			// a new touch cancels that.
			costHandler.removeMessages(costMessageWhat);
			postDelayed(hideMoveTask, 1500);
			container.getHolder().getHolder().setChartTouching(false);
			break;
		}

		return true;

	}

	private void moveCursor(int x) {
		stockVo = container.getDataModel();
		if (stockVo != null) {
			final int totalPoint = stockVo.getMinTotalPoint();
			/** 科创板 **/
			boolean keChuang = hasExtendedPoints();
			// Maps x proportionally across all minute points, plus the extra points when
			// hasExtendedPoints is true; e.g. width 400, 241 points and x 200 give 200*241/400 =
			// 120. Only the lower end is clamped here, and costHandler ignores indexes past the
			// time array.
			int index = x * (totalPoint + (keChuang == true ? stockVo.getKeChuangPoint() : 0)) / getWidth();
			if (index < 0) {
				index = 0;
			}
			// 索引没有变化时不再更新
			if (index != this.currentIndex) {
				this.currentIndex = index;
				container.setScreenIndex(this.currentIndex);
				if (AppConfig.getInstance().isCostEnabled()) {
					if (Functions.isCostSupported(stockVo.getType(), stockVo.getMarketType())) {
						// Debounce: each new index replaces the queued request, which fires 500 ms
						// after dragging pauses.
						costHandler.removeMessages(costMessageWhat);
						Message msg = costHandler.obtainMessage(costMessageWhat);
						msg.obj = currentIndex;
						costHandler.sendMessageDelayed(msg, 500);
					}
				}
			}
		}
	}

	private Runnable hideMoveTask = new Runnable() {
		@Override
		public void run() {
			container.setMoveViewVisibility(View.GONE);
			currentIndex = -1;
			postInvalidate();
			if (AppConfig.getInstance().isCostEnabled()) {
				if (stockVo != null
						&& container.getDataModel() != null && Functions.isCostSupported(stockVo.getType(), stockVo.getMarketType())) {
					costHandler.removeMessages(costMessageWhat);
					Message msg = costHandler.obtainMessage(costMessageWhat);
					// Asks for the latest minute, one before getMinIndex.
					msg.obj = container.getDataModel().getMinIndex() - 1;
					costHandler.sendMessage(msg);
				}
			}
		}
	};

	private Handler costHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == costMessageWhat) {
				int index = (Integer) msg.obj;
				// A repeat of the index sent last, kept in costRequestIndex, is skipped.
				if (costRequestIndex != index) {
					int[] time = stockVo.getMinTime();
					if (index >= 0 && time != null && index <= time.length - 1) {
						costRequestIndex = index;
						int currentTime = time[index]; // 每分钟的时间点
						Log.d("cost", "requestStockCost----->" + currentTime);
						container.getHolder().requestStockCost(0, currentTime, 0,
								StockChartContainer.ChartSwitchType.MIN_CHART);
					}
				}
			}
		}
	};

	protected boolean isCursorEnabled() {
		return false;
	}

	protected boolean hasExtendedPoints() {
		return ((stockVo != null && Functions.isKechuangStatus(stockVo.getStockExtendedStatus())) || Functions.isKeChuangRelated(stockVo)) && AppConfig.getInstance().isKeChuangEnabled();
	}

	protected boolean hasStockDetail() {
		return stockVo.getStock3301Vo().getCount() > 0;
	}

	public void updateCursorFromTouch() {
		stockVo = container.getDataModel();
		if (stockVo != null) {
			int totalPoint = stockVo.getMinTotalPoint();
			// 满足科创板条件且开启时，总点数加上科创板点数
			totalPoint = (Functions.isKechuangStatus(stockVo.getStockExtendedStatus()) || Functions.isKeChuangRelated(stockVo))
					&& AppConfig.getInstance().isKeChuangEnabled() ? totalPoint + stockVo.getKeChuangPoint() : totalPoint;
			// Same mapping as moveCursor, but it uses the stored touch x and sends the cost
			// request at once.
			currentIndex = touchDownX * totalPoint / getWidth();
			if (currentIndex < 0) {
				currentIndex = 0;
			}

			container.setScreenIndex(this.currentIndex);
			if (AppConfig.getInstance().isCostEnabled()) {
				if (Functions.isCostSupported(stockVo.getType(), stockVo.getMarketType())) {
					costHandler.removeMessages(costMessageWhat);
					Message msg = costHandler.obtainMessage(costMessageWhat);
					msg.obj = currentIndex;
					costHandler.sendMessage(msg); // 不延迟，立即执行请求
				}
			}
		}
	}

	public void setHolder(MinChartContainer holder) {
		this.container = holder;
	}

	public void setCurrentPosition(int position) {
		this.currentIndex = position;
		this.postInvalidate();
	}


}
