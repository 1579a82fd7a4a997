package com.jalvirex.open.mobile.video.request;

import com.jalvirex.adf.core.RequestParams;
import com.jalvirex.adf.invocation.http.Callback;

/**
 * The form POST of HttpPostRequester, also run on its own thread: the reply body goes to
 * callback.onSuccess(body); a reply that is not 200 to callback.handle(-1).
 */
public class AsyncRequester extends HttpPostRequester {

    public void post(final String url, final RequestParams params, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] body = post(url, params);
                if (body != null) {
                    callback.onSuccess(body);
                } else {
                    callback.handle(-1);
                }
            }
        }, "async-requester").start();
    }
}
