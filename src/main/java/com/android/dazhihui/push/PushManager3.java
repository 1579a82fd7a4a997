/*
 * Cancels the 2978 quote push when a stock screen is left, and drops the push requests PushManager
 * has recorded.
 */
package com.android.dazhihui.push;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;

/**
 * 个股界面的行情推送（2978）：离开界面时取消订阅。
 */
public class PushManager3 {
    private static PushManager3 instance;

    public static synchronized PushManager3 getInstance() {
        if (instance == null) {
            instance = new PushManager3();
        }
        return instance;
    }

    /** 发送 2978 取消包（short 0），并清除登记的推送请求。 */
    public void cancel() {
        RequestPacket packet = new RequestPacket(2978);
        packet.writeShort(0);
        StockRequest request = new StockRequest(packet);
        request.setRequestType(StockRequest.RequestType.NO_SCREEN);
        // No answer is expected; the local record is cleared before the packet is sent.
        request.setNeedResponse(false);
        PushManager.getInstance().clearPushRequests();
        NetworkManager.getInstance().sendRequest(request);
    }
}
