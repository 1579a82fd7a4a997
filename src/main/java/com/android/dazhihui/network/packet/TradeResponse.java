package com.android.dazhihui.network.packet;

import com.android.dazhihui.ui.delegate.model.RequestItem;

/** The trade server's reply: the items that answer a {@link TradeRequest}, one per request item. */
public class TradeResponse extends NetResponse {
    private final RequestItem[] items;

    public TradeResponse(RequestItem[] items) {
        this.items = items;
    }

    /** The first reply item (each trade request carries one item). */
    public RequestItem getRequestItem() {
        return items == null || items.length == 0 ? null : items[0];
    }

    public RequestItem[] getRequestItems() {
        return items;
    }
}
