/*
 * Extends the base parse by reading error_no, error_info and results from the inherited data
 * object. When data is null, those three fields keep their earlier values.
 */
package com.obdatro.imaster.trade;

import com.obdatro.imaster.net.LegacyResponse;

public class TradeResponse extends LegacyResponse {
	
    @Override
    public void parse(String jsonString) {
        super.parse(jsonString);
        if (data != null) {
            errorCode = data.optInt("error_no");
            errorInfo = data.optString("error_info");
            results = data.optJSONArray("results");
        }
    }
}
