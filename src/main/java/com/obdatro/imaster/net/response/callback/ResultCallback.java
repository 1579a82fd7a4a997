package com.obdatro.imaster.net.response.callback;

public interface ResultCallback {

    /**
     * response content from service
     */
    void accept(String content);

}
