package com.android.dazhihui.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.network.packet.HttpRequest;
import com.android.dazhihui.network.packet.HttpResponse2;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.HostHttpServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private HostHttpServer server;
    private final List<Object> results = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        server = new HostHttpServer("stubs/data/http", "127.0.0.1:18881", 0);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void get(String path) throws Exception {
        HttpRequest request = new HttpRequest();
        request.setUrl("http://127.0.0.1:" + server.getPort() + path);
        // Each callback appends one entry to results, so its single element tells which path the
        // request took.
        request.setResponseListener(new ResponseListener() {
            @Override
            public void handleResponse(NetRequest r, NetResponse response) {
                results.add(new String(((HttpResponse2) response).getData()));
            }

            @Override
            public void handleTimeout(NetRequest r) {
                results.add("timeout");
            }

            @Override
            public void netException(NetRequest r, Exception e) {
                results.add(e);
            }
        });
        NetworkManager.getInstance().sendRequest(request);
        // Blocks until any callback has fired, whether success, timeout or exception.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        });
    }

    @Test
    public void dispatchListsTheQuoteServer() throws Exception {
        get("/api/dispatch.json");
        assertTrue(results.get(0).toString(), results.get(0).toString().contains("\"dspport\":\"18881\""));
    }

    @Test
    public void missingPageIsAFailureNotABody() throws Exception {
        get("/no/such/page");
        // Exactly one entry shows the error was not also delivered as a body.
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof java.io.IOException);
    }
}
