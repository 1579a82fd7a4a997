/*
 * Runs one request-and-reply exchange with a chosen quote server, off the main thread. Callers
 * queue requests with send, set the target with connect, then call start. start snapshots the
 * target and the batch and hands them to a worker thread. The queue is emptied, so later sends
 * wait for the next start. Replies, failures and the callback are all posted to the main looper,
 * so listeners never run on the socket thread.
 */
package com.android.dazhihui.d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.StockRequest;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * A one-off quote connection to a given server (host selection and speed test): connects,
 * sends the queued requests in the frames of {@link NetworkManager}, and reports the first
 * reply through the callback and each request's listener.
 */
public class SocketClient {
    /** Told when the server at host:port answered a request (true: the caller took it). */
    public interface ConnectCallback {
        boolean onResult(String host, int port);
    }

    public String host;
    public int port;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<StockRequest> queue = new ArrayList<StockRequest>();
    private ConnectCallback callback;

    public SocketClient(Context context) {
    }

    public void setCallback(ConnectCallback callback) {
        this.callback = callback;
    }

    /** Queues a request for the next connection. */
    public void send(StockRequest request) {
        synchronized (queue) {
            queue.add(request);
        }
    }

    public void connect(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** Connects in the background, writes the queued requests and reads their replies. */
    public void start() {
        // Host, port and queue are captured here, so the worker uses one fixed target and batch
        // even if connect or send are called again meanwhile.
        final String h = host;
        final int p = port;
        final List<StockRequest> requests;
        synchronized (queue) {
            requests = new ArrayList<StockRequest>(queue);
            queue.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    exchange(h, p, requests);
                } catch (final IOException e) {
                    onError(e);
                    // the requests left unanswered (a host that doesn't answer) hear of it
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only requests still in the list are told. exchange removes each
                            // answered request, so if the third of three replies times out, just
                            // that request gets netException.
                            for (StockRequest r : requests) {
                                if (r.getResponseListener() != null) {
                                    r.getResponseListener().netException(r, e);
                                }
                            }
                        }
                    });
                }
            }
        }, "socket-client").start();
    }

    private void exchange(final String h, final int p, List<StockRequest> requests) throws IOException {
        Socket s = new Socket();
        try {
            // The connect and each read wait at most 10 s. A silent host ends in a
            // SocketTimeoutException, which takes the failure path in start.
            s.connect(new InetSocketAddress(h, p), 10000);
            s.setSoTimeout(10000);
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            for (StockRequest r : requests) {
                byte[] items = NetworkManager.encode(r);
                // The length counts the 4-byte sequence number plus the items. One packet with 3
                // data bytes encodes to 2+2+4+3 = 11 item bytes, so 15 is written.
                out.writeInt(4 + items.length);
                out.writeInt(r.getRequestId());
                out.write(items);
            }
            out.flush();
            DataInputStream in = new DataInputStream(s.getInputStream());
            // Reads exactly as many frames as requests were sent. A frame whose sequence number
            // matches none still uses up one turn; its items are read but reach no listener, since
            // request is null.
            for (int answered = 0, asked = requests.size(); answered < asked; answered++) {
                // The frame length is skipped, because the item counts and lengths inside locate
                // every byte.
                in.readInt();
                int seq = in.readInt();
                int count = in.readShort();
                final StockRequest request = find(requests, seq);
                // Removing the answered request keeps it out of the failure notice in start.
                requests.remove(request);
                for (int i = 0; i < count; i++) {
                    int type = in.readShort();
                    byte[] d = new byte[in.readInt()];
                    in.readFully(d);
                    final PacketResponse response = new PacketResponse(new PacketResponse.ResponseBody(type, d), i == 0);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (request != null && request.getResponseListener() != null) {
                                response.setRequest(request);
                                request.getResponseListener().handleResponse(request, response);
                            }
                        }
                    });
                }
                final Message message = request == null ? null : request.getMessage();
                final boolean first = answered == 0;
                // This is posted after the frame's item deliveries, so on the main thread
                // listeners see the data before the message is sent and before the callback runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message != null && message.getTarget() != null) {
                            message.sendToTarget();
                        }
                        // Only the first frame read fires the callback, telling the caller that
                        // this host answered at all.
                        if (first && callback != null) {
                            callback.onResult(h, p);
                        }
                    }
                });
            }
        } finally {
            // The socket is closed on success and failure alike; the exception still reaches
            // start.
            s.close();
        }
    }

    private static StockRequest find(List<StockRequest> requests, int seq) {
        for (StockRequest r : requests) {
            if (r.getRequestId() == seq) {
                return r;
            }
        }
        return null;
    }

    /** A failed connection: logged; the requests not answered get their listener's netException. */
    protected void onError(Exception e) {
        Log.w("SocketClient", host + ":" + port + " " + e);
    }
}
