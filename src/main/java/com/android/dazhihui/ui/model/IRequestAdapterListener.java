package com.android.dazhihui.ui.model;

import com.android.dazhihui.network.packet.NetRequest;

/** A view that sends quote and trade requests through a {@link RequestAdapter}. */
public interface IRequestAdapterListener {
    void registRequestListener(NetRequest request);

    void sendRequest(NetRequest request);

    void removeRequest(NetRequest request);

    void setAutoRequest(NetRequest request);

    void setAutoRequestPeriod(long period);
}
