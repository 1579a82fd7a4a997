package com.android.dazhihui.network.packet;

/** Receives the outcome of a {@link NetRequest}: a reply, a timeout or a connection failure. */
public interface ResponseListener {
    void handleResponse(NetRequest request, NetResponse response);

    void handleTimeout(NetRequest request);

    void netException(NetRequest request, Exception exception);
}
