/*
 * The base screen's list page comes from createFragment with category 12406. init then checks the
 * intent for a "callback" value and, when there is one, shows a confirm dialog with the holding's
 * name, code, amount and end date taken from the extras. Confirming sends one booking request
 * carrying that value as field 1800. handleResponse acts only on the reply to that request,
 * prompting the order number from field 1208 of the first row on success or the server's message
 * on failure.
 */
package com.android.dazhihui.ui.delegate.screen.offerrepurchase.n;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.BaseDialog;

/**
 * 报价回购 提前购回 (its title in "title"): the repurchases held whose early end can be booked
 * (12406); a tapped one is booked with its 1800 (12408, as the cancel screen's 预约撤销 tab does).
 * Opened from a holding (its 1800 in "callback"), that one is offered for booking at once.
 */
public class OfferRepurchaseAdvanceActivity extends OfferRepurchaseFragmentActivity {
    /**
     * Set only when the dialog is confirmed; a second confirm replaces it, and only the reply to
     * the newest request is handled.
     */
    private TradeRequest bookRequest;

    @Override
    public void readArguments(Bundle bundle) {
        // Keeps the base title when the extra is missing.
        title = bundle.getString("title", title);
    }

    @Override
    public BaseFragment createFragment(int position) {
        // position is not used, so every page gets the same query.
        Bundle bundle = new Bundle();
        bundle.putInt("category", 12406);
        BaseFragment list = new OfferRepurchaseQueryFragment();
        list.setArguments(bundle);
        return list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        final Bundle extras = getIntent().getExtras();
        // Without extras or without "callback" the screen is just the list; missing display extras
        // in the dialog show as empty strings.
        if (extras == null || extras.getString("callback") == null) {
            return;
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(title);
        dialog.setRows(DialogModel.create().add("名称:", extras.getString("name_Mark", ""))
                .add("代码:", extras.getString("code_mark", "")).add("回购金额:", extras.getString("repurchase_amount", ""))
                .add("到期日:", extras.getString("mark_end_date", "")).getTableList());
        dialog.setContent("您确认提前购回吗?");
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                // extras is final so that the listener can read "callback" when confirm is tapped.
                bookRequest = new TradeRequest(new RequestItem[]{new RequestItem(
                        TradeSession.createRequest("12408").put("1800", extras.getString("callback")).build())});
                registRequestListener(bookRequest);
                sendRequest(bookRequest, true);
            }
        });
        // A null listener means cancel only closes the dialog.
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showFrom(this);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (request == bookRequest && RequestItem.isValid(item, this)) {
            QueryResult result = QueryResult.parse(item.getData());
            // The second argument carries success. For example, success with field 1208 "A1"
            // prompts "预约赎回成功,委托编号为:A1", and an absent field leaves the number empty.
            promptTrade(result.isSuccess() ? "预约赎回成功,委托编号为:" + result.getString(0, "1208", "") : result.getMessage(), result.isSuccess());
        }
    }
}
