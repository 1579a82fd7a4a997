/*
 * Extends TradeResponse parsing: after the base parse runs, the first entry of results fills a new
 * CommitBean with exchange_type and stock_account.
 */
package com.obdatro.imaster.trade.stockbuy.commit;

import com.obdatro.imaster.trade.TradeResponse;
import com.obdatro.imaster.trade.stockbuy.beans.CommitBean;

import org.json.JSONObject;

public class CommitResponse extends TradeResponse {

    private CommitBean commitBean = null;

    public CommitBean getCommitBean() {
        return commitBean;
    }

    @Override
    public void parse(String s) {
        super.parse(s);

        // With no results, or a first entry that is not an object, commitBean is left as it was,
        // null on first use; maxBuyCount always stays 0.
        if (results != null && results.length() > 0) {
            JSONObject object = results.optJSONObject(0);
            if (object != null) {
                commitBean = new CommitBean();
                commitBean.exchange_type = object.optString("exchange_type");
                commitBean.stock_account = object.optString("stock_account");
            }
        }

    }
}
