/*
 * Shows a single group of the self-stock codes. Each resume and each show sends a 2955 request
 * with subtype 107, and handleResponse parses each row through MarketStockVo.decode.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.os.Bundle;

import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.stock.HomeViewFragment;

import java.util.ArrayList;

/**
 * 自选股页（自选股更多列表的第一页）：按自选股页的代码（HomeViewFragment.codes）请求 2955 子类型 107，一只一行（最新、涨幅）。
 * openType 为所在菜单（101 选股、106 DDE、107 资金流、1006 财务）。
 */
public class SelfStockMoreListFragment extends MarketBaseFragment {
    public int openType;
    private StockRequest selfRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class does not switch to full-list mode and its
        // 2990 request.
        categoryTitles = new String[]{"自选股"};
        categoryEnabled = new boolean[]{false};
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With full-list mode off, the base onResume sends nothing, so this call is the only
        // request on resume.
        refresh();
    }

    @Override
    public void show() {
        super.show();
        refresh();
    }

    @Override
    public void refresh() {
        // Replaces the base refresh completely; super.refresh is not called.
        RequestPacket packet = new RequestPacket(2955);
        packet.writeShort(107);
        packet.writeShort(0);
        // The codes are read anew on each refresh, so the request follows the current self-stock
        // list.
        packet.writeStringVector(HomeViewFragment.codes());
        // Kept so that handleResponse can match the reply; once a newer request is sent, replies
        // to older ones are dropped.
        selfRequest = new StockRequest(packet);
        registRequestListener(selfRequest);
        sendRequest(selfRequest);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (request != selfRequest || !(response instanceof PacketResponse)) {
            return;
        }
        PacketResponse.ResponseBody body = ((PacketResponse) response).getResponseBody();
        if (body == null || body.type != 2955 || body.data == null) {
            return;
        }
        PacketReader reader = new PacketReader(body.data);
        reader.readShort();
        // Here the flag is a short, unlike the int in the 2990 reply, and it is passed to decode
        // together with subtype 107.
        int flag = reader.readShort();
        reader.readShort();
        int count = reader.readShort();
        ArrayList<MarketStockVo> list = new ArrayList<MarketStockVo>();
        for (int i = 0; i < count; i++) {
            MarketStockVo vo = new MarketStockVo();
            // Rows that decode rejects are left out, so the list can be shorter than count.
            if (vo.decode(reader, 107, flag)) {
                list.add(vo);
            }
        }
        reader.close();
        // Always group 0, the only group on this page.
        handler.sendMessage(handler.obtainMessage(0, list));
    }
}
