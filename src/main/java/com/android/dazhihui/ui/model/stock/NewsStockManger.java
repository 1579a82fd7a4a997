/*
 * Singleton that keeps, per stock code, the NewsStockViews showing it and a cache of names.
 * addStock moves a view from its old code to the new one, then sends a one-code 2955 request with
 * this manager as listener. handleResponse reads each stock in the reply, records its name and
 * pushes the quote to every view registered under that code. Timeouts and network errors are
 * ignored, so a view keeps its last quote. A view stays in the map until it is moved to another
 * code.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.widget.NewsStockView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Quotes of the stocks that news items name: each NewsStockView registers its code, the quote comes
 * from a 2955 code list (sub-type 107) and goes to every view of that code.
 */
public class NewsStockManger implements ResponseListener {
    private static NewsStockManger instance;

    private final Map<String, List<NewsStockView>> views = new HashMap<String, List<NewsStockView>>();
    private final Map<String, String> names = new HashMap<String, String>();

    public static synchronized NewsStockManger getInstance() {
        if (instance == null) {
            instance = new NewsStockManger();
        }
        return instance;
    }

    /** Shows the quote of code on view (which showed oldCode before) and asks for it. */
    public void addStock(String code, String name, NewsStockView view, String oldCode) {
        // The view leaves its old code first, so a recycled view is not updated by replies for the
        // stock it showed before; this runs even when the new code is null.
        if (oldCode != null && views.containsKey(oldCode)) {
            views.get(oldCode).remove(view);
        }
        if (code == null) {
            return;
        }
        // A null name keeps any cached name for the code rather than erasing it.
        if (name != null) {
            names.put(code, name);
        }
        if (!views.containsKey(code)) {
            views.put(code, new ArrayList<NewsStockView>());
        }
        // The contains check keeps a view from being listed twice under one code, so a single
        // reply updates it once.
        if (!views.get(code).contains(view)) {
            views.get(code).add(view);
        }
        // A request is sent on every call, even for a code already registered, so several views of
        // one code each trigger their own request.
        RequestPacket packet = new RequestPacket(2955);
        packet.writeShort(107);
        packet.writeShort(0);
        List<String> codes = new ArrayList<String>();
        codes.add(code);
        packet.writeStringVector(codes);
        StockRequest request = new StockRequest(packet);
        request.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(request);
    }

    public String getStockName(String code) {
        return code == null ? null : names.get(code);
    }

    /** Reply: three shorts, the count, then per stock code, name, decimals, type, close, rise speed, latest, high, low, amount. */
    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (!(response instanceof PacketResponse)) {
            return;
        }
        PacketResponse.ResponseBody body = ((PacketResponse) response).getResponseBody();
        // Replies of other types, or with no body or data, are skipped.
        if (body == null || body.type != 2955 || body.data == null) {
            return;
        }
        PacketReader reader = new PacketReader(body.data);
        // The three leading shorts are skipped, and the fourth short is the stock count.
        reader.readShort();
        reader.readShort();
        reader.readShort();
        int count = reader.readShort();
        for (int i = 0; i < count; i++) {
            MarketStockVo vo = new MarketStockVo();
            vo.setStockCode(reader.readString());
            vo.setStockName(reader.readString());
            vo.setDecl(reader.readByte());
            vo.setType(reader.readByte());
            vo.setZs(reader.readInt());
            // Unused ints are still read so the reader stays aligned with the next stock. After
            // close comes rise speed (skipped), then latest, then high and low (skipped), then
            // amount.
            reader.readInt();
            vo.setZxData(reader.readInt());
            reader.readInt();
            reader.readInt();
            vo.setCje(reader.readInt());
            // Every stock in the reply refreshes the name cache, even one that no view shows.
            names.put(vo.getStockCode(), vo.getStockName());
            // A code with no views, or whose list emptied after views moved away, only updates the
            // cache.
            if (views.containsKey(vo.getStockCode())) {
                for (NewsStockView view : views.get(vo.getStockCode())) {
                    view.setStock(vo);
                }
            }
        }
        reader.close();
    }

    /**
     * Left empty: a lost reply leaves the views with what they showed, and the next addStock for
     * the code asks again.
     */
    @Override
    public void handleTimeout(NetRequest request) {
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
    }
}
