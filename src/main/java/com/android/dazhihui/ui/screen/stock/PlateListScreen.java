package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.stockchart.PriceFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 板块界面（搜索到 "BI" 板块代码时打开）：板块名与它的行情（2955，按代码取）。
 */
public class PlateListScreen extends BaseActivity {
    private ArrayAdapter<String> adapter;
    private final List<String> rows = new ArrayList<String>();

    @Override
    protected void init(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        MarketVo market = extras == null ? null : (MarketVo) extras.getParcelable("market_vo");
        String code = extras == null ? null : extras.getString("code");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setText(market == null ? "" : market.getName());
        root.addView(title);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        root.addView(list);
        setContentView(root);
        if (code != null) {
            Vector<String> codes = new Vector<String>();
            codes.add(code);
            RequestPacket packet = new RequestPacket(2955);
            packet.writeShort(107);
            packet.writeShort(0);
            packet.writeStringVector(codes);
            StockRequest request = new StockRequest(packet);
            request.setResponseListener(this);
            NetworkManager.getInstance().sendRequest(request);
        }
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        PacketResponse.ResponseBody body = ((PacketResponse) response).getResponseBody();
        if (body == null || body.type != 2955 || body.data == null) {
            return;
        }
        PacketReader reader = new PacketReader(body.data);
        reader.readShort();
        reader.readShort();
        reader.readShort();
        int count = reader.readShort();
        rows.clear();
        for (int i = 0; i < count; i++) {
            String code = reader.readString();
            String name = reader.readString();
            int decimals = reader.readByte();
            reader.readByte();
            int close = reader.readInt();
            reader.readInt();
            int last = reader.readInt();
            reader.readInt();
            reader.readInt();
            reader.readInt();
            rows.add(name + " " + code + "  " + PriceFormat.formatPrice(last, decimals) + "  " + PriceFormat.formatRate(last, close));
        }
        reader.close();
        adapter.notifyDataSetChanged();
    }
}
