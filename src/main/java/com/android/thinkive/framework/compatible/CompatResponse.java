package com.android.thinkive.framework.compatible;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Hands a task's result to the handler of the pool that ran it: the message's what is the event
 * code, obj the action and data the Bundle.
 */
public class CompatResponse {

    private final Handler handler;

    public CompatResponse(Handler handler) {
        this.handler = handler;
    }

    public void sendResult(int event, Bundle data, CompatAction.Action action) {
        Message msg = handler.obtainMessage(event, action);
        Bundle bundle = data == null ? new Bundle() : data;
        bundle.putLong("sendTime", System.currentTimeMillis());
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
