/*
 * Draws a fund's value history. refresh sends a 2310 and a 2311 packet for the argument code in
 * one request. handleResponse reads the decimals from 2310 and the point triples from 2311, and
 * hands both to the FundLineView that is the whole view.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.FundLineView;

/**
 * 基金页的走势页签：2310 取小数位，2311 取净值记录 {日期, 净值, 累计净值}，画成 FundLineView；按住线时的值交给宿主（FundLineView.OnValuesListener）。
 */
public class FundTrendFragment extends BaseFragment implements DzhHeader.TitleListener {
    private FundLineView lineView;
    /**
     * Starts at 0 and is set only by a 2310 reply; setData uses whatever value is held when the
     * 2311 reply is handled.
     */
    private int decimals;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        lineView = new FundLineView(getActivity());
        // Touch values reach the host only if the activity implements the listener; otherwise none
        // is set.
        if (getActivity() instanceof FundLineView.OnValuesListener) {
            lineView.setOnValuesListener((FundLineView.OnValuesListener) getActivity());
        }
        refresh();
        return lineView;
    }

    @Override
    public void refresh() {
        String code = getArguments() == null ? null : getArguments().getString("code");
        // Without a code argument nothing is requested and the line stays empty.
        if (code == null) {
            return;
        }
        RequestPacket p1 = new RequestPacket(2310);
        p1.writeString(code);
        RequestPacket p2 = new RequestPacket(2311);
        p2.writeString(code);
        StockRequest request = new StockRequest(new RequestPacket[]{p1, p2});
        // Registering routes the replies for both packets back to handleResponse.
        registRequestListener(request);
        sendRequest(request);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        PacketResponse.ResponseBody body = response == null ? null : ((PacketResponse) response).getResponseBody();
        if (body == null || body.data == null) {
            return;
        }
        PacketReader reader = new PacketReader(body.data);
        if (body.type == 2310) {
            reader.readString();
            reader.readString();
            reader.readByte();
            decimals = reader.readByte();
        } else if (body.type == 2311) {
            // A count short is followed by three ints per point; for example, 2 reads 6 ints. A
            // negative count gives an empty array and skips the loop.
            int length = reader.readShort();
            int[][] points = new int[Math.max(0, length)][3];
            for (int i = 0; i < length; i++) {
                points[i][0] = reader.readInt();
                points[i][1] = reader.readInt();
                points[i][2] = reader.readInt();
            }
            lineView.setData(points, decimals);
        }
        reader.close();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
    }

    @Override
    public void getTitle(DzhHeader header) {
    }
}
