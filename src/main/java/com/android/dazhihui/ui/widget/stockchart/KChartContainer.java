/*
 * Draws candles, moving-average lines, a date strip and volume bars in one inner ChartView, with a
 * KChartMoveLineView laid over it for the cursor. load resets state and sends request 2944 for 120
 * bars of the chosen period. handleResponse keeps the reply only if its period still matches, then
 * stores the bars on the StockVo, computes the averages and fits the newest bars to the width.
 * layoutData reruns on each size change, because the number of visible bars and the price range
 * depend on the width. After a long press, touches move the cursor across bars, and it hides 1.5
 * seconds after the finger lifts.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * K 线图：上部蜡烛与均线（周期取 AppConfig 的均线参数），中间日期，下部成交量（参数区），
 * 十字线由 KChartMoveLineView 画。数据由 2944 请求：代码、周期（1-5 为 1/5/15/30/60 分钟，日期为
 * MMddHHmm；7 日、8 周、9 月）、根数；
 * 应答为周期、根数与每根 {日期, 开, 高, 低, 收, 量, 额}，旧的在前。长按显示十字线。
 */
public class KChartContainer extends FrameLayout implements ResponseListener {
    public static final int PERIOD_DAY = 7, PERIOD_WEEK = 8, PERIOD_MONTH = 9;
    /**
     * Colours for the average lines in order; with more than four periods they repeat through p %
     * 4.
     */
    private static final int[] MA_COLORS = {0xFFFFFFFF, 0xFFFFD700, 0xFFFF00FF, 0xFF00FF00};

    private StockVo dataModel;
    private int period = PERIOD_DAY;
    /**
     * One row per bar and one column per average period from AppConfig, holding 0 where a bar has
     * too few earlier bars.
     */
    private long[][] avgPrice;
    /**
     * Visible price range and largest visible volume, set by layoutData.
     */
    private long maxValue, minValue, maxVol;
    /**
     * Bar under the cursor, counted from the first visible bar (the K line offset); -1 when there
     * is no cursor.
     */
    private int screenIndex = -1;
    private boolean cursor;
    private final int kLineWidth, averageViewHeight, rightDistance, middleHeight, padding;
    private final ChartView chartView;
    private final KChartMoveLineView moveLineView;

    public KChartContainer(Context context) {
        super(context);
        kLineWidth = getResources().getDimensionPixelSize(R.dimen.dip8);
        averageViewHeight = getResources().getDimensionPixelSize(R.dimen.dip20);
        rightDistance = getResources().getDimensionPixelSize(R.dimen.dip80);
        middleHeight = getResources().getDimensionPixelSize(R.dimen.dip20);
        padding = getResources().getDimensionPixelSize(R.dimen.dip5);
        chartView = new ChartView(context);
        addView(chartView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        moveLineView = new KChartMoveLineView(context);
        moveLineView.setHolder(this);
        moveLineView.setAverageViewHeight(averageViewHeight);
        moveLineView.setRightDistance(rightDistance);
        addView(moveLineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 显示这只股票某个周期的 K 线，并向行情服务器请求。 */
    public void load(StockVo stock, int period) {
        this.dataModel = stock;
        this.period = period;
        // Old bars and averages are cleared at once, so onDraw returns early instead of showing
        // the previous stock or period while the request is out.
        stock.setKData(null);
        avgPrice = null;
        screenIndex = -1;
        RequestPacket packet = new RequestPacket(2944);
        packet.writeString(stock.getCode());
        packet.writeByte(period);
        packet.writeShort(120);
        StockRequest request = new StockRequest(packet);
        request.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(request);
        chartView.invalidate();
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (!(response instanceof PacketResponse) || dataModel == null) {
            return;
        }
        PacketResponse.ResponseBody body = ((PacketResponse) response).getResponseBody();
        if (body == null || body.type != 2944 || body.data == null) {
            return;
        }
        PacketReader reader = new PacketReader(body.data);
        // 已切到别的周期时丢掉
        if (reader.readByte() != period) {
            return;
        }
        // Rows are read as seven ints; later code uses index 0 as date, 1 open, 2 high, 3 low, 4
        // close and 5 volume.
        int[][] kData = new int[reader.readShort()][7];
        for (int[] row : kData) {
            for (int j = 0; j < row.length; j++) {
                row[j] = reader.readInt();
            }
        }
        reader.close();
        dataModel.setKData(kData);
        // The averages must exist before layoutData, which reads avgPrice for the visible bars.
        computeAverages(kData);
        layoutData();
        chartView.invalidate();
    }

    /** 每个均线周期的收盘均价，不足周期的根为 0。 */
    private void computeAverages(int[][] kData) {
        int[] params = AppConfig.getInstance().getMaParams();
        avgPrice = new long[kData.length][params.length];
        for (int p = 0; p < params.length; p++) {
            long sum = 0;
            // A running sum per period: each close is added and the close params[p] bars back is
            // removed. With period 5, bar 4 gets (c0+…+c4)/5, bar 5 drops c0 and adds c5, and bars
            // 0..3 get 0. The division is integer and truncates.
            for (int i = 0; i < kData.length; i++) {
                sum += kData[i][4];
                if (i >= params[p]) {
                    sum -= kData[i - params[p]][4];
                }
                // A period of 0 or less yields 0 for every bar, which the drawing treats as no
                // value.
                avgPrice[i][p] = params[p] > 0 && i >= params[p] - 1 ? sum / params[p] : 0;
            }
        }
    }

    /** 屏幕放得下的最近几根，及其价格与成交量范围。 */
    private void layoutData() {
        int[][] kData = dataModel == null ? null : dataModel.getKData();
        if (kData == null || getWidth() == 0) {
            return;
        }
        // Counts the bars that fit between the left padding and the right label margin, at least
        // 1. Width 1000, padding 0, rightDistance 240 and kLineWidth 24 give 31, so of 120 bars
        // the offset is 89 and bars 89..119 show.
        int count = Math.max(1, (getWidth() - getPaddingLeft() - rightDistance) / kLineWidth);
        dataModel.setKLineOffset(Math.max(0, kData.length - count));
        maxValue = Long.MIN_VALUE;
        minValue = Long.MAX_VALUE;
        // maxVol starts at 1 so the volume scaling in onDraw never divides by zero.
        maxVol = 1;
        for (int i = dataModel.getKLineOffset(); i < kData.length; i++) {
            maxValue = Math.max(maxValue, kData[i][2]);
            minValue = Math.min(minValue, kData[i][3]);
            for (long avg : avgPrice[i]) {
                // Zero averages mark bars without a full period and are kept out of the range.
                if (avg > 0) {
                    maxValue = Math.max(maxValue, avg);
                    minValue = Math.min(minValue, avg);
                }
            }
            maxVol = Math.max(maxVol, kData[i][5]);
        }
        // A range with no height, when all visible prices are equal, is widened by 1 so y never
        // divides by zero.
        if (maxValue <= minValue) {
            maxValue = minValue + 1;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A response that arrived while the width was still 0 gets its layout here.
        layoutData();
    }

    @Override
    public void handleTimeout(NetRequest request) {
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
    }

    public StockVo getDataModel() {
        return dataModel;
    }

    public int getKLinePeriodValue() {
        return period;
    }

    /** 一根的日期：分钟 K 线为“MM/dd HH:mm”。 */
    private String dateText(int date) {
        // Periods 1-5 are minute bars and go through formatKLineTime; day, week and month dates
        // are shown as the raw number.
        return period <= 5 ? com.android.dazhihui.util.Functions.formatKLineTime(date) : String.valueOf(date);
    }

    /** 十字线所在的根（相对 K 线偏移），没有时为 -1。 */
    public int getScreenIndex() {
        return screenIndex;
    }

    public int getKLineWidth() {
        return kLineWidth;
    }

    public long[][] getAvgPrice() {
        return avgPrice;
    }

    public long getKLineViewMaxValue() {
        return maxValue;
    }

    public long getKLineViewMinValue() {
        return minValue;
    }

    public int getMoveLineColor() {
        return 0xFF8D8D8D;
    }

    public int getKLineViewHeight() {
        // The top two thirds hold the candles. Below them come the date strip of middleHeight and
        // then the volume area, which takes the rest.
        return getHeight() * 2 / 3;
    }

    public int getMiddleLayoutHeight() {
        return middleHeight;
    }

    public int getParamsViewHeight() {
        return getHeight() - getKLineViewHeight() - middleHeight;
    }

    /** 没有 DDE 区。 */
    public int getDDEViewHeight() {
        return 0;
    }

    private void moveCursor(float x) {
        int[][] kData = dataModel == null ? null : dataModel.getKData();
        if (kData == null) {
            return;
        }
        // Converts x to a bar slot and clamps it to the visible bars. With kLineWidth 24 and no
        // padding, x 100 gives slot 4, and an x past the last bar gives the last one.
        int index = (int) ((x - getPaddingLeft()) / kLineWidth);
        screenIndex = Math.max(0, Math.min(index, kData.length - 1 - dataModel.getKLineOffset()));
        moveLineView.invalidate();
    }

    /**
     * Posted when the finger lifts; it leaves cursor mode, clears the cursor index and redraws the
     * overlay.
     */
    private final Runnable hideCursor = new Runnable() {
        @Override
        public void run() {
            cursor = false;
            screenIndex = -1;
            moveLineView.invalidate();
        }
    };

    /** 画蜡烛、均线、价格刻度、日期与成交量。 */
    private class ChartView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ChartView(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font11));
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // This only switches to cursor mode. The remaining touch events of the same
                    // gesture then move the cursor in onTouchEvent.
                    cursor = true;
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Before a long press, normal View handling runs, and that handling is what detects
            // the long press.
            if (!cursor) {
                return super.onTouchEvent(event);
            }
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Stops a scrolling parent from taking the gesture while the cursor is
                    // dragged, and cancels a pending hide so the cursor stays while touched.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    removeCallbacks(hideCursor);
                    moveCursor(event.getX());
                    break;
                default:
                    // Up, cancel and any other action schedule the hide 1.5 seconds later.
                    postDelayed(hideCursor, 1500);
                    break;
            }
            return true;
        }

        private float y(long value, int top, int height) {
            // Maps a value linearly so maxValue sits at top and minValue at top + height - 1. With
            // min 1000, max 1100, top 30 and height 201, the value 1050 lands at 130.
            return top + (height - 1) - (value - minValue) * (height - 1) / (float) (maxValue - minValue);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int[][] kData = dataModel == null ? null : dataModel.getKData();
            // avgPrice is checked too, since it is null between load and the reply.
            if (kData == null || kData.length == 0 || avgPrice == null) {
                return;
            }
            int decimals = dataModel.getmDecimalLen();
            int left = getPaddingLeft();
            int right = getWidth() - rightDistance;
            int top = averageViewHeight + padding;
            int height = getKLineViewHeight() - top - padding;
            int offset = dataModel.getKLineOffset();
            // 均线图例
            int[] params = AppConfig.getInstance().getMaParams();
            float legendX = left;
            // The legend shows each average at the newest bar.
            long[] last = avgPrice[kData.length - 1];
            for (int p = 0; p < params.length; p++) {
                String text = "MA" + params[p] + ":" + PriceFormat.formatPrice((int) last[p], decimals) + " ";
                paint.setColor(MA_COLORS[p % MA_COLORS.length]);
                canvas.drawText(text, legendX, averageViewHeight - padding, paint);
                legendX += paint.measureText(text);
            }
            // 价格刻度
            paint.setColor(Color.GRAY);
            canvas.drawText(PriceFormat.formatPrice((int) maxValue, decimals), right + padding, top - paint.ascent(), paint);
            canvas.drawText(PriceFormat.formatPrice((int) minValue, decimals), right + padding, top + height, paint);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(left, top, right, top + height, paint);
            // 蜡烛
            int volTop = getKLineViewHeight() + middleHeight;
            int volHeight = getParamsViewHeight() - padding;
            for (int i = offset; i < kData.length; i++) {
                int[] k = kData[i];
                float x = left + (i - offset) * kLineWidth + kLineWidth / 2f;
                // A bar closing at or above its open counts as up and is a red hollow outline; a
                // down bar is green and filled.
                boolean up = k[4] >= k[1];
                paint.setColor(up ? PriceFormat.RED : PriceFormat.GREEN);
                paint.setStyle(up ? Paint.Style.STROKE : Paint.Style.FILL);
                canvas.drawLine(x, y(k[2], top, height), x, y(k[3], top, height), paint);
                float body1 = y(Math.max(k[1], k[4]), top, height);
                // The body is at least 1 pixel tall, so a bar whose open equals its close still
                // shows.
                float body2 = Math.max(body1 + 1, y(Math.min(k[1], k[4]), top, height));
                canvas.drawRect(x - kLineWidth / 2f + 1, body1, x + kLineWidth / 2f - 1, body2, paint);
                // The volume bar is scaled to maxVol from the bottom of the volume area and drawn
                // filled in the candle's colour.
                float volY = volTop + volHeight - (float) k[5] * volHeight / maxVol;
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x - kLineWidth / 2f + 1, volY, x + kLineWidth / 2f - 1, volTop + volHeight, paint);
            }
            // 均线
            paint.setStyle(Paint.Style.STROKE);
            for (int p = 0; p < params.length; p++) {
                Path path = new Path();
                boolean started = false;
                for (int i = offset; i < kData.length; i++) {
                    // Non-positive averages are skipped, so each line begins at its first
                    // full-period bar instead of dropping to 0.
                    if (avgPrice[i][p] <= 0) {
                        continue;
                    }
                    float x = left + (i - offset) * kLineWidth + kLineWidth / 2f;
                    float yy = y(avgPrice[i][p], top, height);
                    if (started) {
                        path.lineTo(x, yy);
                    } else {
                        path.moveTo(x, yy);
                        started = true;
                    }
                }
                paint.setColor(MA_COLORS[p % MA_COLORS.length]);
                canvas.drawPath(path, paint);
            }
            // 首末日期与最大量
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            float dateY = getKLineViewHeight() + middleHeight / 2f - paint.ascent() / 2;
            // Shows the dates of the first visible bar and the newest bar at the two ends of the
            // strip between candles and volume.
            canvas.drawText(dateText(kData[offset][0]), left, dateY, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(dateText(kData[kData.length - 1][0]), right, dateY, paint);
            // Alignment is set back to left because the same Paint draws left-aligned text at the
            // start of the next frame.
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(PriceFormat.formatVolume(maxVol), right + padding, volTop - paint.ascent(), paint);
        }
    }
}
