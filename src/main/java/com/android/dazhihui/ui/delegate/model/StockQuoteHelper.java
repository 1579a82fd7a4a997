package com.android.dazhihui.ui.delegate.model;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.util.Functions;

/**
 * Finds the quote code of a trade code whose market the code alone does not tell (three-board,
 * Beijing exchange): asks the trade server for the security (11102) and builds the quote code
 * from the market of the reply. Start and finish frame the request; failure tells a missing
 * security or a failed request.
 */
public class StockQuoteHelper implements ResponseListener {

    public interface StockQuoteCallback {
        void onSuccess(String stockCode);

        void onFailure();

        void onStart();

        void onFinish();
    }

    private StockQuoteCallback callback;
    private TradeRequest request;
    private String code;

    public void setCallback(StockQuoteCallback callback) {
        this.callback = callback;
    }

    public void query(String code) {
        this.code = code;
        QueryResult query = TradeSession.createRequest("11102").put("1036", code);
        request = new TradeRequest(new RequestItem[]{new RequestItem(query.build())});
        request.setResponseListener(this);
        if (callback != null) {
            callback.onStart();
        }
        NetworkManager.getInstance().sendRequest(request);
    }

    @Override
    public void handleResponse(NetRequest req, NetResponse response) {
        if (req != request || callback == null) {
            return;
        }
        callback.onFinish();
        QueryResult data = QueryResult.parse(((TradeResponse) response).getRequestItem().getData());
        String market = data.isSuccess() && data.getRowCount() > 0 ? data.getString(0, "1021") : null;
        if (market == null) {
            callback.onFailure();
        } else {
            callback.onSuccess(Functions.getStockCode(code, market));
        }
    }

    @Override
    public void handleTimeout(NetRequest req) {
        if (req == request && callback != null) {
            callback.onFinish();
            callback.onFailure();
        }
    }

    @Override
    public void netException(NetRequest req, Exception exception) {
        handleTimeout(req);
    }
}
