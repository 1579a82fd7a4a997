package com.android.dazhihui.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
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
import com.android.dazhihui.util.AppFeatureConfig;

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

    /** The kind of network the device is on. */
    public enum NetworkType {
        NETWORK_NONE, NETWORK_WIFI, NETWORK_MOBILE
    }

    private static NetworkManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long sessionId;
    private final ExecutorService executor = Executors.newCachedThreadPool();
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

    /**
     * Points the quote connection at host:port (an open connection elsewhere is closed). Until
     * then it goes to the first market server of the settings (dispatch, or the string
     * MARKET_SERVER).
     */
    public void setMarketServer(String host, int port) {
        quoteChannel.setAddress(host, port);
    }

    /**
     * Points the trade connection at host:port (an open connection elsewhere is closed). Until
     * then it goes to the address of the resource string DELEGATE_SERVER.
     */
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

    /** True when the device has a network connection. */
    public boolean isNetworkAvailable() {
        return getNetworkType() != NetworkType.NETWORK_NONE;
    }

    public NetworkType getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) DzhApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.NETWORK_WIFI : NetworkType.NETWORK_MOBILE;
    }

    /** True while the quote connection is open. */
    public boolean getNetStatus() {
        return isConnected();
    }

    /** The quote servers changed (dispatch): the quote connection is closed and made again. */
    public void setNeedReconnect(boolean reconnect) {
        if (reconnect) {
            quoteChannel.reconnect();
        }
    }

    /** The session id of the quote login (0: none, after the account data is cleared). */
    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getSessionId() {
        return sessionId;
    }

    /** True while the device has a network (SelectHostScreen tests and switches hosts over its own connections). */
    public boolean isConnected() {
        return isNetworkAvailable();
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
        final int seq = request.getRequestId();
        final Channel channel = request instanceof StockRequest ? quoteChannel : tradeChannel;
        final byte[] items = encode(request);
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
                    channel.write(seq, items);
                } catch (final IOException e) {
                    channel.close();
                    if (channel.pending.remove(seq) != null) {
                        deliverException(request, e);
                    }
                }
            }
        });
    }

    /** The items of a quote or trade request: short count, then (short type, int length, bytes). */
    public static byte[] encode(NetRequest request) {
        ByteArrayOutputStream items = new ByteArrayOutputStream();
        try {
            DataOutputStream out = new DataOutputStream(items);
            if (request instanceof StockRequest) {
                List<RequestPacket> packets = ((StockRequest) request).getPackets();
                out.writeShort(packets.size());
                for (RequestPacket p : packets) {
                    writeItem(out, p.getType(), p.getData());
                }
            } else {
                RequestItem[] list = ((TradeRequest) request).getRequestItems();
                out.writeShort(list.length);
                for (RequestItem item : list) {
                    writeItem(out, item.getType(), item.getData());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return items.toByteArray();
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

    /** As Android's connection sends it: the URL's non-ASCII characters percent-encoded (UTF-8). */
    private static String asciiUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); ) {
            int cp = url.codePointAt(i);
            i += Character.charCount(cp);
            if (cp < 0x80) {
                sb.appendCodePoint(cp);
            } else {
                for (byte b : new String(Character.toChars(cp)).getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
            }
        }
        return sb.toString();
    }

    private void doHttp(final HttpRequest request) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(asciiUrl(request.getUrl())).openConnection();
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
        private boolean pinned;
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
            pinned = true;
        }

        /** Closes; an address taken from the settings is read again on the next connection. */
        synchronized void reconnect() {
            close();
            if (!pinned) {
                host = null;
            }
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
                    // "host:port", or "host/port" for an IPv6 host
                    String address = quote ? AppFeatureConfig.getServerAddresses()[0]
                            : DzhApplication.getInstance().getString(R.string.DELEGATE_SERVER);
                    int cut = address.indexOf('/') >= 0 ? address.indexOf('/') : address.lastIndexOf(':');
                    host = address.substring(0, cut).trim();
                    port = Integer.parseInt(address.substring(cut + 1).trim());
                }
                final Socket s = new Socket();
                s.connect(new InetSocketAddress(host, port), 10000);
                if (quote) {
                    SettingManager.getInstance().setMarketAddr(host, port);
                } else {
                    SettingManager.getInstance().setDelegateAddr(host, port);
                }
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
