/*
 * Collects the shares a holder votes for, against and abstaining on one proposal, and sends them
 * as a single 12770 request. init shows the code, proposalCode and announceCode from the extras
 * and keeps the bundle in args, which onClick reads again to fill the request. Only the reply to
 * the request last sent, held in declareRequest, is reported, either as a fixed success text or as
 * the server's message.
 */
package com.android.dazhihui.ui.delegate.screen.ggtnew;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

/**
 * The HK Stock Connect vote declaration on a proposal that VoteInfo hands over (code, proposalCode
 * 6020, announceCode 6021, sh_sz_type): the shares voted for, against and abstaining, sent as
 * 12770.
 */
public class VoteDeclareNew extends DelegateBaseActivity implements View.OnClickListener, DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private Bundle args;
    private DzhHeader header;
    private EditText[] amounts;
    private TradeRequest declareRequest;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.vote_declare_new);
        // A missing extras bundle becomes an empty one, so later reads of args never hit a null
        // bundle; absent keys then come back as null, and getInt gives 0.
        args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        header = (DzhHeader) findViewById(R.id.addTitle);
        header.create(this, this);
        ((TextView) findViewById(R.id.tv_vote_info)).setText(Functions.nonNull(args.getString("code")) + "  "
                + Functions.nonNull(args.getString("proposalCode")) + "  " + Functions.nonNull(args.getString("announceCode")));
        // The order here (for, against, abstain) matches the keys 6022, 6023 and 6024 that onClick
        // pairs with these fields by index, so the two arrays must change together.
        amounts = new EditText[]{(EditText) findViewById(R.id.et_vote_for), (EditText) findViewById(R.id.et_vote_against),
                (EditText) findViewById(R.id.et_vote_abstain)};
        findViewById(R.id.btn_entrust).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        QueryResult request = TradeSession.createRequest("12770")
                .put("1036", Functions.nonNull(args.getString("code")))
                .put("6020", Functions.nonNull(args.getString("proposalCode")))
                .put("6021", Functions.nonNull(args.getString("announceCode")))
                .put("6738", args.getInt("sh_sz_type"))
                .put("2315", "3");
        String[] keys = {"6022", "6023", "6024"};
        // Each amount is sent as typed, with no check, so an empty field goes out as an empty
        // value.
        for (int i = 0; i < amounts.length; i++) {
            request.put(keys[i], amounts[i].getText().toString());
        }
        // Each click builds and registers a new request, and declareRequest keeps only the newest,
        // so handleResponse drops a reply to an earlier click.
        declareRequest = new TradeRequest(new RequestItem[]{new RequestItem(request.build())});
        registRequestListener(declareRequest);
        sendRequest(declareRequest, true);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // super runs first for every reply; this screen then reacts only to its own declaration,
        // and only when the reply carries valid data.
        super.handleResponse(request, response);
        RequestItem item = ((TradeResponse) response).getRequestItem();
        if (request != declareRequest || !RequestItem.isValid(item, this)) {
            return;
        }
        QueryResult result = QueryResult.parse(item.getData());
        promptTrade(result.isSuccess() ? "　　投票申报已提交。" : result.getMessage(), result.isSuccess());
    }

    @Override
    public boolean OnChildClick(View v) {
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = "投票申报";
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        header.refreshLookFace();
    }
}
