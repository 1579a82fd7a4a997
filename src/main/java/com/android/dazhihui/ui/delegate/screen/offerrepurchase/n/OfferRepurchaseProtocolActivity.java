/*
 * Queries the quote repurchase agreement status with request 12376 and acts on the single row
 * returned. It reports an agreement that is already signed or cancelled, or reports that signing
 * is not allowed; otherwise it opens the electronic-signature screen with the row's agreement
 * fields. init sends the query right after building the header, and the refresh icon sends it
 * again. handleResponse acts only on the reply to the latest request.
 */
package com.android.dazhihui.ui.delegate.screen.offerrepurchase.n;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.cashbao.CashBaoElectronSign;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 查询签约状态，可签约时进入电子签名界面
 *
 */
public class OfferRepurchaseProtocolActivity extends DelegateBaseActivity
        implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private DzhHeader header;
    private String markName;
    private ArrayList<String[]> titlekeys;

    /**
     * Latest protocol request, which handleResponse compares against by identity.
     */
    private TradeRequest m_ProtocolRequest;

    @Override
    protected void init(Bundle savedBundle) {
        super.init(savedBundle);
        setContentView(R.layout.trade_fundmenu);
        initData();
        initView();
        requestProtocol(true);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Becomes the title. It stays null if the activity was started without extras, and
            // becomes empty if the extras lack name_Mark.
            markName = bundle.getString("name_Mark", "");
        }
        titlekeys = new ArrayList<String[]>();

    }

    /**
     * 初始化View
     */
    private void initView() {
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.create(this, this);
        ListView listView = (ListView) findViewById(R.id.FundMenu_ListView);

    }

    /**
     * 请求签约信息
     */
    private void requestProtocol(boolean showProgress) {
        QueryResult entrustProtocol = TradeSession.createRequest("12376").put("1026", "1");
        RequestItem[] requests = {new RequestItem(entrustProtocol.build())};
        // Replacing the field on each call means a reply to an earlier request no longer matches
        // in handleResponse and is ignored.
        m_ProtocolRequest = new TradeRequest(requests);
        registRequestListener(m_ProtocolRequest);
        sendRequest(m_ProtocolRequest, showProgress);
    }

    @Override
    public void handleResponse(NetRequest netRequest, NetResponse netResponse) {
        super.handleResponse(netRequest, netResponse);
        RequestItem item = ((TradeResponse) netResponse).getRequestItem();
        // Replies to other requests, or items that fail isValid, get no handling here beyond what
        // super does.
        if (RequestItem.isValid(item, this) && netRequest == m_ProtocolRequest) {
            QueryResult protocolResult = QueryResult.parse(item.getData());
            if (!protocolResult.isSuccess()) {
                // A failed query shows the server's message and stops.
                promptTrade(protocolResult.getMessage());
            } else {
                if (protocolResult.getRowCount() > 0) {
                    Hashtable<String, String>[] map = protocolResult.getRows();
                    // Only a result with exactly one row is acted on; zero rows or several rows
                    // show nothing.
                    if (map != null && map.length == 1) {
                        Hashtable<String, String> tbRes = map[0];
                        // 判断签约状态
                        String signFlag = Functions
                                .nonNull(tbRes.get("1863")); // 签约标志
                        // Field 1863 is checked first: 1 and 2 end with a message, and any other
                        // value goes on to the 1871 check.
                        if (signFlag.equals("1")) {
                            promptTrade("\t\t已签署");
                        } else if (signFlag.equals("2")) {
                            promptTrade("\t\t已取消");
                        } else {
                            // 判断是否可签约
                            String agreeSignFlag = Functions.nonNull(tbRes
                                    .get("1871"));
                            // Only 0 in 1871 blocks signing; any other value proceeds.
                            if (agreeSignFlag.equals("0")) {
                                promptTrade("不允许签约");
                            } else {
                                // 允许签约
                                String accountType = Functions.nonNull(tbRes
                                        .get("1021")); // 账号类别
                                String channelType = Functions.nonNull(tbRes
                                        .get("1862"));
                                String custType = Functions.nonNull(tbRes
                                        .get("1043"));
                                String customerType = Functions.nonNull(tbRes
                                        .get("1819"));
                                String fundCode = Functions
                                        .nonNull(tbRes.get("1090"));
                                String fundCompany = Functions.nonNull(tbRes
                                        .get("1115"));
                                String protocol = Functions.nonNull(tbRes
                                        .get("1864"));
                                String promptText = Functions.nonNull(tbRes
                                        .get("1865"));
                                String remark = Functions.nonNull(tbRes
                                        .get("1866"));
                                String document = Functions.nonNull(tbRes
                                        .get("1867"));
                                String callARG = Functions.nonNull(tbRes
                                        .get("1800"));// 撤单参数
                                String protocolContent = Functions
                                        .nonNull(tbRes.get("6007"));
                                String signInformation = Functions
                                        .nonNull(tbRes.get("6008"));
                                // 跳入电子签名界面
                                Bundle bundle = new Bundle();
                                // The request number 12376 and the agreement fields are handed to
                                // the signature screen under its id_ keys.
                                bundle.putInt("id_Mark", 12376);
                                bundle.putString("id_fundcode", fundCode);
                                bundle.putString("id_fundcompany", fundCompany);
                                bundle.putString("id_document", document);
                                bundle.putString("id_callARG", callARG);
                                bundle.putString("id_protocol", protocol);
                                bundle.putString("id_prompttext", promptText);
                                bundle.putString("id_signtype", customerType);
                                bundle.putString("id_accounttype", accountType);
                                bundle.putString("id_limits", protocolContent);
                                bundle.putString("id_captial", signInformation);
                                startActivity(CashBaoElectronSign.class, bundle);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean OnChildClick(View view) {
        int viewtag = (Integer) view.getTag();
        // Tag 0, the back button, finishes; tag 3, the refresh icon, re-sends the query. False is
        // returned in every case.
        if (viewtag == 0) {
            finish();
        } else if (viewtag == 3) {
            requestProtocol(true);
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // markName from the launching extras becomes the title, and the refresh icon is the tag 3
        // handled in OnChildClick.
        config.title = this.markName;
        config.style = 8232;
        config.rightImage = getResources().getDrawable(
                R.drawable.icon_refresh);
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        // Keeps the header instance DzhHeader hands back, so changeLookFace refreshes that one.
        this.header = dzhHeader;
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // The header is restyled after super applies the new look.
        header.refreshLookFace();
    }
}
