package com.android.dazhihui.network.packet;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request that {@link com.android.dazhihui.network.NetworkManager} sends: a quote request
 * ({@link StockRequest}), a trade request ({@link TradeRequest}) or an HTTP call
 * ({@link HttpRequest}). The reply goes to its {@link ResponseListener}.
 */
public abstract class NetRequest {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int requestId = NEXT_ID.getAndIncrement();
    private ResponseListener listener;
    private Object extraData;
    private String description;
    private Object tag;
    private long timeout = 15000L;
    private boolean needResponse = true;
    private NetHandler handler;

    /** The number of this request; its reply frame carries it. */
    public int getRequestId() {
        return requestId;
    }

    public void setResponseListener(ResponseListener listener) {
        this.listener = listener;
    }

    /** The listener; none once it is a page that its screen has let go (a tab switched away): its reply reaches no one. */
    public ResponseListener getResponseListener() {
        if (listener instanceof android.support.v4.app.Fragment && ((android.support.v4.app.Fragment) listener).getActivity() == null) {
            return null;
        }
        return listener;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setNeedResponse(boolean needResponse) {
        this.needResponse = needResponse;
    }

    public boolean isNeedResponse() {
        return needResponse;
    }

    /** The step to run after this request is answered. */
    public void setHandler(NetHandler handler) {
        this.handler = handler;
    }

    public NetHandler getHandler() {
        return handler;
    }
}
