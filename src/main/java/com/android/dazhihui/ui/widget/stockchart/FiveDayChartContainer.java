/*
 * Hosts a five-day intraday chart: a price view over a volume view in a 3:1 vertical split, with a
 * cursor overlay on top that starts hidden. load stores the stock and sends request 2963.
 * handleResponse parses the reply into up to five day records, stores them on the StockVo,
 * computes the shared price and volume ranges and redraws both charts. The child views read data,
 * ranges, display mode and cursor position back through their holder. A long press on the price
 * view switches to cursor mode; setScreenPosition shows the overlay, and setMoveViewVisibility
 * with a non-visible value returns to normal mode.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * 五日分时图：价格与均价（FiveDayTreadPriceView）、成交量（FiveDayVolumnView）与十字线（FiveDayMoveLineView）。
 * 数据由 2963 请求：代码、天数；应答为天数，每天的日期、前收与各分钟 {时间, 价, 均价, 量}。
 * 长按进入十字线，松手 1.5 秒后消失。
 */
public class FiveDayChartContainer extends FrameLayout implements ResponseListener {
    public enum DisplayModel {
        NORMAL, CURSOR
    }

    private StockVo dataModel;
    private DisplayModel displayModel = DisplayModel.NORMAL;
    private final FiveDayTreadPriceView treadPriceView;
    private final FiveDayVolumnView volumnView;
    private final FiveDayMoveLineView moveLineView;
    /**
     * Cursor day and minute; both are -1 until setScreenPosition is first called.
     */
    private int screenPage = -1, screenIndex = -1;
    /**
     * Written only by computeRange, in the same integer units as the minute prices and volumes.
     */
    private int maxPrice, minPrice, maxVol;

    public FiveDayChartContainer(Context context) {
        super(context);
        LinearLayout charts = new LinearLayout(context);
        charts.setOrientation(LinearLayout.VERTICAL);
        treadPriceView = new FiveDayTreadPriceView(context);
        treadPriceView.setHolder(this);
        volumnView = new FiveDayVolumnView(context);
        volumnView.setHolder(this);
        charts.addView(treadPriceView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 3f));
        charts.addView(volumnView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(charts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        moveLineView = new FiveDayMoveLineView(context);
        moveLineView.setHolder(this);
        moveLineView.setVisibility(View.GONE);
        addView(moveLineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        treadPriceView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The mode is set before refreshSelection so the price view already sees CURSOR
                // when it reacts.
                displayModel = DisplayModel.CURSOR;
                treadPriceView.refreshSelection();
                return true;
            }
        });
    }

    /** 显示这只股票的五日分时，并向行情服务器请求。 */
    public void load(StockVo stock) {
        this.dataModel = stock;
        RequestPacket packet = new RequestPacket(2963);
        packet.writeString(stock.getCode());
        // Asks for five days, matching the five slots handleResponse fills.
        packet.writeShort(5);
        StockRequest request = new StockRequest(packet);
        request.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(request);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // Replies that arrive before load, or that are not packet responses, are ignored.
        if (!(response instanceof PacketResponse) || dataModel == null) {
            return;
        }
        PacketResponse.ResponseBody body = ((PacketResponse) response).getResponseBody();
        if (body == null || body.type != 2963 || body.data == null) {
            return;
        }
        PacketReader reader = new PacketReader(body.data);
        int days = reader.readShort();
        // Always five slots. When fewer days come back the leading slots stay null, and when more
        // come back the oldest are dropped.
        StockVo.FiveDayData[] datas = new StockVo.FiveDayData[5];
        for (int d = 0; d < days; d++) {
            StockVo.FiveDayData day = new StockVo.FiveDayData();
            day.dateTime = reader.readInt();
            day.closePrice = reader.readInt();
            int points = reader.readShort();
            day.minLen = reader.readShort();
            day.mMinData = new int[points][];
            // Reads minLen rows of four ints each; computeRange later uses indexes 1, 2 and 3 of
            // every row.
            for (int i = 0; i < day.minLen; i++) {
                day.mMinData[i] = new int[]{reader.readInt(), reader.readInt(), reader.readInt(), reader.readInt()};
            }
            // 最近的五天靠右
            if (d + 5 - days >= 0) {
                // The index d + 5 - days aligns the newest day to slot 4. With 3 days they land in
                // slots 2..4. With 7 days, days 0 and 1 give -2 and -1 and are skipped, and day 2
                // goes to slot 0.
                datas[d + 5 - days] = day;
            }
        }
        reader.close();
        // computeRange runs after the data is stored on dataModel, from which it takes the centre
        // price.
        dataModel.setFiveDayDatas(datas);
        computeRange(datas);
        // postInvalidate lets the redraw be requested from whatever thread delivers the response.
        treadPriceView.postInvalidate();
        volumnView.postInvalidate();
    }

    /** 价格范围以第一天前收为中心、取最大偏离；成交量取最大一分钟。 */
    private void computeRange(StockVo.FiveDayData[] datas) {
        int cp = dataModel.getFiveCp();
        int dev = 0;
        maxVol = 0;
        for (StockVo.FiveDayData day : datas) {
            if (day == null) {
                continue;
            }
            for (int i = 0; i < day.minLen; i++) {
                // Both the price (index 1) and the average (index 2) widen the range, so neither
                // line is drawn outside the chart.
                dev = Math.max(dev, Math.max(Math.abs(day.mMinData[i][1] - cp), Math.abs(day.mMinData[i][2] - cp)));
                maxVol = Math.max(maxVol, day.mMinData[i][3]);
            }
        }
        // A flat or empty five days would give a range of zero height. It falls back to 1% of the
        // centre price, at least 1; for example, cp 1000 gives 990..1010.
        if (dev == 0) {
            dev = Math.max(1, cp / 100);
        }
        maxPrice = cp + dev;
        minPrice = cp - dev;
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

    public DisplayModel getDisplayModel() {
        return displayModel;
    }

    /** 十字线所在的天（page）与该天的分钟（index）。 */
    public void setScreenPosition(int page, int index) {
        this.screenPage = page;
        this.screenIndex = index;
        moveLineView.setVisibility(View.VISIBLE);
        moveLineView.invalidate();
    }

    public void setMoveViewVisibility(int visibility) {
        moveLineView.setVisibility(visibility);
        // Hiding the overlay also leaves cursor mode; showing it leaves the mode unchanged.
        if (visibility != View.VISIBLE) {
            displayModel = DisplayModel.NORMAL;
        }
    }

    public int getScreenPage() {
        return screenPage;
    }

    public int getScreenIndex() {
        return screenIndex;
    }

    public int getFiveDayChartMaxShowPrice() {
        return maxPrice;
    }

    public int getFiveDayChartMinShowPrice() {
        return minPrice;
    }

    /**
     * These two return the same maxPrice and minPrice as the two getters above.
     */
    public int getMinChartTreadPriceMaxValue() {
        return maxPrice;
    }

    public int getMinChartTreadPriceMinValue() {
        return minPrice;
    }

    public int getFiveDayMaxVol() {
        return maxVol;
    }

    public FiveDayTreadPriceView getTreadPriceView() {
        return treadPriceView;
    }
}
