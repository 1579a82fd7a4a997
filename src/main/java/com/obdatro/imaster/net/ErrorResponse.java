/*
 * After the legacy parse, error_no, error_info and results replace the code and message read from
 * code and msg.
 */
package com.obdatro.imaster.net;

/**
 * Error response structure.
 */
public class ErrorResponse extends LegacyResponse {

    @Override
    public void parse(String s) {
        super.parse(s);

        if (data != null) {
            errorCode = data.optInt("error_no");
            errorInfo = data.optString("error_info");
            results = data.optJSONArray("results");
        }
    }
}
