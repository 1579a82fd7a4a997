package com.android.dazhihui.ui.delegate.screen.fundnew;

import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * Fund dividend method: the fund holdings (12696 or 11906, as the fund home queries them) with their method 1236;
 * a row picked opens DividendSelectDialog (现金分红 0 / 红利再投资 1) and its choice goes as 11914 (1090 code, 1236
 * method). 11914 is an assumed function id for this setting, taken next to the other fund ids.
 * The list and its row taps are FundAtoneNew's, with the dialog in place of the form.
 */
public class FundDividendFragment extends FundAtoneNew {

    private TradeRequest dividendRequest;

    @Override
    public int getQueryCategory(int category) {
        return AppFeatureConfig.isSupportFundNewInterface() ? 12696 : 11906;
    }

    @Override
    public void initLayout() {
    }

    @Override
    protected void openForm(Hashtable<String, String> data) {
        if (data == null) {
            return;
        }
        final String code = data.get("1090");
        final DividendSelectDialog dialog = new DividendSelectDialog();
        dialog.setTitle("基金分红");
        dialog.setTitle2(Functions.nonNull(data.get("1091")) + "（" + Functions.nonNull(code) + "）  当前："
                + Functions.nonNull(data.get("1236")));
        dialog.addOptions(Arrays.asList("0,现金分红", "1,红利再投资"));
        dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                String method = dialog.refreshViews();
                if (method.length() == 0) {
                    promptTrade("请选择分红方式");
                    return;
                }
                dividendRequest = new TradeRequest(new RequestItem[]{new RequestItem(TradeSession.createRequest("11914")
                        .put("1090", code).put("1236", method).build())});
                registRequestListener(dividendRequest);
                sendRequest(dividendRequest, true);
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.showFrom(getActivity());
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (request != dividendRequest) {
            super.handleResponse(request, response);
            return;
        }
        if (parseResult(response) != null) {
            promptTrade("分红方式设置成功。");
            startQuery();
        }
    }
}
