/*
 * Fetches a stock's minute line in two steps: request hands the stock to StockDataLoader for its
 * static data, then sends a 2942 packet whose reply goes back through that same loader, which
 * calls getMinChartData here. The stored stock doubles as a live flag: cancel clears it so late
 * callbacks are dropped, and destroy also drops the listener.
 */
package com.android.dazhihui.ui.delegate.view.minchart;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.minchart.StockDataLoader;
import com.android.dazhihui.ui.model.stock.StockVo;

import java.util.ArrayList;

/**
 * Loads a stock's minute chart for TradeMinChartTreadPrice: the static data (2939) through
 * StockDataLoader, then the minute line (2942); the listener gets the stock on each update, or
 * the failure.
 */
public class MinDataLoader implements StockDataLoader.StockDataListener {

    public interface MinDataListener {
        void onMinData(StockVo stock);

        void onMinDataFailed(String message);
    }

    private MinDataListener listener;
    private final StockDataLoader loader = new StockDataLoader(this);
    private StockVo stock;

    public MinDataLoader(MinDataListener listener) {
        this.listener = listener;
    }

    public void request(StockVo stock) {
        this.stock = stock;
        loader.loadStock(stock, false);
        // With getCp() already non-zero the minute line is asked for at once; otherwise it waits
        // for getStaticData.
        if (stock.getCp() != 0) {
            requestMinute();
        }
    }

    private void requestMinute() {
        RequestPacket packet = new RequestPacket(2942);
        packet.writeString(stock.getCode());
        // The packet carries the code, then getMinLength() as a short.
        packet.writeShort(stock.getMinLength());
        StockRequest request = new StockRequest(packet);
        request.setResponseListener(loader);
        NetworkManager.getInstance().sendRequest(request);
    }

    /** Drops the replies of the request under way. */
    public void cancel() {
        stock = null;
    }

    /** No more callbacks. */
    public void destroy() {
        cancel();
        listener = null;
    }

    @Override
    public void getStaticData(StockVo vo) {
        // Any static-data reply while a stock is set sends a minute request, also when request has
        // already sent one.
        if (stock != null) {
            requestMinute();
        }
    }

    @Override
    public void getMinChartData(boolean isFirst, StockVo vo) {
        if (stock != null && listener != null) {
            // The listener gets the loader's vo, not the stored stock.
            listener.onMinData(vo);
        }
    }

    @Override
    public void getException(String message) {
        if (stock != null && listener != null) {
            listener.onMinDataFailed(message);
        }
    }

    @Override
    public void getMultiChartData(ArrayList<StockVo> stocks) {
    }

    @Override
    public void getSearchData(ArrayList<StockVo> stocks) {
    }
}
