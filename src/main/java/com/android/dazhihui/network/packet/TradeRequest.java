/*
 * Sends trade-server requests made of request items, and builds single-item requests whose reply
 * is turned into a bean. RequestBuilder collects the fragment, function id, parameters, bean class
 * and callbacks. build() then creates the parameter set and adds the parameters in the order they
 * were given. It wraps the result in one RequestItem and attaches a listener. That listener passes
 * every outcome to the fragment first, then to the matching callback, then to the finish step.
 * Every setter must run before build(), and with() must supply a fragment.
 */
package com.android.dazhihui.network.packet;

import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;

import java.lang.reflect.Field;

/** A request to the trade server: one or more {@link RequestItem}s in one frame. */
public class TradeRequest extends NetRequest {
    /**
     * The array is kept as passed, without a copy, so later changes the caller makes to it show in
     * the request.
     */
    private final RequestItem[] items;

    public TradeRequest(RequestItem[] items) {
        this.items = items;
    }

    public RequestItem[] getRequestItems() {
        return items;
    }

    /**
     * Builds a trade request of function {@link #requestId} with its {@link #param}s whose reply
     * comes back as a bean: the public {@code strNNNN} fields of {@link #beanClass} take the fields
     * NNNN of the first reply row. Of the {@link #callbacks}: the bean on success; a refusal
     * (error type {@link Failure#SERVER}, its message shown when there is no callback for it);
     * a timeout ({@link Failure#TIMEOUT}) or lost connection ({@link Failure#NETWORK}); and last,
     * always, the finish. The fragment sends it with {@code collect}.
     */
    public static class RequestBuilder<T> {

        public interface Callback<V> {
            void call(V value);
        }

        /** Why a request brought no bean. */
        public static class Failure {
            /**
             * The values 1, 2 and 4 tell the three failure paths apart; each Failure carries
             * exactly one of them.
             */
            public static final int NETWORK = 1;
            public static final int TIMEOUT = 2;
            public static final int SERVER = 4;
            private final int errorType;
            private final String message;

            Failure(int errorType, String message) {
                this.errorType = errorType;
                this.message = message;
            }

            public int getErrorType() {
                return errorType;
            }

            public String getMessage() {
                return message;
            }
        }

        /**
         * Each listener method calls the fragment without a null check, so a builder without
         * with() throws when the reply arrives.
         */
        private DelegateBaseFragment fragment;
        private Class<T> beanClass;
        private boolean showProgress;
        /**
         * A trade function id, not the frame number that NetRequest.getRequestId gives.
         */
        private int requestId;
        private QueryResult params;
        /**
         * Pairs of key and text in call order; a null value becomes "", and param("n", 5) stores
         * "5".
         */
        private final java.util.List<String[]> values = new java.util.ArrayList<String[]>();
        private Callback<T> onSuccess;
        private Callback<Failure> onRefused;
        private Callback<Failure> onFailed;
        private Runnable onFinish;

        public RequestBuilder<T> with(DelegateBaseFragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public RequestBuilder<T> beanClass(Class<T> beanClass) {
            this.beanClass = beanClass;
            return this;
        }

        /** Requests of this builder always go to the trade server. */
        public RequestBuilder<T> tradeRequest(boolean trade) {
            return this;
        }

        public RequestBuilder<T> showProgress(boolean show) {
            this.showProgress = show;
            return this;
        }

        /** The function id. */
        public RequestBuilder<T> requestId(int id) {
            this.requestId = id;
            return this;
        }

        public RequestBuilder<T> param(String key, Object value) {
            values.add(new String[]{key, value == null ? "" : String.valueOf(value)});
            return this;
        }

        public RequestBuilder<T> callbacks(Callback<T> success, Callback<Failure> refused, Callback<Failure> failed,
                                           Runnable finish) {
            this.onSuccess = success;
            this.onRefused = refused;
            this.onFailed = failed;
            this.onFinish = finish;
            return this;
        }

        public TradeRequest build() {
            // An unset id yields "0"; for example, an id of 12024 is sent as "12024".
            params = TradeSession.createRequest(String.valueOf(requestId));
            for (String[] v : values) {
                params.put(v[0], v[1]);
            }
            TradeRequest request = new TradeRequest(new RequestItem[]{new RequestItem(params.build())});
            // The progress flag travels as a Boolean in the request's extra data.
            request.setExtraData(showProgress);
            request.setResponseListener(new ResponseListener() {
                @Override
                public void handleResponse(NetRequest r, NetResponse response) {
                    // The fragment hears the raw response before any callback runs.
                    fragment.handleResponse(r, response);
                    RequestItem item = ((TradeResponse) response).getRequestItem();
                    // A missing item or missing data counts as a refusal with an empty message.
                    QueryResult result = item == null || item.getData() == null ? null : QueryResult.parse(item.getData());
                    if (result == null || !result.isSuccess()) {
                        String message = result == null ? "" : result.getMessage();
                        if (onRefused != null) {
                            onRefused.call(new Failure(Failure.SERVER, message));
                        } else {
                            // With no refusal callback, the fragment shows the server's message
                            // itself.
                            fragment.promptTrade(message);
                        }
                    } else if (onSuccess != null) {
                        onSuccess.call(toBean(result));
                    }
                    finish();
                }

                @Override
                public void handleTimeout(NetRequest r) {
                    // Timeouts and lost connections get no prompt here beyond the fragment's own
                    // handling.
                    fragment.handleTimeout(r);
                    if (onFailed != null) {
                        onFailed.call(new Failure(Failure.TIMEOUT, null));
                    }
                    finish();
                }

                @Override
                public void netException(NetRequest r, Exception exception) {
                    fragment.netException(r, exception);
                    if (onFailed != null) {
                        // A null exception yields a NETWORK failure with a null message.
                        onFailed.call(new Failure(Failure.NETWORK, exception == null ? null : exception.getMessage()));
                    }
                    finish();
                }
            });
            return request;
        }

        private void finish() {
            if (onFinish != null) {
                onFinish.run();
            }
        }

        /**
         * Fills fields from row 0 of the reply: a public String field str1234 gets column "1234",
         * and getFields also includes inherited public fields. Other fields keep their defaults.
         * The bean class needs an accessible no-argument constructor; otherwise handleResponse
         * throws IllegalStateException before finish runs.
         */
        private T toBean(QueryResult result) {
            try {
                T bean = beanClass.newInstance();
                for (Field field : beanClass.getFields()) {
                    if (field.getName().startsWith("str") && field.getType() == String.class) {
                        field.set(bean, result.getString(0, field.getName().substring(3)));
                    }
                }
                return bean;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
