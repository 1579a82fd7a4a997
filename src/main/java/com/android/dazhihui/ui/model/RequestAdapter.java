/*
 * Adapts network callbacks for a view. Each of the three ResponseListener outcomes is forwarded to
 * an abstract ...Ex method that the subclass implements. Sending goes through the shared
 * NetworkManager, but sendRequest does not attach a listener, so registRequestListener is what
 * routes a request's outcome to this adapter. One request at a time can be the auto request: a
 * Runnable on a main-looper Handler resends it and reposts itself each period until the auto
 * request is cleared or replaced.
 */
package com.android.dazhihui.ui.model;

import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;

/**
 * Sends a view's requests and hands their outcome to the view's handleResponseEx / handleTimeoutEx
 * / netExceptionEx; an auto request is sent again every period (5 s unless set) until replaced.
 * A removed request's later outcome is dropped.
 */
public abstract class RequestAdapter implements ResponseListener, IRequestAdapterListener {
    private long autoRequestPeriod = 5000;
    private NetRequest autoRequest;
    /**
     * Bound to the main looper, so the auto task and every resend run on the UI thread whichever
     * thread set the auto request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoTask = new Runnable() {
        @Override
        public void run() {
            // The null check stops the loop once the field has been cleared: the task then neither
            // sends nor reposts itself.
            if (autoRequest != null) {
                sendRequest(autoRequest);
                // Reposting after each send gives one send per period, and the first send waits a
                // full period. With the default 5000 ms, a request set at t=0 is sent at 5 s, 10
                // s, 15 s and so on.
                handler.postDelayed(this, autoRequestPeriod);
            }
        }
    };

    public abstract void handleResponseEx(NetRequest request, NetResponse response);

    public abstract void handleTimeoutEx(NetRequest request);

    public abstract void netExceptionEx(NetRequest request, Exception exception);

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        handleResponseEx(request, response);
    }

    @Override
    public void handleTimeout(NetRequest request) {
        handleTimeoutEx(request);
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
        netExceptionEx(request, exception);
    }

    @Override
    public void registRequestListener(NetRequest request) {
        request.setResponseListener(this);
    }

    @Override
    public void sendRequest(NetRequest request) {
        NetworkManager.getInstance().sendRequest(request);
    }

    @Override
    public void removeRequest(NetRequest request) {
        // Clearing the listener is what drops a late outcome for this request; if it was also the
        // auto request, the resend loop stops too.
        request.setResponseListener(null);
        if (request == autoRequest) {
            setAutoRequest(null);
        }
    }

    @Override
    public void setAutoRequest(NetRequest request) {
        autoRequest = request;
        // Pending posts are removed before any new post, so replacing the auto request never
        // leaves two loops running.
        handler.removeCallbacks(autoTask);
        if (request != null) {
            handler.postDelayed(autoTask, autoRequestPeriod);
        }
    }

    @Override
    public void setAutoRequestPeriod(long period) {
        // Takes effect at the next scheduling: a post already pending keeps its old delay, and
        // later reposts use the new period.
        autoRequestPeriod = period;
    }
}
