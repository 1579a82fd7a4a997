/*
 * Stand-in for the broker's trade server (not rebuilt here): a small in-process TCP server on
 * 127.0.0.1 that speaks the app's trade frames (see NetworkManager) and answers the trade
 * functions of the app's screens from accounts, holdings, orders, bank balances and new issues
 * loaded from a data file (stubs/data/trade.txt). Orders, cancels, transfers and subscriptions
 * change that state; every query reads it.
 */
package stubserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TradeServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final char FS = '\u0001';
    private static final char RS = '\u0004';

    /** One line of the data file: a kind and its fields, kept as a mutable row. */
    private static final class Rec {
        final String kind;
        final String[] f;

        Rec(String kind, String[] f) {
            this.kind = kind;
            this.f = f;
        }
    }

    private final List<Rec> recs = new ArrayList<Rec>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    /** The authentication (1026 2, or none: AuthenticationPass) and communication (3) passwords changed, by account|kind; unchanged ones are the trade password. */
    private final Map<String, String> otherPasswords = new HashMap<String, String>();
    private final ServerSocket server;
    private int nextContract = 1000;

    /** Loads the data file and listens on 127.0.0.1:port (0: a free port). */
    public TradeServer(String dataFile, int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), UTF8)) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] p = line.split("\\|", -1);
            String[] f = new String[p.length - 1];
            System.arraycopy(p, 1, f, 0, f.length);
            recs.add(new Rec(p[0], f));
        }
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "stub-trade-server");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    /** The account that a trade login's session token stands for, or null (a mobile login's token stands for none). */
    public synchronized String accountOf(String token) {
        String account = sessions.get(token);
        return account == null || account.startsWith("mobile:") ? null : account;
    }

    /** Moves the cash of the account by amount (a payment elsewhere, as the SDK's income receipts: negative; its refund: positive): false if the available is short, null without such an account. */
    public synchronized Boolean pay(String account, double amount) {
        Rec c = capital(account, "0");
        BigDecimal m = BigDecimal.valueOf(amount);
        if (c == null || num(c.f[3]).add(m).signum() < 0) {
            return c == null ? null : Boolean.FALSE;
        }
        c.f[2] = money(num(c.f[2]).add(m));
        c.f[3] = money(num(c.f[3]).add(m));
        c.f[4] = money(num(c.f[4]).add(m).max(BigDecimal.ZERO));
        return Boolean.TRUE;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(s);
                    }
                }, "stub-trade-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Frames: int length, int sequence, short count, then (short type, int length, bytes) items. */
    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                in.readInt();
                int seq = in.readInt();
                int count = in.readShort();
                List<byte[]> replies = new ArrayList<byte[]>();
                List<Integer> types = new ArrayList<Integer>();
                for (int i = 0; i < count; i++) {
                    int type = in.readShort();
                    byte[] d = new byte[in.readInt()];
                    in.readFully(d);
                    String reply;
                    synchronized (this) {
                        reply = answer(new String(d, UTF8));
                    }
                    types.add(type);
                    replies.add(reply.getBytes(UTF8));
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
                        out.writeShort(types.get(i));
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

    // ------------------------------------------------------------------ text layout

    private static List<Map<String, String>> parse(String text) {
        List<Map<String, String>> records = new ArrayList<Map<String, String>>();
        for (String rec : text.split(String.valueOf(RS), -1)) {
            Map<String, String> m = new LinkedHashMap<String, String>();
            for (String field : rec.split(String.valueOf(FS))) {
                int eq = field.indexOf('=');
                if (eq > 0) {
                    m.put(field.substring(0, eq), field.substring(eq + 1));
                }
            }
            records.add(m);
        }
        return records;
    }

    private static String reply(String fid, String status, String message, List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder();
        sb.append(FS).append("21000=").append(Integer.parseInt(fid) + 1);
        sb.append(FS).append("21004=").append(status);
        sb.append(FS).append("21008=").append(message);
        sb.append(FS).append("1289=").append(rows.size());
        for (Map<String, String> row : rows) {
            sb.append(RS);
            for (Map.Entry<String, String> e : row.entrySet()) {
                sb.append(FS).append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }

    private static String ok(String fid, List<Map<String, String>> rows) {
        return reply(fid, "0", "", rows);
    }

    private static String error(String fid, String status, String message) {
        return reply(fid, status, message, new ArrayList<Map<String, String>>());
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private static List<Map<String, String>> rows(Map<String, String> r) {
        List<Map<String, String>> l = new ArrayList<Map<String, String>>();
        l.add(r);
        return l;
    }

    // ------------------------------------------------------------------ state

    private List<Rec> all(String kind, String account) {
        List<Rec> l = new ArrayList<Rec>();
        for (Rec r : recs) {
            if (r.kind.equals(kind) && (account == null || r.f[0].equals(account))) {
                l.add(r);
            }
        }
        return l;
    }

    private Rec find(String kind, int col, String value) {
        for (Rec r : recs) {
            if (r.kind.equals(kind) && r.f.length > col && r.f[col].equals(value)) {
                return r;
            }
        }
        return null;
    }

    private Rec findOf(String kind, String account, int col, String value) {
        for (Rec r : all(kind, account)) {
            if (r.f[col].equals(value)) {
                return r;
            }
        }
        return null;
    }

    private static BigDecimal num(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private String price(String code) {
        Rec p = find("price", 0, code);
        return p == null ? "0" : p.f[3];
    }

    private BigDecimal marketValue(String account) {
        BigDecimal mv = BigDecimal.ZERO;
        for (Rec pos : all("position", account)) {
            mv = mv.add(num(pos.f[4]).multiply(num(price(pos.f[1]))));
        }
        return mv;
    }

    // capital: account|currency|balance|available|withdrawable
    private Rec capital(String account, String currency) {
        for (Rec c : all("capital", account)) {
            if (currency == null || c.f[1].equals(currency)) {
                return c;
            }
        }
        return null;
    }

    /** 可取: the withdrawable cash, never more than the available (cash held by open orders stays in the account). */
    private static BigDecimal withdrawable(Rec c) {
        return num(c.f[4]).min(num(c.f[3]));
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("HHmmss").format(new Date());
    }

    // ------------------------------------------------------------------ functions

    /** Answers one request text. */
    String answer(String text) {
        List<Map<String, String>> records = parse(text);
        Map<String, String> q = records.get(0);
        String fid = q.get("21000");
        if (fid == null) {
            return error("0", "-1", "无效请求");
        }
        if ("11100".equals(fid)) {
            return login(fid, q);
        }
        if ("13100".equals(fid)) {
            Rec m = find("mobile", 0, q.get("2002"));
            if (m == null || !m.f[1].equals(q.get("1031"))) {
                return error(fid, "-2", "手机号或密码错误");
            }
            String token = UUID.randomUUID().toString();
            sessions.put(token, "mobile:" + m.f[0]);
            return withToken(ok(fid, new ArrayList<Map<String, String>>()), token);
        }
        if ("13118".equals(fid)) {
            return mobileAccounts(fid, q);
        }
        String account = sessions.get(q.get("21010"));
        if (account == null || account.startsWith("mobile:")) {
            return error(fid, "-100", "请重新登录");
        }
        switch (Integer.parseInt(fid)) {
            case 11104:
            case 12132:
            case 12710:
                return capitalQuery(fid, account, q);
            case 11146:
            case 12130:
                return holdings(fid, account, q);
            case 11102:
                return q.get("6738") != null ? hkSecurityInfo(fid, q) : securityInfo(fid, q);
            case 11110:
            case 12124:
                // a margin account's financing, lending and stock-return limits (12124); its collateral buy (11110) as a cash one
                return "12124".equals(fid) && find("credit", 0, account) != null ? creditMax(fid, account, q) : maxQuantity(fid, account, q);
            case 11116:
            case 12134:
                return order(fid, account, q);
            case 11132:
                return orders(fid, account, true, false);
            // the day's orders and deals (11134 / 11140): those dated today
            case 11134:
            case 11140:
                return pastOrders(fid, account, "order", row("1022", today(), "1023", today()), "11140".equals(fid));
            case 11114:
                return cancel(fid, account, q);
            case 11130:
                return bankList(fid, account);
            case 11122:
                return transfer(fid, account, q);
            case 11126:
                return bankBalance(fid, account, q);
            case 11124:
                return transferLog(fid, account);
            case 12092:
                return capitalAccounts(fid, account);
            case 12094:
                return capitalTransfer(fid, account, q.get("1405"), q.get("1406"), q.get("1028"), num(q.get("1192")), q);
            case 12100:
                return capitalMerge(fid, account, q);
            case 12098:
                return capitalTransferLog(fid, account, row("1022", today(), "1023", today()));
            case 12096:
                return capitalTransferLog(fid, account, q);
            case 12924:
            case 12938:
                return newIssues(fid, account, q);
            case 12926:
            case 12940:
                return issueInfo(fid);
            case 18406:
                return bondPriorities(fid, account);
            case 22028:
                return subscribable(fid, account, q);
            case 11154:
                return seats(fid);
            case 12364:
                return blockContact(fid, account);
            case 22152:
                return blockOrder(fid, account, q);
            case 22032:
                // 1026 "1": the three-board holdings; otherwise the convertible bonds
                return "1".equals(q.get("1026")) ? threeHoldings(fid, account) : bondHoldings(fid, account);
            case 12598:
                return threeOrders(fid, account, q, false, false);
            case 12600:
                return threeOrders(fid, account, q, true, false);
            case 12622:
                return threeOrders(fid, account, q, false, true);
            case 12602:
                return threeCancel(fid, account, q);
            case 12518:
                return declarations(fid, q);
            case 22076:
                return threeDeclare(fid, account, q);
            case 12174:
                return convertOrResell(fid, account, q);
            case 12556:
            case 12558:
                return issueLimits(fid, account);
            case 18400:
            case 18402:
                return subscribe(fid, account, records);
            case 11148:
            case 12510:
                return lots(fid, account, "lot", q);
            case 12024:
            case 12522:
                return lots(fid, account, "win", q);
            case 12282:
                return risk(fid, account);
            case 22036:
                return loginNotices(fid, account);
            case 12578:
                return capitalQuery(fid, account, q);
            case 12580:
                return optionPositions(fid, account);
            case 12586:
                return coveredPositions(fid, account);
            case 12584:
                return optionLock(fid, account, q);
            case 12570:
                return optionOrder(fid, account, q);
            case 12572:
                return optionOrders(fid, account, false, false);
            case 12574:
                return optionOrders(fid, account, true, false);
            case 12576:
                return optionOrders(fid, account, false, true);
            case 12582:
                return optionCancel(fid, account, q);
            case 12592:
                return optionExercise(fid, account, q);
            case 12342:
                return moneyFundOrder(fid, account, q);
            case 12344:
                return moneyFundOrders(fid, account);
            case 12348:
                return moneyFundCancel(fid, account, q);
            case 11916:
                return fundInfo(fid, q);
            case 11924:
                return fundCompanyAccount(fid, account, q);
            case 12082:
                return addPlan(fid, account, q);
            case 12086:
                return plans(fid, account, q);
            case 12084:
                return stopPlan(fid, account, q);
            case 11900:
                return fundEntrust(fid, account, q);
            case 11902:
                return fundRedeem(fid, account, q);
            case 11904:
                return fundConvert(fid, account, q);
            case 11914:
                return fundDividend(fid, account, q);
            case 11906:
            case 12696:
                return fundHoldings(fid, account);
            case 11908:
            case 12698:
                return fundOrders(fid, account, null);
            case 11912:
                return fundOrders(fid, account, q);
            case 11910:
                return fundCancel(fid, account, q);
            case 11926:
                return fundAccounts(fid, account);
            case 12912:
                return structuredOrders(fid, account, q);
            case 12910:
                return structuredCancel(fid, account, q);
            case 12456:
                return pledge(fid, account, q);
            case 12458:
                return pledgeStore(fid, account, "pledge");
            case 12424:
                return etfOrder(fid, account, q);
            case 12426:
                return etfOrders(fid, account);
            case 12428:
                return etfCancel(fid, account, q);
            case 12190:
                return offerProducts(fid);
            case 12192:
                return offerOrder(fid, account, q);
            case 12284:
            case 12286:
                return offerOrders(fid, account, "12286".equals(fid));
            case 12288:
                return offerCancel(fid, account, q);
            case 12328:
                return offerBalance(fid, account);
            case 12410:
            case 12194:
                return offerHoldings(fid, account, "12194".equals(fid));
            case 12340:
            case 12290:
                return offerPast(fid, account, q, "12290".equals(fid));
            case 12210:
                // the bonds pledged for the account's repurchases (offerpledge lines)
                return pledgeStore(fid, account, "offerpledge");
            case 12406:
            case 12418:
                return offerEarlyEnds(fid, account, q, "12406".equals(fid));
            case 12408:
                return offerBook(fid, account, q);
            case 12388:
                return agreedSecurities(fid);
            case 12390:
                return agreedTerms(fid);
            case 12394:
            case 12396:
            case 12398:
            case 12400:
                return agreedContracts(fid, account, q);
            case 12604:
                return finProducts(fid, q);
            case 12612:
                return capitalQuery(fid, account, row("1028", "0"));
            case 12606:
                return finOrder(fid, account, q);
            case 12614:
            case 12616:
            case 12618:
                return finOrders(fid, account, "12616".equals(fid));
            case 12608:
                return finCancel(fid, account, q);
            case 12610:
                return finShares(fid, account);
            case 12620:
            case 12624:
            case 12626:
                // the deals (findeal lines; an order waits for the product's set-up date, which does not come while the stand-in runs)
                return finDeals(fid, account, "12624".equals(fid) ? row("1022", today(), "1023", today()) : q);
            case 12702:
            case 12706:
                return deductions(fid, account, q, "12702".equals(fid));
            case 22162:
                return deductionDetail(fid, account, q);
            case 12376:
                if (find("hkagreement", 0, String.valueOf(q.get("1026"))) != null) {
                    return hkAgreement(fid, account, q);
                }
                if ("3".equals(q.get("1026"))) {
                    return offerDocuments(fid, account);
                }
                return agreement(fid, account, q);
            case 12436:
                return contracts(fid, account);
            case 12380:
                if (find("hkagreement", 0, String.valueOf(q.get("1864"))) == null) {
                    return signAgreement(fid, account, q);
                }
                return hkOpen(fid, account, q);
            case 13070:
                return changePassword(fid, account, q);
            case 12764: {
                // the small-loan permissions (1739, one character a business) of the agreement line of kind xwr
                Rec x = findOf("agreement", account, 1, "xwr");
                return ok(fid, rows(row("1739", x == null ? "0" : x.f[2])));
            }
            case 22012:
                return suitability(fid, account, q);
            case 22010:
                // a step of the check confirmed (the mismatch accepted, the papers signed)
                return ok(fid, rows(row("6225", String.valueOf(nextContract++), "1208", "确认成功")));
            case 40008:
                return securityPolicy(fid, account);
            case 40002:
            case 40026:
            case 40030:
            case 40032:
                // timing reports, file digests and the file check: taken, nothing asked back
                return ok(fid, new ArrayList<Map<String, String>>());
            case 12184:
                return questions(fid);
            case 12186:
                return assess(fid, account, q);
            case 12026:
                return creditOrder(fid, account, q);
            case 12126:
            case 12028:
            case 12322:
            case 12324:
                return debts(fid, account);
            case 12252:
            case 12254:
            case 12152:
                return marginStocks(fid);
            case 12138:
            case 12144:
                return orders(fid, account, false, false);
            case 12142:
            case 12146:
                return orders(fid, account, false, true);
            case 12974:
                return holdings(fid, account, q);
            case 12326:
                return creditLimits(fid, account);
            case 12352:
                return creditQuotas(fid, account);
            case 12420:
                return applyQuota(fid, account, q);
            case 12422: {
                // the quota applications made (授信变更's 查询), dated within 1022..1023
                List<Map<String, String>> out = new ArrayList<Map<String, String>>();
                for (Rec e : all("quotaapply", account)) {
                    if (within(e.f[2], q)) {
                        out.add(row("1038", e.f[2], "1042", e.f[1], "1026", e.f[3], e.f[4], e.f[5]));
                    }
                }
                return ok(fid, out);
            }
            case 12472:
                return interestDue(fid, account);
            case 12952:
                return extendable(fid, account);
            case 18404:
                return extend(fid, account, records);
            case 12958: {
                // the extensions made (展期查询), dated within 1022..1023
                List<Map<String, String>> out = new ArrayList<Map<String, String>>();
                for (Rec e : all("extension", account)) {
                    if (within(e.f[1], q)) {
                        out.add(row("1038", e.f[1], "1037", e.f[4], "1036", e.f[3], "1911", e.f[2], "1621", e.f[5]));
                    }
                }
                return ok(fid, out);
            }
            case 22016:
                return holdings(fid, account, q);
            case 22018:
                return capitalQuery(fid, account, q);
            case 12656:
            case 12658:
                return hkOrders(fid, account, "12656".equals(fid), false);
            case 12660:
            case 12662:
            case 12664:
            case 12676:
                return hkOrders(fid, account, false, !"12662".equals(fid));
            case 12652:
                q.put("1042", q.get("1800"));
                return cancel(fid, account, q);
            case 12654:
                return hkHoldings(fid, account, q);
            case 12666:
            case 12994:
                return hkCapital(fid, account);
            case 12778:
                return hkSubjects(fid, q);
            case 12876:
                return hkConditions(fid, account, q);
            case 12988:
                return hkProposals(fid, q);
            case 12818:
            case 12816:
                return hkActions(fid, "12816".equals(fid) ? "H63" : q.get("1738"), q);
            case 12772:
                return "1".equals(q.get("6035")) ? hkCancelDeclaration(fid, account, q) : hkDeclare(fid, account, q);
            case 12776:
                return hkDeclarations(fid, account);
            case 12770:
                return hkVote(fid, account, q);
            case 12774:
            case 12986:
                return hkVotes(fid, account);
            // the past orders and deals (11136 / 11142), the ChiNext after-hours ones of the day
            // (22064 / 22066), the option account's (12588 / 12590) and the capital flow (11150)
            case 11136:
            case 11142:
            case 22064:
            case 22066:
                return pastOrders(fid, account, "order", q, "11142".equals(fid) || "22066".equals(fid));
            // the ChiNext after-hours cancel tab's cancel: the row's contract in 1800
            case 22068:
                q.put("1042", q.get("1800"));
                return cancel(fid, account, q);
            case 12588:
            case 12590:
                return pastOrders(fid, account, "optorder", q, "12590".equals(fid));
            case 11150:
                return capitalFlow(fid, account, q);
            // the margin account's debts opened today (12240) and the changes of its debts (12320)
            case 12240:
                return debtFlow(fid, account, row("1022", today(), "1023", today()));
            case 12320:
                return debtChanges(fid, account, q);
            // the three-board securities that may be traded (22026), or the one of code 1036
            case 22026:
                return threeSecurities(fid, q);
            // the three-board queries of the rule change (20200107): history orders (22090), history
            // deals (22092), delivery notes (22094), the investor's three-board account (22084) and
            // the securities the investor may trade (22086)
            case 22090:
                return threeOrders(fid, account, q, false, false);
            case 22092:
            case 22094:
                return threeOrders(fid, account, q, false, true);
            case 22084:
                return ok(fid, rows(row("1019", holderOf(account, THREE), "1021", THREE)));
            case 22086:
                return threeSecurities(fid, row());
            default:
                return error(fid, "-1", "不支持的功能" + fid);
        }
    }

    // ------------------------------------------------------------------ past orders, flows
    /** Whether a date (YYYYMMDD) lies within the request's 1022..1023, where it gives them. */
    private static boolean within(String date, Map<String, String> q) {
        String from = q.get("1022");
        String to = q.get("1023");
        return (from == null || from.length() == 0 || date.compareTo(from) >= 0)
                && (to == null || to.length() == 0 || date.compareTo(to) <= 0);
    }

    /** The orders of a kind (deals: those with a filled quantity) dated within 1022..1023 and of market 1021, where given. */
    private String pastOrders(String fid, String account, String kind, Map<String, String> q, boolean deals) {
        String market = q.get("1021");
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec o : all(kind, account)) {
            if (deals && num(o.f[8]).signum() == 0 || !within(o.f[10], q)
                    || market != null && market.length() > 0 && !market.equals(o.f[4])) {
                continue;
            }
            Map<String, String> r = row("1042", o.f[1], "1800", o.f[1], "1036", o.f[2], "1037", o.f[3], "1021", o.f[4],
                    "1019", holderOf(account, o.f[4]), "1026", o.f[5], "1041", o.f[6], "1040", o.f[7], "1047", o.f[8],
                    "1214", o.f[9], "1038", o.f[10], "1039", o.f[11]);
            if (o.f.length > 12) {
                r.put("1247", o.f[12]);
            }
            out.add(r);
        }
        return ok(fid, out);
    }

    /** 11150: the money moved within 1022..1023: bank transfers, and orders not cancelled (a buy pays price × quantity, a sell gets it; a subscription none). */
    private String capitalFlow(String fid, String account, Map<String, String> q) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec t : all("transfer", account)) {
            if (within(t.f[5], q)) {
                boolean toBank = "1".equals(t.f[3]);
                out.add(row("1038", t.f[5], "1039", t.f[6], "1049", toBank ? "证券转银行" : "银行转证券", "1037", t.f[2],
                        "1036", "", "1192", toBank ? "-" + t.f[4] : t.f[4]));
            }
        }
        for (Rec o : all("order", account)) {
            // a new-share subscription moves no cash
            if (within(o.f[10], q) && !"4".equals(o.f[9]) && issue(o.f[2]) == null) {
                boolean sell = "1".equals(o.f[5]);
                String amount = money(num(o.f[6]).multiply(num(o.f[7])));
                out.add(row("1038", o.f[10], "1039", o.f[11], "1049", sell ? "证券卖出" : "证券买入", "1037", o.f[3],
                        "1036", o.f[2], "1192", sell ? amount : "-" + amount));
            }
        }
        return ok(fid, out);
    }

    /** 22026: the three-board securities (price lines of market 9), or the one of code 1036 where given. */
    private String threeSecurities(String fid, Map<String, String> q) {
        String code = q.get("1036");
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec p : all("price", null)) {
            if (THREE.equals(p.f[2]) && (code == null || code.length() == 0 || code.equals(p.f[0]))) {
                out.add(row("1036", p.f[0], "1037", p.f[1], "1021", p.f[2], "1181", p.f[3], "1172", p.f[4], "1173", p.f[5]));
            }
        }
        return ok(fid, out);
    }

    /** 12240: the debts opened within 1022..1023 (today), with their kind (1 financing, 2 lent shares). */
    private String debtFlow(String fid, String account, Map<String, String> q) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec d : all("debt", account)) {
            if (within(d.f[7], q)) {
                out.add(row("1038", d.f[7], "1042", d.f[1], "1036", d.f[2], "1037", d.f[3],
                        "1049", "1".equals(d.f[4]) ? "融资买入" : "融券卖出", "1040", d.f[5], "1077", d.f[6]));
            }
        }
        return ok(fid, out);
    }

    /** 12320: the changes of the debts within 1022..1023 (debtchange lines): a financing buy or short sale adds, a repayment takes off. */
    private String debtChanges(String fid, String account, Map<String, String> q) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec c : all("debtchange", account)) {
            if (within(c.f[1], q)) {
                out.add(row("1038", c.f[1], "1042", c.f[2], "1036", c.f[3], "1037", c.f[4], "1049", c.f[5], "1040", c.f[6], "1077", c.f[7]));
            }
        }
        return ok(fid, out);
    }

    /** Records today's change of a debt: debtchange|account|date|contract|code|name|business|quantity|amount. */
    private void debtChange(String account, Rec debt, String business, String quantity, BigDecimal amount) {
        recs.add(new Rec("debtchange", new String[]{account, today(), debt.f[1], debt.f[2], debt.f[3], business, quantity, money(amount)}));
    }

    // ------------------------------------------------------------------ margin (credit) account
    // credit|account|financing quota|lending quota|interest due|fees due|contract term (days)|
    //   the most that can be applied for: financing|lending|the least|the most in total
    // marginstock|code|financing (1 eligible)|lending (1 eligible)|lendable quantity|collateral rate
    // debt|account|contract|code|name|kind (1 financing money, 2 lent shares)|open quantity|open amount|date|due date

    private BigDecimal debtTotal(String account, String kind, String code, boolean amount) {
        BigDecimal t = BigDecimal.ZERO;
        for (Rec d : all("debt", account)) {
            if (d.f[4].equals(kind) && (code == null || d.f[2].equals(code))) {
                t = t.add(num(amount ? d.f[6] : d.f[5]));
            }
        }
        return t;
    }

    /** Lowers the open debts of a kind (and code) by an amount or a quantity, oldest first. */
    private void repay(String account, String kind, String code, BigDecimal value, boolean amount) {
        for (Rec d : all("debt", account)) {
            if (value.signum() <= 0 || !d.f[4].equals(kind) || (code != null && !d.f[2].equals(code))) {
                continue;
            }
            int col = amount ? 6 : 5;
            BigDecimal take = value.min(num(d.f[col]));
            BigDecimal owed = num(d.f[6]);
            if (!amount && take.signum() > 0) {
                // the lent shares' amount falls with their quantity: the lending quota used is what is still owed
                d.f[6] = money(num(d.f[6]).multiply(num(d.f[5]).subtract(take)).divide(num(d.f[5]), 2, BigDecimal.ROUND_HALF_UP));
            }
            d.f[col] = amount ? money(num(d.f[col]).subtract(take)) : num(d.f[col]).subtract(take).toPlainString();
            value = value.subtract(take);
            if (take.signum() > 0) {
                debtChange(account, d, amount ? "还款" : "还券", amount ? "0" : take.negate().toPlainString(), num(d.f[6]).subtract(owed));
            }
        }
    }

    /** 12126 / 12028 the open financing / lending debts, 12322 / 12324 the closed ones. */
    private String debts(String fid, String account) {
        String kind = "12126".equals(fid) || "12322".equals(fid) ? "1" : "2";
        boolean open = "12126".equals(fid) || "12028".equals(fid);
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec d : all("debt", account)) {
            boolean left = num("1".equals(kind) ? d.f[6] : d.f[5]).signum() > 0;
            if (d.f[4].equals(kind) && left == open) {
                out.add(row("1038", d.f[7], "1037", d.f[3], "1036", d.f[2], "1042", d.f[1], "1040", d.f[5], "1077", d.f[6]));
            }
        }
        return ok(fid, out);
    }

    /** 12952: the open contracts (1800 / 1911 the contract, 1621 its due date) that 合约展期 lists. */
    private String extendable(String fid, String account) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec d : all("debt", account)) {
            if (num("1".equals(d.f[4]) ? d.f[6] : d.f[5]).signum() > 0) {
                out.add(row("1037", d.f[3], "1036", d.f[2], "1800", d.f[1], "1911", d.f[1], "1621", d.f[8]));
            }
        }
        return ok(fid, out);
    }

    /** 18404: each row's contract (1800) gets its due date moved on by the account's contract term; 6146/6147 each row's outcome (1 done) and message. */
    private String extend(String fid, String account, List<Map<String, String>> records) {
        Rec cr = find("credit", 0, account);
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (int i = 1; i < records.size(); i++) {
            Rec d = findOf("debt", account, 1, records.get(i).get("1800"));
            if (d == null || cr == null) {
                out.add(row("1800", records.get(i).get("1800"), "6146", "0", "6147", "无此合约"));
                continue;
            }
            d.f[8] = plusDays(d.f[8], cr.f[5]);
            recs.add(new Rec("extension", new String[]{account, today(), d.f[1], d.f[2], d.f[3], d.f[8]}));
            out.add(row("1800", d.f[1], "1273", "展期成功", "6146", "1", "6147", d.f[8]));
        }
        return ok(fid, out);
    }

    private static String plusDays(String date, String days) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            return f.format(new Date(f.parse(date).getTime() + Long.parseLong(days) * 86400000L));
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }

    /** 12472: what 全部归还, 仅还利息 and 仅还费用 pay: the sum (1986, 1017), the interest (1987) and fees (1988) due on the debts; the cash (1078). */
    private String interestDue(String fid, String account) {
        Rec cr = find("credit", 0, account);
        if (cr == null) {
            return error(fid, "-1", "非信用账户");
        }
        Rec c = capital(account, "0");
        String total = money(num(cr.f[3]).add(num(cr.f[4])));
        return ok(fid, rows(row("1038", today(), "1017", total, "1078", c == null ? "0.00" : c.f[3],
                "1986", total, "1987", cr.f[3], "1988", cr.f[4])));
    }

    /** 12026 with 1026 7: pays interest and fees from the cash, 1558: 0 both (interest first), 2 interest, 1 fees. */
    private String payInterest(String fid, Rec cr, Rec c, Map<String, String> q) {
        BigDecimal amount = num(q.get("1041"));
        String type = q.get("1558") == null ? "0" : q.get("1558");
        BigDecimal due = "2".equals(type) ? num(cr.f[3]) : "1".equals(type) ? num(cr.f[4]) : num(cr.f[3]).add(num(cr.f[4]));
        if (amount.signum() <= 0 || amount.compareTo(due) > 0) {
            return error(fid, "-1", "还款金额超过应还金额");
        }
        if (c == null || amount.compareTo(num(c.f[3])) > 0) {
            return error(fid, "-1", "可用资金不足");
        }
        c.f[3] = money(num(c.f[3]).subtract(amount));
        c.f[2] = money(num(c.f[2]).subtract(amount));
        c.f[4] = money(num(c.f[4]).subtract(amount).max(BigDecimal.ZERO));
        BigDecimal interest = "1".equals(type) ? BigDecimal.ZERO : amount.min(num(cr.f[3]));
        cr.f[3] = money(num(cr.f[3]).subtract(interest));
        cr.f[4] = money(num(cr.f[4]).subtract(amount.subtract(interest)));
        return ok(fid, rows(row("1042", String.valueOf(nextContract++))));
    }

    /** 12326: the credit limits, financing 1475 quota / 1542 used / 1713 left, lending 1485 / 1543 / 1714. */
    private String creditLimits(String fid, String account) {
        Rec cr = find("credit", 0, account);
        if (cr == null) {
            return error(fid, "-1", "非信用账户");
        }
        BigDecimal fin = debtTotal(account, "1", null, true);
        BigDecimal lent = debtTotal(account, "2", null, true);
        return ok(fid, rows(row("1028", "0", "1475", money(num(cr.f[1])), "1542", money(fin),
                "1713", money(num(cr.f[1]).subtract(fin)), "1485", money(num(cr.f[2])), "1543", money(lent),
                "1714", money(num(cr.f[2]).subtract(lent)))));
    }

    /**
     * 12352: the quotas that 授信变更 shows: financing 1475 quota / 1836 used / 1476 the most that
     * can be applied for, lending 1485 / 1835 / 1486, the total 1705 / 6235, the least 6236, and the
     * credit account's assets 1238 (cash and holdings).
     */
    private String creditQuotas(String fid, String account) {
        Rec cr = find("credit", 0, account);
        if (cr == null) {
            return error(fid, "-1", "非信用账户");
        }
        Rec c = capital(account, "0");
        BigDecimal assets = marketValue(account).add(c == null ? BigDecimal.ZERO : num(c.f[2]));
        return ok(fid, rows(row("1475", money(num(cr.f[1])), "1836", money(debtTotal(account, "1", null, true)),
                "1476", money(num(cr.f[6])), "1485", money(num(cr.f[2])), "1835", money(debtTotal(account, "2", null, true)),
                "1486", money(num(cr.f[7])), "1705", money(num(cr.f[1]).add(num(cr.f[2]))), "6235", money(num(cr.f[9])),
                "6236", money(num(cr.f[8])), "1238", money(assets))));
    }

    /**
     * 12420: an application for a new quota, 1026: 1 financing (the amount in 1475), 2 lending
     * (1485), 3 the total (1876); within the kind's most (1476 / 1486 / 6235) and the least (6236),
     * whole ten thousands. Recorded for review (12422 lists it); the quotas stay until then.
     */
    private String applyQuota(String fid, String account, Map<String, String> q) {
        Rec cr = find("credit", 0, account);
        String kind = q.get("1026") == null ? "" : q.get("1026");
        int k = "1".equals(kind) ? 0 : "2".equals(kind) ? 1 : "3".equals(kind) ? 2 : -1;
        if (cr == null || k < 0) {
            return error(fid, "-1", cr == null ? "非信用账户" : "额度类型错误");
        }
        String field = new String[]{"1475", "1485", "1876"}[k];
        BigDecimal amount = num(q.get(field) == null ? "" : q.get(field));
        if (amount.signum() <= 0) {
            return error(fid, "-1", "请输入变更后新额度");
        }
        if (amount.compareTo(num(cr.f[new int[]{6, 7, 9}[k]])) > 0) {
            return error(fid, "-1", "申请额度超过额度调整上限");
        }
        if (amount.compareTo(num(cr.f[8])) < 0) {
            return error(fid, "-1", "申请额度低于额度调整下限");
        }
        if (amount.remainder(BigDecimal.valueOf(10000)).signum() != 0) {
            return error(fid, "-1", "申请额度必须为万的整数倍");
        }
        String no = String.valueOf(nextContract++);
        recs.add(new Rec("quotaapply", new String[]{account, no, today(), kind, field, money(amount)}));
        return ok(fid, rows(row("1042", no)));
    }

    /** 12252 / 12254: the securities eligible for financing / for lending. */
    private String marginStocks(String fid) {
        boolean fin = "12252".equals(fid);
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec m : recs) {
            // 12152 the collateral list: every eligible security
            if (m.kind.equals("marginstock") && ("12152".equals(fid) || "1".equals(fin ? m.f[1] : m.f[2]))) {
                Rec p = find("price", 0, m.f[0]);
                out.add(row("1036", m.f[0], "1037", p == null ? "" : p.f[1], "1320", m.f[4], "1060", m.f[3]));
            }
        }
        return ok(fid, out);
    }

    /** 12124 of a margin account, 1026: 1 financing buy, 2 short sale, 4 shares bought to return a lent stock. */
    private String creditMax(String fid, String account, Map<String, String> q) {
        String code = q.get("1036");
        String kind = q.get("1026");
        Rec cr = find("credit", 0, account);
        Rec ms = find("marginstock", 0, code);
        BigDecimal pr = num(q.get("1041") == null || q.get("1041").length() == 0 ? price(code) : q.get("1041"));
        long n = 0;
        if ("4".equals(kind)) {
            n = debtTotal(account, "2", code, false).longValue();
        } else if (ms != null && pr.signum() > 0 && ("1".equals(kind) || "2".equals(kind))) {
            boolean fin = "1".equals(kind);
            if ("1".equals(fin ? ms.f[1] : ms.f[2])) {
                BigDecimal left = num(fin ? cr.f[1] : cr.f[2]).subtract(debtTotal(account, kind, null, true));
                n = left.max(BigDecimal.ZERO).divide(pr, 0, BigDecimal.ROUND_DOWN).longValue();
                if (!fin) {
                    n = Math.min(n, num(ms.f[3]).longValue());
                }
                n = n / 100 * 100;
            }
        }
        return ok(fid, rows(row("1036", code, "1462", String.valueOf(n))));
    }

    /**
     * 12026: the credit trades of a margin account, 1026: 1 financing buy, 2 short sale, 3 sale to
     * repay financing, 4 purchase to return lent shares, 5 cash repayment (1041 the amount), 6 return
     * of held shares. A financing buy or short sale opens a debt; the others lower the open debts.
     */
    private String creditOrder(String fid, String account, Map<String, String> q) {
        String kind = q.get("1026") == null ? "" : q.get("1026");
        Rec cr = find("credit", 0, account);
        if (cr == null) {
            return error(fid, "-1", "非信用账户");
        }
        Rec c = capital(account, "0");
        if ("7".equals(kind)) {
            return payInterest(fid, cr, c, q);
        }
        if ("5".equals(kind)) {
            BigDecimal amount = num(q.get("1041"));
            BigDecimal owed = debtTotal(account, "1", null, true);
            if (amount.signum() <= 0 || amount.compareTo(c == null ? BigDecimal.ZERO : num(c.f[3])) > 0) {
                return error(fid, "-1", "可用资金不足");
            }
            amount = amount.min(owed);
            repay(account, "1", null, amount, true);
            c.f[3] = money(num(c.f[3]).subtract(amount));
            c.f[2] = money(num(c.f[2]).subtract(amount));
            // the money paid leaves the withdrawable too
            c.f[4] = money(num(c.f[4]).subtract(amount).max(BigDecimal.ZERO));
            return ok(fid, rows(row("1042", String.valueOf(nextContract++), "1208", "还款" + money(amount) + "元")));
        }
        String code = q.get("1036");
        Rec p = find("price", 0, code);
        if (p == null) {
            return error(fid, "-1", "证券代码不存在");
        }
        BigDecimal pr = num(q.get("1041"));
        long qty = num(q.get("1040")).longValue();
        if (qty <= 0 || pr.signum() <= 0) {
            return error(fid, "-1", "委托价格或数量无效");
        }
        if (pr.compareTo(num(p.f[4])) > 0 || pr.compareTo(num(p.f[5])) < 0) {
            return error(fid, "-1", "委托价格超出涨跌停范围");
        }
        BigDecimal amount = pr.multiply(BigDecimal.valueOf(qty));
        Rec ms = find("marginstock", 0, code);
        Rec pos = findOf("position", account, 1, code);
        String direction = "0";
        if ("1".equals(kind) || "2".equals(kind)) {
            boolean fin = "1".equals(kind);
            if (ms == null || !"1".equals(fin ? ms.f[1] : ms.f[2])) {
                return error(fid, "-1", fin ? "该证券不是融资标的" : "该证券不是融券标的");
            }
            BigDecimal left = num(fin ? cr.f[1] : cr.f[2]).subtract(debtTotal(account, kind, null, true));
            if (amount.compareTo(left) > 0) {
                return error(fid, "-1", fin ? "融资额度不足" : "融券额度不足");
            }
            if (!fin) {
                if (qty > num(ms.f[3]).longValue()) {
                    return error(fid, "-1", "可融券数量不足");
                }
                ms.f[3] = String.valueOf(num(ms.f[3]).longValue() - qty);
                direction = "1";
            }
            Rec debt = new Rec("debt", new String[]{account, String.valueOf(nextContract), code, p.f[1], kind,
                    String.valueOf(qty), money(amount), today(), plusDays(today(), cr.f[5])});
            recs.add(debt);
            debtChange(account, debt, fin ? "融资买入" : "融券卖出", String.valueOf(qty), amount);
        } else if ("3".equals(kind) || "6".equals(kind)) {
            if (pos == null || num(pos.f[5]).longValue() < qty) {
                return error(fid, "-1", "可卖股份不足");
            }
            if ("6".equals(kind) && debtTotal(account, "2", code, false).longValue() < qty) {
                return error(fid, "-1", "还券数量超过融券负债");
            }
            pos.f[5] = String.valueOf(num(pos.f[5]).longValue() - qty);
            if ("3".equals(kind)) {
                repay(account, "1", null, amount, true);
            } else {
                repay(account, "2", code, BigDecimal.valueOf(qty), false);
            }
            direction = "1";
        } else if ("4".equals(kind)) {
            if (debtTotal(account, "2", code, false).longValue() < qty) {
                return error(fid, "-1", "还券数量超过融券负债");
            }
            if (c == null || num(c.f[3]).compareTo(amount) < 0) {
                return error(fid, "-1", "可用资金不足");
            }
            c.f[3] = money(num(c.f[3]).subtract(amount));
            repay(account, "2", code, BigDecimal.valueOf(qty), false);
        } else {
            return error(fid, "-1", "不支持的信用交易类别" + kind);
        }
        String contract = String.valueOf(nextContract++);
        recs.add(new Rec("order", new String[]{account, contract, code, p.f[1], p.f[2], direction,
                pr.toPlainString(), String.valueOf(qty), "0", "1", today(), now()}));
        return ok(fid, rows(row("1042", contract)));
    }

    // ------------------------------------------------------------------ suitability
    // risk|account|type|level name|level|info|expiry ; question|no|title|option|option|...

    /**
     * 22012: the suitability check before a trade. An account whose risk assessment is missing or
     * past its expiry (1337) gets dialog 0, the advice to take the questionnaire; a fund (1036) above
     * its level gets the mismatch warning; otherwise the check ends (stage 3) with the trade allowed.
     */
    private String suitability(String fid, String account, Map<String, String> q) {
        List<Rec> risk = all("risk", account);
        if (risk.isEmpty() || risk.get(0).f[5].compareTo(today()) < 0) {
            return ok(fid, rows(row("1796", "1", "6040", "0", "6226", "0", "1208",
                    "您尚未进行风险承受能力评估或评估已过期，请先完成风险测评。")));
        }
        Rec fund = find("fund", 0, String.valueOf(q.get("1036")));
        if (fund != null && PRODUCT_RISKS.indexOf(fund.f[7]) + 1 > Integer.parseInt(risk.get(0).f[3].substring(1))) {
            return mismatch(fid, risk.get(0), fund);
        }
        return ok(fid, rows(row("1796", "3", "6226", "1", "6221", "0", "1396", risk.get(0).f[3],
                "1336", risk.get(0).f[2])));
    }

    /** The product risk levels R1..R5 of the fund lines, matched with the account levels C1..C5. */
    private static final List<String> PRODUCT_RISKS = java.util.Arrays.asList("低风险", "中低风险", "中风险", "中高风险", "高风险");

    /**
     * 22012 of a product above the account's risk level: the mismatch warning (dialog 13, not
     * adapted 6212 0), after which the trade may go on once the mismatch is confirmed (22010).
     */
    private String mismatch(String fid, Rec risk, Rec fund) {
        return ok(fid, rows(row("1796", "2", "6040", "13", "6226", "1", "6221", "0", "1396", risk.f[3],
                "1336", risk.f[3] + " " + risk.f[2], "6212", "0", "2363", fund.f[1], "6002", fund.f[0], "6213", fund.f[7],
                "1208", "您的风险承受能力等级为" + risk.f[3] + " " + risk.f[2] + "，低于" + fund.f[1] + "的风险等级（" + fund.f[7] + "），请审慎投资。")));
    }

    /** 12184: the questions of the risk questionnaire, the options in 1867 separated by |. */
    private String questions(String fid) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec r : recs) {
            if (r.kind.equals("question")) {
                StringBuilder options = new StringBuilder();
                for (int i = 2; i < r.f.length; i++) {
                    options.append(i > 2 ? "|" : "").append(r.f[i]);
                }
                out.add(row("1672", r.f[0], "1673", r.f[1], "1360", r.f[1], "1867", options.toString()));
            }
        }
        return ok(fid, out);
    }

    /**
     * 12186: scores the answers (1333, "2,;1,;": option n scores n), sets the account's risk level
     * for two years and answers it in 6191 and 1208.
     */
    private String assess(String fid, String account, Map<String, String> q) {
        int score = 0;
        int answered = 0;
        for (String a : (q.get("1333") == null ? "" : q.get("1333")).split(";")) {
            for (String n : a.split(",")) {
                if (n.trim().length() > 0) {
                    score += Integer.parseInt(n.trim());
                    answered++;
                }
            }
        }
        if (answered == 0 || answered < all("question", null).size()) {
            return error(fid, "-1", "请回答全部题目");
        }
        String[][] levels = {{"C1", "保守型"}, {"C2", "谨慎型"}, {"C3", "稳健型"}, {"C4", "积极型"}, {"C5", "激进型"}};
        String[] level = levels[Math.min(levels.length - 1, (score - 1) * levels.length / (answered * 4))];
        String expiry = String.valueOf(Integer.parseInt(today()) + 20000);
        for (Rec r : all("risk", account)) {
            recs.remove(r);
        }
        recs.add(new Rec("risk", new String[]{account, "1", level[1], level[0], "", expiry, String.valueOf(score * 100 / (answered * 4))}));
        return ok(fid, rows(row("6191", level[0], "1010", "1", "1208",
                "您的风险承受能力等级为：" + level[0] + " " + level[1] + "，有效期至" + expiry + "。")));
    }

    /**
     * 40008: the session's timing rules, app_touch_time (typing) and app_send_time (between two
     * orders): 7016 "seconds|message", 7046 the mode (2 warn, 3 refuse and end the session). An
     * account without a policy line gets 0 seconds, no rule.
     */
    private String securityPolicy(String fid, String account) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (String key : new String[]{"app_touch_time", "app_send_time"}) {
            Rec p = findOf("policy", account, 1, key);
            out.add(row("7015", key, "7016", p == null ? "0|" : p.f[2] + "|" + p.f[3], "7046", p == null ? "0" : p.f[4]));
        }
        return ok(fid, out);
    }

    // agreement|account|kind (1026)|status 1863 (1 opened or signed)|permissions 1326 (kind,name,flag|...)|text 1208
    // (title：body; for an electronic signing the kind is also the agreement 1864, the title 1865 and the body 1867)
    private String agreement(String fid, String account, Map<String, String> q) {
        Rec a = findOf("agreement", account, 1, q.get("1026") == null ? "" : q.get("1026"));
        String[] t = a == null ? null : a.f[4].split("：", 2);
        return ok(fid, rows(a == null ? row("1863", "0", "1326", "", "1208", "")
                : row("1863", a.f[2], "1326", a.f[3], "1208", a.f[4], "1864", a.f[1], "1865", t[0], "1867", t[t.length - 1])));
    }

    /** 12376 of the 报价回购 contracts (1026 3): the account's offerdoc lines in 1867, title, url, date and type separated by char 2. */
    private String offerDocuments(String fid, String account) {
        StringBuilder s = new StringBuilder();
        for (Rec d : all("offerdoc", account)) {
            s.append(s.length() == 0 ? "" : "\u0002").append(String.join("\u0002", java.util.Arrays.copyOfRange(d.f, 1, 5)));
        }
        return ok(fid, rows(row("1867", s.toString())));
    }

    /** 12436: the account's agreements (electronic contracts): kind 1026, signed or not 1214, text 1208. */
    private String contracts(String fid, String account) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec a : all("agreement", account)) {
            out.add(row("1026", a.f[1], "1214", "1".equals(a.f[2]) ? "已签署" : "未签署", "1208", a.f[4]));
        }
        return ok(fid, out);
    }

    /** 12380 of another agreement (1864 its kind): signing it opens the permission (status 1863 1, the flags of 1326 1). */
    private String signAgreement(String fid, String account, Map<String, String> q) {
        Rec a = findOf("agreement", account, 1, String.valueOf(q.get("1864")));
        if (a == null) {
            return error(fid, "-1", "协议不存在");
        }
        if ("1".equals(a.f[2])) {
            return error(fid, "-1", "您已开通此权限");
        }
        a.f[2] = "1";
        a.f[3] = a.f[3].replaceAll(",0(\\||$)", ",1$1");
        return ok(fid, rows(row("1208", "签署成功，权限已开通")));
    }

    /**
     * 12376 of an HK-connect agreement (1026 4/9): signed (1863) once the account holds the link,
     * the A-share holder it opens on (1021/1862), the agreement (1864), its title and text.
     */
    private String hkAgreement(String fid, String account, Map<String, String> q) {
        Rec a = find("hkagreement", 0, String.valueOf(q.get("1026")));
        return ok(fid, rows(row("1863", holderOf(account, a.f[1]).isEmpty() ? "0" : "1", "1871", "1",
                "1021", a.f[2], "1862", holderOf(account, a.f[2]), "1043", account, "1819", "1",
                "1864", a.f[0], "1865", a.f[3], "1867", a.f[4], "1800", a.f[1])));
    }

    /**
     * 12876: open (6069 1) when the account holds the link's shareholder account; the conditions of
     * opening it (6202: flag, met 1/0, detail): 13 no bad credit record (the stand-in keeps none), 1
     * assets (capital balances and holdings) of 500,000 or more, 3 the last evaluation's score of 70
     * or more, 2 its level C4 or above.
     */
    private String hkConditions(String fid, String account, Map<String, String> q) {
        BigDecimal assets = marketValue(account);
        for (Rec c : all("capital", account)) {
            assets = assets.add(num(c.f[2]));
        }
        List<Rec> risk = all("risk", account);
        int score = risk.isEmpty() || risk.get(0).f.length < 7 ? 0 : Integer.parseInt(risk.get(0).f[6]);
        boolean level = !risk.isEmpty() && risk.get(0).f[3].compareTo("C4") >= 0;
        return ok(fid, rows(row("6069", holderOf(account, hkLink(q)).isEmpty() ? "0" : "1", "6202",
                "13\u00021\u0003" + "1\u0002" + (assets.compareTo(BigDecimal.valueOf(500000)) >= 0 ? 1 : 0) + "\u0002您的资产为" + money(assets) + "元"
                + "\u00033\u0002" + (score >= 70 ? 1 : 0) + "\u0002您的测评得分为" + score + "分"
                + "\u00032\u0002" + (level ? 1 : 0))));
    }

    /** 12380: signs the HK-connect agreement 1864, which opens its link on the account's A-share holder. */
    private String hkOpen(String fid, String account, Map<String, String> q) {
        Rec a = find("hkagreement", 0, String.valueOf(q.get("1864")));
        if (a == null) {
            return error(fid, "-1", "协议不存在");
        }
        if (!holderOf(account, a.f[1]).isEmpty()) {
            return error(fid, "-1", "您已开通此权限");
        }
        String holder = holderOf(account, a.f[2]);
        if (holder.isEmpty()) {
            return error(fid, "-1", "没有该市场的股东账号");
        }
        recs.add(new Rec("holder", new String[]{account, a.f[1], holder, "0"}));
        return ok(fid, rows(row("1208", a.f[3] + "已签署，权限已开通")));
    }

    /**
     * 13118: the trade accounts of a mobile user (2002 mobile number or 3904 account): branch
     * 9030, department 1016, seat 9032, accounts 9033 (the SDK login of the mobile user, else its account), shareholder 9034, operator 6257.
     */
    private String mobileAccounts(String fid, Map<String, String> q) {
        Rec m = find("mobile", 0, q.get("2002"));
        if (m == null && q.get("3904") != null) {
            m = find("mobile", 2, q.get("3904"));
        }
        if (m == null || m.f.length < 3) {
            return ok(fid, rows(row("9030", "-1", "1208", "该手机号未绑定资金账号")));
        }
        String holders = "";
        for (Rec h : all("holder", m.f[2])) {
            holders += (holders.length() == 0 ? "" : ",") + h.f[2];
        }
        return ok(fid, rows(row("9030", "001", "1016", "0001", "9032", "", "9033", m.f.length > 3 ? m.f[3] : m.f[2],
                "9034", holders, "6257", "")));
    }

    // risk|account|type|level name|level|info|expiry date
    private String risk(String fid, String account) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec r : all("risk", account)) {
            out.add(row("1393", r.f[1], "1336", r.f[2], "1322", r.f[3], "1351", r.f[4], "1337", r.f[5]));
        }
        return ok(fid, out);
    }

    // notice|account|text|step type ; the messages shown one by one after a login
    private String loginNotices(String fid, String account) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec n : all("notice", account)) {
            out.add(row("1292", n.f[1], "1799", n.f[2], "6249", "0"));
        }
        return ok(fid, out);
    }

    // account|id|password|name|mode
    private String login(String fid, Map<String, String> q) {
        Rec a = find("account", 0, q.get("2002"));
        if (a == null) {
            return error(fid, "-1", "账号不存在");
        }
        if (!a.f[1].equals(q.get("1031"))) {
            return error(fid, "-2", "交易密码错误");
        }
        // 1201 the login mode: the credit login (1) is a margin account's only, the others a general one's
        if ("1".equals(q.get("1201")) != "1".equals(a.f[3])) {
            return error(fid, "-3", "1".equals(a.f[3]) ? "信用账户请使用融资融券登录" : "非信用账户，不能登录融资融券");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, a.f[0]);
        List<Map<String, String>> holders = new ArrayList<Map<String, String>>();
        // holder|account|market|holder account|default
        for (Rec h : all("holder", a.f[0])) {
            holders.add(row("1021", h.f[1], "1019", h.f[2], "1415", h.f[3]));
        }
        return withToken(reply(fid, "0", a.f[2], holders), token);
    }

    /** 13070 a password change: old 1324, new 1208, kind 1026 (0 trade, 1 fund: the one password the login and transfers check; 2, 3 the others). */
    private String changePassword(String fid, String account, Map<String, String> q) {
        Rec a = find("account", 0, account);
        String kind = q.get("1026") == null || q.get("1026").length() == 0 ? "2" : q.get("1026");
        boolean trade = "0".equals(kind) || "1".equals(kind);
        String key = account + "|" + kind;
        String old = trade || !otherPasswords.containsKey(key) ? a.f[1] : otherPasswords.get(key);
        String now = q.get("1208");
        if (!old.equals(q.get("1324"))) {
            return error(fid, "-2", "原密码错误");
        }
        if (now == null || now.length() == 0) {
            return error(fid, "-3", "新密码不能为空");
        }
        if (trade) {
            a.f[1] = now;
        } else {
            otherPasswords.put(key, now);
        }
        // the message in the header's 1208, where AuthenticationPass reads it
        return withHeader(ok(fid, new ArrayList<Map<String, String>>()), "1208", "密码修改成功");
    }

    /** Adds the session token to a reply's header record. */
    private static String withToken(String reply, String token) {
        return withHeader(reply, "21010", token);
    }

    /** Adds a field to a reply's header record. */
    private static String withHeader(String reply, String key, String value) {
        int cut = reply.indexOf(RS);
        String field = FS + key + "=" + value;
        return cut < 0 ? reply + field : reply.substring(0, cut) + field + reply.substring(cut);
    }

    /** 11104/12132 the capital; 12710 (the fund home's capital) gives the funds' value in 1065 instead of the shares', and the withdrawable in 1077 (its 可取资金). */
    private String capitalQuery(String fid, String account, Map<String, String> q) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        BigDecimal mv = marketValue(account);
        for (Rec c : all("capital", account)) {
            if (q.get("1028") != null && q.get("1028").length() > 0 && !q.get("1028").equals(c.f[1])) {
                continue;
            }
            BigDecimal cmv = "0".equals(c.f[1]) ? mv : BigDecimal.ZERO;
            // 12710's only caller (the fund home) shows 1077 as 可取资金
            out.add(row("1028", c.f[1], "1077", money("12710".equals(fid) ? withdrawable(c) : num(c.f[2])), "1078", money(num(c.f[3])),
                    "1079", money(withdrawable(c)), "1065", money("12710".equals(fid) ? fundValue(account) : cmv),
                    "1266", money("0".equals(c.f[1]) ? fundValue(account) : BigDecimal.ZERO),
                    "1087", money(num(c.f[2]).add(cmv)), "1064", money(profit(account)), "6099", money(profit(account))));
        }
        return ok(fid, out);
    }

    private BigDecimal profit(String account) {
        BigDecimal p = BigDecimal.ZERO;
        for (Rec pos : all("position", account)) {
            p = p.add(num(price(pos.f[1])).subtract(num(pos.f[6])).multiply(num(pos.f[4])));
        }
        return p;
    }

    // position|account|code|name|market|amount|available|cost
    private static final BigDecimal REPO_LOT = BigDecimal.valueOf(100);

    private String holdings(String fid, String account, Map<String, String> q) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        boolean oneCode = q.get("1036") != null && q.get("1036").length() > 0;
        if (oneCode && find("repo", 0, q.get("1036")) != null) {
            // a reverse repo is "sold" with cash: the lots (100 yuan, by 10) that the cash lends
            Rec c = capital(account, "0");
            long lots = c == null ? 0 : num(c.f[3]).divide(REPO_LOT, 0, BigDecimal.ROUND_DOWN).longValue() / 10 * 10;
            return ok(fid, rows(row("1036", q.get("1036"), "1061", String.valueOf(lots))));
        }
        for (Rec p : all("position", account)) {
            if (oneCode && !q.get("1036").equals(p.f[1])) {
                continue;
            }
            // the list of all holdings leaves out the three-board ones (22032 lists them)
            if (!oneCode && (THREE.equals(p.f[3]) || HK_LINKS.contains(p.f[3]))) {
                continue;
            }
            BigDecimal last = num(price(p.f[1]));
            out.add(row("1036", p.f[1], "1037", p.f[2], "1021", p.f[3], "1019", holderOf(account, p.f[3]),
                    "1060", p.f[4], "1061", p.f[5], "1062", p.f[6], "1181", last.toPlainString(),
                    "1065", money(last.multiply(num(p.f[4]))),
                    "1064", money(last.subtract(num(p.f[6])).multiply(num(p.f[4])))));
        }
        return ok(fid, out);
    }

    private String holderOf(String account, String market) {
        for (Rec h : all("holder", account)) {
            if (h.f[1].equals(market)) {
                return h.f[2];
            }
        }
        return "";
    }

    // price|code|name|market|price|upper|lower
    private String securityInfo(String fid, Map<String, String> q) {
        Rec p = find("price", 0, q.get("1036"));
        Rec i = p == null ? find("issue", 0, q.get("1036")) : null;
        if (i != null) {
            // a new issue's code: its market and the issue price
            return ok(fid, rows(row("1036", i.f[0], "1037", i.f[1], "1021", i.f[2], "1181", i.f[3], "1178", i.f[3])));
        }
        if (p == null) {
            return error(fid, "-1", "证券代码不存在");
        }
        return ok(fid, rows(row("1036", p.f[0], "1037", p.f[1], "1021", p.f[2], "1181", p.f[3],
                "1178", p.f[3], "1172", p.f[4], "1173", p.f[5], "3801", String.valueOf(num(p.f[3]).scale()))));
    }

    private String maxQuantity(String fid, String account, Map<String, String> q) {
        String code = q.get("1036");
        // 1026: 1 sell; 30 / 31 the bonds that can be converted / resold, which are held ones too; 35 a
        // money fund's redemption (TianfuFundEntrust), of held shares
        boolean sell = "1".equals(q.get("1026")) || "30".equals(q.get("1026")) || "31".equals(q.get("1026"))
                || "35".equals(q.get("1026"));
        long n;
        Rec sf = find("sfund", 0, code);
        if ("70".equals(q.get("1026")) || "71".equals(q.get("1026"))) {
            // a split takes the held parent shares; a merge twice the fewer of the A and B shares; a
            // code that is no structured parent fund has none
            n = sf == null ? 0 : "70".equals(q.get("1026")) ? available(account, code)
                    : 2 * Math.min(available(account, sf.f[1]), available(account, sf.f[2]));
        } else if (sell) {
            Rec pos = findOf("position", account, 1, code);
            n = pos == null ? 0 : num(pos.f[5]).longValue();
        } else {
            BigDecimal pr = num(q.get("1041") == null || q.get("1041").length() == 0 ? price(code) : q.get("1041"));
            Rec c = capital(account, "0");
            n = c == null || pr.signum() == 0 ? 0 : num(c.f[3]).divide(pr, 0, BigDecimal.ROUND_DOWN).longValue() / 100 * 100;
        }
        // 11110 (max buyable) answers in 1061, as the trade bar reads it; 12124 in 1462.
        return ok(fid, rows(row("1036", code, "11110".equals(fid) ? "1061" : "1462", String.valueOf(n))));
    }

    // order|account|contract|code|name|market|direction|price|qty|filled|state|date|time
    private String order(String fid, String account, Map<String, String> q) {
        if ("70".equals(q.get("1026")) || "71".equals(q.get("1026"))) {
            return splitOrMerge(fid, account, q);
        }
        String code = q.get("1036");
        Rec p = find("price", 0, code);
        if (p == null) {
            return error(fid, "-1", "证券代码不存在");
        }
        BigDecimal pr = num(q.get("1041"));
        long qty = num(q.get("1040")).longValue();
        boolean sell = "1".equals(q.get("1026"));
        if (qty <= 0 || pr.signum() <= 0) {
            return error(fid, "-1", "委托价格或数量无效");
        }
        if (pr.compareTo(num(p.f[4])) > 0 || pr.compareTo(num(p.f[5])) < 0) {
            return error(fid, "-1", "委托价格超出涨跌停范围");
        }
        BigDecimal amount = pr.multiply(BigDecimal.valueOf(qty));
        Rec c = capital(account, "0");
        if (!sell && find("repo", 0, code) != null) {
            // a financing repo borrows on the pledged bonds: 100 yuan a lot, within their standard value
            amount = REPO_LOT.multiply(BigDecimal.valueOf(qty));
            if (pledgeValue(account).subtract(financed(account)).compareTo(amount) < 0) {
                return error(fid, "-1", "标准券不足");
            }
            c.f[3] = money(num(c.f[3]).add(amount));
        } else if (sell && find("repo", 0, code) != null) {
            // a reverse repo lends cash: 100 yuan a lot, by 10 lots
            amount = REPO_LOT.multiply(BigDecimal.valueOf(qty));
            if (qty % 10 != 0) {
                return error(fid, "-1", "逆回购数量须为10张的整数倍");
            }
            if (c == null || num(c.f[3]).compareTo(amount) < 0) {
                return error(fid, "-1", "可用资金不足");
            }
            c.f[3] = money(num(c.f[3]).subtract(amount));
        } else if (sell) {
            Rec pos = findOf("position", account, 1, code);
            if (pos == null || num(pos.f[5]).longValue() < qty) {
                return error(fid, "-1", "可卖股份不足");
            }
            pos.f[5] = String.valueOf(num(pos.f[5]).longValue() - qty);
        } else {
            if (c == null || num(c.f[3]).compareTo(amount) < 0) {
                return error(fid, "-1", "可用资金不足");
            }
            c.f[3] = money(num(c.f[3]).subtract(amount));
        }
        String contract = String.valueOf(nextContract++);
        String market = HK_LINKS.contains(p.f[2]) ? q.get("1021") : p.f[2];
        recs.add(new Rec("order", new String[]{account, contract, code, p.f[1], market, sell ? "1" : "0",
                pr.toPlainString(), String.valueOf(qty), "0", "1", today(), now()}));
        // A placed order answers with its contract alone: the trade bar takes a 1208 text in an order
        // reply for a notice that must be confirmed before the order is placed.
        return ok(fid, rows(row("1042", contract)));
    }

    private String orders(String fid, String account, boolean cancellable, boolean deals) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec o : all("order", account)) {
            String state = o.f[9];
            if (cancellable && !("1".equals(state) || "2".equals(state))) {
                continue;
            }
            if (deals && num(o.f[8]).signum() == 0) {
                continue;
            }
            out.add(row("1042", o.f[1], "1036", o.f[2], "1037", o.f[3], "1021", o.f[4], "1019", holderOf(account, o.f[4]),
                    "1026", o.f[5], "1041", o.f[6], "1040", o.f[7], "1047", o.f[8], "1214", state,
                    "1038", o.f[10], "1039", o.f[11]));
        }
        return ok(fid, out);
    }

    private String cancel(String fid, String account, Map<String, String> q) {
        Rec o = findOf("order", account, 1, q.get("1042"));
        if (o == null || !("1".equals(o.f[9]) || "2".equals(o.f[9]))) {
            return error(fid, "-1", "该委托不能撤单");
        }
        long open = num(o.f[7]).longValue() - num(o.f[8]).longValue();
        if ("0".equals(o.f[5]) && find("repo", 0, o.f[2]) != null) {
            Rec c = capital(account, "0");
            c.f[3] = money(num(c.f[3]).subtract(REPO_LOT.multiply(BigDecimal.valueOf(open))));
        } else if ("1".equals(o.f[5]) && find("repo", 0, o.f[2]) != null) {
            Rec c = capital(account, "0");
            c.f[3] = money(num(c.f[3]).add(REPO_LOT.multiply(BigDecimal.valueOf(open))));
        } else if ("1".equals(o.f[5])) {
            Rec pos = findOf("position", account, 1, o.f[2]);
            if (pos != null) {
                pos.f[5] = String.valueOf(num(pos.f[5]).longValue() + open);
            }
        } else if (issue(o.f[2]) == null) {
            // a buy gives back the cash it held; a new-share subscription held none
            Rec c = capital(account, "0");
            c.f[3] = money(num(c.f[3]).add(num(o.f[6]).multiply(BigDecimal.valueOf(open))));
        } else {
            // a cancelled subscription drops its lot numbers, which frees its quota (remaining)
            for (Rec l : all("lot", account)) {
                if (l.f[1].equals(o.f[2]) && l.f[3].equals(o.f[10]) && l.f[5].equals(o.f[7])) {
                    recs.remove(l);
                    break;
                }
            }
        }
        o.f[9] = "4";
        return ok(fid, rows(row("1042", o.f[1], "1208", "撤单已提交")));
    }

    // ------------------------------------------------------------------ HK Stock Connect
    // holder lines of market 17 (Shanghai-HK) and 21 (Shenzhen-HK); HK codes are price lines of
    // market 17, traded through either link (6738: 0 Shanghai, 1 Shenzhen). Orders go through
    // 11116 with the link's market; 12652 cancels by contract (1800).

    private static final List<String> HK_LINKS = java.util.Arrays.asList("17", "21");

    private static String hkLink(Map<String, String> q) {
        return "1".equals(q.get("6738")) ? "21" : "17";
    }

    private String hkSecurityInfo(String fid, Map<String, String> q) {
        Rec p = find("price", 0, q.get("1036"));
        if (p == null || !HK_LINKS.contains(p.f[2])) {
            return error(fid, "-1", "非港股通标的证券");
        }
        return ok(fid, rows(row("1036", p.f[0], "1037", p.f[1], "1021", hkLink(q), "1181", p.f[3],
                "1178", p.f[3], "1172", p.f[4], "1173", p.f[5])));
    }

    private String hkOrders(String fid, String account, boolean cancellable, boolean deals) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec o : all("order", account)) {
            String state = o.f[9];
            if (!HK_LINKS.contains(o.f[4]) || cancellable && !("1".equals(state) || "2".equals(state))
                    || deals && num(o.f[8]).signum() == 0) {
                continue;
            }
            out.add(row("1800", o.f[1], "1042", o.f[1], "1036", o.f[2], "1037", o.f[3], "1021", o.f[4],
                    "1019", holderOf(account, o.f[4]), "1026", o.f[5], "1041", o.f[6], "1040", o.f[7],
                    "1047", o.f[8], "1214", state, "1038", o.f[10], "1039", o.f[11]));
        }
        return ok(fid, out);
    }

    private String hkHoldings(String fid, String account, Map<String, String> q) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec p : all("position", account)) {
            if (HK_LINKS.contains(p.f[3])) {
                BigDecimal last = num(price(p.f[1]));
                out.add(row("1036", p.f[1], "1037", p.f[2], "1021", hkLink(q), "1019", holderOf(account, hkLink(q)),
                        "1060", p.f[4], "1061", p.f[5], "1062", p.f[6], "1181", last.toPlainString(),
                        "1065", money(last.multiply(num(p.f[4]))),
                        "1064", money(last.subtract(num(p.f[6])).multiply(num(p.f[4])))));
            }
        }
        return ok(fid, out);
    }

    /** 12666 (Shanghai) / 12994 (Shenzhen): available 6029, HK market value and profit (6030/6031, 6194/6195). */
    private String hkCapital(String fid, String account) {
        Rec c = capital(account, "0");
        if (c == null || holderOf(account, "12666".equals(fid) ? "17" : "21").isEmpty()) {
            return ok(fid, new ArrayList<Map<String, String>>());
        }
        BigDecimal mv = BigDecimal.ZERO;
        BigDecimal pl = BigDecimal.ZERO;
        for (Rec p : all("position", account)) {
            if (HK_LINKS.contains(p.f[3])) {
                BigDecimal last = num(price(p.f[1]));
                mv = mv.add(last.multiply(num(p.f[4])));
                pl = pl.add(last.subtract(num(p.f[6])).multiply(num(p.f[4])));
            }
        }
        boolean sh = "12666".equals(fid);
        return ok(fid, rows(row("1415", "1", "1028", "0", "6029", money(num(c.f[3])),
                sh ? "6030" : "6194", money(mv), sh ? "6031" : "6195", money(pl))));
    }

    // proposal|code|name|proposal (6020)|announcement (6021): the shareholder meetings' proposals
    // that a code's holders vote on (HK-connect codes and A shares alike);
    // hkvote|account|code|proposal|announcement|for|against|abstain|date: the votes declared (12770)

    /** 12988: the proposals of the market of shareholder account type 1021 (of one code when 1036 is given). */
    private String hkProposals(String fid, Map<String, String> q) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec p : all("proposal", null)) {
            Rec pr = find("price", 0, p.f[0]);
            boolean market = q.get("1021") == null || q.get("1021").length() == 0 || pr != null && pr.f[2].equals(q.get("1021"));
            if (market && (q.get("1036") == null || q.get("1036").length() == 0 || q.get("1036").equals(p.f[0]))) {
                out.add(row("1036", p.f[0], "1037", p.f[1], "6020", p.f[2], "6021", p.f[3]));
            }
        }
        return ok(fid, out);
    }

    private String hkVote(String fid, String account, Map<String, String> q) {
        Rec pos = findOf("position", account, 1, q.get("1036"));
        if (pos == null || find("proposal", 2, q.get("6020")) == null) {
            return error(fid, "-1", "没有该议案的持股");
        }
        // the shares voted for, against and abstaining are shares held
        long votes = num(q.get("6022")).longValue() + num(q.get("6023")).longValue() + num(q.get("6024")).longValue();
        if (votes <= 0 || votes > num(pos.f[4]).longValue()) {
            return error(fid, "-1", "投票数量须在持股" + pos.f[4] + "股以内");
        }
        recs.add(new Rec("hkvote", new String[]{account, q.get("1036"), q.get("6020"), q.get("6021"),
                q.get("6022"), q.get("6023"), q.get("6024"), today()}));
        return ok(fid, rows(row("1208", "投票申报成功")));
    }

    /** 12774 / 12986: the votes declared. */
    private String hkVotes(String fid, String account) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec v : all("hkvote", account)) {
            out.add(row("1036", v.f[1], "6020", v.f[2], "6021", v.f[3], "6022", v.f[4], "6023", v.f[5],
                    "6024", v.f[6], "1038", v.f[7]));
        }
        return ok(fid, out);
    }

    // hkaction|HK code|name|action code (6034)|business (1738: H63 takeover custody, H64-H66 ...)|end date:
    // the corporate actions open to HK-connect holders (12818 / 12816);
    // hkdeclare|account|contract|code|action|business|quantity|state (1 declared, 4 cancelled)|date (12772)

    private String hkActions(String fid, String business, Map<String, String> q) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec a : all("hkaction", null)) {
            boolean codeOk = q.get("1036") == null || q.get("1036").length() == 0 || q.get("1036").equals(a.f[0]);
            if (codeOk && a.f[3].equals(business)) {
                out.add(row("1036", a.f[0], "1037", a.f[1], "6034", a.f[2], "1738", a.f[3], "1023", a.f[4]));
            }
        }
        return ok(fid, out);
    }

    private String hkDeclare(String fid, String account, Map<String, String> q) {
        Rec pos = findOf("position", account, 1, q.get("1036"));
        long qty = num(q.get("6036")).longValue();
        long free = pos == null ? 0 : num(pos.f[5]).longValue();
        // the shares of the declarations that stand are declared already
        for (Rec d : all("hkdeclare", account)) {
            free -= "1".equals(d.f[6]) && d.f[2].equals(q.get("1036")) ? num(d.f[5]).longValue() : 0;
        }
        if (pos == null || find("hkaction", 2, q.get("6034")) == null || qty <= 0 || qty > free) {
            return error(fid, "-1", "申报数量超出可用持股");
        }
        String contract = String.valueOf(nextContract++);
        recs.add(new Rec("hkdeclare", new String[]{account, contract, q.get("1036"), q.get("6034"), q.get("1738"),
                String.valueOf(qty), "1", today()}));
        return ok(fid, rows(row("1800", contract, "1208", "申报成功")));
    }

    private String hkCancelDeclaration(String fid, String account, Map<String, String> q) {
        Rec d = findOf("hkdeclare", account, 1, q.get("1800"));
        if (d == null || !"1".equals(d.f[6])) {
            return error(fid, "-1", "该申报不能撤销");
        }
        d.f[6] = "4";
        return ok(fid, rows(row("1800", d.f[1], "1208", "撤销申报已提交")));
    }

    /** 12776: the corporate-action declarations that stand. */
    private String hkDeclarations(String fid, String account) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec d : all("hkdeclare", account)) {
            if ("1".equals(d.f[6])) {
                out.add(row("1800", d.f[1], "1036", d.f[2], "6034", d.f[3], "1738", d.f[4], "6036", d.f[5],
                        "1214", d.f[6], "1038", d.f[7]));
            }
        }
        return ok(fid, out);
    }

    /** 12778: the HK codes that the link trades. */
    private String hkSubjects(String fid, Map<String, String> q) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec p : all("price", null)) {
            if (HK_LINKS.contains(p.f[2])) {
                out.add(row("1036", p.f[0], "1037", p.f[1], "1021", hkLink(q)));
            }
        }
        return ok(fid, out);
    }

    // ------------------------------------------------------------------ options
    // option|account|contract code|name|market|amount|available|cost|kind (1248: 0 long, 1 short,
    // 2 covered): option positions (12580); an option's price line carries its underlying code.
    // optorder|account|contract|code|name|market|direction|price|quantity|filled|state|date|time|1247
    // (0 open, 1 close)|1248: option orders. 12586 (covered positions) lists the stocks held with the
    // shares locked for covered calls: optlock|account|code|locked quantity (12584 moves them).

    /** Contracts per option lot: a premium moves price x lots x this much money. */
    private static final BigDecimal OPTION_UNIT = BigDecimal.valueOf(10000);

    private String optionPositions(String fid, String account) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec p : all("option", account)) {
            out.add(row("1036", p.f[1], "1037", p.f[2], "1021", p.f[3], "1060", p.f[4], "1061", p.f[5],
                    "1062", p.f[6], "1181", price(p.f[1]), "1248", p.f[7]));
        }
        return ok(fid, out);
    }

    /** The position of a contract on one side (1248). */
    private Rec optionHeld(String account, String contract, String kind) {
        for (Rec p : all("option", account)) {
            if (p.f[1].equals(contract) && p.f[7].equals(kind)) {
                return p;
            }
        }
        return null;
    }

    /**
     * What a sell to open holds (sign 1) or gives back (-1): a short one margin from the available
     * cash, the contract's limit-up premium a lot; a covered one 10000 locked shares of the
     * underlying a lot. Returns the refusal, or null.
     */
    private String optionCollateral(String account, Rec price, String kind, long lots, int sign) {
        if ("1".equals(kind)) {
            Rec c = capital(account, "0");
            BigDecimal margin = num(price.f[4]).multiply(BigDecimal.valueOf(lots * sign)).multiply(OPTION_UNIT);
            if (c == null || num(c.f[3]).compareTo(margin) < 0) {
                return "可用保证金不足";
            }
            c.f[3] = money(num(c.f[3]).subtract(margin));
        } else if ("2".equals(kind)) {
            Rec lock = findOf("optlock", account, 1, price.f.length > 6 ? price.f[6] : "");
            long shares = lots * sign * OPTION_UNIT.longValue();
            if (lock == null || num(lock.f[2]).longValue() < shares) {
                return "可用备兑股份不足";
            }
            lock.f[2] = String.valueOf(num(lock.f[2]).longValue() - shares);
        }
        return null;
    }

    /** 12592: exercises lots 1040 of the long position (1248 0) in contract 1036: they leave its available lots. */
    private String optionExercise(String fid, String account, Map<String, String> q) {
        Rec held = "0".equals(q.get("1248")) ? optionHeld(account, q.get("1036"), "0") : null;
        long qty = num(q.get("1040")).longValue();
        if (held == null || qty <= 0 || num(held.f[5]).longValue() < qty) {
            return error(fid, "-1", held == null ? "只有权利仓可以行权" : "可行权数量不足");
        }
        held.f[5] = String.valueOf(num(held.f[5]).longValue() - qty);
        return ok(fid, rows(row("1036", held.f[1], "1208", "行权申报已提交")));
    }

    private String coveredPositions(String fid, String account) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec p : all("position", account)) {
            Rec lock = findOf("optlock", account, 1, p.f[1]);
            out.add(row("1036", p.f[1], "1037", p.f[2], "1021", p.f[3], "1060", p.f[4], "1061", p.f[5],
                    "1062", p.f[6], "1181", price(p.f[1]), "1063", lock == null ? "0" : lock.f[2]));
        }
        return ok(fid, out);
    }

    /** 12584: locks (1026 0) stock 1036's available quantity 1040 for covered calls, or unlocks (1) it. */
    private String optionLock(String fid, String account, Map<String, String> q) {
        Rec p = findOf("position", account, 1, q.get("1036"));
        long qty = num(q.get("1040")).longValue();
        if (p == null || qty <= 0) {
            return error(fid, "-1", "证券代码或数量无效");
        }
        Rec lock = findOf("optlock", account, 1, p.f[1]);
        if (lock == null) {
            lock = new Rec("optlock", new String[]{account, p.f[1], "0"});
            recs.add(lock);
        }
        boolean unlock = "1".equals(q.get("1026"));
        long from = num(unlock ? lock.f[2] : p.f[5]).longValue();
        if (from < qty) {
            return error(fid, "-1", unlock ? "可解锁数量不足" : "可锁定数量不足");
        }
        p.f[5] = String.valueOf(num(p.f[5]).longValue() + (unlock ? qty : -qty));
        lock.f[2] = String.valueOf(num(lock.f[2]).longValue() + (unlock ? -qty : qty));
        return ok(fid, rows(row("1036", p.f[1], "1208", unlock ? "解锁成功" : "锁定成功")));
    }

    /**
     * 12570: 1036 contract, 1041 premium, 1040 lots, 1026 0 buy / 1 sell, 1247 0 open / 1 close,
     * 1248 2 covered: a buy opens or a sell closes the long side, the others the short one.
     */
    private String optionOrder(String fid, String account, Map<String, String> q) {
        String code = q.get("1036");
        Rec p = find("price", 0, code);
        if (p == null) {
            return error(fid, "-1", "合约代码不存在");
        }
        BigDecimal pr = num(q.get("1041"));
        long qty = num(q.get("1040")).longValue();
        boolean buy = !"1".equals(q.get("1026"));
        boolean close = "1".equals(q.get("1247"));
        String kind = "2".equals(q.get("1248")) ? "2" : buy != close ? "0" : "1";
        Rec held = optionHeld(account, code, kind);
        if (qty <= 0 || pr.signum() <= 0) {
            return error(fid, "-1", "委托价格或数量无效");
        }
        if (close) {
            if (held == null || num(held.f[5]).longValue() < qty) {
                return error(fid, "-1", "可平仓数量不足");
            }
            held.f[5] = String.valueOf(num(held.f[5]).longValue() - qty);
        }
        String refused = buy || close ? null : optionCollateral(account, p, kind, qty, 1);
        if (refused != null) {
            return error(fid, "-1", refused);
        }
        if (buy) {
            Rec c = capital(account, "0");
            BigDecimal amount = pr.multiply(BigDecimal.valueOf(qty)).multiply(OPTION_UNIT);
            if (c == null || num(c.f[3]).compareTo(amount) < 0) {
                if (close) {
                    held.f[5] = String.valueOf(num(held.f[5]).longValue() + qty);
                }
                return error(fid, "-1", "可用资金不足");
            }
            c.f[3] = money(num(c.f[3]).subtract(amount));
        }
        String contract = String.valueOf(nextContract++);
        recs.add(new Rec("optorder", new String[]{account, contract, code, p.f[1], p.f[2], buy ? "0" : "1",
                pr.toPlainString(), String.valueOf(qty), "0", "1", today(), now(), close ? "1" : "0", kind}));
        return ok(fid, rows(row("1042", contract)));
    }

    private String optionOrders(String fid, String account, boolean cancellable, boolean deals) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec o : all("optorder", account)) {
            boolean open = "1".equals(o.f[9]) || "2".equals(o.f[9]);
            if (cancellable && !open || deals && num(o.f[8]).signum() == 0) {
                continue;
            }
            out.add(row("1042", o.f[1], "1036", o.f[2], "1037", o.f[3], "1021", o.f[4], "1026", o.f[5],
                    "1041", o.f[6], "1040", o.f[7], "1047", o.f[8], "1214", o.f[9], "1038", o.f[10],
                    "1039", o.f[11], "1247", o.f[12]));
        }
        return ok(fid, out);
    }

    /** 12582: cancels option order 1042; a close gives its lots back, a buy its premium, a sell to open its margin or shares. */
    private String optionCancel(String fid, String account, Map<String, String> q) {
        Rec o = findOf("optorder", account, 1, q.get("1042"));
        if (o == null || !("1".equals(o.f[9]) || "2".equals(o.f[9]))) {
            return error(fid, "-1", "该委托不能撤单");
        }
        long open = num(o.f[7]).longValue() - num(o.f[8]).longValue();
        Rec held = optionHeld(account, o.f[2], o.f[13]);
        if ("1".equals(o.f[12]) && held != null) {
            held.f[5] = String.valueOf(num(held.f[5]).longValue() + open);
        } else if ("1".equals(o.f[5])) {
            optionCollateral(account, find("price", 0, o.f[2]), o.f[13], open, -1);
        }
        if ("0".equals(o.f[5])) {
            Rec c = capital(account, "0");
            c.f[3] = money(num(c.f[3]).add(num(o.f[6]).multiply(BigDecimal.valueOf(open)).multiply(OPTION_UNIT)));
        }
        o.f[9] = "4";
        return ok(fid, rows(row("1042", o.f[1], "1208", "撤单已提交")));
    }

    // ------------------------------------------------------------------ money funds
    // fundorder|account|contract|code|name|market|business (1026: 0 buy, 1 redeem, 2 subscribe)|amount|state|date|time

    /** 12342: a money-fund order: a buy or subscription pays the amount 1040, a redemption gives up 1040 shares. */
    private String moneyFundOrder(String fid, String account, Map<String, String> q) {
        String code = q.get("1036");
        Rec p = find("price", 0, code);
        if (p == null) {
            return error(fid, "-1", "基金代码不存在");
        }
        BigDecimal amount = num(q.get("1040"));
        String business = q.get("1026") == null ? "0" : q.get("1026");
        if (amount.signum() <= 0) {
            return error(fid, "-1", "委托数量无效");
        }
        if ("1".equals(business)) {
            Rec pos = findOf("position", account, 1, code);
            if (pos == null || num(pos.f[5]).compareTo(amount) < 0) {
                return error(fid, "-1", "可赎回份额不足");
            }
            pos.f[5] = num(pos.f[5]).subtract(amount).toPlainString();
        } else {
            Rec c = capital(account, "0");
            if (c == null || num(c.f[3]).compareTo(amount) < 0) {
                return error(fid, "-1", "可用资金不足");
            }
            c.f[3] = money(num(c.f[3]).subtract(amount));
        }
        String contract = String.valueOf(nextContract++);
        recs.add(new Rec("moneyfundorder", new String[]{account, contract, code, p.f[1], p.f[2], business,
                amount.toPlainString(), "1", today(), now()}));
        return ok(fid, rows(row("1042", contract)));
    }

    /** 12344: the money-fund orders of the day (1214 state: 1 waiting, 4 cancelled). */
    private String moneyFundOrders(String fid, String account) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec o : all("moneyfundorder", account)) {
            out.add(row("1042", o.f[1], "1800", o.f[1], "1036", o.f[2], "1037", o.f[3], "1021", o.f[4],
                    "1019", holderOf(account, o.f[4]), "1026", o.f[5], "1040", o.f[6], "1214", o.f[7],
                    "1038", o.f[8], "1039", o.f[9]));
        }
        return ok(fid, out);
    }

    /** 12348: cancels money-fund order 1042 while it waits: the amount or the shares come back. */
    private String moneyFundCancel(String fid, String account, Map<String, String> q) {
        Rec o = findOf("moneyfundorder", account, 1, q.get("1042"));
        if (o == null || !"1".equals(o.f[7])) {
            return error(fid, "-1", "该委托不能撤单");
        }
        if ("1".equals(o.f[5])) {
            Rec pos = findOf("position", account, 1, o.f[2]);
            pos.f[5] = num(pos.f[5]).add(num(o.f[6])).toPlainString();
        } else {
            Rec c = capital(account, "0");
            c.f[3] = money(num(c.f[3]).add(num(o.f[6])));
        }
        o.f[7] = "4";
        return ok(fid, rows(row("1042", o.f[1], "1208", "撤单已提交")));
    }

    // bank|account|bank code|bank name|currency|bank balance|bank password|password types 1303|1339|1340
    private String bankList(String fid, String account) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec b : all("bank", account)) {
            out.add(row("1186", b.f[1], "1187", b.f[2], "1028", b.f[3], "1303", b.f[6], "1339", b.f[7], "1340", b.f[8]));
        }
        return ok(fid, out);
    }

    private String transfer(String fid, String account, Map<String, String> q) {
        Rec b = findOf("bank", account, 1, q.get("1186"));
        if (b == null) {
            return error(fid, "-1", "未找到存管银行");
        }
        Rec acc = find("account", 0, account);
        boolean toBank = "1".equals(q.get("1193"));
        // the bank row's password type of this direction: 1 bank, 2 fund, 3 both
        String type = toBank ? b.f[7] : b.f[6];
        if (("1".equals(type) || "3".equals(type)) && !b.f[5].equals(q.get("1189"))) {
            return error(fid, "-1", "银行密码错误");
        }
        if (("2".equals(type) || "3".equals(type)) && !acc.f[1].equals(q.get("1031"))) {
            return error(fid, "-1", "资金密码错误");
        }
        BigDecimal amount = num(q.get("1192"));
        if (amount.signum() <= 0) {
            return error(fid, "-1", "转账金额无效");
        }
        Rec c = capital(account, b.f[3]);
        if (toBank) {
            if (withdrawable(c).compareTo(amount) < 0) {
                return error(fid, "-1", "可取资金不足");
            }
            c.f[2] = money(num(c.f[2]).subtract(amount));
            c.f[3] = money(num(c.f[3]).subtract(amount));
            c.f[4] = money(num(c.f[4]).subtract(amount));
            b.f[4] = money(num(b.f[4]).add(amount));
        } else {
            if (num(b.f[4]).compareTo(amount) < 0) {
                return error(fid, "-1", "银行余额不足");
            }
            b.f[4] = money(num(b.f[4]).subtract(amount));
            c.f[2] = money(num(c.f[2]).add(amount));
            c.f[3] = money(num(c.f[3]).add(amount));
            c.f[4] = money(num(c.f[4]).add(amount));
        }
        recs.add(new Rec("transfer", new String[]{account, b.f[1], b.f[2], toBank ? "1" : "0", money(amount), today(), now()}));
        return ok(fid, rows(row("1208", "转账成功")));
    }

    private String bankBalance(String fid, String account, Map<String, String> q) {
        Rec b = findOf("bank", account, 1, q.get("1186"));
        if (b == null) {
            return error(fid, "-1", "未找到存管银行");
        }
        if (!b.f[5].equals(q.get("1189"))) {
            return error(fid, "-1", "银行密码错误");
        }
        return ok(fid, rows(row("1186", b.f[1], "1187", b.f[2], "1028", b.f[3], "1194", b.f[4])));
    }

    // transfer|account|bank code|bank name|direction|amount|date|time
    private String transferLog(String fid, String account) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec t : all("transfer", account)) {
            out.add(row("1186", t.f[1], "1187", t.f[2], "1193", t.f[3], "1192", t.f[4], "1038", t.f[5], "1039", t.f[6]));
        }
        return ok(fid, out);
    }

    // ------------------------------------------------------------------ capital accounts (12092-12100)
    // capacct|account|currency|balance|available|withdrawable|capital account no: the account's other
    // capital accounts; its main one is the capital row, numbered with the account id itself.
    /** The capital row behind capital account number no of the account, or null. */
    private Rec capitalAccount(String account, String no, String currency) {
        if (account.equals(no)) {
            return capital(account, currency);
        }
        for (Rec c : all("capacct", account)) {
            if (c.f[5].equals(no) && (currency == null || c.f[1].equals(currency))) {
                return c;
            }
        }
        return null;
    }

    /** 12092: the account's capital accounts, the main one (1415 "1") first. */
    private String capitalAccounts(String fid, String account) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        List<Rec> l = new ArrayList<Rec>(all("capital", account));
        l.addAll(all("capacct", account));
        for (Rec c : l) {
            boolean main = "capital".equals(c.kind);
            out.add(row("1017", main ? account : c.f[5], "1028", c.f[1], "1187", main ? "主资金账户" : "辅资金账户",
                    "1078", c.f[3], "1079", money(withdrawable(c)), "1564", c.f[3], "1415", main ? "1" : "0"));
        }
        return ok(fid, out);
    }

    /** 12094: moves an amount (1192) of currency 1028 from capital account 1405 to 1406, checking the fund password. */
    private String capitalTransfer(String fid, String account, String from, String to, String currency,
            BigDecimal amount, Map<String, String> q) {
        if (!find("account", 0, account).f[1].equals(q.get("1031"))) {
            return error(fid, "-1", "资金密码错误");
        }
        Rec out = capitalAccount(account, from, currency);
        Rec in = capitalAccount(account, to, currency);
        if (out == null || in == null || out == in) {
            return error(fid, "-1", "转出或转入资金账号无效");
        }
        if (amount.signum() <= 0 || withdrawable(out).compareTo(amount) < 0) {
            return error(fid, "-1", "可取资金不足");
        }
        for (int i = 2; i <= 4; i++) {
            out.f[i] = money(num(out.f[i]).subtract(amount));
            in.f[i] = money(num(in.f[i]).add(amount));
        }
        recs.add(new Rec("captransfer", new String[]{account, from, to, currency, money(amount), today(), now()}));
        return ok(fid, rows(row("1208", "调拨成功")));
    }

    /** 12100: collects the withdrawable funds of every other capital account of currency 1028 into 1406. */
    private String capitalMerge(String fid, String account, Map<String, String> q) {
        String to = q.get("1406");
        String currency = q.get("1028");
        List<Rec> l = new ArrayList<Rec>(all("capital", account));
        l.addAll(all("capacct", account));
        int moved = 0;
        for (Rec c : l) {
            String no = "capital".equals(c.kind) ? account : c.f[5];
            if (!no.equals(to) && c.f[1].equals(currency) && withdrawable(c).signum() > 0) {
                String r = capitalTransfer(fid, account, no, to, currency, withdrawable(c), q);
                if (!r.contains("21004=0" + FS)) {
                    return r;
                }
                moved++;
            }
        }
        return ok(fid, rows(row("1208", moved == 0 ? "无可归集资金" : "资金归集成功")));
    }

    // captransfer|account|from|to|currency|amount|date|time
    /** 12098 (today) and 12096 (1022..1023): the transfers between the account's capital accounts. */
    private String capitalTransferLog(String fid, String account, Map<String, String> q) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec t : all("captransfer", account)) {
            if (within(t.f[5], q)) {
                out.add(row("1038", t.f[5], "1039", t.f[6], "1405", t.f[1], "1406", t.f[2], "1028", t.f[3],
                        "1192", t.f[4]));
            }
        }
        return ok(fid, out);
    }

    // issue|code|name|market|price|limit ; bond|code|name|market|price|limit|lower|upper|type (6001)
    /** Today's issues: new shares, or with 1026=2 the convertible bonds; 2323 is what the account may still subscribe. */
    private String newIssues(String fid, String account, Map<String, String> q) {
        boolean bonds = "2".equals(q.get("1026"));
        // 2315 "5": the three-board issues (market 9), which the other lists leave out
        boolean three = "5".equals(q.get("2315"));
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec i : all(bonds ? "bond" : "issue", null)) {
            if (three != THREE.equals(i.f[2])) {
                continue;
            }
            String left = String.valueOf(remaining(account, i));
            // 2323 and 6138: the most one account may subscribe, as the one-key subscription reads it
            Map<String, String> r = row("1036", i.f[0], "1037", i.f[1], "1021", i.f[2], "1116", i.f[3], "1040", i.f[4],
                    "2323", left, "6138", left, "1041", i.f[3]);
            if (bonds) {
                r.putAll(row("2418", i.f[5], "2420", i.f[6], "6001", i.f[7]));
            }
            out.add(r);
        }
        return ok(fid, out);
    }

    /** 12926: the day's issues, new shares and convertible bonds, with their price and limit. */
    private String issueInfo(String fid) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec i : recs) {
            if (("issue".equals(i.kind) || "bond".equals(i.kind)) && !THREE.equals(i.f[2])) {
                out.add(row("1036", i.f[0], "1037", i.f[1], "1021", i.f[2], "1116", i.f[3], "1040", i.f[4]));
            }
        }
        return ok(fid, out);
    }

    /** 18406: the account's subscription priority of the day's convertible bonds (6160, 1 first) and its priority placement 6161. */
    private String bondPriorities(String fid, String account) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec p : all("bondpriority", account)) {
            Rec b = find("bond", 0, p.f[1]);
            out.add(row("1036", p.f[1], "1037", b == null ? "" : b.f[1], "1021", b == null ? "" : b.f[2],
                    "6160", p.f[2], "6161", p.f[3]));
        }
        return ok(fid, out);
    }

    /** 22028: how much of each issue (1036, a comma list) the account may still subscribe, as one list in 6203. */
    private String subscribable(String fid, String account, Map<String, String> q) {
        StringBuilder sb = new StringBuilder();
        String codes = q.get("1036") == null ? "" : q.get("1036");
        for (String code : codes.split(",")) {
            Rec i = issue(code);
            if (i == null && find("price", 0, code) != null) {
                // a listed security (the block-trade form): the unit its quantities are counted in
                sb.append(sb.length() == 0 ? "" : ",").append(find("convertible", 0, code) != null ? "张" : "股");
                continue;
            }
            sb.append(sb.length() == 0 ? "" : ",").append(i == null ? 0 : remaining(account, i));
        }
        if (find("price", 0, codes) != null && find("fund", 0, codes) != null) {
            // a listed (LOF) fund: a fund (6001 2) whose own risk the order checks (1123 1)
            return ok(fid, rows(row("6203", sb.toString(), "6001", "2", "1123", "1")));
        }
        return ok(fid, rows(row("6203", sb.toString())));
    }

    // ------------------------------------------------------------------ block trade
    // seat|market type|seat number: the broker's block-trade seats (11154, 1394 "1");
    // blockorder|account|contract|code|name|market|business (1026)|price|quantity|contact or seat|phone or
    // agreement number|date|time; blockcontact|account|name|phone: the last intent contact (12364).

    /** A block-trade declaration must be at least this many shares, or at least this much money. */
    private static final long BLOCK_MIN_QTY = 300000;
    private static final BigDecimal BLOCK_MIN_AMOUNT = BigDecimal.valueOf(2000000);

    private String seats(String fid) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec r : all("seat", null)) {
            out.add(row("1394", "1", "1021", r.f[0], "1059", r.f[1]));
        }
        return ok(fid, out);
    }

    /** 12364: the contact of the last intent declaration, else the customer's name and bound mobile. */
    private String blockContact(String fid, String account) {
        Rec c = findOf("blockcontact", account, 0, account);
        if (c != null) {
            return ok(fid, rows(row("1018", c.f[1], "2002", c.f[2])));
        }
        Rec a = find("account", 0, account);
        Rec m = find("mobile", 2, account);
        return ok(fid, rows(row("1018", a == null ? "" : a.f[2], "2002", m == null ? "" : m.f[0])));
    }

    /**
     * 22152: a block-trade declaration. 1026 113/114 intent buy/sell (2325 contact, 1024 phone),
     * 115/116 fixed-price buy/sell (at the close), 117/118 deal-confirmation buy/sell (1059 the
     * counterparty seat, 1347 the agreement number). A buy holds its money, a sell its shares.
     */
    private String blockOrder(String fid, String account, Map<String, String> q) {
        int business = num(q.get("1026")).intValue();
        if (business < 113 || business > 118) {
            return error(fid, "-1", "业务类型无效");
        }
        boolean sell = business % 2 == 0;
        String code = q.get("1036");
        Rec p = find("price", 0, code);
        if (p == null) {
            return error(fid, "-1", "证券代码不存在");
        }
        if (!p.f[2].equals(q.get("1021")) || !holderOf(account, p.f[2]).equals(q.get("1019"))) {
            return error(fid, "-1", "股东账号与市场不符");
        }
        BigDecimal pr = num(q.get("1041"));
        long qty = num(q.get("1040")).longValue();
        if (qty <= 0 || pr.signum() <= 0) {
            return error(fid, "-1", "委托价格或数量无效");
        }
        if (business == 115 || business == 116) {
            if (pr.compareTo(num(p.f[3])) != 0) {
                return error(fid, "-1", "定价申报须按当日收盘价 " + p.f[3]);
            }
        } else if (pr.compareTo(num(p.f[4])) > 0 || pr.compareTo(num(p.f[5])) < 0) {
            return error(fid, "-1", "委托价格超出涨跌停范围");
        }
        BigDecimal amount = pr.multiply(BigDecimal.valueOf(qty));
        if (qty < BLOCK_MIN_QTY && amount.compareTo(BLOCK_MIN_AMOUNT) < 0) {
            return error(fid, "-1", "大宗交易单笔申报数量不低于30万股或金额不低于200万元");
        }
        String contact;
        String phone;
        if (business == 117 || business == 118) {
            contact = q.get("1059") == null ? "" : q.get("1059");
            phone = q.get("1347") == null ? "" : q.get("1347");
            if (!contact.matches("\\d{6}") || phone.length() == 0) {
                return error(fid, "-1", "对方席位或约定号码无效");
            }
        } else {
            contact = q.get("2325") == null ? "" : q.get("2325");
            phone = q.get("1024") == null ? "" : q.get("1024");
            if (contact.length() == 0 || !phone.matches("1\\d{10}")) {
                return error(fid, "-1", "联系人或手机号码无效");
            }
        }
        if (sell) {
            Rec pos = findOf("position", account, 1, code);
            if (pos == null || num(pos.f[5]).longValue() < qty) {
                return error(fid, "-1", "可卖股份不足");
            }
            pos.f[5] = String.valueOf(num(pos.f[5]).longValue() - qty);
        } else {
            Rec c = capital(account, "0");
            if (c == null || num(c.f[3]).compareTo(amount) < 0) {
                return error(fid, "-1", "可用资金不足");
            }
            c.f[3] = money(num(c.f[3]).subtract(amount));
        }
        if (business != 117 && business != 118) {
            Rec last = findOf("blockcontact", account, 0, account);
            if (last != null) {
                recs.remove(last);
            }
            recs.add(new Rec("blockcontact", new String[]{account, contact, phone}));
        }
        String contract = String.valueOf(nextContract++);
        recs.add(new Rec("blockorder", new String[]{account, contract, code, p.f[1], p.f[2], String.valueOf(business),
                pr.toPlainString(), String.valueOf(qty), contact, phone, today(), now()}));
        return ok(fid, rows(row("1042", contract)));
    }

    private Rec issue(String code) {
        Rec i = find("issue", 0, code);
        return i != null ? i : find("bond", 0, code);
    }

    /** The issue's limit (a Shanghai or Shenzhen share's within the account's quota there) less what the account has subscribed to it today. */
    private long remaining(String account, Rec issue) {
        long left = num(issue.f[4]).longValue();
        left = "issue".equals(issue.kind) && !THREE.equals(issue.f[2]) ? Math.min(left, quota(account, issue.f[2], false)) : left;
        for (Rec l : all("lot", account)) {
            if (l.f[1].equals(issue.f[0]) && l.f[3].equals(today())) {
                left -= num(l.f[5]).longValue();
            }
        }
        return Math.max(0, left);
    }

    /**
     * A holder's new-share quota (shares) from the market value of the account's holdings in its market (at today's
     * prices; the stand-in keeps no past days): Shanghai 1000 for each 10,000 yuan, the STAR board and the others 500 for each 5,000.
     */
    private long quota(String account, String market, boolean star) {
        BigDecimal mv = BigDecimal.ZERO;
        for (Rec pos : all("position", account)) {
            mv = pos.f[3].equals(market) ? mv.add(num(pos.f[4]).multiply(num(price(pos.f[1])))) : mv;
        }
        long unit = "3".equals(market) && !star ? 10000 : 5000;
        return mv.divide(BigDecimal.valueOf(unit), 0, BigDecimal.ROUND_DOWN).longValue() * unit / 10;
    }

    /** 12556 / 12558: each holder's new-share quota (1060; a Shanghai one's STAR-board quota 6288). */
    private String issueLimits(String fid, String account) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec h : all("holder", account)) {
            Map<String, String> r = row("1021", h.f[1], "1019", h.f[2], "1060", String.valueOf(quota(account, h.f[1], false)));
            if ("3".equals(h.f[1])) {
                r.put("6288", String.valueOf(quota(account, "3", true))); // a Shanghai holder's limit on the STAR board (科创板)
            }
            out.add(r);
        }
        return ok(fid, out);
    }

    /** Batch subscription: each row (1021, 1019, 1036, 1041, 1040) becomes an order and a lot range. */
    private String subscribe(String fid, String account, List<Map<String, String>> records) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (int i = 1; i < records.size(); i++) {
            Map<String, String> r = records.get(i);
            Rec issue = issue(r.get("1036"));
            if (issue == null) {
                out.add(row("1036", r.get("1036"), "1208", "无此新股", "6146", "0", "6147", "无此新股"));
                continue;
            }
            long qty = num(r.get("1040")).longValue();
            long left = remaining(account, issue);
            String refused = qty <= 0 ? "申购数量无效"
                    : qty > left ? "超过申购额度，剩余可申购" + left
                    : "bond".equals(issue.kind) && qty < num(issue.f[5]).longValue() ? "低于最低申购数量" + issue.f[5] : null;
            if (refused != null) {
                out.add(row("1036", issue.f[0], "1208", refused, "6146", "0", "6147", refused));
                continue;
            }
            String contract = String.valueOf(nextContract++);
            recs.add(new Rec("order", new String[]{account, contract, issue.f[0], issue.f[1], issue.f[2], "0",
                    issue.f[3], r.get("1040"), "0", "1", today(), now()}));
            recs.add(new Rec("lot", new String[]{account, issue.f[0], issue.f[1], today(), String.valueOf(100000 + nextContract), r.get("1040")}));
            // 6146/6147: each row's outcome (1 accepted) and its order number, as the app reads them
            out.add(row("1036", issue.f[0], "1042", contract, "1208", "申购已提交", "6146", "1", "6147", contract));
        }
        return ok(fid, out);
    }

    /** The market type of the three-board (national equities exchange). */
    private static final String THREE = "9";

    /** 22032 (1026 = 1): the three-board positions, with their market value and floating profit. */
    private String threeHoldings(String fid, String account) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec p : all("position", account)) {
            if (THREE.equals(p.f[3])) {
                BigDecimal last = num(price(p.f[1]));
                out.add(row("1036", p.f[1], "1037", p.f[2], "1021", p.f[3], "1019", holderOf(account, p.f[3]),
                        "1060", p.f[4], "1061", p.f[5], "1062", p.f[6], "1181", last.toPlainString(),
                        "1065", money(last.multiply(num(p.f[4]))),
                        "1064", money(last.subtract(num(p.f[6])).multiply(num(p.f[4])))));
            }
        }
        return ok(fid, out);
    }

    /** The rows of the page that 1206 (first row) and 1277 (row count) ask for. */
    private static List<Map<String, String>> page(List<Map<String, String>> all, Map<String, String> q) {
        int start = (int) num(q.get("1206") == null ? "0" : q.get("1206")).longValue();
        int size = q.get("1277") == null || q.get("1277").length() == 0 ? all.size() : (int) num(q.get("1277")).longValue();
        return new ArrayList<Map<String, String>>(all.subList(Math.min(start, all.size()), Math.min(start + size, all.size())));
    }

    /** 12598 today's orders, 12600 the cancellable ones, 12622 the deals: three-board orders, 1800 the order number. */
    private String threeOrders(String fid, String account, Map<String, String> q, boolean cancellable, boolean deals) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec o : all("order", account)) {
            String state = o.f[9];
            if (!THREE.equals(o.f[4]) || cancellable && !("1".equals(state) || "2".equals(state))
                    || deals && num(o.f[8]).signum() == 0) {
                continue;
            }
            out.add(row("1800", o.f[1], "1042", o.f[1], "1036", o.f[2], "1037", o.f[3], "1021", o.f[4],
                    "1019", holderOf(account, o.f[4]), "1026", o.f[5], "1041", o.f[6], "1040", o.f[7],
                    "1047", o.f[8], "1046", o.f[8], "1214", state, "1038", o.f[10], "1039", o.f[11]));
        }
        return ok(fid, page(out, q));
    }

    /** 12602: cancels a three-board order by its order number (1800). */
    private String threeCancel(String fid, String account, Map<String, String> q) {
        Rec o = findOf("order", account, 1, q.get("1800") == null ? "" : q.get("1800"));
        if (o == null || !THREE.equals(o.f[4])) {
            return error(fid, "-1", "未找到该委托");
        }
        Map<String, String> r = new HashMap<String, String>();
        r.put("1042", o.f[1]);
        return cancel(fid, account, r);
    }

    // declare|code|name|business (1026)|price|quantity|seat|agreement number
    /** 12518: the fixed-price declarations of a three-board code, paged by 1206 / 1277. */
    private String declarations(String fid, Map<String, String> q) {
        List<Map<String, String>> all = new ArrayList<Map<String, String>>();
        for (Rec d : all("declare", null)) {
            if (q.get("1036") == null || q.get("1036").length() == 0 || q.get("1036").equals(d.f[0])) {
                all.add(row("1036", d.f[0], "1037", d.f[1], "1026", d.f[2], "1041", d.f[3], "1040", d.f[4],
                        "1059", d.f[5], "1347", d.f[6]));
            }
        }
        return reply(fid, "0", "", page(all, q)).replaceFirst("1289=\\d+", "1289=" + all.size());
    }

    /**
     * 22076: a three-board new-share declaration, 1026 4097 a subscription at the issue price or
     * 4098 a price in the inquiry; within the issue's limit, it places an order and an allotment.
     */
    private String threeDeclare(String fid, String account, Map<String, String> q) {
        Rec issue = find("issue", 0, q.get("1036"));
        if (issue == null || !THREE.equals(issue.f[2])) {
            return error(fid, "-1", "无此三板新股");
        }
        long qty = num(q.get("1040")).longValue();
        BigDecimal pr = num(q.get("1041"));
        if (qty <= 0 || pr.signum() <= 0) {
            return error(fid, "-1", "申报价格或数量无效");
        }
        if ("4097".equals(q.get("1026")) && pr.compareTo(num(issue.f[3])) != 0) {
            return error(fid, "-1", "申购价格须为发行价" + issue.f[3]);
        }
        long left = remaining(account, issue);
        if (qty > left) {
            return error(fid, "-1", "超过申购额度，剩余可申购" + left);
        }
        String contract = String.valueOf(nextContract++);
        recs.add(new Rec("order", new String[]{account, contract, issue.f[0], issue.f[1], issue.f[2], "0",
                pr.toPlainString(), String.valueOf(qty), "0", "1", today(), now()}));
        recs.add(new Rec("lot", new String[]{account, issue.f[0], issue.f[1], today(), String.valueOf(100000 + nextContract), String.valueOf(qty)}));
        return ok(fid, rows(row("1042", contract)));
    }

    /** 22032: the held convertible bonds (the bond records' listed codes are in "convertible"). */
    private String bondHoldings(String fid, String account) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec p : all("position", account)) {
            if (find("convertible", 0, p.f[1]) != null) {
                out.add(row("1036", p.f[1], "1037", p.f[2], "1021", p.f[3], "1019", holderOf(account, p.f[3]),
                        "1060", p.f[4], "1061", p.f[5]));
            }
        }
        return ok(fid, out);
    }

    /** 12174: converts (1026=0) or resells (1026=1) held convertible bonds; the bonds leave the position. */
    private String convertOrResell(String fid, String account, Map<String, String> q) {
        String code = q.get("1036");
        Rec pos = findOf("position", account, 1, code);
        if (pos == null || find("convertible", 0, code) == null) {
            return error(fid, "-1", "未持有该可转债");
        }
        long qty = num(q.get("1040")).longValue();
        if (qty <= 0 || qty > num(pos.f[5]).longValue()) {
            return error(fid, "-1", "1".equals(q.get("1026")) ? "可回售数量不足" : "可转股数量不足");
        }
        pos.f[4] = String.valueOf(num(pos.f[4]).longValue() - qty);
        pos.f[5] = String.valueOf(num(pos.f[5]).longValue() - qty);
        String contract = String.valueOf(nextContract++);
        recs.add(new Rec("order", new String[]{account, contract, code, pos.f[2], pos.f[3], "1",
                "0", String.valueOf(qty), String.valueOf(qty), "3", today(), now()}));
        return ok(fid, rows(row("1042", contract)));
    }

    // lot|account|code|name|date|first number|count ; win|account|code|name|date|quantity|price
    private String lots(String fid, String account, String kind, Map<String, String> q) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec l : all(kind, account)) {
            if (!within(l.f[3], q)) {
                continue; // dated outside the asked 1022..1023
            } else if ("lot".equals(kind)) {
                out.add(row("1036", l.f[1], "1037", l.f[2], "1038", l.f[3], "1084", l.f[4], "1040", l.f[5]));
            } else {
                out.add(row("1036", l.f[1], "1037", l.f[2], "1038", l.f[3], "1047", l.f[4], "1048", l.f[5]));
            }
        }
        return ok(fid, out);
    }

    /** Runs on its own: java stubserver.TradeServer data-file port */
    public static void main(String[] args) throws Exception {
        TradeServer s = new TradeServer(args.length > 0 ? args[0] : "stubs/data/trade.txt", args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("trade server on 127.0.0.1:" + s.getPort());
        Thread.sleep(Long.MAX_VALUE);
    }

    // ------------------------------------------------------------------ funds

    // fund: code|name|company code|company name|net value|lowest auto-investment amount|status|risk level|charge way
    private Map<String, String> fundRow(Rec f) {
        return row("1090", f.f[0], "1091", f.f[1], "1115", f.f[2], "1089", f.f[3], "1094", f.f[4],
                "1251", f.f[5], "1321", f.f[6], "1395", f.f[7], "1412", f.f[8]);
    }

    /** 11916: fund information; a blank code 1090 lists every fund on sale. */
    private String fundInfo(String fid, Map<String, String> q) {
        String code = q.get("1090") == null ? "" : q.get("1090").trim();
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec f : recs) {
            if (f.kind.equals("fund") && (code.isEmpty() || f.f[0].equals(code))) {
                out.add(fundRow(f));
            }
        }
        if (out.isEmpty()) {
            return error(fid, "-1", "基金代码不存在");
        }
        return ok(fid, out);
    }

    /**
     * 11900: subscribes / purchases fund 1090 for the amount 1093: the fund must be on sale, the
     * amount not below its lowest and within the available cash, which it takes; the order waits
     * (state 1) and answers its contract 1042.
     */
    private String fundEntrust(String fid, String account, Map<String, String> q) {
        Rec f = find("fund", 0, q.get("1090"));
        if (f == null) {
            return error(fid, "-1", "基金代码不存在");
        }
        if (!"正常".equals(f.f[6])) {
            return error(fid, "-1", "该基金暂停申购");
        }
        BigDecimal amount = num(q.get("1093"));
        if (amount.signum() <= 0 || amount.compareTo(num(f.f[5])) < 0) {
            return error(fid, "-1", "申购金额不能低于最低限额" + f.f[5] + "元");
        }
        Rec c = capital(account, "0");
        if (c == null || num(c.f[3]).compareTo(amount) < 0) {
            return error(fid, "-1", "可用资金不足");
        }
        c.f[3] = money(num(c.f[3]).subtract(amount));
        String contract = String.valueOf(nextContract++);
        recs.add(new Rec("fundorder", new String[]{account, contract, f.f[0], f.f[1], "0", money(amount), "1",
                today(), now(), "0"}));
        return ok(fid, rows(row("1042", contract)));
    }

    /**
     * 11902: redeems 1040 shares of the held fund 1090, within the held shares, which it takes; the
     * order (its amount at the net value) waits (state 1) and answers its contract 1042.
     */
    private String fundRedeem(String fid, String account, Map<String, String> q) {
        Rec h = findOf("fundpos", account, 1, q.get("1090"));
        BigDecimal shares = num(q.get("1040"));
        if (h == null || shares.signum() <= 0 || num(h.f[2]).compareTo(shares) < 0) {
            return error(fid, "-1", "可赎回份额不足");
        }
        Rec f = find("fund", 0, h.f[1]);
        h.f[2] = money(num(h.f[2]).subtract(shares));
        String contract = String.valueOf(nextContract++);
        recs.add(new Rec("fundorder", new String[]{account, contract, f.f[0], f.f[1], "1",
                money(shares.multiply(num(f.f[4]))), "1", today(), now(), money(shares)}));
        return ok(fid, rows(row("1042", contract)));
    }

    /**
     * 11904: converts 1040 shares of the held fund 1090 into the fund 1233 of the same company: the shares are
     * taken and the order (direction 2, its amount at the net value) waits (state 1) and answers its contract 1042.
     */
    private String fundConvert(String fid, String account, Map<String, String> q) {
        Rec h = findOf("fundpos", account, 1, q.get("1090"));
        Rec to = find("fund", 0, q.get("1233"));
        BigDecimal shares = num(q.get("1040"));
        if (h == null || shares.signum() <= 0 || num(h.f[2]).compareTo(shares) < 0) {
            return error(fid, "-1", "可转换份额不足");
        }
        Rec f = find("fund", 0, h.f[1]);
        if (to == null || to == f || !to.f[2].equals(f.f[2])) {
            return error(fid, "-1", "只能转换为同一基金公司的其他基金");
        }
        h.f[2] = money(num(h.f[2]).subtract(shares));
        String contract = String.valueOf(nextContract++);
        recs.add(new Rec("fundorder", new String[]{account, contract, f.f[0], f.f[1] + "→" + to.f[1], "2",
                money(shares.multiply(num(f.f[4]))), "1", today(), now(), money(shares)}));
        return ok(fid, rows(row("1042", contract)));
    }

    /** 11914: sets the dividend method 1236 (0 cash, 1 reinvested) of the held fund 1090. */
    private String fundDividend(String fid, String account, Map<String, String> q) {
        Rec h = findOf("fundpos", account, 1, q.get("1090"));
        String method = q.get("1236");
        if (h == null) {
            return error(fid, "-1", "未持有该基金");
        }
        if (!"0".equals(method) && !"1".equals(method)) {
            return error(fid, "-1", "分红方式无效");
        }
        h.f[3] = method;
        return ok(fid, rows(row("1090", h.f[1], "1236", method)));
    }

    /** 11906 / 12696: the fund holdings: shares 1115 (1116 available), net value 1094, value 1065, dividend method 1236. */
    private String fundHoldings(String fid, String account) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec h : all("fundpos", account)) {
            Rec f = find("fund", 0, h.f[1]);
            BigDecimal nav = f == null ? BigDecimal.ZERO : num(f.f[4]);
            out.add(row("1090", h.f[1], "1091", f == null ? "" : f.f[1], "1115", h.f[2], "1116", h.f[2],
                    "1094", nav.toPlainString(), "1065", money(num(h.f[2]).multiply(nav)),
                    "1236", "1".equals(h.f[3]) ? "红利再投资" : "现金分红"));
        }
        return ok(fid, out);
    }

    /** The value of the fund holdings at their net values (11104's 1266). */
    private BigDecimal fundValue(String account) {
        BigDecimal v = BigDecimal.ZERO;
        for (Rec h : all("fundpos", account)) {
            Rec f = find("fund", 0, h.f[1]);
            v = v.add(f == null ? BigDecimal.ZERO : num(h.f[2]).multiply(num(f.f[4])));
        }
        return v;
    }

    /** 11926: the fund-company accounts: company 1115 and its name 1089, fund account 1086. */
    private String fundAccounts(String fid, String account) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec a : all("fundaccount", account)) {
            Rec f = find("fund", 2, a.f[1]);
            out.add(row("1115", a.f[1], "1089", f == null ? "" : f.f[3], "1086", a.f[2]));
        }
        return ok(fid, out);
    }

    /**
     * 11908 / 12698: the fund orders: contract 1042, fund 1090/1091, 1026, amount 1093, state 1043, date 1038
     * (1045 too). 11912 (deals given): the deals, the orders not cancelled dated within its 1022..1023.
     */
    private String fundOrders(String fid, String account, Map<String, String> deals) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec o : all("fundorder", account)) {
            if (deals != null && ("2".equals(o.f[6]) || !within(o.f[7], deals))) {
                continue;
            }
            out.add(row("1042", o.f[1], "1090", o.f[2], "1091", o.f[3], "1026", o.f[4], "1093", o.f[5],
                    "1043", "1".equals(o.f[6]) ? "已报" : "已撤", "1038", o.f[7], "1045", o.f[7], "1039", o.f[8], "1111", o.f[9]));
        }
        return ok(fid, out);
    }

    /** 11910: cancels the waiting fund order 1042: a subscription's amount goes back to the cash, a redemption's or conversion's shares to the holding. */
    private String fundCancel(String fid, String account, Map<String, String> q) {
        Rec o = findOf("fundorder", account, 1, q.get("1042"));
        if (o == null || !"1".equals(o.f[6])) {
            return error(fid, "-1", "该委托不能撤单");
        }
        o.f[6] = "2";
        if (!"0".equals(o.f[4])) {
            Rec h = findOf("fundpos", account, 1, o.f[2]);
            h.f[2] = money(num(h.f[2]).add(num(o.f[9])));
        } else {
            Rec c = capital(account, "0");
            c.f[3] = money(num(c.f[3]).add(num(o.f[5])));
        }
        return ok(fid, rows(row("1042", o.f[1])));
    }

    /** 11924: the account's fund-company account for company 1115; 1944 is 1 when it is open. */
    private String fundCompanyAccount(String fid, String account, Map<String, String> q) {
        String company = q.get("1115");
        Rec f = find("fund", 2, company);
        if (f == null) {
            return error(fid, "-1", "基金公司不存在");
        }
        Rec acc = findOf("fundaccount", account, 1, company);
        return ok(fid, rows(row("1115", company, "1089", f.f[3], "1944", acc == null ? "0" : "1",
                "1086", acc == null ? "" : acc.f[2])));
    }

    /**
     * 12082: adds an auto-investment plan (1411=1 with 1042 changes one): fund 1090, amount 1093 (not
     * below the fund's lowest), weekly (1398=1) or monthly on day 1397, end condition 6317 (0 end
     * date 1023, 1 amount cap 6318, 2 success count 6319).
     */
    private String addPlan(String fid, String account, Map<String, String> q) {
        Rec f = find("fund", 0, q.get("1090"));
        if (f == null) {
            return error(fid, "-1", "基金代码不存在");
        }
        BigDecimal amount = num(q.get("1093"));
        if (amount.signum() <= 0 || amount.compareTo(num(f.f[5])) < 0) {
            return error(fid, "-1", "定投金额不能低于" + f.f[5] + "元");
        }
        boolean weekly = "1".equals(q.get("1398"));
        int day = num(q.get("1397")).intValue();
        if (day < 1 || day > (weekly ? 5 : 28)) {
            return error(fid, "-1", "定投日期无效");
        }
        String cond = q.get("6317") == null ? "" : q.get("6317");
        String end = q.get("1023") == null ? "" : q.get("1023");
        if ("0".equals(cond) && end.compareTo(today()) <= 0) {
            return error(fid, "-1", "结束日期须晚于今天");
        }
        String[] plan = {account, "", f.f[0], f.f[1], f.f[2], money(amount), weekly ? "周" : "月", String.valueOf(day),
                q.get("1022") == null ? today() : q.get("1022"), end, cond,
                q.get("6318") == null ? "" : q.get("6318"), q.get("6319") == null ? "" : q.get("6319"), "0", today()};
        if ("1".equals(q.get("1411"))) {
            Rec old = findOf("plan", account, 1, q.get("1042"));
            if (old == null || !"0".equals(old.f[13])) {
                return error(fid, "-1", "定投计划不存在");
            }
            plan[1] = old.f[1];
            plan[8] = old.f[8];
            System.arraycopy(plan, 0, old.f, 0, plan.length);
        } else {
            plan[1] = String.valueOf(nextContract++);
            recs.add(new Rec("plan", plan));
        }
        return ok(fid, rows(row("1042", plan[1])));
    }

    /** 12086: plans; 1010=1 the running ones, 1010=2 the stopped ones dated 1022 to 1023. */
    private String plans(String fid, String account, Map<String, String> q) {
        boolean stopped = "2".equals(q.get("1010"));
        String from = q.get("1022") == null ? "" : q.get("1022");
        String to = q.get("1023") == null ? "99999999" : q.get("1023");
        String[] conds = {"设定结束日期", "累计金额上限", "累计成功次数"};
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec p : all("plan", account)) {
            String[] v = p.f;
            if (stopped != "1".equals(v[13]) || (stopped && (v[14].compareTo(from) < 0 || v[14].compareTo(to) > 0))) {
                continue;
            }
            int c = "0".equals(v[10]) ? 0 : "1".equals(v[10]) ? 1 : "2".equals(v[10]) ? 2 : -1;
            out.add(row("1090", v[2], "1091", v[3], "1115", v[4], "1042", v[1], "1038", v[14], "1022", v[8],
                    "1023", v[9], "2282", v[5], "6315", money(num(v[5]).multiply(BigDecimal.valueOf(deductionDays(v).size()))), "1397", v[7], "1398", v[6], "1093", v[5],
                    "6317", c < 0 ? "" : conds[c], "6318", v[11], "6319", v[12], "1208", ""));
        }
        return ok(fid, out);
    }

    /**
     * A plan's deduction days (YYYYMMDD): its weekday (1 Monday .. 5 Friday) or day of the month after
     * its start, up to today (a stopped plan's stop date), while its end date, amount cap or count allows.
     */
    private static List<String> deductionDays(String[] v) {
        List<String> out = new ArrayList<String>();
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        java.util.Calendar c = java.util.Calendar.getInstance();
        try {
            c.setTime(f.parse(v[8]));
        } catch (java.text.ParseException e) {
            return out;
        }
        String last = "1".equals(v[13]) ? v[14] : today();
        int day = num(v[7]).intValue();
        for (c.add(java.util.Calendar.DAY_OF_MONTH, 1); f.format(c.getTime()).compareTo(last) <= 0; c.add(java.util.Calendar.DAY_OF_MONTH, 1)) {
            String d = f.format(c.getTime());
            if ("0".equals(v[10]) && d.compareTo(v[9]) > 0 || "2".equals(v[10]) && out.size() >= num(v[12]).intValue()
                    || "1".equals(v[10]) && num(v[5]).multiply(BigDecimal.valueOf(out.size() + 1)).compareTo(num(v[11])) > 0) {
                break;
            }
            if ("周".equals(v[6]) ? c.get(java.util.Calendar.DAY_OF_WEEK) == day + 1 : c.get(java.util.Calendar.DAY_OF_MONTH) == day) {
                out.add(d);
            }
        }
        return out;
    }

    /**
     * 12706 (the days before today within 1022..1023) and 12702 (today's): the deductions of the plans of
     * fund 6002, latest first: date 1038, time 1039, amount 1044, serial 1042, state 1043 (已成; today's 已报, confirmed the next day).
     */
    private String deductions(String fid, String account, Map<String, String> q, boolean todays) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec p : all("plan", account)) {
            for (String d : p.f[2].equals(q.get("6002")) ? deductionDays(p.f) : new ArrayList<String>()) {
                if (within(d, q) && todays == d.equals(today())) {
                    out.add(0, row("1038", d, "1039", "093000", "1044", p.f[5], "1042", p.f[1] + d, "1043", todays ? "已报" : "已成", "1273", ""));
                }
            }
        }
        return ok(fid, out);
    }

    /** 22162: deduction 1042's confirmation, the next day: amount 1049, shares 1047 at the fund's net value 1094, no fee (1137). */
    private String deductionDetail(String fid, String account, Map<String, String> q) {
        for (Rec p : all("plan", account)) {
            for (String d : deductionDays(p.f)) {
                if ((p.f[1] + d).equals(q.get("1042")) && !d.equals(today())) {
                    String nav = find("fund", 0, p.f[2]).f[4];
                    return ok(fid, rows(row("1049", p.f[5], "1047", money(num(p.f[5]).divide(num(nav), 2, BigDecimal.ROUND_DOWN)),
                            "1094", nav, "1137", "0.00", "1038", d, "1039", "093000",
                            "1045", plusDays(d, "1"), "1046", "150000")));
                }
            }
        }
        return ok(fid, new ArrayList<Map<String, String>>());
    }

    /** 12084: stops the running plan 1042 of fund 1090; it is then listed among the stopped ones. */
    private String stopPlan(String fid, String account, Map<String, String> q) {
        Rec p = findOf("plan", account, 1, q.get("1042"));
        if (p == null || !p.f[2].equals(q.get("1090")) || !"0".equals(p.f[13])) {
            return error(fid, "-1", "定投计划不存在或已终止");
        }
        p.f[13] = "1";
        p.f[14] = today();
        return ok(fid, rows(row("1042", p.f[1], "1208", "定投计划已终止")));
    }

    // ------------------------------------------------------------------ financial products

    /** 12604: the financial products (6002 one product): name 2363, serial 6003, lowest and step amounts 2352-2355, net value 1094. */
    private String finProducts(String fid, Map<String, String> q) {
        String code = q.get("6002") == null ? "" : q.get("6002").trim();
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec p : all("finproduct", null)) {
            if (code.isEmpty() || p.f[0].equals(code)) {
                out.add(row("6002", p.f[0], "2363", p.f[1], "6003", p.f[2], "2352", p.f[3], "2353", p.f[4],
                        "2354", p.f[5], "2355", p.f[6], "1094", p.f[7]));
            }
        }
        if (out.isEmpty()) {
            return error(fid, "-1", "产品代码不存在");
        }
        return ok(fid, out);
    }

    /**
     * 12606: subscribes (1026=2) or purchases (1026=1) product 6002 for the amount 1040: not below
     * its lowest amount, in its steps and within the available cash, which it takes; the order waits
     * and answers its contract 1042.
     */
    private String finOrder(String fid, String account, Map<String, String> q) {
        Rec p = find("finproduct", 0, q.get("6002"));
        if (p == null) {
            return error(fid, "-1", "产品代码不存在");
        }
        BigDecimal amount = num(q.get("1040"));
        BigDecimal over = amount.subtract(num(p.f[3]));
        if (over.signum() < 0) {
            return error(fid, "-1", "委托金额不能低于起购金额" + p.f[3] + "元");
        }
        if (over.remainder(num(p.f[4])).signum() != 0) {
            return error(fid, "-1", "委托金额须按" + p.f[4] + "元递增");
        }
        Rec c = capital(account, "0");
        if (c == null || num(c.f[3]).compareTo(amount) < 0) {
            return error(fid, "-1", "可用资金不足");
        }
        c.f[3] = money(num(c.f[3]).subtract(amount));
        String contract = String.valueOf(nextContract++);
        recs.add(new Rec("finorder", new String[]{account, contract, p.f[0], p.f[1], "1".equals(q.get("1026")) ? "申购" : "认购",
                money(amount), "0", today(), now(), p.f[7]}));
        return ok(fid, rows(row("1042", contract)));
    }

    /** 12614 / 12618 the product orders, 12616 the cancellable (waiting) ones: contract 1042 (1800), 6002, 2363, 1027, amount 1040, state 1043. */
    private String finOrders(String fid, String account, boolean cancellable) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec o : all("finorder", account)) {
            if (cancellable && !"0".equals(o.f[6])) {
                continue;
            }
            out.add(row("1800", o.f[1], "1042", o.f[1], "6002", o.f[2], "2363", o.f[3], "1027", o.f[4], "1040", o.f[5],
                    "1041", o.f[9], "1043", "0".equals(o.f[6]) ? "已报" : "已撤", "1214", o.f[6], "1038", o.f[7], "1039", o.f[8]));
        }
        return ok(fid, out);
    }

    /** 12608: cancels the waiting product order 1800; its amount goes back to the cash. */
    private String finCancel(String fid, String account, Map<String, String> q) {
        Rec o = findOf("finorder", account, 1, q.get("1800"));
        if (o == null || !"0".equals(o.f[6])) {
            return error(fid, "-1", "该委托不能撤单");
        }
        o.f[6] = "2";
        Rec c = capital(account, "0");
        c.f[3] = money(num(c.f[3]).add(num(o.f[5])));
        return ok(fid, rows(row("1042", o.f[1], "1208", "撤单成功，合同号：" + o.f[1])));
    }

    /** 12610: the product shares held: 6002, 2363, shares 1060, net value 1094, value 1065. */
    private String finShares(String fid, String account) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec h : all("finpos", account)) {
            Rec p = find("finproduct", 0, h.f[1]);
            BigDecimal nav = p == null ? BigDecimal.ZERO : num(p.f[7]);
            out.add(row("6002", h.f[1], "2363", p == null ? "" : p.f[1], "1060", h.f[2], "1094", nav.toPlainString(),
                    "1065", money(num(h.f[2]).multiply(nav))));
        }
        return ok(fid, out);
    }

    /** 12620 delivery notes, 12626 deals, 12624 today's deals: the findeal lines dated within 1022..1023: 1038, 2363, 6002, 1027, amount 1040, time 1039, contract 1042. */
    private String finDeals(String fid, String account, Map<String, String> q) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec d : all("findeal", account)) {
            if (within(d.f[6], q)) {
                out.add(row("1038", d.f[6], "2363", d.f[3], "6002", d.f[2], "1027", d.f[4], "1040", d.f[5], "1039", d.f[7], "1042", d.f[1]));
            }
        }
        return ok(fid, out);
    }

    // ------------------------------------------------------------------ agreed repurchase

    /** 12388: the securities an agreed repurchase may pledge: code 1036, name 1037, market 1021, ratio 1312. */
    private String agreedSecurities(String fid) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec a : all("agreedsec", null)) {
            out.add(row("1036", a.f[0], "1037", a.f[1], "1021", a.f[2], "1312", a.f[3]));
        }
        return ok(fid, out);
    }

    /** 12390: the terms: days 1686, annual rate 1683. */
    private String agreedTerms(String fid) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec t : all("agreedterm", null)) {
            out.add(row("1686", t.f[0], "1683", t.f[1]));
        }
        return ok(fid, out);
    }

    /**
     * 12394 to repurchase, 12396 repurchased, 12398 extended, 12400 settled off the exchange: the
     * account's agreedcontract lines of that state (1 to 4) dated within 1022..1023: contract 1042,
     * 1036, 1037, quantity 1040, amount 1192, date 1023 (due, repurchased, extended to, settled).
     */
    private String agreedContracts(String fid, String account, Map<String, String> q) {
        String state = String.valueOf((Integer.parseInt(fid) - 12392) / 2);
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec c : all("agreedcontract", account)) {
            if (c.f[7].equals(state) && within(c.f[6], q)) {
                out.add(row("1042", c.f[1], "1036", c.f[2], "1037", c.f[3], "1040", c.f[4], "1192", c.f[5], "1023", c.f[6]));
            }
        }
        return ok(fid, out);
    }

    // ------------------------------------------------------------------ ETF subscription and redemption

    /** ETFFundEntrust's kinds (1026) that redeem: 1, 3, 5 and 8; the others subscribe. */
    private static boolean etfRedeem(String kind) {
        return "1".equals(kind) || "3".equals(kind) || "5".equals(kind) || "8".equals(kind);
    }

    /**
     * 12424: subscribes or redeems 1040 shares of the ETF 1036, in its lowest units: a subscription
     * pays their value at the net value from the cash, a redemption holds back the shares; the order
     * waits and answers its contract 1042.
     */
    private String etfOrder(String fid, String account, Map<String, String> q) {
        Rec e = find("etf", 0, q.get("1036"));
        Rec p = find("price", 0, q.get("1036"));
        if (e == null || p == null) {
            return error(fid, "-1", "该证券不是ETF基金");
        }
        long qty = num(q.get("1040")).longValue();
        if (qty <= 0 || qty % num(e.f[1]).longValue() != 0) {
            return error(fid, "-1", "委托份额须为最小单位" + e.f[1] + "份的整数倍");
        }
        BigDecimal amount = num(p.f[3]).multiply(BigDecimal.valueOf(qty));
        boolean redeem = etfRedeem(q.get("1026"));
        if (redeem) {
            Rec pos = findOf("position", account, 1, p.f[0]);
            if (pos == null || num(pos.f[5]).longValue() < qty) {
                return error(fid, "-1", "可赎回份额不足");
            }
            pos.f[5] = String.valueOf(num(pos.f[5]).longValue() - qty);
        } else {
            Rec c = capital(account, "0");
            if (c == null || num(c.f[3]).compareTo(amount) < 0) {
                return error(fid, "-1", "可用资金不足");
            }
            c.f[3] = money(num(c.f[3]).subtract(amount));
        }
        String contract = String.valueOf(nextContract++);
        recs.add(new Rec("etforder", new String[]{account, contract, p.f[0], p.f[1], redeem ? "赎回" : "申购",
                String.valueOf(qty), money(amount), "0", today(), now()}));
        return ok(fid, rows(row("1042", contract)));
    }

    /** 12426: the waiting ETF orders: contract 1042, 1036, 1037, 1027, shares 1040, amount 1192, time 1039. */
    private String etfOrders(String fid, String account) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec o : all("etforder", account)) {
            if ("0".equals(o.f[7])) {
                out.add(row("1042", o.f[1], "1036", o.f[2], "1037", o.f[3], "1027", o.f[4], "1040", o.f[5],
                        "1192", o.f[6], "1039", o.f[9]));
            }
        }
        return ok(fid, out);
    }

    /** 12428: cancels the waiting ETF order 1042: the cash or the shares come back. */
    private String etfCancel(String fid, String account, Map<String, String> q) {
        Rec o = findOf("etforder", account, 1, q.get("1042"));
        if (o == null || !"0".equals(o.f[7])) {
            return error(fid, "-1", "该委托不能撤单");
        }
        o.f[7] = "2";
        if ("赎回".equals(o.f[4])) {
            Rec pos = findOf("position", account, 1, o.f[2]);
            pos.f[5] = String.valueOf(num(pos.f[5]).longValue() + num(o.f[5]).longValue());
        } else {
            Rec c = capital(account, "0");
            c.f[3] = money(num(c.f[3]).add(num(o.f[6])));
        }
        return ok(fid, rows(row("1042", o.f[1], "1208", "撤单成功，合同号：" + o.f[1])));
    }

    // ------------------------------------------------------------------ bond pledge store

    /** The standard-bond value of the pledged bonds: lots x 100 yuan x the conversion ratio. */
    private BigDecimal pledgeValue(String account) {
        BigDecimal v = BigDecimal.ZERO;
        for (Rec p : all("pledge", account)) {
            Rec b = find("pledgebond", 0, p.f[1]);
            v = v.add(num(p.f[2]).multiply(REPO_LOT).multiply(num(b.f[1])));
        }
        return v;
    }

    /** What the account's open financing repos (buys of repo codes) have borrowed. */
    private BigDecimal financed(String account) {
        BigDecimal v = BigDecimal.ZERO;
        for (Rec o : all("order", account)) {
            if ("0".equals(o.f[5]) && find("repo", 0, o.f[2]) != null && !"4".equals(o.f[9])) {
                v = v.add(REPO_LOT.multiply(num(o.f[7])));
            }
        }
        return v;
    }

    /**
     * 12456: moves 1040 lots of the bond 1036 into (1026=1) or out of (1026=2) the pledge store: in
     * from the held, available bonds; out only while the rest still covers what is borrowed.
     */
    private String pledge(String fid, String account, Map<String, String> q) {
        Rec b = find("pledgebond", 0, q.get("1036"));
        if (b == null) {
            return error(fid, "-1", "该债券不能质押");
        }
        long qty = num(q.get("1040")).longValue();
        Rec pos = findOf("position", account, 1, b.f[0]);
        Rec p = findOf("pledge", account, 1, b.f[0]);
        if (qty <= 0) {
            return error(fid, "-1", "数量无效");
        }
        if ("1".equals(q.get("1026"))) {
            if (pos == null || num(pos.f[5]).longValue() < qty) {
                return error(fid, "-1", "可质押债券不足");
            }
            pos.f[5] = String.valueOf(num(pos.f[5]).longValue() - qty);
            if (p == null) {
                p = new Rec("pledge", new String[]{account, b.f[0], "0"});
                recs.add(p);
            }
            p.f[2] = String.valueOf(num(p.f[2]).longValue() + qty);
        } else {
            BigDecimal freed = REPO_LOT.multiply(BigDecimal.valueOf(qty)).multiply(num(b.f[1]));
            if (p == null || num(p.f[2]).longValue() < qty
                    || pledgeValue(account).subtract(freed).compareTo(financed(account)) < 0) {
                return error(fid, "-1", "可出库债券不足");
            }
            p.f[2] = String.valueOf(num(p.f[2]).longValue() - qty);
            pos.f[5] = String.valueOf(num(pos.f[5]).longValue() + qty);
        }
        return ok(fid, rows(row("1042", String.valueOf(nextContract++))));
    }

    /** 12458: the pledge store (pledge lines; 12210 the offerpledge ones): bond 1036/1037, lots 1040, ratio 1312, standard value 1065. */
    private String pledgeStore(String fid, String account, String kind) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec p : all(kind, account)) {
            Rec b = find("pledgebond", 0, p.f[1]);
            Rec pr = find("price", 0, p.f[1]);
            out.add(row("1036", p.f[1], "1037", pr == null ? "" : pr.f[1], "1040", p.f[2], "1312", b.f[1],
                    "1065", money(num(p.f[2]).multiply(REPO_LOT).multiply(num(b.f[1])))));
        }
        return ok(fid, out);
    }

    // ------------------------------------------------------------------ structured funds

    private long available(String account, String code) {
        Rec pos = findOf("position", account, 1, code);
        return pos == null ? 0 : num(pos.f[5]).longValue();
    }

    /** Adds shares (may be negative) to the account's position of a code, opening it at cost 1. */
    private void addShares(String account, String code, long shares) {
        Rec pos = findOf("position", account, 1, code);
        if (pos == null) {
            Rec p = find("price", 0, code);
            pos = new Rec("position", new String[]{account, code, p.f[1], p.f[2], "0", "0", p.f[3]});
            recs.add(pos);
        }
        pos.f[4] = String.valueOf(num(pos.f[4]).longValue() + shares);
        pos.f[5] = String.valueOf(num(pos.f[5]).longValue() + shares);
    }

    /**
     * 11116 with 1026 70 / 71: splits 1040 held shares of the parent fund 1036 into half A and half B
     * shares, or merges half as many A and B shares into 1040 parent shares; an even number. It is an
     * order of the day (sforder, the order line's fields, no price), open until 12910 cancels it.
     */
    private String splitOrMerge(String fid, String account, Map<String, String> q) {
        Rec sf = find("sfund", 0, q.get("1036"));
        if (sf == null) {
            return error(fid, "-1", "该基金不是分级母基金");
        }
        long qty = num(q.get("1040")).longValue();
        if (qty <= 0 || qty % 2 != 0) {
            return error(fid, "-1", "份额须为2份的整数倍");
        }
        String refused = moveStructured(account, sf, "70".equals(q.get("1026")), qty);
        if (refused != null) {
            return error(fid, "-1", refused);
        }
        String contract = String.valueOf(nextContract++);
        Rec p = find("price", 0, sf.f[0]);
        recs.add(new Rec("sforder", new String[]{account, contract, sf.f[0], p.f[1], p.f[2], q.get("1026"), "",
                String.valueOf(qty), "0", "1", today(), now()}));
        return ok(fid, rows(row("1042", contract)));
    }

    /** Splits (or merges) qty parent shares of a structured fund; the refusal when the shares are not held. */
    private String moveStructured(String account, Rec sf, boolean split, long qty) {
        if (split ? available(account, sf.f[0]) < qty
                : Math.min(available(account, sf.f[1]), available(account, sf.f[2])) < qty / 2) {
            return split ? "可分拆份额不足" : "可合并份额不足";
        }
        long sign = split ? 1 : -1;
        addShares(account, sf.f[0], -sign * qty);
        addShares(account, sf.f[1], sign * qty / 2);
        addShares(account, sf.f[2], sign * qty / 2);
        return null;
    }

    /**
     * 12912: the day's orders of the structured funds' codes (parent, A and B shares), as 11134 lists
     * them, and the splits and merges; with 1214 1 (分级基金撤单) the open ones.
     */
    private String structuredOrders(String fid, String account, Map<String, String> q) {
        boolean open = "1".equals(q.get("1214"));
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> o : parse(orders(fid, account, open, false))) {
            for (Rec sf : all("sfund", null)) {
                String code = o.get("1036");
                if (code != null && (code.equals(sf.f[0]) || code.equals(sf.f[1]) || code.equals(sf.f[2]))) {
                    out.add(o);
                }
            }
        }
        for (Rec o : all("sforder", account)) {
            if (!open || "1".equals(o.f[9])) {
                out.add(row("1042", o.f[1], "1036", o.f[2], "1037", o.f[3], "1021", o.f[4], "1019", holderOf(account, o.f[4]),
                        "1026", o.f[5], "1041", o.f[6], "1040", o.f[7], "1047", o.f[8], "1214", o.f[9],
                        "1038", o.f[10], "1039", o.f[11]));
            }
        }
        return ok(fid, out);
    }

    /** 12910: cancels an open order of 12912 (1042): a split or merge gives its shares back; another order as 11114. */
    private String structuredCancel(String fid, String account, Map<String, String> q) {
        Rec o = findOf("sforder", account, 1, q.get("1042"));
        if (o == null) {
            return cancel(fid, account, q);
        }
        String refused = !"1".equals(o.f[9]) ? "该委托不能撤单"
                : moveStructured(account, find("sfund", 0, o.f[2]), "71".equals(o.f[5]), num(o.f[7]).longValue());
        if (refused != null) {
            return error(fid, "-1", refused);
        }
        o.f[9] = "4";
        return ok(fid, rows(row("1042", o.f[1], "1208", "撤单已提交")));
    }

    // ------------------------------------------------------------------ offer repurchase

    /**
     * 12190: the offer-repurchase products (offerproduct lines): code 1036, name 1037, rate 1683,
     * days 1686, early-end rate 1684, least amount 1869, day credit 1687 (what today's orders not
     * cancelled leave of it), exchange 1004, renewable 1688, market 1021.
     */
    private String offerProducts(String fid) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec r : all("offerproduct", null)) {
            out.add(row("1036", r.f[0], "1037", r.f[1], "1683", r.f[2], "1686", r.f[3], "1684", r.f[4],
                    "1869", r.f[5], "1687", offerCreditLeft(r).stripTrailingZeros().toPlainString(), "1004", r.f[7], "1688", r.f[8], "1021", r.f[9]));
        }
        return ok(fid, out);
    }

    /** The product's day credit less today's orders of it not cancelled (of every account). */
    private BigDecimal offerCreditLeft(Rec product) {
        BigDecimal left = num(product.f[6]);
        for (Rec o : all("offerorder", null)) {
            if (o.f[2].equals(product.f[0]) && !"2".equals(o.f[6]) && today().equals(o.f[7])) {
                left = left.subtract(num(o.f[4]));
            }
        }
        return left;
    }

    /** 12192: buys the product 1036 for the amount 1040 (at least its least amount) from the cash; answers contract 1042. */
    private String offerOrder(String fid, String account, Map<String, String> q) {
        Rec p = find("offerproduct", 0, q.get("1036"));
        if (p == null) {
            return error(fid, "-1", "证券代码不存在");
        }
        BigDecimal amount = num(q.get("1040"));
        if (amount.compareTo(num(p.f[5])) < 0) {
            return error(fid, "-1", "委托金额不得低于最少买入金额" + p.f[5] + "元");
        }
        Rec c = capital(account, "0");
        if (c == null || num(c.f[3]).compareTo(amount) < 0) {
            return error(fid, "-1", "可用资金不足");
        }
        c.f[3] = money(num(c.f[3]).subtract(amount));
        String contract = String.valueOf(nextContract++);
        recs.add(new Rec("offerorder", new String[]{account, contract, p.f[0], p.f[1], money(amount), p.f[2],
                "0", today(), now()}));
        return ok(fid, rows(row("1042", contract)));
    }

    /**
     * 12284 (all of today) and 12286 (those still waiting): contract 1042 (also the cancel key
     * 1800), 1036, 1037, amount 1040, rate 1683 (in percent, as the query screens show it), state 1214, time 1039.
     */
    private String offerOrders(String fid, String account, boolean waitingOnly) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec o : all("offerorder", account)) {
            if (!waitingOnly || "0".equals(o.f[6])) {
                out.add(row("1042", o.f[1], "1800", o.f[1], "1036", o.f[2], "1037", o.f[3], "1040", o.f[4],
                        "1683", offerPercent(o.f[5]), "1214", "0".equals(o.f[6]) ? "已报" : "已撤", "1039", o.f[8]));
            }
        }
        return ok(fid, out);
    }

    /** 12288: cancels the waiting order 1042: the amount comes back to the cash. */
    private String offerCancel(String fid, String account, Map<String, String> q) {
        Rec o = findOf("offerorder", account, 1, q.get("1042"));
        if (o == null || !"0".equals(o.f[6])) {
            return error(fid, "-1", "该委托不能撤单");
        }
        o.f[6] = "2";
        Rec c = capital(account, "0");
        c.f[3] = money(num(c.f[3]).add(num(o.f[4])));
        return ok(fid, rows(row("1042", o.f[1], "1208", o.f[1])));
    }

    /**
     * 12410: the repurchases held (the orders not cancelled): 1036, 1037, amount 1044 (and 1040),
     * rate 1683, early-end rate 1684, start 1038 (the order day), end 1598 (start + the days),
     * the early end booked 1287 ("0": none) at the rate 1696, renewable 1688, contract 1042 (also 1800); the rates
     * are fractions, as 持仓's expected income reads them. 12194: those of a renewable product, which renew
     * themselves at the end, the rate 1683 in percent for its query screen.
     */
    private String offerHoldings(String fid, String account, boolean renewedOnly) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec o : all("offerorder", account)) {
            Rec p = find("offerproduct", 0, o.f[2]);
            if ("2".equals(o.f[6]) || p == null || renewedOnly && !"1".equals(p.f[8])) {
                continue;
            }
            java.util.Calendar end = java.util.Calendar.getInstance();
            try {
                end.setTime(new SimpleDateFormat("yyyyMMdd").parse(o.f[7]));
            } catch (java.text.ParseException e) {
                throw new IllegalStateException(e);
            }
            end.add(java.util.Calendar.DAY_OF_MONTH, num(p.f[3]).intValue());
            out.add(row("1036", o.f[2], "1037", o.f[3], "1044", o.f[4], "1040", o.f[4], "1683", renewedOnly ? offerPercent(o.f[5]) : o.f[5],
                    "1684", p.f[4], "1038", o.f[7], "1598", new SimpleDateFormat("yyyyMMdd").format(end.getTime()),
                    "1287", offerEarly(account, o.f[1]) == null ? "0" : offerEarly(account, o.f[1]).f[2], "1696", p.f[4],
                    "1688", p.f[8], "1042", o.f[1], "1800", o.f[1]));
        }
        return ok(fid, out);
    }

    /** The early end booked for the account's repurchase (offerearly: account, contract, date), or null. */
    private Rec offerEarly(String account, String contract) {
        return findOf("offerearly", account, 1, contract);
    }

    /**
     * 12406: the repurchases held with no early end booked; 12418: those booked whose early end
     * (1287, and 1038 in place of the start) lies within 1022..1023. Each with 1036, 1037, amount
     * 1044, rate 1683, the early-end rate 1684 (both in percent: 12418's screen adds the %), start 1038 and
     * contract 1042 (also 1800).
     */
    private String offerEarlyEnds(String fid, String account, Map<String, String> q, boolean bookable) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec o : all("offerorder", account)) {
            Rec p = find("offerproduct", 0, o.f[2]);
            Rec e = offerEarly(account, o.f[1]);
            if ("2".equals(o.f[6]) || p == null || bookable != (e == null) || e != null && !within(e.f[2], q)) {
                continue;
            }
            out.add(row("1036", o.f[2], "1037", o.f[3], "1044", o.f[4], "1683", offerPercent(o.f[5]), "1684", offerPercent(p.f[4]),
                    "1038", e == null ? o.f[7] : e.f[2], "1287", e == null ? "0" : e.f[2], "1042", o.f[1], "1800", o.f[1]));
        }
        return ok(fid, out);
    }

    /** 12408: books the early end of the held repurchase 1800 for the next day; answers 1208. */
    private String offerBook(String fid, String account, Map<String, String> q) {
        Rec o = findOf("offerorder", account, 1, q.get("1800"));
        if (o == null || "2".equals(o.f[6]) || offerEarly(account, o.f[1]) != null) {
            return error(fid, "-1", "该合约不能提前购回");
        }
        recs.add(new Rec("offerearly", new String[]{account, o.f[1], plusDays(today(), "1")}));
        return ok(fid, rows(row("1042", o.f[1], "1208", o.f[1])));
    }

    /** 12340 the orders, 12290 the deals (the orders not cancelled), dated within 1022..1023, as 12284 gives them with the date 1038 (1045). */
    private String offerPast(String fid, String account, Map<String, String> q, boolean deals) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Rec o : all("offerorder", account)) {
            if (within(o.f[7], q) && !(deals && "2".equals(o.f[6]))) {
                out.add(row("1042", o.f[1], "1036", o.f[2], "1037", o.f[3], "1040", o.f[4], "1683", offerPercent(o.f[5]),
                        "1214", "0".equals(o.f[6]) ? "已报" : "已撤", "1038", o.f[7], "1045", o.f[7], "1039", o.f[8]));
            }
        }
        return ok(fid, out);
    }

    /** A rate kept as a fraction (offerproduct: 0.035) in percent (3.50), as the query screens read it. */
    private static String offerPercent(String fraction) {
        return num(fraction).movePointRight(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** 12328: the cash available for a repurchase, 1078. */
    private String offerBalance(String fid, String account) {
        Rec c = capital(account, "0");
        return ok(fid, rows(row("1078", c == null ? "0.00" : c.f[3])));
    }
}
