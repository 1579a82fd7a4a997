/*
 * Sends a new-share list query for the given kind and turns each row into a ThreeTradeNewStock
 * from fields 1036, 1037, 1041 and 1021, passing the list to the callback. The callback must be
 * set before load to receive any calls. onStart comes before sending, and on each matching reply,
 * timeout or network error onFinish comes first, followed by onLoaded or onError.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the three-board new shares of a kind (4097: open for subscription today) from the trade
 * server's new-share list (12924, market field 2315 = "5" for the three-board) and hands them to
 * the callback; start and finish frame the request, error tells a failed one.
 */
public class NewStockLoader implements ResponseListener {

    public interface NewStockCallback {
        void onLoaded(List<ThreeTradeNewStock> list);

        void onError();

        void onStart();

        void onFinish();
    }

    private NewStockCallback callback;
    private TradeRequest request;

    public void setCallback(NewStockCallback callback) {
        this.callback = callback;
    }

    public void load(int type) {
        // Without a login nothing is sent and no callback is made.
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        QueryResult query = TradeSession.createRequest("12924");
        query.put("1206", 0);
        query.put("1277", 50);
        query.put("2315", "5");
        query.put("1026", type);
        // Only this latest request is remembered, so handleResponse drops a reply to an earlier
        // load.
        request = new TradeRequest(new RequestItem[]{new RequestItem(query.build())});
        request.setResponseListener(this);
        if (callback != null) {
            callback.onStart();
        }
        NetworkManager.getInstance().sendRequest(request);
    }

    @Override
    public void handleResponse(NetRequest req, NetResponse response) {
        // Replies to other requests, or any reply when no callback is set, are ignored.
        if (req != request || callback == null) {
            return;
        }
        // onFinish comes before the result, so the callback can end its loading state before
        // handling data or error.
        callback.onFinish();
        QueryResult data = QueryResult.parse(((TradeResponse) response).getRequestItem().getData());
        if (!data.isSuccess()) {
            callback.onError();
            return;
        }
        List<ThreeTradeNewStock> list = new ArrayList<ThreeTradeNewStock>();
        // An empty result gives an empty list, which is still passed to onLoaded.
        for (int i = 0; i < data.getRowCount(); i++) {
            list.add(new ThreeTradeNewStock(data.getString(i, "1036"), data.getString(i, "1037"),
                    data.getString(i, "1041"), data.getString(i, "1021")));
        }
        callback.onLoaded(list);
    }

    @Override
    public void handleTimeout(NetRequest req) {
        if (req == request && callback != null) {
            callback.onFinish();
            callback.onError();
        }
    }

    @Override
    public void netException(NetRequest req, Exception exception) {
        // A network exception takes the timeout path: onFinish, then onError.
        handleTimeout(req);
    }
}
