package com.android.dazhihui.network;

import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.network.packet.HttpRequest;
import com.android.dazhihui.network.packet.HttpResponse2;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.RequestItem;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends quote requests ({@link StockRequest}) and trade requests ({@link TradeRequest}) over one
 * TCP connection per server, and HTTP calls ({@link HttpRequest}) through the platform. Replies,
 * timeouts and failures reach the request's {@link ResponseListener} on the main thread.
 * <p>
 * Frame layout, both ways: int byte count of the rest, int sequence number, short item count,
 * then per item: short type, int byte count, bytes. A quote item is a {@link RequestPacket}
 * (type = packet type); a trade item is a {@link RequestItem}. A reply carries its request's
 * sequence number. A push subscription (a {@link StockRequest.RequestType#NO_SCREEN} request)
 * stays registered: the quote server's later push frames (2978) carry its sequence number.
 */
public class NetworkManager {
    /** Told when the quote connection is made or lost. */
    public interface QuoteListener {
        void onNetStatusChange(boolean connected);
    }

    /** Told when the quote connection is made. */
    public interface ConnectionListener {
        void onConnected();
    }

    private static NetworkManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final AtomicInteger sequence = new AtomicInteger(1);
    private final List<QuoteListener> quoteListeners = new CopyOnWriteArrayList<QuoteListener>();
    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
    private final Channel quoteChannel = new Channel(true);
    private final Channel tradeChannel = new Channel(false);

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /** Points the quote connection at host:port (an open connection elsewhere is closed). */
    public void setMarketServer(String host, int port) {
        quoteChannel.setAddress(host, port);
    }

    /** Points the trade connection at host:port (an open connection elsewhere is closed). */
    public void setDelegateServer(String host, int port) {
        tradeChannel.setAddress(host, port);
    }

    public void addQuoteListener(QuoteListener listener) {
        if (!quoteListeners.contains(listener)) {
            quoteListeners.add(listener);
        }
    }

    public void removeListener(QuoteListener listener) {
        quoteListeners.remove(listener);
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** True while the quote connection is open. */
    public boolean isConnected() {
        return quoteChannel.isOpen();
    }

    /** The server list changed: the quote connection closes, and the next request connects again. */
    public void setNeedReconnect(boolean needReconnect) {
        if (needReconnect) {
            quoteChannel.close();
        }
    }

    /** Closes the trade connection; the next trade request connects again. */
    public void resetTrade() {
        tradeChannel.close();
    }

    /** Opens the trade connection now (blocking); false when the server can't be reached. */
    public boolean openTrade() {
        try {
            tradeChannel.open();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void sendRequest(final NetRequest request) {
        if (request instanceof HttpRequest) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    doHttp((HttpRequest) request);
                }
            });
            return;
        }
        final int seq = sequence.getAndIncrement();
        final ByteArrayOutputStream items = new ByteArrayOutputStream();
        final Channel channel;
        try {
            DataOutputStream out = new DataOutputStream(items);
            if (request instanceof StockRequest) {
                channel = quoteChannel;
                List<RequestPacket> packets = ((StockRequest) request).getPackets();
                out.writeShort(packets.size());
                for (RequestPacket p : packets) {
                    writeItem(out, p.getType(), p.getData());
                }
            } else if (request instanceof TradeRequest) {
                channel = tradeChannel;
                RequestItem[] list = ((TradeRequest) request).getRequestItems();
                out.writeShort(list.length);
                for (RequestItem item : list) {
                    writeItem(out, item.getType(), item.getData());
                }
            } else {
                throw new IllegalArgumentException("unknown request " + request);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (isPush(request)) {
            channel.pending.put(seq, request);
        } else if (request.isNeedResponse()) {
            channel.pending.put(seq, request);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (channel.pending.remove(seq) != null && request.getResponseListener() != null) {
                        request.getResponseListener().handleTimeout(request);
                    }
                }
            }, request.getTimeout());
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    channel.write(seq, items.toByteArray());
                } catch (final IOException e) {
                    channel.close();
                    if (channel.pending.remove(seq) != null) {
                        deliverException(request, e);
                    }
                }
            }
        });
    }

    private static boolean isPush(NetRequest request) {
        return request instanceof StockRequest
                && ((StockRequest) request).getRequestType() == StockRequest.RequestType.NO_SCREEN
                && request.isNeedResponse();
    }

    private static void writeItem(DataOutputStream out, int type, byte[] data) throws IOException {
        byte[] d = data == null ? new byte[0] : data;
        out.writeShort(type);
        out.writeInt(d.length);
        out.write(d);
    }

    private void doHttp(final HttpRequest request) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setConnectTimeout((int) request.getTimeout());
            conn.setReadTimeout((int) request.getTimeout());
            if (request.getBody() != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getContentType());
                OutputStream os = conn.getOutputStream();
                os.write(request.getBody());
                os.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
                in.close();
            }
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + request.getUrl());
            }
            deliver(request, new HttpResponse2(code, buf.toByteArray()));
        } catch (IOException e) {
            deliverException(request, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void deliver(final NetRequest request, final NetResponse response) {
        response.setRequest(request);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.getResponseListener() != null) {
                    request.getResponseListener().handleResponse(request, response);
                }
            }
        });
    }

    private void deliverException(final NetRequest request, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.getResponseListener() != null) {
                    request.getResponseListener().netException(request, e);
                }
            }
        });
    }

    private void fireConnection(boolean quote, final boolean connected) {
        if (!quote) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QuoteListener l : quoteListeners) {
                    l.onNetStatusChange(connected);
                }
                if (connected) {
                    for (ConnectionListener l : connectionListeners) {
                        l.onConnected();
                    }
                }
            }
        });
    }

    /** Dispatches one frame read from a server. */
    private void onFrame(boolean quote, int seq, List<int[]> types, List<byte[]> datas) {
        Map<Integer, NetRequest> pending = (quote ? quoteChannel : tradeChannel).pending;
        NetRequest registered = pending.get(seq);
        final NetRequest request = registered != null && isPush(registered) ? registered : pending.remove(seq);
        if (request == null) {
            return;
        }
        if (quote) {
            for (int i = 0; i < types.size(); i++) {
                deliver(request, new PacketResponse(
                        new PacketResponse.ResponseBody(types.get(i)[0], datas.get(i)), i == 0));
            }
        } else {
            RequestItem[] items = new RequestItem[types.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = new RequestItem(types.get(i)[0], datas.get(i));
            }
            deliver(request, new TradeResponse(items));
        }
    }

    /** One TCP connection to a server, opened on first use, with a thread that reads replies. */
    private class Channel {
        final boolean quote;
        final Map<Integer, NetRequest> pending = new ConcurrentHashMap<Integer, NetRequest>();
        private String host;
        private int port;
        private Socket socket;
        private DataOutputStream out;

        Channel(boolean quote) {
            this.quote = quote;
        }

        synchronized void setAddress(String host, int port) {
            if (!host.equals(this.host) || port != this.port) {
                close();
            }
            this.host = host;
            this.port = port;
        }

        synchronized boolean isOpen() {
            return socket != null && !socket.isClosed();
        }

        synchronized void write(int seq, byte[] items) throws IOException {
            open();
            out.writeInt(4 + items.length);
            out.writeInt(seq);
            out.write(items);
            out.flush();
        }

        synchronized void open() throws IOException {
            if (!isOpen()) {
                if (host == null) {
                    throw new IOException("no server address");
                }
                final Socket s = new Socket();
                s.connect(new InetSocketAddress(host, port), 10000);
                socket = s;
                out = new DataOutputStream(s.getOutputStream());
                fireConnection(quote, true);
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        readLoop(s);
                    }
                }, quote ? "quote-reader" : "trade-reader");
                reader.setDaemon(true);
                reader.start();
            }
        }

        private void readLoop(Socket s) {
            try {
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (true) {
                    in.readInt();
                    int seq = in.readInt();
                    int count = in.readShort();
                    List<int[]> types = new ArrayList<int[]>();
                    List<byte[]> datas = new ArrayList<byte[]>();
                    for (int i = 0; i < count; i++) {
                        types.add(new int[]{in.readShort()});
                        byte[] d = new byte[in.readInt()];
                        in.readFully(d);
                        datas.add(d);
                    }
                    onFrame(quote, seq, types, datas);
                }
            } catch (IOException e) {
                synchronized (this) {
                    if (socket == s) {
                        close();
                    }
                }
            }
        }

        synchronized void close() {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                socket = null;
                fireConnection(quote, false);
                for (Integer seq : new ArrayList<Integer>(pending.keySet())) {
                    NetRequest r = pending.remove(seq);
                    if (r != null) {
                        deliverException(r, new IOException("connection closed"));
                    }
                }
            }
        }
    }
}
