/*
 * Each time the screen comes to the front it asks the trade server for the account's OTC state
 * (12376 with 1026 = 6). It stores the answer in the shared OtcConfig.accountStatus and redraws
 * the text from it. When the answer says unopened, a dialog offers the opening, which starts
 * CashBaoQuirys with the first-opening extras. The query runs in onResume, so coming back from
 * that screen asks again and the text follows the new state.
 */
package com.android.dazhihui.ui.delegate.screen.otc;

import android.os.Bundle;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.InfoScreen;
import com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoQuirys;
import com.android.dazhihui.ui.widget.BaseDialog;

/**
 * 理财开户: the account's OTC (financial product) account state, asked as the trade home asks it
 * (12376 kind 6, 1863); while unopened it offers the first opening (CashBaoQuirys, OTC首次开户: the
 * kind-6 agreement to sign), and asks again on return.
 */
public class OtcInstitutionGuoSheng extends InfoScreen {
    private TradeRequest stateRequest;

    @Override
    protected void onResume() {
        super.onResume();
        // A new request object is made on each resume; handleResponse matches replies by identity
        // against the latest one, so a reply to an earlier resume's request is dropped.
        stateRequest = new TradeRequest(new RequestItem[]{new RequestItem(TradeSession.createRequest("12376").put("1026", "6").build())});
        registRequestListener(stateRequest);
        sendRequest(stateRequest, true);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        RequestItem item = ((TradeResponse) response).getRequestItem();
        // Replies to other requests, and items that RequestItem.isValid rejects, stop here after
        // the base class has seen them.
        if (request != stateRequest || !RequestItem.isValid(item, this)) {
            return;
        }
        QueryResult data = QueryResult.parse(item.getData());
        if (!data.isSuccess()) {
            promptTrade(data.getMessage());
            return;
        }
        // Any 1863 value but "1", a missing one included, counts as unopened, so after a
        // successful reply the status is always "1" or "0"; OtcMenu reads this same shared field.
        OtcConfig.accountStatus = "1".equals(data.getString(0, "1863")) ? "1" : "0";
        ((TextView) findViewById(R.id.tv_content)).setText(screenText(null));
        if ("0".equals(OtcConfig.accountStatus)) {
            promptTrade("提示", "您尚未进行OTC开户，是否立即开通OTC业务？", "开户", getString(R.string.cancel), new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id_Mark", 12376);
                    bundle.putString("name_Mark", "OTC首次开户");
                    bundle.putString("id_type", "1");
                    bundle.putString("str1026", "6");
                    startActivity(CashBaoQuirys.class, bundle);
                }
            }, null, null);
        }
    }

    @Override
    protected CharSequence screenText(Bundle extras) {
        // Before any successful reply the status is null and the text stays empty.
        return OtcConfig.accountStatus == null ? "" : "OTC账户状态：" + ("1".equals(OtcConfig.accountStatus) ? "已开户" : "未开户");
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return "理财开户";
    }
}
