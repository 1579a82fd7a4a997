package com.obdatro.imaster.net;

import com.android.volley.Response;
import com.obdatro.imaster.net.callback.Response2;
import com.obdatro.imaster.net.callback.ResponseValidator;

/**
 * Passes parsed responses to the callback after validation.
 *
 */
public class ResponseListener<T extends Response2>
        implements Response.Listener {

    public T response;

    public com.obdatro.imaster.net.callback.ResponseListener callback;
    private ResponseValidator validator;
    private String tag;
    private String extra;

    public ResponseListener(com.obdatro.imaster.net.callback.ResponseListener cb, T response) {
        this.callback = cb;
        this.response = response;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Object response) {
        deliver((T) response);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setExtra(String arg) {
        this.extra = arg;
    }

    /**
     * The validator handles the error codes (session expired, logged out elsewhere) and answers
     * true for them; every other reply goes to onSuccess.
     */
    public void deliver(T response2) {
        if (!validator.validate(response2.getCode(), response2.getMsg(), tag, extra)) {
            callback.onSuccess(response2);
        } else {
            callback.onFailure(response2);
        }
    }

    public void setValidator(ResponseValidator validator) {
        this.validator = validator;
    }
}
