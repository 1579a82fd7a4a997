/*
 * Stacks a fixed-height data bar, the price and average-line view and a volume view (3:1 below the
 * bar) in one vertical layout, taking the StockVo from the StockChartContainer holder. A long
 * press on the price view switches to cursor mode and lets that view place the cursor from the
 * touch. setScreenIndex moves the cursor, and setMoveViewVisibility with a non-visible value
 * returns to normal mode and clears the index. Every change goes through refresh, which redraws
 * the three views and asks the holder to update its cursor detail.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * 分时图：上方数据条（MinChartContainerTop：平时为成交量等，十字线时为光标处的时间、价格、涨幅、均价、量），
 * 价格与均价线（MinChartTreadPriceView，长按出十字线，松手 1.5 秒后收起）和每分钟成交量。
 */
public class MinChartContainer extends LinearLayout {
    public enum DisplayMode {
        NORMAL, CURSOR
    }

    private final StockChartContainer holder;
    private final MinChartContainerTop top;
    private final MinChartTreadPriceView treadPriceView;
    private final VolumeView volumeView;
    private DisplayMode displayMode = DisplayMode.NORMAL;
    /**
     * Minute under the cursor; -1 when no cursor is shown.
     */
    private int screenIndex = -1;

    public MinChartContainer(Context context, StockChartContainer holder) {
        super(context);
        this.holder = holder;
        setOrientation(VERTICAL);
        top = new MinChartContainerTop(context, null);
        top.setHolder(this);
        treadPriceView = new MinChartTreadPriceView(context);
        treadPriceView.setHolder(this);
        treadPriceView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                displayMode = DisplayMode.CURSOR;
                treadPriceView.updateCursorFromTouch();
                return true;
            }
        });
        volumeView = new VolumeView(context);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dip35)));
        addView(treadPriceView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 3f));
        addView(volumeView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** 横屏时收起上方数据条，十字线的数据由浮层（MinChartDetailView）显示。 */
    public void setTopVisible(boolean visible) {
        top.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public StockChartContainer getHolder() {
        return holder;
    }

    public StockVo getDataModel() {
        return holder.getDataModel();
    }

    /** MinShortThreadView 读的当前股票（同 getDataModel）。 */
    public StockVo getStockVo() {
        return getDataModel();
    }

    public DisplayMode getDisplayModel() {
        return displayMode;
    }

    public int getScreenIndex() {
        return screenIndex;
    }

    public MinChartTreadPriceView getTreadPriceView() {
        return treadPriceView;
    }

    /** 十字线移到第 index 分钟。 */
    public void setScreenIndex(int index) {
        this.screenIndex = index;
        refresh();
    }

    /** 收起十字线（GONE）回到平时的数据条。 */
    public void setMoveViewVisibility(int visibility) {
        if (visibility != View.VISIBLE) {
            displayMode = DisplayMode.NORMAL;
            // The mode and the index are reset together, so normal mode never carries a stale
            // cursor minute.
            screenIndex = -1;
        }
        refresh();
    }

    public void refresh() {
        top.invalidate();
        holder.refreshCursorDetail();
        treadPriceView.invalidate();
        volumeView.invalidate();
    }

    /** 每分钟成交量柱（价格比上一分钟涨为红，跌为绿），以当日最大一分钟量为顶。 */
    private class VolumeView extends View {
        private final Paint paint = new Paint();

        VolumeView(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            StockVo vo = getDataModel();
            int count = vo == null || vo.getCurrentData() == null ? 0 : vo.getMinLength();
            int[] volumes = vo == null ? null : vo.getTradeVolum();
            int[] prices = vo == null ? null : vo.getCurrentData();
            // Nothing is drawn without minute data or a positive maximum volume, which is also the
            // divisor below.
            if (count == 0 || volumes == null || vo.getmMaxVol() <= 0) {
                return;
            }
            // The step puts the first point at x 0 and the last possible minute at the right edge;
            // for example, 241 points on a 480-pixel view give a step of 2.
            float step = getWidth() / (float) Math.max(1, vo.getMinTotalPoint() - 1);
            // Each bar is one pixel narrower than the step to leave a gap, but never narrower than
            // one pixel.
            paint.setStrokeWidth(Math.max(1f, step - 1));
            for (int i = 0; i < count && i < volumes.length; i++) {
                // The first minute is compared with vo.getCp() and the others with the previous
                // minute's price; an equal price counts as up.
                int before = i == 0 ? vo.getCp() : prices[i - 1];
                paint.setColor(prices[i] >= before ? PriceFormat.RED : PriceFormat.GREEN);
                // A minute with the maximum volume reaches the top, and half of it reaches half
                // the height.
                float y = getHeight() - getHeight() * (float) volumes[i] / vo.getmMaxVol();
                canvas.drawLine(i * step, getHeight(), i * step, y, paint);
            }
            // 刻度：最大一分钟量
            paint.setColor(Color.GRAY);
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font11));
            canvas.drawText(PriceFormat.formatVolume(vo.getmMaxVol()), 2, -paint.ascent(), paint);
        }
    }
}
