/*
 * Callback with two hooks: one receives a request and its response, the other asks for a refresh.
 */
package com.android.dazhihui.ui.delegate.screen.newstock;

import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;

public interface QueryCallback {
	public void onResponse(NetRequest request, NetResponse response);

	public void onRefreshRequested();
}
