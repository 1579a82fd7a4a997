package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;

/**
 * 个股界面的图表容器：名称代码、最新价与涨跌、分时走势（价格线与均价线）。
 */
public class StockChartContainer extends LinearLayout {
    /** 图表区显示的内容：分时图或“更多”。 */
    public enum ChartSwitchType {
        MIN_CHART, MORE
    }

    private StockVo dataModel;
    private StockChartFragment.ChartStockType stockType = StockChartFragment.ChartStockType.OTHERS;
    private ChartSwitchType switchType = ChartSwitchType.MIN_CHART;
    private final TextView nameView;
    private final TextView priceView;
    private final MinLineView minLineView;

    public StockChartContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        priceView = new TextView(context);
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        priceView.setGravity(Gravity.CENTER_VERTICAL);
        minLineView = new MinLineView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(priceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(minLineView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout entries = new LinearLayout(context);
        entries.addView(entry(context, "成交明细", new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDealDetail();
            }
        }, pad), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        entries.addView(entry(context, "千档队列", new OnClickListener() {
            @Override
            public void onClick(View v) {
                openTradeQueue();
            }
        }, pad), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(entries, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView entry(Context context, String text, OnClickListener listener, int pad) {
        TextView v = new TextView(context);
        v.setText(text);
        v.setGravity(Gravity.CENTER);
        v.setPadding(pad, pad, pad, pad);
        v.setOnClickListener(listener);
        return v;
    }

    /** 分笔成交明细界面，股票以 "name" 传入。 */
    private void openDealDetail() {
        if (dataModel == null) {
            return;
        }
        android.content.Intent intent = new android.content.Intent(getContext(),
                com.android.dazhihui.ui.screen.stock.DealDeatilActivity.class);
        intent.putExtra("name", dataModel);
        getContext().startActivity(intent);
    }

    /** 千档买卖队列界面，以 "code"、"name" 传入。 */
    private void openTradeQueue() {
        if (dataModel == null) {
            return;
        }
        android.content.Intent intent = new android.content.Intent(getContext(),
                com.android.dazhihui.ui.screen.stock.ThousandsTradeQueueScreen.class);
        intent.putExtra("code", dataModel.getCode());
        intent.putExtra("name", dataModel.getName());
        getContext().startActivity(intent);
    }

    public StockVo getDataModel() {
        return dataModel;
    }

    /** 显示这只股票当前的数据。 */
    public void setDataModel(StockVo stock) {
        this.dataModel = stock;
        if (stock == null) {
            return;
        }
        nameView.setText((stock.getName() == null ? "" : stock.getName()) + " " + stock.getCode());
        String price = stock.getCurrentValue();
        priceView.setText(price + "  " + stock.getZfValue() + "  " + stock.getZf());
        priceView.setTextColor(PriceFormat.getPriceColor(stock.getZxj(), stock.getCp()));
        minLineView.invalidate();
    }

    public CharSequence getNameText() {
        return nameView.getText();
    }

    public CharSequence getPriceText() {
        return priceView.getText();
    }

    public StockChartFragment.ChartStockType getStockType() {
        return stockType;
    }

    public void setStockType(StockChartFragment.ChartStockType type) {
        this.stockType = type;
    }

    public ChartSwitchType getSwitchType() {
        return switchType;
    }

    public void switchChart(ChartSwitchType type) {
        this.switchType = type;
        minLineView.setVisibility(type == ChartSwitchType.MIN_CHART ? View.VISIBLE : View.INVISIBLE);
    }

    /** 分时走势：已收到的分时点数（没有分时数据时为 0）。 */
    public int getMinPointCount() {
        return dataModel == null || dataModel.getCurrentData() == null ? 0 : dataModel.getMinLength();
    }

    /** 按昨收上下绘制的分时价格线（白）与均价线（黄）。 */
    private class MinLineView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MinLineView(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int count = getMinPointCount();
            int max = dataModel == null ? 0 : dataModel.getStockDrawMax();
            int min = dataModel == null ? 0 : dataModel.getStockDrawMin();
            if (count == 0 || max <= min) {
                return;
            }
            paint.setColor(Color.GRAY);
            canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
            drawLine(canvas, dataModel.getCurrentData(), count, max, min, Color.WHITE);
            drawLine(canvas, dataModel.getmAveragePrice(), count, max, min, Color.YELLOW);
        }

        private void drawLine(Canvas canvas, int[] prices, int count, int max, int min, int color) {
            Path path = new Path();
            float step = getWidth() / (float) Math.max(1, dataModel.getMinTotalPoint() - 1);
            for (int i = 0; i < count && i < prices.length; i++) {
                float x = i * step;
                float y = getHeight() * (max - prices[i]) / (float) (max - min);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setColor(color);
            canvas.drawPath(path, paint);
        }
    }
}
