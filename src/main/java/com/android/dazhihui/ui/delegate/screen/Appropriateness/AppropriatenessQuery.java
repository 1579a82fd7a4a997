/*
 * Sends one trade request of function 22010 for the given entry type and passes the parsed reply
 * to whatever listener the caller has attached to the returned AsyncResult. query returns that
 * same AsyncResult object at once, and the caller sets a listener on it. The reply arrives later
 * through handleResponse. Replies, network errors and timeouts are forwarded only when they belong
 * to the most recent request and a listener is present, and are dropped otherwise.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.async.AsyncResult;

public class AppropriatenessQuery implements ResponseListener {
  private TradeRequest request;
  private AsyncResult<QueryResult> result;

  public AppropriatenessQuery() {
    result = new AsyncResult<QueryResult>();
  }

  public AsyncResult<QueryResult> query(String entryType) {
    // With no logged-in trade session nothing is sent, so the returned result never gets a
    // callback.
    if (!TradeSession.isLoggedIn()) {
      return this.result;
    }
    sendRequest(entryType, true);
    return this.result;
  }

  private void sendRequest(String entryType, boolean force) {
    final QueryResult query = TradeSession.createRequest("22010")
      .put("1026", entryType)
      .put("9006", "")
      .put("2315", "0");
    query.put("1800", "");
    RequestItem[] requests = {new RequestItem(query.build())};
    request = new TradeRequest(requests);

    request.setResponseListener(this);
    NetworkManager.getInstance().sendRequest(request);
  }

  @Override
  public void handleResponse(final NetRequest req, final NetResponse res) {

    RequestItem responseQueryData = ((TradeResponse) res).getRequestItem();
    // An item that fails validation is not forwarded at all, so the listener hears nothing for
    // that reply.
    if (RequestItem.isValid(responseQueryData, PushManager.getInstance().getCurrentActivity())) {
      final QueryResult queryResult = QueryResult.parse(responseQueryData.getData());
      // A reply to an earlier request, replaced by a later sendRequest, fails this identity check
      // and is ignored.
      if (req == request && result.getListener() != null) {
        // The parsed result is set before handleResponse so the listener can read it inside that
        // callback.
        result.getListener().setResult(queryResult);
        result.getListener().handleResponse(req, res);
      }
    }

  }

  @Override
  public void netException(NetRequest req, Exception exception) {
    if (req == request && result.getListener() != null) {
      result.getListener().netException(req, exception);
    }
  }

  @Override
  public void handleTimeout(NetRequest req) {
    if (req == request && result.getListener() != null) {
      result.getListener().handleTimeout(req);
    }
  }

}
