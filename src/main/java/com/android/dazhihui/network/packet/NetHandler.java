package com.android.dazhihui.network.packet;

/**
 * A step to run once a request chain has finished (the caller's next step), with the listener
 * that also hears the chain's failures.
 */
public abstract class NetHandler {
    private final ResponseListener requestListener;

    public NetHandler(ResponseListener requestListener) {
        this.requestListener = requestListener;
    }

    public ResponseListener getRequestListener() {
        return requestListener;
    }

    /** Runs the next step with the chain's result (may be null). */
    public abstract void invokeNextHandle(Object data);
}
