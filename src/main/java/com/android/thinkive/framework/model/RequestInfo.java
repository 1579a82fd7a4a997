/*
 * Mutable description of one network request. It holds the target url and host, method, body,
 * params, content type, timeout, retry count, login flag, a list of keys and the stored response.
 * Only keys, url and response have getters.
 */
package com.android.thinkive.framework.model;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class RequestInfo {
    private String tag;
    private String url;
    private String host;
    private String body;
    private int timeout;
    private int retryCount;
    private String method;
    private ArrayList<String> keys;
    private String contentType;
    private String params;
    private boolean needLogin;
    /**
     * running starts false.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    private String response;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public ArrayList<String> getKeys() {
        return keys;
    }

    /**
     * The given list reference is kept, so getKeys returns that same list and changes made through
     * either holder are shared.
     */
    public void setKeys(ArrayList<String> keys) {
        this.keys = keys;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getResponse() {
        return response;
    }

    /**
     * response stays null until this setter is called.
     */
    public void setResponse(String response) {
        this.response = response;
    }
}
