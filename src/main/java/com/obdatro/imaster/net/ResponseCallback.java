package com.obdatro.imaster.net;

import org.json.JSONObject;

/**
 * Passes response data to the upper level.
 *
 */
public interface ResponseCallback {

    /**
     * On Operation Success.
     */
    void onRequestSuc(int stkId, String innerMsg, JSONObject dataObj);

    /**
     * On Operation Fail.
     */
    void onRequestFail(String innerMsg);

}
