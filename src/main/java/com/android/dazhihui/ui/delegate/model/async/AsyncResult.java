package com.android.dazhihui.ui.delegate.model.async;

import com.android.dazhihui.network.packet.ResponseListener;

/** The later outcome of a trade query: its listener gets the parsed result, then the reply. */
public class AsyncResult<T> {
    private Listener<T> listener;

    public Listener<T> getListener() {
        return listener;
    }

    public void setListener(Listener<T> listener) {
        this.listener = listener;
    }

    /** Receives the query's reply; {@link #getResult()} holds the parsed result in handleResponse. */
    public abstract static class Listener<T> implements ResponseListener {
        private T result;

        public void setResult(T result) {
            this.result = result;
        }

        public T getResult() {
            return result;
        }
    }
}
