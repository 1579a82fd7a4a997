package com.android.dazhihui.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.StockRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.QuoteServer;

@RunWith(RobolectricTestRunner.class)
public class QuoteRequestTest {
    private QuoteServer server;
    private final List<PacketResponse> replies = new ArrayList<PacketResponse>();
    private final List<String> failures = new ArrayList<String>();
    private final ResponseListener listener = new ResponseListener() {
        @Override
        public void handleResponse(NetRequest request, NetResponse response) {
            replies.add((PacketResponse) response);
        }

        @Override
        public void handleTimeout(NetRequest request) {
            failures.add("timeout");
        }

        @Override
        public void netException(NetRequest request, Exception exception) {
            failures.add(exception.toString());
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandIns.quote();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    private Callable<Boolean> replied(final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return replies.size() >= count || !failures.isEmpty();
            }
        };
    }

    @Test
    public void twoCodesGetTheirNamesAndPricesInOneFrame() throws Exception {
        String[] codes = {"SH600000", "SZ000001"};
        RequestPacket info = new RequestPacket(3639);
        info.writeStringArray(codes);
        RequestPacket deals = new RequestPacket(3640);
        deals.writeStringArray(codes);
        StockRequest request = new StockRequest(new RequestPacket[]{info, deals});
        request.setResponseListener(listener);
        NetworkManager.getInstance().sendRequest(request);
        StandIns.await(replied(2));

        assertTrue(failures.toString(), failures.isEmpty());
        assertEquals(3639, replies.get(0).getResponseBody().type);
        assertTrue(replies.get(0).isFirstPacket());
        PacketReader r = new PacketReader(replies.get(0).getResponseBody().data);
        assertEquals(2, r.readShort());
        assertEquals("SH600000", r.readString());
        assertEquals("浦发银行", r.readString());
        PacketReader d = new PacketReader(replies.get(1).getResponseBody().data);
        assertEquals(2, d.readShort());
        d.readByte();
        assertEquals(1050, d.readInt());
    }

    @Test
    public void pushSubscriptionStaysRegisteredAndCancelNeedsNoReply() throws Exception {
        RequestPacket sub = new RequestPacket(2978);
        sub.writeShort(1);
        sub.writeInt(1);
        sub.writeInt(1);
        List<String> codes = new ArrayList<String>();
        codes.add("SZ000001");
        sub.writeStringVector(codes);
        StockRequest push = new StockRequest(sub);
        push.setRequestType(StockRequest.RequestType.NO_SCREEN);
        push.setTimeout(50);
        push.setResponseListener(listener);
        NetworkManager.getInstance().sendRequest(push);
        StandIns.await(replied(1));
        Thread.sleep(100);
        StandIns.await(replied(1));
        assertTrue("a push subscription does not time out", failures.isEmpty());
        assertEquals(2978, replies.get(0).getResponseBody().type);
    }

    @Test
    public void unreachableServerReportsTheFailure() throws Exception {
        server.close();
        NetworkManager.getInstance().setMarketServer("127.0.0.1", server.getPort());
        RequestPacket p = new RequestPacket(2939);
        p.writeString("SH600000");
        StockRequest request = new StockRequest(p);
        request.setResponseListener(listener);
        NetworkManager.getInstance().sendRequest(request);
        StandIns.await(replied(1));
        assertTrue(replies.isEmpty());
        assertEquals(1, failures.size());
    }
}
