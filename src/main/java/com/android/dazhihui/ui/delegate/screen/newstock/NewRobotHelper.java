package com.android.dazhihui.ui.delegate.screen.newstock;

import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;

/**
 * The new-share robot's entry check for a trade home: asks the trade server whether the account
 * has signed the robot's risk agreement (12376, business 21) through the home, which hands every
 * answer on to {@link #onResponse}; the answer goes to the callback (agreed, or the agreement's
 * text to sign).
 */
public class NewRobotHelper implements QueryCallback {

    public static class Result {
        public final boolean agreed;
        public final String content;

        public Result(boolean agreed, String content) {
            this.agreed = agreed;
            this.content = content;
        }
    }

    private final DelegateBaseFragment<?> host;
    private final NewRobotCallback callback;
    private TradeRequest checkRequest;

    public NewRobotHelper(DelegateBaseFragment<?> host, NewRobotCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    /** Sends the check again. */
    @Override
    public void onRefreshRequested() {
        if (!TradeSession.isLoggedIn()) {
            return;
        }
        QueryResult query = TradeSession.createRequest("12376");
        query.put("1026", "21");
        checkRequest = new TradeRequest(new RequestItem[]{new RequestItem(query.build())});
        host.registRequestListener(checkRequest);
        host.sendRequest(checkRequest, true);
    }

    @Override
    public void onResponse(NetRequest request, NetResponse response) {
        if (request != checkRequest || !(response instanceof TradeResponse)) {
            return;
        }
        checkRequest = null;
        QueryResult data = QueryResult.parse(((TradeResponse) response).getRequestItem().getData());
        if (!data.isSuccess()) {
            host.promptTrade(data.getMessage());
            return;
        }
        String status = data.getRowCount() > 0 ? data.getString(0, "1863") : null;
        String content = data.getRowCount() > 0 ? data.getString(0, "1208") : null;
        callback.onRobotCheck(new Result("1".equals(status), content == null ? "" : content));
    }
}
