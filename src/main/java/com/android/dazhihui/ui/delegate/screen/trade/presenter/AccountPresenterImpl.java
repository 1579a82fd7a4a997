/*
 * Capital page presenter that sends its trade queries itself and listens for the replies.
 * requestCapital picks 12132 when TradeSession.tradeType is 1 and 11104 otherwise, remembering
 * toShow for the reply. requestXiaoWeiRong sends 12764. handleResponse parses each reply and hands
 * only successful ones to the attached view, matched by identity to the last request of each kind.
 * Timeouts and network errors are ignored.
 */
package com.android.dazhihui.ui.delegate.screen.trade.presenter;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.trade.contract.AccountContract;
import com.android.dazhihui.ui.model.trade.Bean11104_12132;
import com.android.dazhihui.ui.model.trade.Bean12764;

/**
 * Sends the capital query (11104; 12132 when the session is a margin one) and the 12764
 * permission query, and hands each successful answer to the attached view.
 */
public class AccountPresenterImpl implements AccountContract.AccountPresenter, ResponseListener {

    private AccountContract.AccountView view;
    private TradeRequest capitalRequest;
    private TradeRequest xwrRequest;
    /**
     * Set in the same call that replaces capitalRequest. The matched capital reply therefore
     * always gets the toShow of its own request.
     */
    private boolean toShow;

    @Override
    public void attachView(AccountContract.AccountView view) {
        this.view = view;
    }

    /**
     * refresh and loadData both just re-send the capital query.
     */
    @Override
    public void refresh(boolean toShow) {
        requestCapital(toShow);
    }

    @Override
    public void loadData(boolean toShow) {
        requestCapital(toShow);
    }

    @Override
    public void requestCapital(boolean toShow) {
        // Without a login nothing is sent, and toShow keeps its old value.
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        this.toShow = toShow;
        QueryResult query = TradeSession.createRequest(TradeSession.tradeType == 1 ? "12132" : "11104")
                .put("1028", "0").put("1234", "1");
        capitalRequest = send(query);
    }

    @Override
    public void requestXiaoWeiRong() {
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        xwrRequest = send(TradeSession.createRequest("12764"));
    }

    private TradeRequest send(QueryResult query) {
        TradeRequest request = new TradeRequest(new RequestItem[]{new RequestItem(query.build())});
        request.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(request);
        return request;
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // Replies that arrive before attachView, or that are not trade responses, are dropped.
        if (view == null || !(response instanceof TradeResponse)) {
            return;
        }
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (item == null || item.getData() == null) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        // Failed answers are silent; the view hears nothing of them.
        if (!result.isSuccess()) {
            return;
        }
        if (request == capitalRequest) {
            view.showCapital(new Bean11104_12132(result), toShow);
        } else if (request == xwrRequest) {
            view.showXWRPermission(new Bean12764(result));
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
    }
}
