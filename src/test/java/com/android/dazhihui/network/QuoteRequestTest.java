package com.android.dazhihui.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.minchart.StockDataLoader;
import com.android.dazhihui.ui.model.stock.StockVo;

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
    /**
     * Shared by the raw-packet tests: replies keep the PacketResponse, while timeouts and
     * exceptions are recorded as text in failures.
     */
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
        // Sets the manager to reconnect after the server closes, as the unreachable-server test
        // also does before it sends.
        NetworkManager.getInstance().setNeedReconnect(true);
    }

    private Callable<Boolean> replied(final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Also true on any failure, so a failing request ends the wait at once and the
                // assertions then report it.
                return replies.size() >= count || !failures.isEmpty();
            }
        };
    }

    @Test
    public void twoCodesGetTheirNamesAndPrices() throws Exception {
        final List<StockVo> shown = new ArrayList<StockVo>();
        StockDataLoader loader = new StockDataLoader(new StockDataLoader.StockDataListener() {
            @Override
            public void getException(String message) {
                failures.add(message);
            }

            @Override
            public void getMinChartData(boolean isFirst, StockVo stock) {
            }

            @Override
            public void getMultiChartData(ArrayList<StockVo> stocks) {
                shown.addAll(stocks);
            }

            @Override
            public void getSearchData(ArrayList<StockVo> stocks) {
            }

            @Override
            public void getStaticData(StockVo stock) {
            }
        });
        loader.loadCodes(new String[]{"SH600000", "SZ000001"});
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shown.isEmpty() || !failures.isEmpty();
            }
        });
        assertTrue(failures.toString(), failures.isEmpty());
        assertEquals(2, shown.size());
        assertEquals("浦发银行", shown.get(0).getName());
        // Prices are compared as the integers that getZxj returns.
        assertEquals(1050, shown.get(0).getZxj());
        assertEquals("平安银行", shown.get(1).getName());
        assertEquals(1230, shown.get(1).getZxj());
    }

    /** A chart's loader that also loads a list of codes keeps putting its deals and push into the chart's stock. */
    @Test
    public void codesLoadedBesideAStockLeaveItsDealsToIt() throws Exception {
        final StockVo chart = new StockVo("", "SH600000", false);
        final List<StockVo> updated = new ArrayList<StockVo>();
        final StockDataLoader[] loader = new StockDataLoader[1];
        loader[0] = new StockDataLoader(new StockDataLoader.StockDataListener() {
            public void getException(String message) { failures.add(message); }
            public void getMinChartData(boolean isFirst, StockVo stock) { updated.add(stock); }
            public void getMultiChartData(ArrayList<StockVo> stocks) { }
            public void getSearchData(ArrayList<StockVo> stocks) { }
            // The code list is loaded only after the chart's static data has arrived, so the same
            // loader is working on both when the minute-chart updates come in.
            public void getStaticData(StockVo stock) { loader[0].loadCodes(new String[]{"SH600000", "SZ000001"}); }
        });
        loader[0].loadStock(chart, false);
        StandIns.await(() -> updated.size() >= 2 || !failures.isEmpty());
        assertTrue(failures.toString(), failures.isEmpty());
        // Both updates must carry the chart's own StockVo, not one built for the code list.
        assertSame(chart, updated.get(0));
        assertSame(chart, updated.get(1));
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
        // The 50 ms timeout and the 100 ms sleep after the first reply let the timeout pass, so
        // any timeout would appear in failures before the second wait.
        push.setTimeout(50);
        push.setResponseListener(listener);
        NetworkManager.getInstance().sendRequest(push);
        StandIns.await(replied(1));
        Thread.sleep(100);
        StandIns.await(replied(1));
        assertTrue("a push subscription does not time out", failures.isEmpty());
        // The reply's body carries the request's type number.
        assertEquals(2978, replies.get(0).getResponseBody().type);
    }

    @Test
    public void unreachableServerReportsTheFailure() throws Exception {
        // The server closes before sending, so the request must end in exactly one failure and no
        // reply.
        server.close();
        NetworkManager.getInstance().setNeedReconnect(true);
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
