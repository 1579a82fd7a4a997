/*
 * Stand-in for the market-data (quote) server (not rebuilt here): a small in-process TCP server
 * on 127.0.0.1 that speaks the app's quote frames (see NetworkManager and RequestPacket) and
 * answers the packet types of the quote screens (2939 static, 2940 dynamic, 2942 minute chart,
 * 2941 tick pages, 2971 minute deals, 2944 K-line (minutes, day, week, month), 2963 five-day minute chart,
 * 2943 search (stocks and funds; -1 when nothing matches), 2955/2990/3402 lists, 2978 push, 3639/3640 multi-code data, 3001/3012/3013 wrappers,
 * 1000 handshake, 1004 outlets) from a market data file (stubs/data/quote.txt): a dozen stocks and indices.
 * A code may be given bare (000858); a code it doesn't know gets an empty 2939/2940 reply.
 * Short-line alerts (2976 one stock, 2977 one market, 3205 all or the codes given) come from the
 * data file's short lines, filtered by the alert types the app asks for.
 * The settings synced over 3013 are kept per user.
 * The self stock lists synced over 3003 are kept per mobile number, with their version.
 * A list row carries the fields its flag's bits 0-7 ask for (volume to float market value), from
 * the data file's share capital ("shares" lines).
 * Price warnings (3001 children 340 set, 341 delete, 347 list) are kept in memory per user; a warning
 * set whose condition the quote meets is alerted at once by a price-warning message to the customers
 * registered for push from its device;
 * the message centre's messages (3001 children 521 by customer and types, 518 by type) come from
 * the data file's message lines, and each 521 registration's push types are kept per customer;
 * a message posted later ({@link #post}) is pushed on the open 521 registrations that want it (a
 * device's open registrations all want the types of its latest);
 * 2955/2990/3402 sub-types other than 106/107 rank the stocks (sort key, order, offset, count):
 * those of the data file's market list of that id (HK-connect 207/2314, SH/SZ-connect 58/59, AH
 * 208, 新三板 48; a plate's stocks under the number of its BI code), else the Shanghai and Shenzhen shares.
 * Plates (板块, data lines "plate") are quoted like stocks; 2990 sub-types 105 (all), 113 (industry)
 * and 114 (concept) rank them (sort key 1 change, 17 net inflow, 25 rise speed), and a 2990 flag
 * with bit 20 adds each plate's inflow, outflow and leading stock. 3001 child 401 answers the day's
 * plate abnormal changes (data lines "abnormal", "abnormaltype") as JSON; 2985 the history minute
 * line of a code.
 * 2989 answers the day's quotas of the four connects (data lines "quota"): each one's quota, what
 * remains (the quota less the net inflow) and the net inflow. 2940's 量比 is today's volume a minute
 * of trading so far against the past five days' (their daily K-line) volume a minute; the time of
 * day is the system property stub.time (HH:mm:ss), else the clock. 2939 gives a Hong Kong share's
 * lot (data lines "lot") as its unit, and its ticks (2941) come in lots.
 * 3202 answers an underlying's option chain (data lines "option": expiry, strike, the call and put
 * contracts, whose quotes are their stock lines, and their open interest); the option contracts and
 * their underlyings are not ranked with the Shanghai and Shenzhen shares.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuoteServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** stock|code|name|type|decimals|prev close|open|last|high|low|volume|amount (prices scaled by 10^decimals) */
    private static final class Stock {
        String code;
        String name;
        int type;
        int decimals;
        int prevClose;
        int open;
        int last;
        int high;
        int low;
        int volume;
        int amount;
    }

    private final Map<String, Stock> stocks = new LinkedHashMap<String, Stock>();
    /** Quote handshakes (1000) answered: each gets the next session id. */
    private final java.util.concurrent.atomic.AtomicInteger logins = new java.util.concurrent.atomic.AtomicInteger();
    /** Settings synced over 3013/101, per user name: {timestamp, JSON}. */
    private final Map<String, Object[]> settings = new LinkedHashMap<String, Object[]>();
    /** Self stock lists saved over 3003, per mobile number: {version, codes}. */
    private final Map<String, Object[]> selfLists = new LinkedHashMap<String, Object[]>();
    private final Map<String, List<String[]>> outlets = new LinkedHashMap<String, List<String[]>>();
    /** Market lists of the data file (list|id|codes): the stocks a 2990 ranking of that id ranks. */
    private final Map<Integer, List<String>> lists = new LinkedHashMap<Integer, List<String>>();
    private final ServerSocket server;
    private final Thread acceptor;
    /** Price warnings by user (name|device), each code to its JSON as the app sent it. */
    private final Map<String, Map<String, String>> warnings = new LinkedHashMap<String, Map<String, String>>();
    /** Messages of the message centre: {recipient ("*" everyone), type, JSON as the app reads it}. */
    private final List<Object[]> messages = new ArrayList<Object[]>();
    /** Short-line alerts of the data file, oldest first: {code, time HHmmss, type 1-16, volume}; the id is the index + 1. */
    private final List<Object[]> alerts = new ArrayList<Object[]>();
    /** Open 521 registrations: {customer, connection's output, sequence number, types, session, device}. */
    private final List<Object[]> registrations = new ArrayList<Object[]>();
    /** The connection and sequence number of the frame being answered. */
    private final ThreadLocal<Object[]> answering = new ThreadLocal<Object[]>();
    /** The push types each customer last registered (521). */
    private final Map<String, int[]> pushTypes = new LinkedHashMap<String, int[]>();
    /** Plates by code: {kind 113/114, rise speed (0.01%), inflow, outflow} and the leading stock's code. */
    private final Map<String, int[]> plates = new LinkedHashMap<String, int[]>();
    private final Map<String, String> plateLeaders = new LinkedHashMap<String, String>();
    /** The day's plate abnormal changes (JSON items) and the names of the change types. */
    private final List<String> abnormals = new ArrayList<String>();
    private final List<String> abnormalTypes = new ArrayList<String>();
    /** Funds by code: {name, market, decimals, NAV records {date, NAV, accumulated NAV} oldest first}. */
    private final Map<String, Object[]> funds = new LinkedHashMap<String, Object[]>();
    /** Share capital by code (shares lines): {total, float shares (10k), earnings, net assets a share (x 10^decimals)}. */
    private final Map<String, int[]> shares = new LinkedHashMap<String, int[]>();

    /** The connects' quotas (data lines "quota"), in the file's order: {kind, quota, net inflow} in yuan. */
    private final List<long[]> quotas = new ArrayList<long[]>();
    /** Shares a lot of the Hong Kong stocks (data lines "lot"), 2939's unit. */
    private final Map<String, Integer> lots = new LinkedHashMap<String, Integer>();

    /** Option chains by underlying, in the data file's order: {expiry, strike, call code, put code, call OI, call OI change, put OI, put OI change}. */
    private final Map<String, List<Object[]>> options = new LinkedHashMap<String, List<Object[]>>();

    /** Loads the data file and listens on 127.0.0.1:port (0: a free port). */
    public QuoteServer(String dataFile, int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), UTF8)) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] p = line.split("\\|", -1);
            if ("stock".equals(p[0])) {
                Stock s = new Stock();
                s.code = p[1];
                s.name = p[2];
                s.type = Integer.parseInt(p[3]);
                s.decimals = Integer.parseInt(p[4]);
                s.prevClose = Integer.parseInt(p[5]);
                s.open = Integer.parseInt(p[6]);
                s.last = Integer.parseInt(p[7]);
                s.high = Integer.parseInt(p[8]);
                s.low = Integer.parseInt(p[9]);
                s.volume = Integer.parseInt(p[10]);
                s.amount = Integer.parseInt(p[11]);
                stocks.put(s.code, s);
            } else if ("option".equals(p[0])) {
                // option|underlying|expiry|strike|call code|put code|call OI|call OI change|put OI|put OI change
                if (!options.containsKey(p[1])) {
                    options.put(p[1], new ArrayList<Object[]>());
                }
                options.get(p[1]).add(new Object[]{Integer.parseInt(p[2]), Integer.parseInt(p[3]), p[4], p[5],
                        Integer.parseInt(p[6]), Integer.parseInt(p[7]), Integer.parseInt(p[8]), Integer.parseInt(p[9])});
            } else if ("list".equals(p[0])) {
                lists.put(Integer.parseInt(p[1]), java.util.Arrays.asList(p[2].split(",")));
            } else if ("message".equals(p[0])) {
                messages.add(message(p));
            } else if ("plate".equals(p[0])) {
                // plate|code|name|kind|prev close|last|rise speed|inflow|outflow|leading stock
                Stock s = new Stock();
                s.code = p[1];
                s.name = p[2];
                s.decimals = 2;
                s.prevClose = Integer.parseInt(p[4]);
                s.last = Integer.parseInt(p[5]);
                s.open = s.prevClose;
                s.high = Math.max(s.prevClose, s.last);
                s.low = Math.min(s.prevClose, s.last);
                stocks.put(s.code, s);
                plates.put(s.code, new int[]{Integer.parseInt(p[3]), Integer.parseInt(p[6]), Integer.parseInt(p[7]), Integer.parseInt(p[8])});
                plateLeaders.put(s.code, p[9]);
            } else if ("abnormal".equals(p[0])) {
                // abnormal|time|plate code|type|stock codes (comma list)
                StringBuilder stks = new StringBuilder();
                for (String c : p[4].split(",")) {
                    Stock st = stocks.get(c);
                    if (st != null) {
                        stks.append(stks.length() == 0 ? "" : ",").append("{\"sc\":").append(quote(st.code))
                                .append(",\"snm\":").append(quote(st.name)).append(",\"schg\":").append(quote(st.code)).append('}');
                    }
                }
                abnormals.add("{\"time\":" + quote(p[1]) + ",\"code\":" + quote(p[2]) + ",\"name\":"
                        + quote(stocks.get(p[2]).name) + ",\"type\":" + p[3] + ",\"stks\":[" + stks + "]}");
            } else if ("abnormaltype".equals(p[0])) {
                abnormalTypes.add("{\"type\":" + p[1] + ",\"show\":" + quote(p[2]) + "}");
            } else if ("fund".equals(p[0])) {
                // fund|code|name|market|decimals[|search type, 2 fund by default]; nav|code|date yyyyMMdd|NAV|accumulated NAV (x 10^decimals)
                funds.put(p[1], new Object[]{p[2], Integer.parseInt(p[3]), Integer.parseInt(p[4]), new ArrayList<int[]>(),
                        p.length > 5 ? Integer.parseInt(p[5]) : 2});
            } else if ("nav".equals(p[0])) {
                ((List<int[]>) funds.get(p[1])[3]).add(new int[]{Integer.parseInt(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4])});
            } else if ("quota".equals(p[0])) {
                quotas.add(new long[]{Integer.parseInt(p[1]), Long.parseLong(p[2]), Long.parseLong(p[3])});
            } else if ("lot".equals(p[0])) {
                lots.put(p[1], Integer.parseInt(p[2]));
            } else if ("short".equals(p[0])) {
                // short|code|time HHmmss|type 1-16|volume
                alerts.add(new Object[]{p[1], Integer.parseInt(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4])});
            } else if ("outlet".equals(p[0])) {
                // outlet|city|address|name|phone|postcode|longitude|latitude
                List<String[]> l = outlets.get(p[1]);
                if (l == null) {
                    l = new ArrayList<String[]>();
                    outlets.put(p[1], l);
                }
                l.add(new String[]{p[2], p[3], p[4], p[5], p[6], p[7]});
            } else if ("shares".equals(p[0])) {
                shares.put(p[1], new int[]{Integer.parseInt(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4]), Integer.parseInt(p[5])});
            }
        }
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket s = server.accept();
                        Thread c = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(s);
                            }
                        }, "stub-quote-conn");
                        c.setDaemon(true);
                        c.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "stub-quote-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Returns once the accepting thread has ended: until then the port may still take a connection. */
    public void close() throws IOException {
        server.close();
        try {
            acceptor.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Frames: int length, int sequence, short count, then (short type, int length, bytes) packets. */
    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                in.readInt();
                int seq = in.readInt();
                int count = in.readShort();
                List<int[]> types = new ArrayList<int[]>();
                List<byte[]> replies = new ArrayList<byte[]>();
                for (int i = 0; i < count; i++) {
                    int type = in.readShort() & 0xFFFF;
                    byte[] d = new byte[in.readInt()];
                    in.readFully(d);
                    answering.set(new Object[]{out, seq});
                    byte[] r = answer(type, ByteBuffer.wrap(d));
                    if (r != null) {
                        types.add(new int[]{type});
                        replies.add(r);
                    }
                }
                if (replies.isEmpty()) {
                    continue;
                }
                int len = 6;
                for (byte[] r : replies) {
                    len += 6 + r.length;
                }
                synchronized (out) {
                    out.writeInt(len);
                    out.writeInt(seq);
                    out.writeShort(replies.size());
                    for (int i = 0; i < replies.size(); i++) {
                        out.writeShort(types.get(i)[0]);
                        out.writeInt(replies.get(i).length);
                        out.write(replies.get(i));
                    }
                    out.flush();
                }
            }
        } catch (IOException e) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ------------------------------------------------------------------ values

    private static String readString(ByteBuffer b) {
        byte[] d = new byte[b.getShort() & 0xFFFF];
        b.get(d);
        return new String(d, UTF8);
    }

    private static List<String> readStrings(ByteBuffer b) {
        List<String> l = new ArrayList<String>();
        int n = b.getShort();
        for (int i = 0; i < n; i++) {
            l.add(readString(b));
        }
        return l;
    }

    /** A packet body being written: big-endian values, strings as short length and UTF-8. */
    private static final class Out {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream d = new DataOutputStream(bytes);

        Out putByte(int v) throws IOException {
            d.writeByte(v);
            return this;
        }

        Out putShort(int v) throws IOException {
            d.writeShort(v);
            return this;
        }

        Out putInt(int v) throws IOException {
            d.writeInt(v);
            return this;
        }

        Out putLong(long v) throws IOException {
            d.writeLong(v);
            return this;
        }

        Out putString(String v) throws IOException {
            byte[] x = v.getBytes(UTF8);
            d.writeShort(x.length);
            d.write(x);
            return this;
        }

        byte[] done() {
            return bytes.toByteArray();
        }
    }

    /** The stock of a code, or of a bare code (no market prefix, e.g. 000858): the first whose code ends so. */
    private Stock stock(String code) {
        Stock s = stocks.get(code);
        for (Stock t : stocks.values()) {
            if (s == null && t.code.length() > 2 && t.code.substring(2).equals(code)) {
                s = t;
            }
        }
        return s;
    }

    private static int limit(Stock s, int percent) {
        return s.prevClose + s.prevClose * percent / 100;
    }

    // ------------------------------------------------------------------ packets

    byte[] answer(int type, ByteBuffer in) throws IOException {
        switch (type) {
            case 2939: {
                Stock s = stock(readString(in));
                return s == null ? new byte[0] : staticData(new Out(), s, false).done();
            }
            case 2940: {
                Stock s = stock(readString(in));
                return s == null ? new byte[0] : dynamicData(new Out(), s).done();
            }
            case 2942:
                return minute(in);
            case 2989:
                return connectQuotas();
            case 2985:
                return historyMinute(in);
            case 2941:
            case 2971:
                return ticks(type, in);
            case 2944:
                return kLine(in);
            case 2963:
                return fiveDay(in);
            case 2943:
            case 3346:
                return search(readString(in), type == 3346);
            case 2955:
            case 2990:
            case 3402:
                return list(type, in);
            case 2978:
                return push(in);
            case 3202:
                return optionChain(readString(in));
            case 2310:
            case 2311:
                return fund(type, readString(in));
            case 3639:
            case 3640: {
                List<String> codes = readStrings(in);
                Out o = new Out();
                List<Stock> found = new ArrayList<Stock>();
                for (String c : codes) {
                    if (stock(c) != null) {
                        found.add(stock(c));
                    }
                }
                o.putShort(found.size());
                for (Stock s : found) {
                    if (type == 3639) {
                        staticData(o, s, true);
                    } else {
                        dynamicData(o, s);
                    }
                }
                return o.done();
            }
            case 1000:
                return new Out().putInt(logins.incrementAndGet()).done();
            case 1004:
                return outlets(in.getInt());
            case 3001:
                return wrapper(type, in);
            case 3013:
                return settings(in);
            case 3003:
                return selfSync(in);
            case 3012:
                return queue(in);
            case 2976:
            case 2977:
            case 3205:
                return shortLine(type, in);
            default:
                return null;
        }
    }

    /**
     * 2310: code, name, market, decimals and, for market 5, the last NAV, its change, the NAV
     * before and the accumulated NAV; 2311: the NAV records (count, then date, NAV, accumulated).
     * An unknown code gets an empty reply.
     */
    @SuppressWarnings("unchecked")
    private byte[] fund(int type, String code) throws IOException {
        Object[] f = funds.get(code);
        if (f == null) {
            return new byte[0];
        }
        List<int[]> navs = (List<int[]>) f[3];
        Out o = new Out();
        if (type == 2311) {
            o.putShort(navs.size());
            for (int[] n : navs) {
                o.putInt(n[0]).putInt(n[1]).putInt(n[2]);
            }
            return o.done();
        }
        int market = (Integer) f[1];
        o.putString(code).putString((String) f[0]).putByte(market).putByte((Integer) f[2]);
        if (market == 5) {
            int[] last = navs.get(navs.size() - 1);
            int before = navs.size() > 1 ? navs.get(navs.size() - 2)[1] : last[1];
            o.putInt(last[1]).putInt(last[1] - before).putInt(before).putInt(last[2]);
        }
        return o.done();
    }

    /** 2939 (single) or a 3639 record: code, name, type, decimals, close, limits, extended fields. */
    private Out staticData(Out o, Stock s, boolean multi) throws IOException {
        o.putString(s.code).putString(s.name).putByte(s.type).putByte(s.decimals).putShort(0).putInt(s.prevClose)
                .putInt(limit(s, 10)).putInt(limit(s, -10)).putInt(0).putInt(0);
        if (multi) {
            o.putByte(1).putInt(100).putByte(0);
        } else {
            o.putByte(0).putInt(lots.containsKey(s.code) ? lots.get(s.code) : 0).putByte(0);
        }
        o.putShort(0).putInt(0).putString("").putShort(0).putByte(0).putLong(0);
        if (multi) {
            o.putShort(0);
        }
        return o;
    }

    /** 2940 or a 3640 record: prices, volume, amount (10k yuan) and five bid and ask levels. */
    private Out dynamicData(Out o, Stock s) throws IOException {
        o.putByte(0).putInt(s.last).putInt(s.open).putInt(s.high).putInt(s.low).putInt(s.volume).putInt(amountInTenThousands(s))
                .putInt(s.volume / 2).putInt(s.volume / 100).putInt(averagePrice(s)).putShort(volumeRatio(s));
        int tick = Math.max(1, s.last / 1000);
        o.putShort(10);
        for (int j = 0; j < 5; j++) {
            o.putInt(s.last + (j + 1) * tick).putInt(100 * (j + 1));
        }
        for (int j = 0; j < 5; j++) {
            o.putInt(s.last - (j + 1) * tick).putInt(bidVolume(s, j));
        }
        return o;
    }

    /** The day's amount in 10k yuan, as 2940 gives it (the chart shows it times 10000). */
    private static int amountInTenThousands(Stock s) {
        return Math.round(s.amount / 10000f);
    }

    /** The amount over the volume in shares (a Hong Kong share's volume is in shares, others' in hands), x 10^decimals. */
    private int averagePrice(Stock s) {
        return (int) (s.amount * (long) Math.pow(10, s.decimals) / Math.max(1L, s.volume * (lots.containsKey(s.code) ? 1L : 100L)));
    }

    /** The stand-in's time of day: the system property stub.time (HH:mm:ss), else the clock. */
    private static java.time.LocalTime timeOfDay() {
        String t = System.getProperty("stub.time");
        return t == null ? java.time.LocalTime.now() : java.time.LocalTime.parse(t);
    }

    /**
     * 量比 x 100: today's volume a minute of trading so far (09:30-11:30, 13:00-15:00) against the
     * past five days' volume (their daily K-line bars) a minute of 240; 0 before the open.
     */
    private static int volumeRatio(Stock s) {
        int t = timeOfDay().toSecondOfDay() / 60;
        int minutes = Math.max(0, Math.min(t, 690) - 570) + Math.max(0, Math.min(t, 900) - 780);
        long past = 0;
        for (int[] bar : java.util.Arrays.copyOf(days(s, 6), 5)) {
            past += bar[5];
        }
        return minutes == 0 || past == 0 ? 0 : (int) Math.min(Short.MAX_VALUE, s.volume * 5L * 240 * 100 / (minutes * past));
    }

    /**
     * 2989 (a byte, 255 all): the connects' quotas, 29 bytes each: kind (0 沪港通, 1 沪股通, 2 深股通,
     * 3 深港通), date yyyyMMdd, the day's quota, what remains (the quota less the net inflow) and the
     * net inflow, in yuan.
     */
    private byte[] connectQuotas() throws IOException {
        java.time.LocalDate d = java.time.LocalDate.now();
        Out o = new Out();
        for (long[] q : quotas) {
            o.putByte((int) q[0]).putInt(d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth()).putLong(q[1]).putLong(q[1] - q[2]).putLong(q[2]);
        }
        return o.done();
    }

    /** 2942: code and start index; the trading spans (the client reads them in every reply), then the minute line from the start to the last price. */
    private byte[] minute(ByteBuffer in) throws IOException {
        Stock s = stock(readString(in));
        if (s == null) {
            return null;
        }
        int start = in.remaining() >= 2 ? in.getShort() : 0;
        int points = 121;
        Out o = new Out();
        o.putByte(0).putByte(0).putByte(0).putShort(start).putShort(Math.max(0, points - start));
        o.putByte(1).putShort(2).putShort(930).putShort(1130).putShort(1300).putShort(1500);
        for (int i = start; i < points; i++) {
            int price = s.open + (s.last - s.open) * i / (points - 1);
            int time = i <= 120 ? minuteTime(i) : 1300;
            // the volume is the running total: an even share a minute, give or take (never falling)
            int volume = (int) ((long) s.volume * (i + 1) / points + s.volume / points * (i * 13 % 5) / 4);
            o.putInt(time).putInt(price).putInt(volume).putInt((s.open + price) / 2);
        }
        return o.done();
    }

    /**
     * Daily bars of the last n trading days (Monday to Friday up to today), oldest first:
     * {date yyyyMMdd, open, high, low, close, volume, amount}. Today's bar is the data file's
     * line (its volume and amount too); each earlier close walks back from the previous close by up to 2% a day, and each
     * bar opens at the close before it.
     */
    private static int[][] days(Stock s, int n) {
        int[][] bars = new int[n][];
        java.time.LocalDate date = java.time.LocalDate.now();
        int close = s.last;
        int open = s.open;
        int high = s.high;
        int low = s.low;
        for (int k = 0; k < n; k++) {
            while (date.getDayOfWeek().getValue() > 5) {
                date = date.minusDays(1);
            }
            int day = date.getYear() * 10000 + date.getMonthValue() * 100 + date.getDayOfMonth();
            int volume = k == 0 ? s.volume : s.volume / 2 + s.volume * ((k * 5) % 7) / 10;
            bars[n - 1 - k] = new int[]{day, open, high, low, close, volume, (int) ((long) s.amount * volume / Math.max(1, s.volume))};
            // the day before: its close is this day's open
            close = k == 0 ? s.prevClose : open;
            open = close - close * ((k * 7) % 9 - 4) / 200;
            high = Math.max(open, close) + close / 100;
            low = Math.min(open, close) - close / 100;
            date = date.minusDays(1);
        }
        return bars;
    }

    /**
     * 2944 K-line: code, byte period (1-5 minutes, 7 day, 8 week, 9 month), short count. Reply: the period,
     * short rows, rows of {date, open, high, low, close, volume, amount} oldest first; weeks and
     * months join the daily bars of the last 250 trading days (dated by their last day).
     */
    private byte[] kLine(ByteBuffer in) throws IOException {
        Stock s = stock(readString(in));
        if (s == null) {
            return null;
        }
        int period = in.get();
        int count = in.getShort();
        List<int[]> bars = new ArrayList<int[]>();
        // minute periods 1-5 (1, 5, 15, 30, 60 minutes): bars of today's minute line (2942), dated MMddHHmm
        int minutes = period >= 1 && period <= 5 ? new int[]{1, 5, 15, 30, 60}[period - 1] : 0;
        java.time.LocalDate today = java.time.LocalDate.now();
        for (int i = 0; minutes > 0 && i < 120; i += minutes) {
            int end = Math.min(120, i + minutes);
            int open = s.open + (s.last - s.open) * i / 120;
            int close = s.open + (s.last - s.open) * end / 120;
            int tick = Math.max(1, s.last / 1000);
            int volume = (int) ((long) s.volume * (end - i) / 120);
            bars.add(new int[]{today.getMonthValue() * 1000000 + today.getDayOfMonth() * 10000 + minuteTime(end), open,
                    Math.max(open, close) + tick, Math.min(open, close) - tick, close, volume, (int) ((long) s.amount * volume / Math.max(1, s.volume))});
        }
        for (int[] d : minutes > 0 ? new int[0][] : days(s, 250)) {
            int[] last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
            boolean join = last != null && (period == 9 ? last[0] / 100 == d[0] / 100
                    : period == 8 && java.time.temporal.ChronoUnit.DAYS.between(date(last[0]), date(d[0])) < date(d[0]).getDayOfWeek().getValue());
            if (join) {
                last[0] = d[0];
                last[2] = Math.max(last[2], d[2]);
                last[3] = Math.min(last[3], d[3]);
                last[4] = d[4];
                last[5] += d[5];
                last[6] += d[6];
            } else {
                bars.add(d.clone());
            }
        }
        bars = bars.subList(Math.max(0, bars.size() - count), bars.size());
        Out o = new Out();
        o.putByte(period).putShort(bars.size());
        for (int[] bar : bars) {
            for (int v : bar) {
                o.putInt(v);
            }
        }
        return o.done();
    }

    private static java.time.LocalDate date(int yyyymmdd) {
        return java.time.LocalDate.of(yyyymmdd / 10000, yyyymmdd / 100 % 100, yyyymmdd % 100);
    }

    /**
     * 2963 five-day minute chart: code, short days. Reply: short days, then per day oldest first
     * its date, the close before it, short points (241), short rows and rows of {time, price,
     * running average, volume}: the price runs from the day's open to its close.
     */
    private byte[] fiveDay(ByteBuffer in) throws IOException {
        Stock s = stock(readString(in));
        if (s == null) {
            return null;
        }
        int n = in.getShort();
        int[][] bars = days(s, n + 1);
        int points = 241;
        Out o = new Out();
        o.putShort(n);
        for (int d = 1; d <= n; d++) {
            int[] bar = bars[d];
            o.putInt(bar[0]).putInt(bars[d - 1][4]).putShort(points).putShort(points);
            long sum = 0;
            for (int i = 0; i < points; i++) {
                int price = bar[1] + (bar[4] - bar[1]) * i / (points - 1);
                sum += price;
                int time = i <= 120 ? minuteTime(i) : 1300 + (i - 120) / 60 * 100 + (i - 120) % 60;
                o.putInt(time).putInt(price).putInt((int) (sum / (i + 1))).putInt(bar[5] / points);
            }
        }
        return o.done();
    }

    /** Trades of the day per stock in the tick pages (2941); 100 is no multiple of a 44-row page. */
    private static final int TICKS = 100;

    /** hhmm of the m-th trading minute from 09:30 (121 minutes to 11:30). */
    private static int minuteTime(int m) {
        int t = 9 * 60 + 30 + m;
        return t / 60 * 100 + t % 60;
    }

    /**
     * Trade i of n running from the open to the last price, a tick up or down on the way and
     * within the day's range: {hhmm, price with the buy flag in the sign bit, volume in hands}.
     */
    private static int[] trade(Stock s, int i, int n) {
        int price = tradePrice(s, i, n);
        int before = i == 0 ? s.prevClose : tradePrice(s, i - 1, n);
        int volume = Math.max(1, s.volume / n * (1 + i * 13 % 5) / 3);
        return new int[]{minuteTime(i * 120 / (n - 1)), price | (price >= before ? 0x80000000 : 0), volume};
    }

    private static int tradePrice(Stock s, int i, int n) {
        int step = Math.max(1, s.last / 1000);
        return i == n - 1 ? s.last
                : Math.max(s.low, Math.min(s.high, s.open + (s.last - s.open) * i / (n - 1) + (i * 7 % 3 - 1) * step));
    }

    /**
     * 2941 tick page: code, int start (-1 the latest trade), short count (negative: that many back
     * to and including start). Reply: byte 0, int start of the next older page, short rows, rows of
     * (time, price and buy flag, volume in hands, a Hong Kong share's in lots) oldest first.
     * 2971 minute deals: code, int start minute, short count forward. Reply: int next minute, short
     * rows, rows of (time, price and buy flag, volume in shares).
     */
    private byte[] ticks(int type, ByteBuffer in) throws IOException {
        Stock s = stock(readString(in));
        if (s == null) {
            return null;
        }
        int start = in.getInt();
        int count = in.getShort();
        int n = type == 2941 ? TICKS : 121;
        if (start < 0) {
            start = n - 1;
        }
        int from = count < 0 ? Math.max(0, start + count + 1) : start;
        int to = count < 0 ? Math.min(start, n - 1) : Math.min(n - 1, start + count - 1);
        Out o = new Out();
        if (type == 2941) {
            o.putByte(0);
        }
        o.putInt(count < 0 ? from - 1 : to + 1).putShort(Math.max(0, to - from + 1));
        for (int i = from; i <= to; i++) {
            int[] t = trade(s, i, n);
            o.putInt(t[0]).putInt(t[1]).putInt(type == 2941 ? Math.max(1, t[2] / (lots.containsKey(s.code) ? lots.get(s.code) : 1)) : t[2] * 100);
        }
        return o.done();
    }

    private byte[] search(String key, boolean extended) throws IOException {
        List<Stock> found = new ArrayList<Stock>();
        for (Stock s : stocks.values()) {
            if (s.code.contains(key) || s.name.contains(key)) {
                found.add(s);
            }
        }
        List<String> fundCodes = new ArrayList<String>();
        for (Map.Entry<String, Object[]> f : funds.entrySet()) {
            if (f.getKey().contains(key) || ((String) f.getValue()[0]).contains(key)) {
                fundCodes.add(f.getKey());
            }
        }
        Out o = new Out();
        if (found.isEmpty() && fundCodes.isEmpty()) {
            // -1: nothing in the code table, so the app may ask its web search (HuiSou)
            return o.putShort(-1).done();
        }
        o.putShort(found.size() + fundCodes.size());
        for (Stock s : found) {
            o.putString(s.code).putString(s.name).putByte(s.type);
            if (extended) {
                o.putByte(s.decimals).putInt(0).putInt(0).putLong(0);
            }
        }
        for (String code : fundCodes) {
            Object[] f = funds.get(code);
            o.putString(code).putString((String) f[0]).putByte((Integer) f[4]);
            if (extended) {
                o.putByte((Integer) f[2]).putInt(0).putInt(0).putLong(0);
            }
        }
        return o.done();
    }

    /**
     * 2955/2990/3402: sub-type, flag (short / int / long), codes. Reply: sub-type, flag, total, count, then
     * per code: code, name, decimals, type, prev close, rise speed, last, high, low, amount.
     */
    private byte[] list(int type, ByteBuffer in) throws IOException {
        int sub = in.getShort();
        long flag = type == 3402 ? in.getLong() : type == 2990 ? in.getInt() : in.getShort();
        List<Stock> found = new ArrayList<Stock>();
        if ((sub == 105 || sub == 113 || sub == 114) && in.remaining() >= 6) {
            found = plateRanking(sub, in.get(), in.get(), in.getShort(), in.getShort());
        } else if (sub != 106 && sub != 107 && in.remaining() >= 6) {
            found = ranking(sub, in.get(), in.get(), in.getShort(), in.getShort());
        } else if (in.remaining() >= 2) {
            for (String c : readStrings(in)) {
                if (stock(c) != null) {
                    found.add(stock(c));
                }
            }
        } else {
            found.addAll(stocks.values());
        }
        Out o = new Out();
        o.putShort(sub);
        if (type == 3402) {
            o.putLong(flag);
        } else if (type == 2990) {
            o.putInt((int) flag);
        } else {
            o.putShort((int) flag);
        }
        o.putShort(found.size()).putShort(found.size());
        for (Stock s : found) {
            int[] plate = plates.get(s.code);
            o.putString(s.code).putString(s.name).putByte(s.decimals).putByte(s.type)
                    .putInt(s.prevClose).putInt(plate != null ? plate[1] : s.last - s.open).putInt(s.last).putInt(s.high).putInt(s.low).putInt(s.amount);
            listFields(o, s, flag);
            if (type != 2955 && ((flag >>> 29) & 1) != 0) {
                o.putLong(0);
            }
            if (type == 2990 && ((flag >>> 20) & 1) != 0) {
                Stock lead = plate == null ? null : stock(plateLeaders.get(s.code));
                o.putInt(plate == null ? 0 : plate[2]).putInt(plate == null ? 0 : plate[3]);
                o.putString(lead == null ? "" : lead.code).putString(lead == null ? "" : lead.name).putByte(lead == null ? 0 : lead.decimals)
                        .putInt(lead == null ? 0 : lead.last).putInt(lead == null ? 0 : (lead.last - lead.prevClose) * 10000 / lead.prevClose);
            }
        }
        return o.done();
    }

    /**
     * The fields that bits 0-7 of a 2955/2990/3402 flag ask for, an int each in bit order: volume
     * (hands), turnover (0.01%: the volume against the float shares), volume ratio (0.01,
     * {@link #volumeRatio}), order ratio (0.01%: the five bid levels less the five ask levels
     * that 2940 gives, against their sum), P/E and P/B (0.01: the last price against the earnings
     * and the net assets a share), total and float market value (10k yuan); from the data file's
     * shares lines (0 for a code without one).
     */
    private void listFields(Out o, Stock s, long flag) throws IOException {
        int[] c = shares.containsKey(s.code) ? shares.get(s.code) : new int[4];
        int bids = 0;
        for (int j = 0; j < 5; j++) {
            bids += bidVolume(s, j);
        }
        double unit = Math.pow(10, s.decimals);
        long[] v = {s.volume, c[1] == 0 ? 0 : s.volume * 100L / c[1], volumeRatio(s), (bids - 1500) * 10000L / (bids + 1500),
                c[2] == 0 ? 0 : s.last * 100L / c[2], c[3] == 0 ? 0 : s.last * 100L / c[3],
                Math.round(s.last * (double) c[0] / unit), Math.round(s.last * (double) c[1] / unit)};
        for (int bit = 0; bit < v.length; bit++) {
            if (((flag >>> bit) & 1) != 0) {
                o.putInt((int) v[bit]);
            }
        }
    }

    /** The volume (hands) bid at the five levels' j-th (the asks: 100 to 500): more on a stock up on the day. */
    private static int bidVolume(Stock s, int j) {
        return (int) (100L * (j + 1) * s.last / Math.max(1, s.prevClose));
    }

    /**
     * Short-line alerts. 2976: code, start id, count, type mask; 2977: market (SH/SZ), start id,
     * count, mask; 3205: kind (0 the codes given, else all), start id, count, mask, [codes]. Start -1
     * is the newest. Reply: the newest matching alerts up to count, oldest first, after the paging
     * key (the oldest id sent while older ones remain, else 0) and an int (the total); 2976 first
     * has 14 shorts (counts per kind), 3205 a byte (the kind), and its records lack code and name.
     */
    private byte[] shortLine(int type, ByteBuffer in) throws IOException {
        String code = type == 3205 ? null : readString(in);
        int kind = type == 3205 ? in.getShort() : 0;
        int start = in.getInt();
        int count = in.getShort();
        int mask = in.getInt();
        List<String> codes = type == 3205 && kind == 0 ? readStrings(in) : null;
        List<Integer> ids = new ArrayList<Integer>();
        for (int id = alerts.size(); id >= 1 && ids.size() < count; id--) {
            Object[] a = alerts.get(id - 1);
            String c = (String) a[0];
            boolean match = type == 2976 ? c.equals(code) : type == 2977 ? c.startsWith(code) : codes == null || codes.contains(c);
            if ((start < 0 || id <= start) && match && (mask >> ((Integer) a[2] - 1) & 1) != 0 && stock(c) != null) {
                ids.add(0, id);
            }
        }
        Out o = new Out();
        if (type == 2976) {
            for (int i = 0; i < 14; i++) {
                o.putShort(0);
            }
        } else if (type == 3205) {
            o.putByte(kind);
        }
        o.putInt(ids.isEmpty() || ids.get(0) == 1 ? 0 : ids.get(0)).putInt(ids.size()).putShort(ids.size());
        for (int id : ids) {
            Object[] a = alerts.get(id - 1);
            if (type != 2976) {
                o.putString(stock((String) a[0]).code).putString(stock((String) a[0]).name);
            }
            o.putInt((Integer) a[1]).putByte((Integer) a[2]).putInt((Integer) a[3]);
        }
        return o.done();
    }

    /**
     * A market ranking (sub-types other than 106/107 code lists): the shares (not indices or listed funds: SH5, SZ15, SZ16) sorted
     * by sort key 1 change rate or 3 amount, order 0 descending or 1 ascending, from offset.
     */
    private List<Stock> ranking(int sub, int key, int order, int offset, int size) {
        List<Stock> all = new ArrayList<Stock>();
        if (lists.containsKey(sub)) {
            for (String c : lists.get(sub)) {
                if (stock(c) != null) {
                    all.add(stock(c));
                }
            }
        } else {
            for (Stock s : stocks.values()) {
                if (s.type != 0 && !s.code.matches("HK.*|BJ.*|SO.*|SH5.*|SZ1[56].*") && !isOption(s.code)) {
                    all.add(s);
                }
            }
        }
        final int sign = order == 0 ? -1 : 1;
        java.util.Collections.sort(all, new java.util.Comparator<Stock>() {
            @Override
            public int compare(Stock a, Stock b) {
                double x = key == 3 ? a.amount : (a.last - a.prevClose) / (double) a.prevClose;
                double y = key == 3 ? b.amount : (b.last - b.prevClose) / (double) b.prevClose;
                return sign * Double.compare(x, y);
            }
        });
        return all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + Math.max(0, size)));
    }

    /** An option contract or an underlying with options. */
    private boolean isOption(String code) {
        if (options.containsKey(code)) {
            return true;
        }
        for (List<Object[]> chain : options.values()) {
            for (Object[] o : chain) {
                if (code.equals(o[2]) || code.equals(o[3])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 3202: the underlying's code, decimals and last price, the contracts' decimals and the rows
     * (expiry, strike, then the call and the put: code, name, last, open, high, low, previous
     * settlement, volume, amount, open interest, its change, bid and ask with volumes as 2940
     * gives them). An underlying without options gets no rows.
     */
    private byte[] optionChain(String code) throws IOException {
        Stock u = stock(code);
        List<Object[]> chain = options.containsKey(code) ? options.get(code) : new ArrayList<Object[]>();
        Out o = new Out();
        o.putString(code).putByte(u == null ? 0 : u.decimals).putInt(u == null ? 0 : u.last)
                .putByte(chain.isEmpty() ? 0 : stock((String) chain.get(0)[2]).decimals).putShort(chain.size());
        for (Object[] row : chain) {
            o.putInt((Integer) row[0]).putInt((Integer) row[1]);
            for (int side = 0; side < 2; side++) {
                Stock c = stock((String) row[2 + side]);
                int tick = Math.max(1, c.last / 1000);
                o.putString(c.code).putString(c.name).putInt(c.last).putInt(c.open).putInt(c.high).putInt(c.low).putInt(c.prevClose).putInt(c.volume).putInt(c.amount)
                        .putInt((Integer) row[4 + 2 * side]).putInt((Integer) row[5 + 2 * side])
                        .putInt(c.last - tick).putInt(100).putInt(c.last + tick).putInt(100);
            }
        }
        return o.done();
    }

    /**
     * Plate rankings: 105 all plates, 113 industry, 114 concept; sort key 1 change rate, 17 net
     * inflow, 25 rise speed; order 0 descending, 1 ascending; from offset.
     */
    private List<Stock> plateRanking(int sub, int key, int order, int offset, int size) {
        List<Stock> all = new ArrayList<Stock>();
        for (Map.Entry<String, int[]> e : plates.entrySet()) {
            if (sub == 105 || e.getValue()[0] == sub) {
                all.add(stock(e.getKey()));
            }
        }
        final int sign = order == 0 ? -1 : 1;
        java.util.Collections.sort(all, new java.util.Comparator<Stock>() {
            @Override
            public int compare(Stock a, Stock b) {
                return sign * Double.compare(value(a), value(b));
            }

            private double value(Stock s) {
                int[] p = plates.get(s.code);
                return key == 17 ? p[2] - p[3] : key == 25 ? p[1] : (s.last - s.prevClose) / (double) s.prevClose;
            }
        });
        return all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + Math.max(0, size)));
    }

    /**
     * 2985 history minute line: code, day offset, two bytes, start index, a short. Reply: step 1,
     * flags 1 (times and spans), 0, count, the spans 09:30-11:30 and 13:00-15:00, per minute time
     * and price, then the day's volume and the previous close (the chart's reference price).
     */
    private byte[] historyMinute(ByteBuffer in) throws IOException {
        Stock s = stock(readString(in));
        if (s == null) {
            return null;
        }
        in.get();
        in.get();
        in.get();
        int start = in.remaining() >= 2 ? Math.max(0, in.getShort()) : 0;
        int points = 121;
        Out o = new Out();
        o.putByte(1).putByte(1).putShort(0).putShort(Math.max(0, points - start));
        o.putShort(2).putShort(930).putShort(1130).putShort(1300).putShort(1500);
        for (int i = start; i < points; i++) {
            o.putInt(minuteTime(i)).putInt(s.open + (s.last - s.open) * i / (points - 1));
        }
        o.putInt(s.volume).putInt(s.prevClose).putByte(0);
        return o.done();
    }

    /** 2978: short 1 subscribes (two masks, codes) and gets the current data (the five levels: sell then buy price, sell then buy volume); short 0 cancels. */
    private byte[] push(ByteBuffer in) throws IOException {
        if (in.getShort() == 0) {
            return null;
        }
        in.getInt();
        in.getInt();
        List<String> codes = readStrings(in);
        Stock s = codes.isEmpty() ? null : stock(codes.get(0));
        if (s == null) {
            return null;
        }
        Out o = new Out();
        o.putInt(0).putShort(1).putShort(0).putString(s.code).putString(s.name).putByte(s.type).putByte(s.decimals)
                .putInt(s.prevClose).putInt(s.prevClose).putInt(s.last).putInt(s.volume).putInt(0).putInt(s.volume / 2).putInt(s.last);
        int tick = Math.max(1, s.last / 1000);
        for (int j = 0; j < 5; j++) {
            o.putInt(s.last + (j + 1) * tick).putInt(s.last - (j + 1) * tick).putInt(100 * (j + 1)).putInt(bidVolume(s, j));
        }
        return o.done();
    }

    /** 1004: city 0 gives the city names, a city number its outlets. */
    private byte[] outlets(int city) throws IOException {
        Out o = new Out();
        List<String> cities = new ArrayList<String>(outlets.keySet());
        if (city == 0) {
            o.putShort(cities.size());
            for (String c : cities) {
                o.putString(c);
            }
            return o.done();
        }
        List<String[]> l = city <= cities.size() ? outlets.get(cities.get(city - 1)) : new ArrayList<String[]>();
        o.putInt(l.size());
        for (String[] x : l) {
            for (String v : x) {
                o.putString(v);
            }
        }
        return o.done();
    }

    /**
     * 3001 wrapper: a protocol byte, then a child (short type, short version, short 0, int
     * session, data). Reply: byte 2, child type, two shorts, session, the child's answer: an
     * empty list for 518/521/347, a settings echo for 101.
     */
    private byte[] wrapper(int type, ByteBuffer in) throws IOException {
        in.get();
        if (in.remaining() < 10) {
            return null;
        }
        int child = in.getShort();
        in.getShort();
        in.getShort();
        int session = in.getInt();
        if (child == 340 || child == 341 || child == 347) {
            return warning(child, in);
        }
        if (child == 518 || child == 521) {
            return messages(child, session, in);
        }
        if (child == 401) {
            // the day's plate abnormal changes: a status int (bit 2 clear: plain text), an int, the JSON
            StringBuilder json = new StringBuilder("{\"data\":[");
            for (int i = 0; i < abnormals.size(); i++) {
                json.append(i == 0 ? "" : ",").append(abnormals.get(i));
            }
            json.append("],\"dict\":[");
            for (int i = 0; i < abnormalTypes.size(); i++) {
                json.append(i == 0 ? "" : ",").append(abnormalTypes.get(i));
            }
            return new Out().putByte(2).putShort(401).putShort(0).putShort(0).putInt(session == 0 ? 1 : session).putInt(0).putInt(0)
                    .putString(json.append("]}").toString()).done();
        }
        Out o = new Out();
        o.putByte(2).putShort(child).putShort(0).putShort(0).putInt(session == 0 ? 1 : session);
        if (child == 101) {
            byte[] rest = new byte[in.remaining()];
            in.get(rest);
            o.d.write(rest);
        } else {
            o.putShort(0).putInt(0).putString("");
        }
        return o.done();
    }

    /** message|recipient|id|type|sub type|push time (s)|title|text|exp JSON: {recipient, type, JSON text}. */
    private static Object[] message(String[] p) {
        String json = "{\"md\":" + p[2] + ",\"mt\":" + p[3] + ",\"mst\":" + p[4] + ",\"pt\":" + p[5]
                + ",\"title\":" + quote(p[6]) + ",\"des\":" + quote(p[7]) + ",\"exp\":" + p[8] + "}";
        return new Object[]{p[1], Integer.parseInt(p[3]), json};
    }

    /**
     * A new message (a data file's message line) reaches the server: it is kept, and pushed at
     * once to each open 521 registration of its recipient ("*": everyone) that asked for its type,
     * as a 521 answer with that one message on the registration's sequence number.
     */
    public synchronized void post(String line) throws IOException {
        Object[] m = message(line.split("\\|", -1));
        messages.add(m);
        for (Object[] r : new ArrayList<Object[]>(registrations)) {
            boolean wanted = false;
            for (int t : (int[]) r[3]) {
                wanted |= t == (Integer) m[1];
            }
            if (wanted && ("*".equals(m[0]) || m[0].equals(r[0]))) {
                byte[] d = new Out().putByte(2).putShort(521).putShort(0).putShort(0).putInt((Integer) r[4]).putShort(1).putShort(1).putString((String) m[2]).done();
                DataOutputStream out = (DataOutputStream) r[1];
                try {
                    synchronized (out) {
                        out.writeInt(6 + 6 + d.length);
                        out.writeInt((Integer) r[2]);
                        out.writeShort(1);
                        out.writeShort(3001);
                        out.writeInt(d.length);
                        out.write(d);
                        out.flush();
                    }
                } catch (IOException e) {
                    registrations.remove(r);
                }
            }
        }
    }

    /** The types that {@code customer} last registered for push (521), null before any. */
    public synchronized int[] getPushTypes(String customer) {
        return pushTypes.get(customer);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * Message children: the customer (521) or user (518), device, platform byte, version; then for
     * 521 start, count, a byte and the int array of types (kept as the customer's push
     * registration, and the device's: its open registrations take them), for 518 the type, start,
     * count and a byte. Reply: byte 2, child id, two
     * shorts, the session, the number of messages and their JSON texts (a string array), newest
     * first; 521 without any ends with an error code and a message instead of the array.
     */
    private synchronized byte[] messages(int child, int session, ByteBuffer in) throws IOException {
        String customer = readString(in);
        String device = readString(in);
        in.get();
        readString(in);
        List<Integer> types = new ArrayList<Integer>();
        if (child == 521) {
            in.getShort();
            in.getShort();
            in.get();
            int n = in.getShort();
            int[] registered = new int[n];
            for (int i = 0; i < n; i++) {
                registered[i] = in.getInt();
                types.add(registered[i]);
            }
            pushTypes.put(customer, registered);
            for (Object[] r : registrations) {
                r[3] = device.equals(r[5]) ? registered : r[3];
            }
            registrations.add(new Object[]{customer, answering.get()[0], answering.get()[1], registered,
                    session == 0 ? 1 : session, device});
        } else {
            types.add((int) in.getShort());
        }
        List<String> found = new ArrayList<String>();
        for (Object[] m : messages) {
            if (("*".equals(m[0]) || m[0].equals(customer)) && types.contains(m[1])) {
                found.add(0, (String) m[2]);
            }
        }
        Out o = new Out();
        o.putByte(2).putShort(child).putShort(0).putShort(0).putInt(session == 0 ? 1 : session).putShort(found.size());
        if (found.isEmpty() && child == 521) {
            return o.putInt(0).putString("").done();
        }
        o.putShort(found.size());
        for (String m : found) {
            o.putString(m);
        }
        return o.done();
    }

    /**
     * Warning children: user, device, platform byte, version, then for 340 the warning's JSON
     * (keyed by its "SC" code) and for 341 the codes to delete. Reply: byte 2, child id, two
     * shorts, the owner (user name), error byte 0, and for 347 the list as a long string
     * {"StkLists":[...]}.
     */
    private synchronized byte[] warning(int child, ByteBuffer in) throws IOException {
        String user = readString(in);
        String owner = user + "|" + readString(in);
        in.get();
        readString(in);
        Map<String, String> mine = warnings.get(owner);
        if (mine == null) {
            mine = new LinkedHashMap<String, String>();
            warnings.put(owner, mine);
        }
        Out o = new Out();
        o.putByte(2).putShort(child).putShort(0).putShort(0).putString(user);
        if (child == 340) {
            String json = readString(in);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"SC\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
            if (!m.find()) {
                byte[] msg = "预警缺少股票代码".getBytes(UTF8);
                o.putByte(1).putString("").putInt(msg.length).d.write(msg);
                return o.done();
            }
            mine.put(m.group(1), json);
            alertIfMet(owner.substring(user.length() + 1), m.group(1), json);
        } else if (child == 341) {
            for (String code : readStrings(in)) {
                mine.remove(code);
            }
        }
        o.putByte(0);
        if (child == 347) {
            StringBuilder list = new StringBuilder("{\"StkLists\":[");
            for (String json : mine.values()) {
                list.append(list.charAt(list.length() - 1) == '[' ? "" : ",").append(json);
            }
            byte[] text = list.append("]}").toString().getBytes(UTF8);
            o.putInt(text.length).d.write(text);
        }
        return o.done();
    }

    /**
     * A warning just set (340) whose condition the stock's quote meets (price up to PG or down to PS,
     * the day's rise Inc or fall Dec in %): its alert, a price-warning message (type 0), is posted to
     * each customer registered for push (521) from the warning's device.
     */
    private void alertIfMet(String device, String code, String json) throws IOException {
        Stock s = stock(code);
        if (s == null || s.prevClose == 0) {
            return;
        }
        double last = s.last / Math.pow(10, s.decimals);
        double change = (s.last - s.prevClose) * 100.0 / s.prevClose;
        String f = "%." + s.decimals + "f";
        double pg = warned(json, "PG");
        double ps = warned(json, "PS");
        double inc = warned(json, "Inc");
        double dec = warned(json, "Dec");
        String text = null;
        if (pg >= 0 && last >= pg) {
            text = "最新价" + String.format(f, last) + "元，已高于您设置的" + String.format(f, pg) + "元。";
        } else if (ps >= 0 && last <= ps) {
            text = "最新价" + String.format(f, last) + "元，已低于您设置的" + String.format(f, ps) + "元。";
        } else if (inc >= 0 && change >= inc) {
            text = String.format("今日涨幅%.2f%%，已达到您设置的%.2f%%。", change, inc);
        } else if (dec >= 0 && -change >= dec) {
            text = String.format("今日跌幅%.2f%%，已达到您设置的%.2f%%。", -change, dec);
        }
        java.util.Set<String> customers = new java.util.LinkedHashSet<String>();
        for (Object[] r : registrations) {
            if (text != null && device.equals(r[5])) {
                customers.add((String) r[0]);
            }
        }
        for (String customer : customers) {
            post("message|" + customer + "|" + (5000 + messages.size()) + "|0|0|" + System.currentTimeMillis() / 1000 + "||"
                    + s.name + "(" + s.code + ")" + text + "|{\"StkCode\":\"" + s.code + "\",\"StkName\":\"" + s.name + "\"}");
        }
    }

    /** A condition of a warning's JSON, -1 when not set. */
    private static double warned(String json, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + key + "\"\\s*:\\s*(-?[0-9.]+)").matcher(json);
        return m.find() ? Double.parseDouble(m.group(1)) : -1;
    }

    /**
     * 3013 wrapper of 101 (settings sync): user, "", action (1 pull, 0 push), timestamp [, JSON].
     * Reply: byte 2, 101, two shorts, error 0, version (1 pull, 0 push), timestamp [, JSON].
     */
    private synchronized byte[] settings(ByteBuffer in) throws IOException {
        in.get();
        int child = in.getShort();
        in.getShort();
        in.getShort();
        in.getInt();
        if (child != 101) {
            return null;
        }
        String user = readString(in);
        readString(in);
        int action = in.get();
        in.getLong();
        Out o = new Out();
        o.putByte(2).putShort(101).putShort(0).putShort(0).putByte(0);
        if (action == 0) {
            long now = System.currentTimeMillis();
            settings.put(user, new Object[]{now, readString(in)});
            return o.putByte(0).putLong(now).done();
        }
        Object[] kept = settings.get(user);
        return o.putByte(1).putLong(kept == null ? 0L : (Long) kept[0]).putString(kept == null ? "" : (String) kept[1]).done();
    }

    /**
     * 3003 self stock sync: mode (0 merge, 1 upload, 2 download), the mobile number, the phone's
     * version, its codes. An upload saves the phone's codes, a merge the saved ones followed by the
     * phone's others; the version goes up with each change. Reply: the version and the saved codes.
     */
    @SuppressWarnings("unchecked")
    private synchronized byte[] selfSync(ByteBuffer in) throws IOException {
        int mode = in.get();
        String user = readString(in);
        in.getLong();
        List<String> phone = readStrings(in);
        Object[] saved = selfLists.containsKey(user) ? selfLists.get(user) : new Object[]{0L, new ArrayList<String>()};
        List<String> codes = new ArrayList<String>(mode == 1 ? new ArrayList<String>() : (List<String>) saved[1]);
        for (String c : mode == 2 ? new ArrayList<String>() : phone) {
            if (!codes.contains(c)) {
                codes.add(c);
            }
        }
        if (!codes.equals(saved[1])) {
            saved = new Object[]{(Long) saved[0] + 1, codes};
            selfLists.put(user, saved);
        }
        Out o = new Out().putLong((Long) saved[0]).putShort(codes.size());
        for (String c : codes) {
            o.putString(c);
        }
        return o.done();
    }

    /** The self stock codes saved over 3003 for a mobile number (none: empty). */
    @SuppressWarnings("unchecked")
    public synchronized List<String> getSelfList(String user) {
        return selfLists.containsKey(user) ? new ArrayList<String>((List<String>) selfLists.get(user)[1]) : new ArrayList<String>();
    }

    /**
     * 3012 wrapper of 1000 (buy/sell queue head) and 1001 (the orders queued at a price: code,
     * price, side). The order volumes are packed for the app's native decoder: short count, then
     * each volume as a short.
     */
    private byte[] queue(ByteBuffer in) throws IOException {
        in.get();
        int child = in.getShort();
        in.getShort();
        in.getShort();
        in.getInt();
        Stock s = stock(readString(in));
        Out o = new Out();
        o.putByte(2).putShort(child).putShort(0).putShort(0).putInt(1);
        if (s == null) {
            return o.putInt(0).done();
        }
        o.putInt(1).putString(s.code).putByte(s.decimals);
        if (child == 1000) {
            byte[] head = new byte[13];
            head[12] = (byte) s.decimals;
            o.d.write(head);
            return o.done();
        }
        int price = in.getInt();
        int orders = 1 + Math.abs(price - s.last) % 5 + s.volume % 7;
        o.putInt(price).putByte(in.get()).putInt(orders + 1).putShort(1);
        Out packed = new Out();
        packed.putShort(orders);
        for (int i = 0; i < orders; i++) {
            packed.putShort(100 * (1 + (s.volume / (i + 1)) % 50));
        }
        byte[] p = packed.done();
        o.putInt(p.length);
        o.d.write(p);
        return o.done();
    }

    /** Runs on its own: java stubserver.QuoteServer data-file port */
    public static void main(String[] args) throws Exception {
        QuoteServer s = new QuoteServer(args.length > 0 ? args[0] : "stubs/data/quote.txt", args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("quote server on 127.0.0.1:" + s.getPort());
        Thread.sleep(Long.MAX_VALUE);
    }
}
