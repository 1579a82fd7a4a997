/*
 * Loads the list of agreements that can be signed and lets the user open one. init sends a single
 * trade request with code "12474". handleResponse copies four fields from each returned row into
 * protocolItems and then calls bindProtocolList, which shows the name field and opens
 * ProtocolDetailScreen with the tapped row's four strings. bindProtocolList reads protocolItems,
 * so it can only run after a successful non-empty response.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.adapter.MenuAdapter;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 签署协议界面
 * 
 */
public class TradeSignProtocolScreen extends DelegateBaseActivity implements
        DzhHeader.ChildClickListener, DzhHeader.TitleListener {

	/**
	 * 协议列表
	 */
	ListView protocolList;

	/**
	 * 协议数据
	 */
    String[][] protocolItems;

	/**
	 * 协议查询请求
	 */
	private TradeRequest protocolRequest;

	/**
	 * 标题
	 */
	private String screenTitle;

	/**
	 * Assigned in init, then replaced by the instance passed to getTitle.
	 */
	private DzhHeader header;

	@Override
	public void init(Bundle icicle) {
		super.init(icicle);
		setContentView(R.layout.trade_signprotocol);
        // Set ahead of header.create(this, this) so the title is ready if createTitleObj runs
        // while the header is being built.
        screenTitle = getString(R.string.TradeRightSet);
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		header.create(this, this);
		protocolList = (ListView) findViewById(R.id.TradeMenu_ListView);
		requestProtocols();
	}

	@Override
	protected void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		header.refreshLookFace();
	}

	/**
	 * 请求协议
	 */
	private void requestProtocols() {
		// The request is built by TradeSession from the code alone and sent as a single
		// RequestItem.
		QueryResult result = TradeSession.createRequest("12474");
		RequestItem item = new RequestItem(result.build());
		RequestItem[] req = new RequestItem[] { item };
		protocolRequest = new TradeRequest(req);
		// The reference is kept so handleResponse can match the response to this request by
		// identity.
		registRequestListener(protocolRequest);
		sendRequest(protocolRequest, true);
	}

	public void bindProtocolList() {

		// Only column 2, the name, is shown. List positions line up one to one with protocolItems
		// rows, which the click handler relies on.
		String[] protocolNames = new String[protocolItems.length];
		for (int i = 0; i < protocolItems.length; i++) {
			protocolNames[i] = protocolItems[i][2];
		}
		protocolList.setAdapter(new MenuAdapter(this, protocolNames));
		protocolList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                String[] clickItem = protocolItems[position];
				Bundle bundle = new Bundle();
                // The key is the text of the TradeRightSet resource, so the detail screen has to
                // read it with that same string.
                bundle.putStringArray(getString(R.string.TradeRightSet), clickItem);
				startActivity(ProtocolDetailScreen.class, bundle);
			}

		});
	}

	@Override
    public void handleResponse(NetRequest request, NetResponse response) {
		super.handleResponse(request, response);
		// Every response is cast to TradeResponse. When it carries no request item, the method
		// returns without any prompt.
		RequestItem result = ((TradeResponse) response).getRequestItem();
		if (result == null) {
			return;
		}
		QueryResult resultSet = QueryResult.parse(result.getData());
		// Only the protocol request is handled here. Responses to any other request are parsed and
		// then ignored.
		if (request == protocolRequest) {
			if (!resultSet.isSuccess()) {
				promptTrade(resultSet.getMessage());
				return;
			}
			int len = resultSet.getRowCount();
			// With zero rows a prompt is shown and the list stays unbound.
			if (len == 0) {
                promptTrade("无相关可用权限", true);
				return;
			}
			// Each row stores fields 1819, 1925, 1956 and 1021 in that fixed order. A missing
			// field becomes an empty string.
			protocolItems = new String[len][4];
			for (int i = 0; i < len; i++) {
                protocolItems[i][0] = resultSet.getString(i, "1819", "");
                protocolItems[i][1] = resultSet.getString(i, "1925", "");
                protocolItems[i][2] = resultSet.getString(i, "1956", "");// 协议名称
                protocolItems[i][3] = resultSet.getString(i, "1021", "");
			}
			bindProtocolList();

		}
	}

	@Override
	public boolean OnChildClick(View v) {
        // Tag 0 closes the screen. The method returns false for every tag.
        if ((Integer) v.getTag() == 0) {
			finish();
		}
		return false;
	}

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        titleConfig.title = screenTitle;
        titleConfig.listener = this;
    }

	@Override
    public void getTitle(DzhHeader header) {
		// Replaces the header found in init with the one the header hands back.
		this.header = header;
	}

}
