/*
 * Parses a response into a NewStockDetailBean. After the superclass parse, Gson maps the nested
 * "data" object onto the bean's fields by name, and then one trailing CRLF is trimmed from each of
 * two text fields.
 */
package com.obdatro.imaster.trade.newStock.detail;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdatro.imaster.net.LegacyResponse;
import com.obdatro.imaster.trade.newStock.beans.NewStockDetailBean;

import org.json.JSONObject;

public class NewStockDetailParser extends LegacyResponse {

    NewStockDetailBean detail;

    public NewStockDetailBean getDetail() {
        return detail;
    }

    @Override
    public void parse(String response) {
        super.parse(response);
        if (data != null) {
            Gson gson = new Gson();
            JSONObject dataJson = data.optJSONObject("data");
            // When the nested object is missing, detail is not reset, so a parser reused for a
            // second response keeps the first result.
            if (dataJson != null) {
                detail = gson.fromJson(dataJson.toString(), NewStockDetailBean.class);
            }
            if (detail != null) {
                // strip a trailing line break from the text fields
                if (!TextUtils.isEmpty(detail.briefintro_text) && detail.briefintro_text.endsWith("\r\n")) {
                    // Cuts at the last CRLF, so only one trailing pair is removed: "abc\r\n\r\n"
                    // becomes "abc\r\n".
                    detail.briefintro_text = detail.briefintro_text.substring(0, detail.briefintro_text.lastIndexOf("\r\n"));
                }
                if (!TextUtils.isEmpty(detail.business_major) && detail.business_major.endsWith("\r\n")) {
                    detail.business_major = detail.business_major.substring(0, detail.business_major.lastIndexOf("\r\n"));
                }
            }
        }
    }

}
