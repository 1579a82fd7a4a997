package com.android.dazhihui.network.packet;

import com.android.dazhihui.ui.delegate.model.RequestItem;

/** A request to the trade server: one or more {@link RequestItem}s in one frame. */
public class TradeRequest extends NetRequest {
    private final RequestItem[] items;

    public TradeRequest(RequestItem[] items) {
        this.items = items;
    }

    public RequestItem[] getRequestItems() {
        return items;
    }
}
