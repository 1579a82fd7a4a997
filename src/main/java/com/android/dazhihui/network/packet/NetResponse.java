package com.android.dazhihui.network.packet;

/** A reply to a {@link NetRequest}. */
public class NetResponse {
    private NetRequest request;

    public NetRequest getRequest() {
        return request;
    }

    public void setRequest(NetRequest request) {
        this.request = request;
    }
}
