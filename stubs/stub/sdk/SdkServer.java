package stub.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the investment SDK's servers, in-process on 127.0.0.1:
 * the JSON APIs under BASE_URL, PORTFOLIO_URL and IM_URL ({code,msg,data}), the trade servlet
 * ({error_no,error_info,results} by funcNo), file upload by PUT (the cloud bucket) and ID-card
 * OCR (the side read from the photo: a red top-left corner is the back), the quote site's stock search, the H5 pages
 * 业务办理, 客户回访, 新闻观点, the static pages by title and the third parties' pages (text/html, see page). Users, accounts, new-share lots, portfolios and income-receipt orders come from
 * sdk-data.json beside this file and live in memory; write calls change them.
 */
public class SdkServer {
    public static final String DATA_FILE = "stubs/stub/sdk/sdk-data.json";

    private final HttpServer server;
    private final JsonObject db;
    private final Map<String, String> tokens = new HashMap<>();     // token -> mobilephone
    private final Map<String, String> smsCodes = new HashMap<>();   // mobilephone -> code
    private final Map<String, String> upgrades = new HashMap<>();   // upg_pass_code of a login -> mobilephone
    private final Map<String, String> sessions = new HashMap<>();   // jsessionid -> fund_account
    private java.util.function.Function<String, String> tradeSessions = s -> null; // the trade server's sessions -> account
    private java.util.function.BiFunction<String, Double, Boolean> tradeMoney = (a, m) -> null; // the trade server's cash moved: paid, short, or null (no such account)
    private final Map<String, byte[]> files = new LinkedHashMap<>(); // uploaded key -> bytes
    private final JsonArray shareOrders = new JsonArray();
    private final JsonArray receiptOrders = new JsonArray();
    private final java.util.List<JsonObject> bookings = new java.util.ArrayList<>(); // the coming lots booked (setsubscribe), newest first
    private final java.util.List<String> witnessQueue = new java.util.ArrayList<>(); // user_id waiting for a seat
    private final Map<String, JsonObject> seatOf = new HashMap<>();  // user_id -> seat in video
    private final java.util.List<String> reviewQueue = new java.util.ArrayList<>(); // offline videos to review
    private final Map<String, JsonObject> videoReports = new HashMap<>(); // user_id -> offline video report
    private final Map<String, String> facePhotos = new HashMap<>();  // user_id -> last face photo (base64)
    private final JsonArray stats = new JsonArray();
    private final Map<String, JsonArray> comments = new HashMap<>(); // portfolio symbol -> its comments, newest first
    private final KeyPair rsa;
    private int seq = 1000;

    public SdkServer(int port) throws Exception {
        db = new JsonParser().parse(new String(Files.readAllBytes(new File(DATA_FILE).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement u : db.getAsJsonArray("users")) { // a login given to the host's back end
            if (u.getAsJsonObject().has("token")) tokens.put(str(u.getAsJsonObject(), "token"), str(u.getAsJsonObject(), "mobilephone"));
        }
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        rsa = gen.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public SdkServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The servlet also takes the sessions of a trade server run beside it (stubserver.Servers), as the broker's servlet and trade server share them. */
    public SdkServer shareSessions(java.util.function.Function<String, String> tradeSessions) {
        this.tradeSessions = tradeSessions;
        return this;
    }

    /** Income receipts are paid from (and refunded to) the cash of a trade server run beside it, where it has the account (TradeServer.pay). */
    public SdkServer shareMoney(java.util.function.BiFunction<String, Double, Boolean> tradeMoney) {
        this.tradeMoney = tradeMoney;
        return this;
    }

    /** The income receipts held by the customer: the orders its fund account paid, not cancelled (none for a customer unknown here). */
    public synchronized String receiptTotal(String custid) {
        JsonObject account = find(db.getAsJsonArray("accounts"), "cust_code", custid);
        double total = 0;
        for (JsonElement e : receiptOrders) {
            JsonObject o = e.getAsJsonObject();
            if (account != null && str(o, "TRANS_ACCT").equals(str(account, "fund_account")) && !"已撤单".equals(str(o, "ORD_STAT"))) total += o.get("APP_AMT").getAsDouble();
        }
        return String.valueOf(total);
    }

    /** The SMS code last sent to the number (what the phone would show), or null. */
    public synchronized String smsCodeOf(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The setting kept for the user of the number (setmuteall's "mute", changestkpstswt's "stk_position_switch"), or null before any is set. */
    public synchronized String settingOf(String mobile, String key) {
        JsonObject user = user(mobile);
        return user == null || !user.has(key) ? null : user.get(key).getAsString();
    }

    /** The bytes last uploaded under the key, or null. */
    public synchronized byte[] getUploaded(String key) {
        return files.get(key);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().toString().replaceFirst("^[a-z]+://[^/]+", "").replaceFirst("\\?.*", "").replaceAll("^/+", "/"); // a base ending in "/" joined to "/path"; a proxied request names the host too
            byte[] body = readAll(ex.getRequestBody());
            if ("PUT".equals(ex.getRequestMethod()) && path.contains("/icr/")) { // OCR of the photo sent as the body
                sendJson(ex, body.length == 0 ? obj("code", "-1", "msg", "no image") : ocr(parseQuery(ex.getRequestURI().getRawQuery()), body));
            } else if ("PUT".equals(ex.getRequestMethod())) {
                files.put(path.substring(1), body);
                send(ex, 200, "text/plain", new byte[0]);
            } else if (path.startsWith("/servlet/json")) {
                Map<String, String> form = parseQuery(new String(body, StandardCharsets.UTF_8));
                form.putAll(parseQuery(ex.getRequestURI().getRawQuery()));
                int semi = path.indexOf(";jsessionid=");
                String session = semi < 0 ? "" : path.substring(semi + ";jsessionid=".length());
                sendJson(ex, servlet(form, session));
            } else if (path.endsWith(".apk")) { // the app update's download; a range asked (the downloader's first "bytes=0-0") gets its part and the file's length
                byte[] apk = apk(path.substring(1));
                java.util.regex.Matcher range = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
                if (range.matches()) {
                    int from = Integer.parseInt(range.group(1)), to = range.group(2).isEmpty() ? apk.length - 1 : Math.min(apk.length - 1, Integer.parseInt(range.group(2)));
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
                    send(ex, 206, "application/vnd.android.package-archive", java.util.Arrays.copyOfRange(apk, from, to + 1));
                } else {
                    send(ex, 200, "application/vnd.android.package-archive", apk);
                }
            } else if (path.matches(".*/(system/secondaryentries|customerreview/getreviewquestions|investment/newsviewpoint|sysstatic/getonepage|sysstatic/sms-info|income-receipt/fqa|newshare/rulepage|qna/index|openauth/signprotocolpage|newshare/newstkmain|newshare/newdebtmain|portfolio/sharepage|detail/index|trade/tradebrokerageintro|cuser/finishcomplaint|cuser/openhome|cuser/allbanks|third-access/getaccesstoken|m/open/index\\.html)")) {
                Map<String, String> query = parseQuery(new String(body, StandardCharsets.UTF_8)); // a posted form (getonepage's title)
                query.putAll(parseQuery(ex.getRequestURI().getRawQuery()));
                send(ex, 200, "text/html; charset=utf-8", page(path.substring(path.lastIndexOf('/') + 1), query).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("cuser/getverifypic")) {
                send(ex, 200, "image/png", captchaPng());
            } else if (path.contains("/icr/")) {
                Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
                sendJson(ex, ocr(query, files.get(query.getOrDefault("key", ""))));
            } else {
                JsonObject req = new JsonObject();
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    req = new JsonParser().parse(text).getAsJsonObject();
                } else {
                    for (Map.Entry<String, String> e : parseQuery(text).entrySet()) req.addProperty(e.getKey(), e.getValue());
                }
                for (Map.Entry<String, String> e : parseQuery(ex.getRequestURI().getRawQuery()).entrySet()) {
                    if (!req.has(e.getKey())) req.addProperty(e.getKey(), e.getValue());
                }
                JsonObject version = db.getAsJsonObject("app_version");
                if (req.has("appVer") && parseLong(str(req, "appVer")) < version.get("min_code").getAsLong()) {
                    // too old a version: a forced update to the newest one
                    JsonObject update = obj("ver_name", str(version, "ver_name"), "ver_desc", str(version, "ver_desc"),
                            "updateUrl", "http://127.0.0.1:" + getPort() + "/" + str(version, "file"));
                    sendJson(ex, reply(-900, "请升级到最新版本", update));
                    return;
                }
                sendJson(ex, api(path.replaceAll("^/+", ""), req));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, reply(-1, "server error: " + e, null));
        }
    }

    // ---------------------------------------------------------------- JSON APIs

    private JsonObject api(String path, JsonObject req) {
        switch (path) {
            // account opening: may this user open an account, then the customer id to open with
            case "cuser/openlimit": {
                JsonObject user = byToken(req);
                if (user == null) return reply(-1000, "登录已失效，请重新登录", null);
                JsonArray funds = user.getAsJsonArray("funds");
                if (funds == null || funds.size() == 0) return reply(0, "", null);
                return reply(1, "", obj("content", "该手机号已开立资金账号" + str(funds.get(0).getAsJsonObject(), "fund_id")
                        + "，可更换手机号登录，或继续开户"));
            }
            case "cuser/getcustid": {
                JsonObject user = byToken(req);
                if (user == null) return reply(-1000, "登录已失效，请重新登录", null);
                return reply(0, "", loginData(user));
            }
            case "cust/login": return custLogin(req); // sdk2: the SDK's fund-account login (LoginHelper)
            // branches: the list to pick from, and the user's choice of branch (and broker)
            case "role/rolelist": return reply(0, "", db.get("branches"));
            case "cuser/searchbrokerpaged": { // the brokers of a branch ("role"; any when empty) whose name, id or phone holds "keyword"
                JsonArray found = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("brokers")) {
                    JsonObject b = e.getAsJsonObject();
                    String k = str(req, "keyword");
                    if ((str(req, "role").isEmpty() || str(req, "role").equals(str(b, "role")))
                            && (str(b, "b_user_name") + str(b, "bid") + str(b, "mobilephone")).contains(k)) found.add(b);
                }
                int size = Math.max(1, (int) parseLong(str(req, "pageSize"))), page = Math.max(1, (int) parseLong(str(req, "page")));
                JsonArray lists = new JsonArray();
                for (int i = (page - 1) * size; i < found.size() && lists.size() < size; i++) lists.add(found.get(i));
                JsonObject data = objWith("lists", lists);
                data.addProperty("totalPages", Math.max(1, (found.size() + size - 1) / size));
                return reply(0, "", data);
            }
            case "group/querystatus": case "group/setmuteall": case "cuser/changestkpstswt": { // the settings kept per user: messages muted, holdings shown to the broker
                JsonObject user = byToken(req);
                if (user == null) return reply(-1000, "登录已失效，请重新登录", null);
                if (path.endsWith("setmuteall")) user.addProperty("mute", parseLong(str(req, "status")));
                if (path.endsWith("changestkpstswt")) user.addProperty("stk_position_switch", parseLong(str(req, "switch")));
                JsonObject data = new JsonObject();
                data.addProperty("mute", user.has("mute") ? user.get("mute").getAsLong() : 1);
                data.addProperty("stk_position_switch", user.has("stk_position_switch") ? user.get("stk_position_switch").getAsLong() : 0);
                return reply(0, "", data);
            }
            case "trade/getbrokerage": { // the user's commission changes (all, or the one of "id"), newest first
                JsonObject user = byToken(req);
                if (user == null) return reply(-1000, "登录已失效，请重新登录", null);
                JsonArray found = new JsonArray();
                for (JsonElement e : user.has("brokerage") ? user.getAsJsonArray("brokerage") : new JsonArray()) {
                    if (str(req, "id").isEmpty() || str(e.getAsJsonObject(), "id").equals(str(req, "id"))) found.add(e);
                }
                return reply(0, "", found);
            }
            case "trade/agreeexpandbrokerage": { // the customer agrees to a change with the fund account's password (base64)
                JsonObject user = byToken(req);
                if (user == null) return reply(-1000, "登录已失效，请重新登录", null);
                JsonObject item = find(user.has("brokerage") ? user.getAsJsonArray("brokerage") : new JsonArray(), "id", str(req, "id"));
                if (item == null || parseLong(str(item, "status")) != 0) return reply(-1, "该调佣申请不存在或已处理", null);
                JsonObject account = find(db.getAsJsonArray("accounts"), "cust_code", str(req, "cust_id"));
                String password = new String(java.util.Base64.getDecoder().decode(str(req, "password")), StandardCharsets.UTF_8);
                if (account == null || !str(account, "password").equals(password)) return reply(-1, "交易密码错误", null);
                item.addProperty("status", 1);
                item.addProperty("dsp_status", "已同意，待处理");
                item.addProperty("set_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                return reply(0, "已同意", null);
            }
            case "credit/accountinfo": { // 股东账户: a group per fund of the user, its customer and fund numbers and its stock accounts (exchange_type 2 is SZ)
                JsonObject user = byToken(req);
                if (user == null) return reply(-1000, "登录已失效，请重新登录", null);
                JsonArray groups = new JsonArray();
                for (JsonElement e : user.getAsJsonArray("funds")) {
                    JsonObject fund = e.getAsJsonObject(), account = find(db.getAsJsonArray("accounts"), "cust_code", str(fund, "cust_id"));
                    JsonArray rows = new JsonArray();
                    rows.add(obj("title", "客户号", "content", str(fund, "cust_id")));
                    rows.add(obj("title", "资金账号", "content", str(fund, "fund_id")));
                    for (JsonElement s : account == null ? new JsonArray() : account.getAsJsonArray("stock_accounts")) {
                        rows.add(obj("title", ("2".equals(str(s.getAsJsonObject(), "exchange_type")) ? "深圳" : "上海") + "股东账户",
                                "content", str(s.getAsJsonObject(), "stock_account")));
                    }
                    JsonObject group = obj("title", "普通账户");
                    group.add("lists", rows);
                    groups.add(group);
                }
                return reply(0, "", groups);
            }
            case "cuser/depinfo": return reply(0, "", db.get("dep_info")); // the branch choice's notice and its link
            case "cuser/regsavebroker": {
                JsonObject user = byToken(req);
                if (user == null) return reply(-1000, "登录已失效，请重新登录", null);
                String code = str(req, "roleCode");
                JsonObject chosen = find(db.getAsJsonArray("brokers"), "bid", str(req, "bid")); // the manager chosen (bid) is the user's from now on
                JsonObject branch = null; // the branch named, else (none stored yet) the chosen manager's
                for (JsonElement p : db.getAsJsonArray("branches"))
                    for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities"))
                        if (branch == null) branch = code.isEmpty() && chosen != null ? find(c.getAsJsonObject().getAsJsonArray("departments"), "role_id", str(chosen, "role"))
                                : find(c.getAsJsonObject().getAsJsonArray("departments"), "sidi_id", code);
                if (branch == null) return reply(-1, "营业部不存在", null);
                user.addProperty("branch", str(branch, "sidi_id"));
                if (chosen != null) user.add("buser", chosen.deepCopy());
                return reply(0, "提交成功", chosen == null ? new JsonObject() : objWith("buser", user.getAsJsonObject("buser")));
            }
            case "cuser/sendadvice": { // feedback: kept with the user
                JsonObject user = byToken(req);
                if (user == null) return reply(-1000, "登录已失效，请重新登录", null);
                if (str(req, "content").length() < 15) return reply(-1, "反馈内容过短", null);
                if (!user.has("advice")) user.add("advice", new JsonArray());
                user.getAsJsonArray("advice").add(req);
                return reply(0, "感谢您的反馈", null);
            }
            case "cuser/confirmcomplaint": { // 投诉: kept with the user
                JsonObject user = byToken(req);
                if (user == null) return reply(-1000, "登录已失效，请重新登录", null);
                if (!user.has("complaints")) user.add("complaints", new JsonArray());
                user.getAsJsonArray("complaints").add(req);
                return reply(0, "提交成功", null);
            }
            case "misc/getnetworkerrorlog": case "misc/perf": { // uploaded log files (records one a line)
                if (str(req, "data").isEmpty()) return reply(-1, "日志为空", null);
                stats.add(req);
                return reply(0, "", null);
            }
            case "cuser/sendauthcode": { // registration: a code by SMS to a number not yet registered
                String mobile = str(req, "mobilephone");
                if (user(mobile) != null) return reply(-1, "该手机号已注册，请直接登录", null);
                smsCodes.put(mobile, String.format("%06d", Math.abs(mobile.hashCode() + seq++) % 1000000));
                return reply(0, "验证码已发送", null);
            }
            case "cuser/register": {
                String mobile = str(req, "mobilephone");
                if (user(mobile) != null) return reply(-1, "该手机号已注册，请直接登录", null);
                String code = smsCodes.get(mobile);
                if (code == null || !code.equals(str(req, "verifyCode"))) return reply(-1002, "验证码错误", null);
                smsCodes.remove(mobile);
                JsonObject user = obj("mobilephone", mobile, "password_md5", str(req, "password"), "userId", String.valueOf(seq++),
                        "nickname", "", "truename", "", "sex", "", "client_id", "", "role_type", "0");
                user.addProperty("status", 0);
                user.add("funds", new JsonArray());
                db.getAsJsonArray("users").add(user);
                return reply(0, "注册成功", new JsonObject());
            }
            case "cuser/sendresetpasscode": { // sdk2: find password, a code by SMS to a registered number
                String mobile = str(req, "mobilephone");
                if (user(mobile) == null) return reply(-1003, "该手机号尚未注册，请先注册", null);
                smsCodes.put(mobile, String.format("%06d", Math.abs(mobile.hashCode() + seq++) % 1000000));
                return reply(0, "验证码已发送", null);
            }
            case "cuser/resetpass": { // sdk2: the code as sent, then the new password (md5)
                JsonObject user = user(str(req, "mobilephone"));
                String code = smsCodes.get(str(req, "mobilephone"));
                if (user == null || code == null || !code.equals(str(req, "verifyCode"))) return reply(-1002, "验证码错误", null);
                smsCodes.remove(str(req, "mobilephone"));
                user.addProperty("password_md5", str(req, "password"));
                return reply(0, "密码修改成功", null);
            }
            case "cuser/changepassbyold": { // sdk2: 修改密码 with the old one (md5 both)
                JsonObject user = byToken(req);
                if (user == null) return reply(-1000, "登录已失效，请重新登录", null);
                if (!passwordMd5(user).equalsIgnoreCase(str(req, "password"))) return reply(-1001, "原密码错误", null);
                user.addProperty("password_md5", str(req, "new_password"));
                return reply(0, "密码修改成功", null);
            }
            case "cuser/loginbytoken": { // a link's login: a token this server gave the same number
                String mobile = tokens.get(str(req, "token"));
                if (mobile == null || !mobile.equals(str(req, "mobilephone"))) return reply(-1, "登录信息已失效，请重新登录", null);
                return reply(0, "", loginData(user(mobile)));
            }
            case "cuser/login": return login(req);
            case "cuser/changepasswithcode": return upgradePassword(req);
            case "cuser/checkuserprivacypotocol": return reply(0, "", obj("sign", "1", "url", ""));
            case "cuser/sendquickverifycode": {
                String mobile = str(req, "mobilephone");
                String code = String.format("%06d", Math.abs(mobile.hashCode() + seq++) % 1000000);
                smsCodes.put(mobile, code);
                return reply(0, "验证码已发送", obj("code_length", "6"));
            }
            case "cuser/quicklogin": {
                String mobile = str(req, "mobilephone");
                String code = smsCodes.get(mobile);
                if (code == null || !code.equals(str(req, "verifyCode"))) return reply(-1002, "验证码错误", null);
                JsonObject user = user(mobile);
                if (user == null) return reply(-1003, "该手机号尚未注册，请先注册", null);
                smsCodes.remove(mobile);
                return reply(0, "", loginData(user));
            }
            case "cuser/getpersoninfo": {
                JsonObject user = byToken(req);
                if (user == null) return reply(-1000, "登录已失效，请重新登录", null);
                JsonObject data = loginData(user);
                data.remove("token");
                return reply(0, "", data);
            }
            case "cuser/changeinfo": {
                JsonObject user = byToken(req);
                if (user == null) return reply(-1000, "登录已失效，请重新登录", null);
                String key = str(req, "key");
                if (key.equals("avater")) key = "avater_url";
                if (!key.equals("nickname") && !key.equals("sex") && !key.equals("avater_url")) {
                    return reply(-1, "不支持修改的字段", null);
                }
                user.addProperty(key, str(req, "value"));
                if (key.equals("nickname")) user.addProperty("is_default_nickname", 0);
                return reply(0, "修改成功", null);
            }
            case "cuser/uploadnewidentity": { // sdk2: the new card's fields and the three photos' keys, an update under review
                JsonObject user = byToken(req);
                if (user == null) return reply(-1000, "登录已失效，请重新登录", null);
                for (String side : new String[]{"id_front", "id_back", "id_inhand"}) { // each photo as uploaded, bucket/key
                    if (!files.containsKey(str(req, side + "_bucket") + "/" + str(req, side + "_key"))) return reply(-1, "证件照片未上传", null);
                }
                req.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                user.add("id_update", req);
                user.addProperty("id_process", "1");
                return reply(0, "提交成功", null);
            }
            case "cuser/getfreshidstatus": { // sdk2: the update under review, or -1 when none was sent
                JsonObject user = byToken(req);
                if (user == null) return reply(-1000, "登录已失效，请重新登录", null);
                if (!user.has("id_update")) return reply(-1, "没有提交过修改申请", null);
                return reply(0, "", obj("create_time", str(user.getAsJsonObject("id_update"), "create_time")));
            }
            case "cuser/getidentity": { // sdk2: the fields IDCardInfoActivity reads, from the card on file
                JsonObject user = byToken(req);
                if (user == null) return reply(-1000, "登录已失效，请重新登录", null);
                JsonObject card = user.getAsJsonObject("idcard");
                String[] valid = str(card, "validity").replace('.', '-').split("-(?=\\d{4})");
                return reply(0, "", obj("custname", str(card, "name"), "idno", str(card, "id_number"), "addr", str(card, "address"),
                        "policeorg", str(card, "issue_authority"), "sex", str(card, "sex"), "birthday", str(card, "birthday"),
                        "idbegindate", valid[0], "idenddate", valid.length > 1 ? valid[1] : "",
                        "process", user.has("id_process") ? str(user, "id_process") : "0", "reason", ""));
            }
            case "openauth/issignedprotocol": {
                JsonObject user = byToken(req);
                JsonArray signed = user == null ? null : user.getAsJsonArray("signed");
                boolean is = signed != null && signed.contains(req.get("protocol"));
                return reply(0, "", obj("isSigned", is ? "1" : "0"));
            }
            case "newshare/todaynewshare": {
                JsonObject ns = db.getAsJsonObject("newshare");
                JsonObject data = new JsonObject();
                JsonObject limit = ns.getAsJsonObject("limit").deepCopy();
                limit.addProperty("time", System.getProperty("stub.time", new SimpleDateFormat("HH:mm:ss").format(new Date()))); // sdk2: the server's time of day (HH:mm:ss; the system property stub.time stands for it)
                data.add("limit", limit);
                data.add("today_share", todayLots(req));
                return reply(0, "", data);
            }
            case "newshare/applypurchase": return applyPurchase(req);
            case "newshare/newshareinput": return shareInput(req, false); // sdk2
            case "newshare/newsharedetail": return shareInput(req, true); // sdk2
            case "newshare/soonsharelist": return soonShares(); // sdk2
            case "newshare/setsubscribe": return subscribe(req); // sdk2
            case "newshare/unsubscribe": { // sdk2: cancels the booking of the lot (stkcode); its record shows 已取消
                if (byToken(req) == null) return reply(-1000, "登录已失效，请重新登录", null);
                JsonObject lot = find(db.getAsJsonArray("soon_share"), "stkcode", str(req, "stkcode"));
                if (lot == null || parseLong(str(lot, "is_subscribe")) != 1) return reply(-1, "该新股未预约", null);
                lot.addProperty("is_subscribe", 0);
                for (JsonObject b : bookings) {
                    if (str(b, "stkcode").equals(str(req, "stkcode")) && str(b, "status").equals("1")) b.addProperty("status", 2);
                }
                return reply(0, "取消成功", null);
            }
            case "newshare/subscribelist": { // sdk2: the user's bookings, newest first, by page and pagesize
                if (byToken(req) == null) return reply(-1000, "登录已失效，请重新登录", null);
                JsonArray mine = new JsonArray();
                for (JsonElement e : bookings) if (str(e.getAsJsonObject(), "mobilephone").equals(tokens.get(str(req, "token")))) mine.add(e);
                int size = (int) parseLong(str(req, "pagesize")), from = ((int) parseLong(str(req, "page")) - 1) * size;
                JsonArray page = new JsonArray();
                for (int i = Math.max(from, 0); i < mine.size() && i < from + size; i++) page.add(mine.get(i));
                return reply(0, "", page);
            }
            case "newshare/getordertime": return reply(0, "", db.getAsJsonArray("order_times")); // sdk2: the booking times, by hour
            case "newshare/applyhistory": { // sdk2: the orders placed between strdate and enddate (yyyyMMdd)
                JsonArray found = new JsonArray();
                for (JsonElement e : shareOrders) {
                    String date = str(e.getAsJsonObject(), "date");
                    if (str(e.getAsJsonObject(), "custid").equals(str(req, "custid")) && date.compareTo(str(req, "strdate")) >= 0 && date.compareTo(str(req, "enddate")) <= 0) found.add(e);
                }
                return reply(0, "", found);
            }
            case "newshare/getallocatedall": case "newshare/getpaysequence": case "newshare/setpaysequencev42":
            case "newshare/queryfreezeprotocol": case "newshare/setfreezeprotocol": case "newshare/removefreezeprotocol":
            case "newshare/unfreezemoney":
                return wonLots(path.substring("newshare/".length()), req);
            case "income-receipt/product-list": return reply(0, "", db.getAsJsonArray("income_receipts"));
            case "income-receipt/info": {
                JsonObject p = find(db.getAsJsonArray("income_receipts"), "INST_ID", str(req, "instId"));
                return p == null ? reply(-1, "产品不存在", null) : reply(0, "", p);
            }
            case "income-receipt/buy": return buyReceipt(req);
            case "income-receipt/orders": return reply(0, "", receiptOrders(req));
            case "income-receipt/holdings": { // sdk2: {total, detail[]} of the user's receipts, as the holdings screen reads it
                JsonArray list = new JsonArray();
                double total = 0;
                for (JsonElement e : receiptOrders) {
                    JsonObject o = e.getAsJsonObject();
                    if ("已撤单".equals(str(o, "ORD_STAT")) || !str(o, "mobilephone").equals(tokens.get(str(req, "token")))) continue; // the user's own, not cancelled
                    JsonObject h = obj("INST_SNAME", str(o, "INST_SNAME"), "INST_CODE", str(o, "INST_CODE"), "INST_BLN", str(o, "APP_AMT"),
                            "EST_YIELD", str(o, "EST_YIELD"), "END_DATE", str(o, "END_DATE"));
                    total += o.get("APP_AMT").getAsDouble();
                    list.add(h);
                }
                JsonObject data = obj("total", String.valueOf(total));
                data.add("detail", list);
                return reply(0, "", data);
            }
            case "income-receipt/cancel-order": {
                JsonObject o = find(receiptOrders, "APP_SNO", str(req, "sno"));
                if (o == null || !"1".equals(str(o, "CAN_CANCEL"))) return reply(-1, "该委托不可撤单", null);
                o.addProperty("ORD_STAT", "已撤单");
                o.addProperty("CAN_CANCEL", "0");
                JsonObject account = find(db.getAsJsonArray("accounts"), "fund_account", str(o, "TRANS_ACCT")); // back to the account that paid
                if (tradeMoney.apply(str(o, "TRANS_ACCT"), o.get("APP_AMT").getAsDouble()) == null) account.addProperty("balance", account.get("balance").getAsDouble() + o.get("APP_AMT").getAsDouble());
                return reply(0, "撤单成功", null);
            }
            case "portfolio/gettags": return reply(0, "", db.get("tags"));
            case "portfolio/search": { // sdk2: portfolios whose symbol or name holds the input
                JsonArray found = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("portfolios")) {
                    String input = str(req, "input");
                    if (!input.isEmpty() && (str(e.getAsJsonObject(), "symbol").contains(input) || str(e.getAsJsonObject(), "name").contains(input))) found.add(e);
                }
                return reply(0, "", found);
            }
            case "portfolio/listallv310": {
                JsonObject user = byToken(req);
                String uid = user == null ? "" : str(user, "userId");
                JsonArray mine = new JsonArray(), fav = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("portfolios")) {
                    JsonObject p = e.getAsJsonObject();
                    if (user != null && str(user, "client_id").equals(str(p, "owner"))) mine.add(p); // the app takes the chat id as the owner
                    else if (p.getAsJsonArray("followers").contains(new com.google.gson.JsonPrimitive(uid))) fav.add(p);
                }
                JsonObject data = new JsonObject();
                data.add("my_portfolios", mine);
                data.add("my_favourites", fav);
                return reply(0, "", data);
            }
            case "portfolio/listholdings": { // sdk2: the portfolios of "symbols", each with its holdings
                JsonArray found = new JsonArray();
                for (JsonElement symbol : req.has("symbols") ? req.getAsJsonArray("symbols") : new JsonArray()) {
                    JsonObject p = find(db.getAsJsonArray("portfolios"), "symbol", symbol.getAsString());
                    if (p == null) continue;
                    JsonObject one = obj("symbol", str(p, "symbol"), "name", str(p, "name"));
                    one.add("holdings", stockRows(p.getAsJsonArray("holdings")));
                    found.add(one);
                }
                return reply(0, "", found);
            }
            case "portfolio/detailsv310": {
                JsonObject p = find(db.getAsJsonArray("portfolios"), "symbol", str(req, "symbol"));
                if (p == null) return reply(-1, "组合不存在", null);
                JsonObject detail = p.deepCopy(); // sdk2: with the count of comments and the latest one
                detail.add("holdings", stockRows(p.getAsJsonArray("holdings")));
                detail.addProperty("focus_count", p.getAsJsonArray("followers").size()); // 人关注: its followers
                if (p.has("run")) { // the charts of the last month and year: the portfolio's run against the reference index, of the month or year up to its last day
                    detail.add("performances", runOf(p.getAsJsonObject("run"), java.time.temporal.ChronoUnit.MONTHS));
                    detail.add("performances_last_year", runOf(p.getAsJsonObject("run"), java.time.temporal.ChronoUnit.YEARS));
                }
                if (p.has("rebalances")) detail.add("last_rb", p.getAsJsonArray("rebalances").get(p.getAsJsonArray("rebalances").size() - 1));
                JsonArray said = comments.getOrDefault(str(p, "symbol"), new JsonArray());
                detail.addProperty("comments_count", said.size());
                if (said.size() > 0) detail.add("comments", said.get(0));
                return reply(0, "", detail);
            }
            case "portfolio/addcomment": { // sdk2: the owner's comment, newest first
                JsonObject user = byToken(req);
                JsonObject p = find(db.getAsJsonArray("portfolios"), "symbol", str(req, "symbol"));
                if (user == null || p == null || !str(user, "client_id").equals(str(p, "owner"))) return reply(-1, "只有组合创建者可以发表观点", null);
                if (str(req, "content").trim().isEmpty()) return reply(-1, "观点内容不能为空", null);
                JsonObject c = obj("id", String.valueOf(seq++), "content", str(req, "content"), "symbol", str(p, "symbol"), "status", "1",
                        "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                JsonArray said = comments.computeIfAbsent(str(p, "symbol"), k -> new JsonArray());
                JsonArray newest = new JsonArray();
                newest.add(c);
                newest.addAll(said);
                comments.put(str(p, "symbol"), newest);
                return reply(0, "发表成功", null);
            }
            case "portfolio/listcomments": return reply(0, "", comments.getOrDefault(str(req, "symbol"), new JsonArray())); // sdk2
            case "portfolio/createv320": {
                JsonObject user = byToken(req);
                if (user == null) return reply(-1000, "登录已失效，请重新登录", null);
                JsonObject p = new JsonObject();
                p.addProperty("symbol", "ZH" + (seq++));
                p.addProperty("name", str(req, "name"));
                p.addProperty("desc", str(req, "desc"));
                p.addProperty("owner", str(user, "client_id"));
                p.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())); // 创建于
                p.add("tags", req.has("tags") ? req.get("tags") : new JsonArray());
                JsonArray holdings = new JsonArray(); // sdk2: the holdings come as "rbs", weights in percent
                for (JsonElement e : req.has("rbs") ? req.getAsJsonArray("rbs") : new JsonArray()) {
                    JsonObject rb = e.getAsJsonObject();
                    JsonObject h = obj("stkCode", str(rb, "stock_symbol"), "stkMarket", str(rb, "stock_market"), "stkName", str(rb, "stock_name"),
                            "created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    h.addProperty("weight", rb.get("target_weight").getAsDouble() / 100);
                    holdings.add(h);
                }
                if (holdings.size() == 0) return reply(-1, "请至少添加一只持仓数大于0的股票", null);
                p.add("holdings", holdings);
                p.addProperty("daily_gain", 0);
                p.addProperty("monthly_gain", 0); // sdk2
                p.addProperty("total_gain", 0);
                p.add("followers", new JsonArray());
                db.getAsJsonArray("portfolios").add(p);
                return reply(0, "创建成功", p);
            }
            case "portfolio/getrelativepgcposts": { // sdk2: the advisers' articles about the portfolio (any when symbol is empty), by page and pagesize
                JsonArray found = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("articles")) {
                    if (str(req, "symbol").isEmpty() || str(e.getAsJsonObject(), "symbol").equals(str(req, "symbol"))) found.add(e);
                }
                int size = Math.max(1, (int) parseLong(str(req, "pagesize"))), page = Math.max(1, (int) parseLong(str(req, "page")));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * size; i < found.size() && list.size() < size; i++) list.add(found.get(i));
                JsonObject data = objWith("list", list);
                data.addProperty("totalpage", (found.size() + size - 1) / size);
                data.addProperty("totalsize", found.size());
                return reply(0, "", data);
            }
            case "portfolio/update": { // sdk2: the owner renames the portfolio (update_type 1: content is the new name)
                JsonObject user = byToken(req);
                if (user == null) return reply(-1000, "登录已失效，请重新登录", null);
                JsonObject p = find(db.getAsJsonArray("portfolios"), "symbol", str(req, "symbol"));
                if (p == null) return reply(-1, "组合不存在", null);
                if (!str(p, "owner").equals(str(user, "client_id"))) return reply(-110, "只有组合的创建者可以修改", null);
                if (str(req, "content").trim().isEmpty()) return reply(-110, "组合名称不能为空", null);
                p.addProperty("name", str(req, "content").trim());
                return reply(0, "修改成功", null);
            }
            case "portfolio/getshareinfo": { // sdk2: what a share of the portfolio shows, its link the portfolio's page here
                if (req.has("symbol") && req.get("symbol").getAsJsonPrimitive().isNumber()) { // a share kind by its id: the app ends its link with ?symbol=
                    JsonObject kind = find(db.getAsJsonArray("share_infos"), "id", str(req, "symbol"));
                    if (kind == null) return reply(-1, "分享信息不存在", null);
                    return reply(0, "", obj("share_title", str(kind, "share_title"), "share_desc", str(kind, "share_desc"),
                            "link_url", "http://127.0.0.1:" + getPort() + str(kind, "link_path"), "share_picture", ""));
                }
                JsonObject p = find(db.getAsJsonArray("portfolios"), "symbol", str(req, "symbol"));
                if (p == null) return reply(-1, "组合不存在", null);
                return reply(0, "", obj("share_title", str(p, "name") + "(" + str(p, "symbol") + ")", "share_desc", str(p, "desc"),
                        "link_url", "http://127.0.0.1:" + getPort() + "/portfolio/sharepage?symbol=" + str(p, "symbol"), "share_picture", ""));
            }
            case "portfolio/rebalance": { // sdk2: the owner's new weights ("rbs", percent); a weight of 0 sells the stock out
                JsonObject user = byToken(req);
                if (user == null) return reply(-1000, "登录已失效，请重新登录", null);
                JsonObject p = find(db.getAsJsonArray("portfolios"), "symbol", str(req, "symbol"));
                if (p == null) return reply(-1, "组合不存在", null);
                if (!str(p, "owner").equals(str(user, "client_id"))) return reply(-1, "只有组合的创建者可以调仓", null);
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                JsonArray details = new JsonArray();
                for (JsonElement e : req.has("rbs") ? req.getAsJsonArray("rbs") : new JsonArray()) {
                    JsonObject rb = e.getAsJsonObject();
                    JsonObject h = find(p.getAsJsonArray("holdings"), "stkCode", str(rb, "stock_symbol"));
                    double before = h == null ? 0 : h.get("weight").getAsDouble(), after = rb.get("target_weight").getAsDouble() / 100;
                    if (h == null && after > 0) p.getAsJsonArray("holdings").add(h = obj("stkCode", str(rb, "stock_symbol"),
                            "stkMarket", str(rb, "stock_market"), "stkName", str(rb, "stock_name"), "created_at", now));
                    if (h != null && after > 0) h.addProperty("weight", after);
                    if (h != null && after <= 0) p.getAsJsonArray("holdings").remove(h);
                    if (before == after) continue;
                    JsonObject d = obj("stock_name", str(rb, "stock_name"), "stock_market", str(rb, "stock_market"), "stock_symbol",
                            str(rb, "stock_symbol"), "status", "1", "bsflag", after > before ? "B" : "S");
                    d.addProperty("prev_weight_adjusted", before); // fractions, as the holdings' weights
                    d.addProperty("target_weight", after);
                    JsonObject quote = find(db.getAsJsonArray("quote_stocks"), "24", str(rb, "stock_symbol")); // filled at the last price
                    d.addProperty("price", quote == null ? 0 : Double.parseDouble(str(quote, "2")));
                    details.add(d);
                }
                JsonObject record = obj("created_at", now, "matched_at", now);
                record.addProperty("status", 1);
                record.add("details", details);
                if (!p.has("rebalances")) p.add("rebalances", new JsonArray());
                p.getAsJsonArray("rebalances").add(record);
                return reply(0, "调仓成功", p);
            }
            case "portfolio/rebalancinghistoriespaged": { // sdk2: the portfolio's rebalances, newest first
                JsonObject p = find(db.getAsJsonArray("portfolios"), "symbol", str(req, "symbol"));
                if (p == null) return reply(-1, "组合不存在", null);
                JsonArray all = p.has("rebalances") ? p.getAsJsonArray("rebalances") : new JsonArray();
                int size = Math.max(1, (int) parseLong(str(req, "pageSize"))), page = Math.max(1, (int) parseLong(str(req, "page")));
                JsonArray lists = new JsonArray();
                for (int i = all.size() - 1 - (page - 1) * size; i >= 0 && lists.size() < size; i--) lists.add(all.get(i));
                JsonObject data = new JsonObject();
                data.addProperty("page", page);
                data.addProperty("pageSize", size);
                data.addProperty("totalPages", Math.max(1, (all.size() + size - 1) / size));
                data.add("lists", lists);
                return reply(0, "", data);
            }
            case "portfolio/performance": { // sdk2: the whole run of the portfolio against the reference index
                JsonObject p = find(db.getAsJsonArray("portfolios"), "symbol", str(req, "symbol"));
                if (p == null) return reply(-1, "组合不存在", null);
                return reply(0, "", p.has("run") ? p.get("run") : objWith("dates", new JsonArray()));
            }
            case "portfolio/addfavourite": case "portfolio/deletefavourite": {
                JsonObject user = byToken(req);
                JsonObject p = find(db.getAsJsonArray("portfolios"), "symbol", str(req, "symbol"));
                if (user == null || p == null) return reply(-1, "操作失败", null);
                com.google.gson.JsonPrimitive uid = new com.google.gson.JsonPrimitive(str(user, "userId"));
                JsonArray followers = p.getAsJsonArray("followers");
                followers.remove(uid);
                if (path.endsWith("addfavourite")) followers.add(uid);
                return reply(0, "", null);
            }
            case "trade/tenderers": { // one list of tenderers a stock
                Map<String, JsonArray> byStock = new java.util.LinkedHashMap<>();
                for (JsonElement e : db.getAsJsonArray("tenderers")) {
                    byStock.computeIfAbsent(str(e.getAsJsonObject(), "stkcode"), k -> new JsonArray()).add(e);
                }
                JsonArray outer = new JsonArray();
                byStock.values().forEach(outer::add);
                return reply(0, "", outer);
            }
            case "ucloud/token": {
                String key = "upload/" + UUID.randomUUID() + ".jpg";
                return reply(0, "", obj("bucket", "sdk", "key", key, "token", md5(key)));
            }
            case "stats": stats.add(req); return reply(0, "", null);
            case "message/getdailymessage": // the day's messages come with the first load after a login
                return reply(0, "", objWith("msg_list", "1".equals(str(req, "isFirstLoad")) ? db.get("daily_messages") : new JsonArray()));
            case "": if (req.has("q")) return quoteSearch(req); // the quote site (HQ_URL_HTTP): stock search
            default:
                return reply(-1, "unknown api " + path, null);
        }
    }

    /** The days of a run (dates, values, references) within the month or year (unit) that ends on its last date. */
    private static JsonObject runOf(JsonObject run, java.time.temporal.ChronoUnit unit) {
        JsonArray dates = run.getAsJsonArray("dates");
        java.time.format.DateTimeFormatter day = java.time.format.DateTimeFormatter.BASIC_ISO_DATE;
        String from = dates.size() == 0 ? "" : java.time.LocalDate.parse(dates.get(dates.size() - 1).getAsString(), day).minus(1, unit).format(day);
        JsonObject part = new JsonObject();
        for (String k : new String[]{"dates", "values", "references"}) {
            part.add(k, new JsonArray());
            for (int i = 0; i < dates.size(); i++) if (dates.get(i).getAsString().compareTo(from) >= 0) part.getAsJsonArray(k).add(run.getAsJsonArray(k).get(i));
        }
        return part;
    }

    /** Stock search of the quote site: the stocks whose code or pinyin starts with q, each a row of the asked fields (field "22:24:23...", keys of quote_stocks). */
    private JsonObject quoteSearch(JsonObject req) {
        String q = str(req, "q").toUpperCase();
        JsonArray rows = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("quote_stocks")) {
            JsonObject stock = e.getAsJsonObject();
            if (rows.size() >= parseLong(str(req, "count")) || !(str(stock, "24").startsWith(q) || str(stock, "28").startsWith(q))) continue;
            JsonArray row = new JsonArray();
            for (String f : str(req, "field").split(":")) row.add(new com.google.gson.JsonPrimitive(str(stock, f)));
            rows.add(row);
        }
        return trade(0, "", rows);
    }

    private JsonObject login(JsonObject req) {
        String mobile = str(req, "mobilephone");
        JsonObject user = user(mobile);
        if (user == null) return reply(-1003, "该手机号尚未注册，请先注册", null);
        if (!passwordMd5(user).equalsIgnoreCase(str(req, "password"))) {
            return reply(-1001, "手机号或密码错误，请重新输入", null);
        }
        JsonObject data = loginData(user);
        if ("1".equals(str(req, "upg_pass"))) { // a password of digits only or letters only (the app's upg_pass): a code for setting a stronger one
            String code = UUID.randomUUID().toString().replace("-", "");
            upgrades.put(code, mobile);
            data.addProperty("upg_pass_code", code);
        }
        return reply(0, "", data);
    }

    /** cuser/changepasswithcode: the stronger password (md5) for the login's upg_pass_code; an unknown or used code is 10 (the app then asks the old password). */
    private JsonObject upgradePassword(JsonObject req) {
        String mobile = upgrades.remove(str(req, "upg_pass_code"));
        if (mobile == null) return reply(10, "请输入原密码", null);
        user(mobile).addProperty("password_md5", str(req, "password"));
        return reply(0, "密码设置成功", null);
    }

    /** The md5 of the login password: as registered or reset (sdk2), else of the plain one in the data file. */
    private static String passwordMd5(JsonObject user) {
        return user.has("password_md5") ? str(user, "password_md5") : md5(str(user, "password"));
    }

    private JsonObject loginData(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(user, "mobilephone"));
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        d.addProperty("loginmobile", str(user, "mobilephone"));
        for (String k : new String[]{"userId", "truename", "nickname", "sex", "client_id", "role_type"}) {
            d.addProperty(k, str(user, k));
        }
        d.addProperty("status", user.get("status").getAsInt());
        d.addProperty("avater_url", str(user, "avater_url"));
        d.addProperty("is_default_nickname", user.has("is_default_nickname") ? user.get("is_default_nickname").getAsInt() : 0);
        d.add("funds", user.get("funds"));
        d.add("buser", user.get("buser"));
        return d;
    }

    /** applypurchase: each of "shares" [{stkcode, qty, ...}] is answered by its own {code, msg, data}; "limit" as today's. */
    private JsonObject applyPurchase(JsonObject req) {
        JsonObject user = byToken(req);
        if (user == null) return reply(-1000, "登录已失效，请重新登录", null);
        JsonArray results = new JsonArray();
        for (JsonElement e : req.has("shares") ? req.getAsJsonArray("shares") : new JsonArray()) {
            JsonObject share = e.getAsJsonObject();
            JsonObject stock = find(db.getAsJsonObject("newshare").getAsJsonArray("today_share"), "stkcode", str(share, "stkcode"));
            long qty = parseLong(str(share, "qty"));
            long top = stock == null ? 0 : parseLong(str(stock, "top_limit"));
            long unit = stock == null ? 0 : parseLong(str(stock, "buyunit"));
            JsonObject result;
            if (stock == null) {
                result = reply(-1, "该新股今日不可申购", null);
            } else if (qty <= 0 || qty > top || (unit > 0 && qty % unit != 0)) {
                result = reply(-1, "申购数量须为" + unit + "的整数倍且不超过" + top, null);
            } else {
                JsonObject order = new JsonObject();
                order.addProperty("orderid", String.valueOf(seq++));
                order.addProperty("custid", str(req, "custid")); // the customer's own: its history, the lots' applied shares
                order.addProperty("stkcode", str(stock, "stkcode"));
                order.addProperty("stkname", str(stock, "stkname"));
                order.addProperty("qty", String.valueOf(qty));
                order.addProperty("date", new SimpleDateFormat("yyyyMMdd").format(new Date()));
                order.addProperty("msg", "委托已提交");
                order.addProperty("orderqty", String.valueOf(qty)); // sdk2: as the apply history reads an order
                order.addProperty("orderstatus", "已报");
                order.addProperty("orderdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                order.addProperty("weekday", new SimpleDateFormat("EEEE", java.util.Locale.CHINA).format(new Date()));
                shareOrders.add(order);
                result = reply(0, "委托已提交", order);
            }
            results.add(result);
        }
        JsonObject r = reply(0, "", results);
        r.add("limit", db.getAsJsonObject("newshare").get("limit"));
        return r;
    }

    /**
     * sdk2: the fund account's winning lots (won_lots) and their payment: the query page's list (today's
     * orders too) with the money due, the order in which lots are paid, and the money kept back for them
     * (reserve on: the balance that the lots need is frozen; unfreezing gives it back).
     */
    private JsonObject wonLots(String call, JsonObject req) {
        JsonObject account = find(db.getAsJsonArray("accounts"), "cust_code", str(req, "custid"));
        if (account == null) return reply(-1, "请先登录资金账号", null);
        JsonArray lots = account.has("won_lots") ? account.getAsJsonArray("won_lots") : new JsonArray(); // an account without lots has none
        double due = 0;
        for (JsonElement e : lots) due += Double.parseDouble(str(e.getAsJsonObject(), "hitamt"));
        double balance = account.get("balance").getAsDouble(), frozen = account.has("frozen") ? account.get("frozen").getAsDouble() : 0;
        String money = String.format("%.2f", due);
        switch (call) {
            case "getallocatedall": {
                JsonArray list = new JsonArray();
                for (JsonElement e : lots) {
                    JsonObject l = e.getAsJsonObject();
                    JsonObject row = obj("ischeck", "1", "number", "中签" + str(l, "hitqty") + "股", "distribution", "配号" + str(l, "number"),
                            "apply", "申购" + str(l, "applyqty") + "股", "market", str(l, "market"), "stkcode", str(l, "stkcode"),
                            "stkname", str(l, "stkname"), "fixprice", str(l, "fixprice"));
                    row.addProperty("numstatus", 0);
                    list.add(row);
                }
                for (JsonElement e : shareOrders) {
                    JsonObject o = e.getAsJsonObject();
                    if (!str(o, "custid").equals(str(req, "custid"))) continue; // the account's own orders
                    JsonObject row = obj("ischeck", "0", "number", "待公布", "distribution", "待配号", "apply", "申购" + str(o, "qty") + "股",
                            "stkcode", str(o, "stkcode"), "stkname", str(o, "stkname"));
                    row.addProperty("numstatus", 2);
                    row.addProperty("disstatus", 2);
                    list.add(row);
                }
                JsonObject data = obj("totalprice", money, "account", String.format("%.2f", balance), "frozen", String.format("%.2f", frozen), "today", money);
                data.addProperty("todaycount", lots.size());
                data.addProperty("status", parseLong(str(account, "reserve")));
                data.add("list", list);
                return reply(0, "", data);
            }
            case "getpaysequence": return reply(0, "", objWith("list", lots));
            case "setpaysequencev42": { // the lots in the order of their clearsno
                JsonArray order = req.has("stocks") ? req.getAsJsonArray("stocks") : new JsonArray();
                if (order.size() != lots.size()) return reply(-1, "缴款顺序须包含全部中签新股", null);
                JsonArray sorted = new JsonArray();
                for (long n = 1; n <= order.size(); n++) {
                    JsonObject at = null;
                    for (JsonElement e : order) if (parseLong(str(e.getAsJsonObject(), "clearsno")) == n) at = e.getAsJsonObject();
                    JsonObject lot = at == null ? null : find(lots, "stkcode", str(at, "stkcode"));
                    if (lot == null) return reply(-1, "缴款顺序有误", null);
                    sorted.add(lot);
                }
                account.add("won_lots", sorted);
                return reply(0, "缴款顺序已保存", null);
            }
            case "queryfreezeprotocol": {
                JsonObject data = obj("status", String.valueOf(parseLong(str(account, "reserve"))), "sno", "F" + str(account, "fund_account"),
                        "operdate", new SimpleDateFormat("yyyyMMdd").format(new Date()), "price", String.format("%.2f", frozen));
                return reply(0, "", data);
            }
            case "setfreezeprotocol": {
                account.addProperty("reserve", "1");
                double keep = Math.max(0, Math.min(balance, due - frozen));
                account.addProperty("balance", balance - keep);
                account.addProperty("frozen", frozen + keep);
                return reply(0, "已开启预留中签资金", null);
            }
            case "removefreezeprotocol":
                account.addProperty("reserve", "0");
                return reply(0, "已关闭预留中签资金", null);
            default: // unfreezemoney
                if (frozen <= 0) return reply(-1, "没有可解冻的资金", null);
                account.addProperty("balance", balance + frozen);
                account.addProperty("frozen", 0);
                return reply(0, "解冻成功", null);
        }
    }

    /** soonsharelist (sdk2): the coming lots grouped by issue date, [{date: [lots]}], with the counts. */
    private JsonObject soonShares() {
        Map<String, JsonArray> byDate = new java.util.TreeMap<>();
        int open = 0;
        for (JsonElement e : db.getAsJsonArray("soon_share")) {
            byDate.computeIfAbsent(str(e.getAsJsonObject(), "issuedate"), k -> new JsonArray()).add(e);
            if (parseLong(str(e.getAsJsonObject(), "is_subscribe")) == 0) open++;
        }
        JsonArray soon = new JsonArray();
        for (Map.Entry<String, JsonArray> d : byDate.entrySet()) soon.add(objWith(d.getKey(), d.getValue()));
        JsonObject data = obj("newshare_count", String.valueOf(db.getAsJsonArray("soon_share").size()), "notsubscribe_count", String.valueOf(open));
        data.add("soon", soon);
        return reply(0, "", data);
    }

    /** setsubscribe (sdk2): books each lot of "stklist" at newhour:newtime (kept for subscribelist); each is answered {stkcode, stkname, status, str}. */
    private JsonObject subscribe(JsonObject req) {
        if (byToken(req) == null) return reply(-1000, "登录已失效，请重新登录", null);
        JsonArray results = new JsonArray();
        for (JsonElement e : req.has("stklist") ? req.getAsJsonArray("stklist") : new JsonArray()) {
            JsonObject lot = find(db.getAsJsonArray("soon_share"), "stkcode", str(e.getAsJsonObject(), "stkcode"));
            if (lot != null) lot.addProperty("is_subscribe", 1);
            JsonObject r = obj("stkcode", str(e.getAsJsonObject(), "stkcode"), "stkname", str(e.getAsJsonObject(), "stkname"),
                    "str", lot == null ? "该新股不可预约" : "预约成功");
            r.addProperty("status", lot == null ? 0 : 1);
            results.add(r);
            JsonObject booked = obj("mobilephone", tokens.get(str(req, "token")), "stkname", str(r, "stkname"), "stkcode", str(r, "stkcode"),
                    "ipodate", lot == null ? "" : str(lot, "issuedate"), "createdate", new SimpleDateFormat("yyyyMMdd").format(new Date()),
                    "failurecause", lot == null ? str(r, "str") : "");
            booked.addProperty("status", lot == null ? 0 : 1);
            bookings.add(0, booked); // newest first
        }
        return reply(0, "", results);
    }

    /** Today's lots, each with the shares the customer (custid) applied for (finished_number). */
    private JsonArray todayLots(JsonObject req) {
        JsonArray lots = db.getAsJsonObject("newshare").getAsJsonArray("today_share").deepCopy();
        for (JsonElement e : lots) {
            long applied = 0;
            for (JsonElement o : shareOrders) {
                if (str(o.getAsJsonObject(), "custid").equals(str(req, "custid")) && str(o.getAsJsonObject(), "stkcode").equals(str(e.getAsJsonObject(), "stkcode"))) applied += parseLong(str(o.getAsJsonObject(), "qty"));
            }
            e.getAsJsonObject().addProperty("finished_number", String.valueOf(applied));
        }
        return lots;
    }

    /** newshareinput / newsharedetail (sdk2): today's limits and the lot of the apply code (stkcode). */
    private JsonObject shareInput(JsonObject req, boolean detail) {
        JsonObject stock = find(todayLots(req), "stkcode", str(req, "stkcode"));
        if (stock == null) return reply(-1, "该新股今日不可申购", null);
        if (detail) return reply(0, "", stock);
        JsonObject data = objWith("limit", db.getAsJsonObject("newshare").get("limit"));
        data.add("data", stock);
        return reply(0, "", data);
    }

    /** The records of the account (the trade login's, else the first, as a buy takes it) of the kind tradeType (1 买入, 2 卖出, 3 分红; 0 all) since beginDate days back (0 all). */
    private JsonArray receiptOrders(JsonObject req) {
        String account = req.has("fund_account") ? str(req, "fund_account") : str(db.getAsJsonArray("accounts").get(0).getAsJsonObject(), "fund_account");
        String[] kinds = {"", "买入", "卖出", "分红"};
        int kind = (int) parseLong(str(req, "tradeType"));
        String since = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + parseLong(str(req, "beginDate")) * 86400000L));
        JsonArray found = new JsonArray();
        for (JsonElement e : receiptOrders) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "TRANS_ACCT").equals(account) && (kind <= 0 || kind >= kinds.length || kinds[kind].equals(str(o, "TRD_TYPE")))
                    && (parseLong(str(req, "beginDate")) == 0 || str(o, "APP_DATE").compareTo(since) >= 0)) found.add(o);
        }
        return found;
    }

    private JsonObject buyReceipt(JsonObject req) {
        JsonObject p = find(db.getAsJsonArray("income_receipts"), "INST_ID", str(req, "instId"));
        if (p == null) return reply(-1, "产品不存在", null);
        double amount = Double.parseDouble(str(req, "amount").isEmpty() ? "0" : str(req, "amount"));
        double min = Double.parseDouble(str(p, "FIRST_MIN_BUY"));
        double left = Double.parseDouble(str(p, "INST_BLN"));
        JsonObject account = req.has("fund_account") ? find(db.getAsJsonArray("accounts"), "fund_account", str(req, "fund_account")) // the trade login's account
                : db.getAsJsonArray("accounts").get(0).getAsJsonObject();
        if (account == null) return reply(-1, "请先登录资金账号", null);
        double balance = account.get("balance").getAsDouble();
        if (amount < min) return reply(-1, "认购金额不能低于起购金额" + str(p, "FIRST_MIN_BUY") + "元", null);
        if (amount > left) return reply(-1, "产品剩余额度不足", null);
        Boolean paid = tradeMoney.apply(str(account, "fund_account"), -amount);
        if (paid == null ? amount > balance : !paid) return reply(-1, "可用资金不足", null);
        if (paid == null) account.addProperty("balance", balance - amount);
        p.addProperty("INST_BLN", String.valueOf(left - amount));
        JsonObject o = new JsonObject();
        o.addProperty("APP_SNO", String.valueOf(seq++));
        o.addProperty("INST_ID", str(p, "INST_ID"));
        o.addProperty("INST_SNAME", str(p, "INST_SNAME"));
        o.addProperty("INST_CODE", str(p, "INST_CODE"));
        o.addProperty("APP_AMT", amount);
        o.addProperty("ORD_STAT", "已提交"); // sdk2: the order list shows the status as given
        o.addProperty("CAN_CANCEL", "1");
        o.addProperty("TRANS_ACCT", str(account, "fund_account"));
        o.addProperty("mobilephone", tokens.get(str(req, "token"))); // the user who bought: the holdings are the user's
        o.addProperty("SUBMIT_DATE", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        // sdk2: the fields the order list and the holdings read
        o.addProperty("TRD_TYPE", "买入"); // the record's sign, as the record filter names the kinds
        o.addProperty("ORD_AMT", String.valueOf(amount));
        o.addProperty("APP_DATE", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        o.addProperty("APP_TIMESTAMP", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        o.addProperty("EST_YIELD", str(p, "EST_YIELD"));
        o.addProperty("END_DATE", new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + parseLong(str(p, "PERIOD")) * 86400000L)));
        receiptOrders.add(o);
        return reply(0, "购买成功", o);
    }

    // ---------------------------------------------------------------- sdk2: fund login, RSA passwords

    /** cust/login: the customer code and its password open a servlet session; data as LoginCapitalActivity reads it. */
    private JsonObject custLogin(JsonObject req) {
        JsonObject a = find(db.getAsJsonArray("accounts"), "cust_code", str(req, "custid"));
        if (a == null || !str(a, "password").equals(plain(str(req, "password")))) return reply(-1, "客户号或密码错误", null);
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, str(a, "fund_account"));
        JsonArray holders = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("stock_accounts")) {
            holders.add(obj("custid", str(a, "cust_code"), "fundid", str(a, "fund_account"), "orgid", str(a, "branch_no"),
                    "market", str(e.getAsJsonObject(), "exchange_type"), "secuid", str(e.getAsJsonObject(), "stock_account")));
        }
        JsonObject data = obj("sidiSessionid", id);
        data.add("shareholders", holders);
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonArray funds = e.getAsJsonObject().getAsJsonArray("funds"); // a user registered here has none
            if (funds.size() > 0 && str(funds.get(0).getAsJsonObject(), "cust_id").equals(str(a, "cust_code"))) data.add("cuserInfo", loginData(e.getAsJsonObject()));
        }
        return reply(0, "", data);
    }

    /** A password as sent: "encrypt_rsa:" and the hex of the RSA block made with the 1000000 key, or plain text. */
    private String plain(String password) {
        if (!password.startsWith("encrypt_rsa:")) return password;
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(javax.crypto.Cipher.DECRYPT_MODE, rsa.getPrivate());
            byte[] block = new BigInteger(password.substring("encrypt_rsa:".length()), 16).toByteArray();
            int n = ((RSAPublicKey) rsa.getPublic()).getModulus().bitLength() / 8;
            byte[] fixed = new byte[n];
            System.arraycopy(block, Math.max(0, block.length - n), fixed, Math.max(0, n - block.length), Math.min(n, block.length));
            return new String(c.doFinal(fixed), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "\u0000"; // not made with this server's key: matches no password
        }
    }

    // ---------------------------------------------------------------- trade servlet

    private JsonObject servlet(Map<String, String> form, String session) throws Exception {
        String funcNo = form.getOrDefault("funcNo", "");
        if ("1000000".equals(funcNo)) {
            RSAPublicKey pub = (RSAPublicKey) rsa.getPublic();
            return trade(0, "", row("publicExponent", pub.getPublicExponent().toString(16),
                    "modulus", pub.getModulus().toString(16)));
        }
        if (funcNo.startsWith("5015") || funcNo.startsWith("5019")) return opening(funcNo, form);
        JsonObject account = session.isEmpty() ? null : find(db.getAsJsonArray("accounts"), "fund_account",
                sessions.containsKey(session) ? sessions.get(session) : tradeSessions.apply(session));
        if ("300100".equals(funcNo) || "1000010".equals(funcNo)) {
            JsonObject a = find(db.getAsJsonArray("accounts"), "fund_account", form.getOrDefault("account", ""));
            if (a == null || !str(a, "password").equals(plain(form.getOrDefault("password", "")))) {
                return trade(-1, "资金账号或密码错误", null);
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            sessions.put(id, str(a, "fund_account"));
            return trade(0, "", row("jsessionid", id, "fund_account", str(a, "fund_account"), "cust_code", str(a, "cust_code")));
        }
        if (account == null) return trade(-999, "会话已过期，请重新登录", null);
        switch (funcNo) {
            case "400000": { // the stock accounts of the stock's market (exchange_type 2 is SZ)
                JsonArray rows = new JsonArray();
                boolean sz = "SZ".equalsIgnoreCase(form.getOrDefault("market", ""));
                for (JsonElement e : account.getAsJsonArray("stock_accounts")) {
                    if (sz == "2".equals(str(e.getAsJsonObject(), "exchange_type"))) rows.add(e);
                }
                return trade(0, "", rows);
            }
            case "300203": return trade(0, "", account.getAsJsonArray("bank_flows"));
            case "410305":
                if (form.containsKey("presetinfo")) account.addProperty("presetinfo", form.get("presetinfo")); // sdk2: the new reserved info
                return trade(0, "", row("fund_account", str(account, "fund_account"), "branch_no", str(account, "branch_no"),
                        "enable_balance", String.valueOf(account.get("balance").getAsDouble())));
            case "300101": case "303042": {
                String old = plain(form.getOrDefault("password_old", ""));
                if (!old.isEmpty() && !old.equals(str(account, "password"))) return trade(-1, "原密码错误", null);
                account.addProperty("password", plain(form.getOrDefault("password_new", "")));
                return trade(0, "密码修改成功", new JsonArray());
            }
            case "301501": { // 0Y declares held shares to a tender offer, 0E cancels declared ones
                String code = form.getOrDefault("stock_code", "");
                String remark = form.getOrDefault("remark", ""); // SZ pages name the tenderer, SH pages its offer price
                double price;
                try {
                    price = Double.parseDouble(form.getOrDefault("entrust_price", ""));
                } catch (NumberFormatException e) {
                    price = -1;
                }
                JsonObject t = null;
                for (JsonElement e : db.getAsJsonArray("tenderers")) {
                    JsonObject c = e.getAsJsonObject();
                    if (code.equals(str(c, "stkcode")) && (remark.isEmpty() ? Math.abs(Double.parseDouble(str(c, "offeringprice")) - price) < 0.005
                            : remark.equals(str(c, "tendererid")))) t = c;
                }
                if (t == null) return trade(-1, "要约收购不存在", null);
                JsonObject held = account.has("holdings") ? find(account.getAsJsonArray("holdings"), "stock_code", code) : null;
                if (held == null) return trade(-1, "未持有该证券", null);
                if (!held.has("declared")) held.add("declared", new JsonObject());
                JsonObject declared = held.getAsJsonObject("declared"); // tendererid -> shares declared
                String id = str(t, "tendererid");
                long amount = parseLong(form.getOrDefault("entrust_amount", "")), usable = parseLong(str(held, "enable_amount")),
                        done = parseLong(str(declared, id));
                boolean accept = "0Y".equals(form.get("entrust_bs"));
                if (amount <= 0 || amount > (accept ? usable : done)) return trade(-1, accept ? "可用数量不足" : "可解除的预受数量不足", null);
                held.addProperty("enable_amount", accept ? usable - amount : usable + amount);
                declared.addProperty(id, accept ? done + amount : done - amount);
                return trade(0, "委托已提交", row("entrust_no", String.valueOf(seq++))); // sdk2: the page toasts the message
            }
            default:
                return trade(-1, "unknown funcNo " + funcNo, null);
        }
    }

    // ---------------------------------------------------------------- account opening (video witness)

    private JsonObject opening(String funcNo, Map<String, String> form) {
        String user = form.getOrDefault("user_id", "");
        if (user.isEmpty() || "null".equals(user)) return trade(-1, "缺少客户编号", null);
        JsonObject witness = db.getAsJsonObject("witness");
        switch (funcNo) {
            case "501570": // apply for a witness: join the queue
                if (!witnessQueue.contains(user) && !seatOf.containsKey(user)) witnessQueue.add(user);
                return trade(0, "已进入排队", null);
            case "501575": { // has a seat taken the room? the queue's head gets a free seat
                if (!seatOf.containsKey(user) && witnessQueue.indexOf(user) == 0) {
                    for (JsonElement e : witness.getAsJsonArray("seats")) {
                        if (!seatOf.containsValue(e.getAsJsonObject())) {
                            seatOf.put(witnessQueue.remove(0), e.getAsJsonObject());
                            break;
                        }
                    }
                }
                return trade(0, "", row("flag", String.valueOf(seatOf.containsKey(user))));
            }
            case "501586": { // how many wait ahead
                int at = witnessQueue.indexOf(user);
                if (at < 0 && !seatOf.containsKey(user)) return trade(-1, "未申请视频见证", null);
                return trade(0, "", row("count", String.valueOf(Math.max(at, 0))));
            }
            case "501585": { // the seat's video address
                JsonObject seat = seatOf.get(user);
                return seat == null ? trade(-1, "尚未分配坐席", null) : trade(0, "", row("conn_str", str(seat, "conn_str")));
            }
            case "501596": case "501597": // leave the room / the queue
                witnessQueue.remove(user);
                seatOf.remove(user);
                return trade(0, "", null);
            case "501932": { // compare the face photo with the ID card on file
                String img = form.getOrDefault("img_data", "");
                if (img.isEmpty()) return trade(-1, "缺少照片", null);
                facePhotos.put(user, img);
                boolean same = false;
                for (JsonElement e : db.getAsJsonArray("users")) {
                    same |= str(e.getAsJsonObject().getAsJsonObject("idcard"), "id_number").equals(form.getOrDefault("id_no", ""));
                }
                String pass = str(witness, "pass_similarity");
                String similarity = same ? str(witness, "similarity") : "0";
                return trade(0, "", row("similarity", similarity, "pass_similarity", pass,
                        "pass_flag", parseLong(similarity) >= parseLong(pass) ? "1" : "0"));
            }
            case "501990": { // queue an uploaded offline video for review
                String path = form.getOrDefault("video_path", "");
                if (!files.containsKey(path.substring(path.indexOf('/') + 1))) return trade(-1, "视频文件未上传", null);
                reviewQueue.remove(user);
                reviewQueue.add(user);
                JsonObject report = new JsonObject();
                report.addProperty("video_path", path);
                videoReports.put(user, report);
                return trade(0, "视频已进入审核队列", row("upload_flag", "1", "queue_index", String.valueOf(reviewQueue.size())));
            }
            case "501933": { // report the queued video's length and start time
                JsonObject report = videoReports.get(user);
                if (report == null || !report.get("video_path").getAsString().equals(form.get("video_path"))) {
                    return trade(-1, "视频未进入审核队列", null);
                }
                report.addProperty("video_length", form.getOrDefault("video_length", "0"));
                report.addProperty("start_time", form.getOrDefault("start_time", ""));
                return trade(0, "视频已提交，请等待审核", null);
            }
            default:
                return trade(-1, "unknown funcNo " + funcNo, null);
        }
    }

    /** The update package: a zip that names the version it carries. */
    private byte[] apk(String file) throws IOException {
        if (!file.equals(str(db.getAsJsonObject("app_version"), "file"))) throw new IOException("no such file " + file);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            zip.write(str(db.getAsJsonObject("app_version"), "ver_name").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- OCR

    /** The fields of the side that the photo shows: the front's (name ...) or the back's (issue_authority, validity). */
    private JsonObject ocr(Map<String, String> query, byte[] photo) {
        JsonObject user = null;
        for (JsonElement e : db.getAsJsonArray("users")) if (e.getAsJsonObject().has("idcard")) user = e.getAsJsonObject(); // a user registered here has no card on file
        String key = query.getOrDefault("key", "");
        if (!key.isEmpty() && !files.containsKey(key)) return obj("code", "-1", "msg", "image not found");
        JsonObject card = user.getAsJsonObject("idcard");
        JsonObject r = new JsonObject();
        for (String field : isBackSide(photo) ? new String[]{"issue_authority", "validity"}
                : new String[]{"name", "id_number", "address", "people", "sex", "birthday"}) {
            r.add(field, card.get(field));
        }
        r.addProperty("code", "0");
        return r;
    }

    /** The back of the card carries the red emblem in its top-left corner; the front has none there. */
    private static boolean isBackSide(byte[] photo) {
        try {
            java.awt.image.BufferedImage image = photo == null ? null : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(photo));
            if (image == null) return false;
            int rgb = image.getRGB(image.getWidth() / 8, image.getHeight() / 8);
            return (rgb >> 16 & 0xff) > 160 && (rgb >> 8 & 0xff) < 96 && (rgb & 0xff) < 96;
        } catch (IOException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The SDK's H5 pages: 业务办理 (secondary_entries: each entry a link that is its js-call of the
     * web container's bridge, "js-call://" and the call's JSON, URL-encoded), 客户回访 (the
     * review_questions with their options), the news viewpoints (news_viewpoints: the list,
     * or the one of the id passed), the new-share and new-bond calendars, a static page or a protocol to sign (static_pages) and a third party's page (third_parties: its name and an access token).
     */
    private String page(String name, Map<String, String> query) throws IOException {
        StringBuilder b = new StringBuilder();
        if (name.equals("secondaryentries")) {
            b.append("<title>业务办理</title></head><body>");
            for (JsonElement e : db.getAsJsonArray("secondary_entries")) {
                b.append("<p><a href=\"js-call://").append(java.net.URLEncoder.encode(e.getAsJsonObject().get("call").toString(), "UTF-8"))
                        .append("\">").append(str(e.getAsJsonObject(), "name")).append("</a></p>");
            }
        } else if (name.equals("getreviewquestions")) {
            b.append("<title>客户回访</title></head><body>");
            for (JsonElement e : db.getAsJsonArray("review_questions")) {
                JsonObject q = e.getAsJsonObject();
                b.append("<p>").append(str(q, "question")).append("</p>");
                for (JsonElement option : q.getAsJsonArray("options")) {
                    b.append("<label><input type=\"radio\" name=\"").append(str(q, "id")).append("\">")
                            .append(option.getAsString()).append("</label> ");
                }
            }
        } else if (name.equals("index") && query.containsKey("id")) { // an article (detail/index?id=)
            JsonObject a = find(db.getAsJsonArray("articles"), "id", query.get("id"));
            if (a == null) return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>文章不存在</body></html>";
            b.append("<title>").append(str(a, "post_title")).append("</title></head><body><h3>").append(str(a, "post_title"))
                    .append("</h3><p>").append(str(a, "time_text")).append("</p><p>").append(str(a, "content")).append("</p>");
        } else if (name.equals("sharepage")) { // a shared portfolio: its name, gain and holdings
            JsonObject p = find(db.getAsJsonArray("portfolios"), "symbol", query.get("symbol"));
            if (p == null) return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>组合不存在</body></html>";
            b.append("<title>").append(str(p, "name")).append("</title></head><body><h3>").append(str(p, "name")).append(' ').append(str(p, "symbol"))
                    .append("</h3><p>总收益 ").append(str(p, "total_gain")).append("%</p>");
            for (JsonElement e : p.getAsJsonArray("holdings")) {
                b.append("<p>").append(str(e.getAsJsonObject(), "stkName")).append(' ').append(Math.round(e.getAsJsonObject().get("weight").getAsDouble() * 100)).append("%</p>");
            }
        } else if (name.equals("newstkmain") || name.equals("newdebtmain")) { // the calendars: today's lots, then the coming ones
            b.append("<title>").append(name.equals("newstkmain") ? "新股日历" : "新债日历").append("</title></head><body>");
            JsonArray lots = new JsonArray();
            if (name.equals("newstkmain")) {
                lots.addAll(db.getAsJsonObject("newshare").getAsJsonArray("today_share"));
                lots.addAll(db.getAsJsonArray("soon_share"));
            }
            for (JsonElement e : lots) {
                JsonObject lot = e.getAsJsonObject();
                b.append("<p>").append(str(lot, "stkname")).append(' ').append(str(lot, "stkcode")).append(" 发行价 ").append(str(lot, "fixprice"))
                        .append(' ').append(lot.has("issuedate") ? str(lot, "issuedate") : "今日申购").append("</p>");
            }
            for (JsonElement e : name.equals("newdebtmain") ? db.getAsJsonArray("new_bonds") : new JsonArray()) { // the coming bonds
                JsonObject bond = e.getAsJsonObject();
                b.append("<p>").append(str(bond, "issuedate")).append(' ').append(str(bond, "name")).append(' ').append(str(bond, "code"))
                        .append(" 正股 ").append(str(bond, "stock")).append("</p>");
                lots.add(bond);
            }
            if (lots.size() == 0) b.append("<p>暂无发行</p>");
        } else if (name.equals("getaccesstoken")) { // a third party's page (third_parties), opened with an access token: the party's own site can't be had
            JsonObject party = find(db.getAsJsonArray("third_parties"), "url", query.get("url"));
            String title = party == null ? "" : str(party, "name");
            b.append("<title>").append(title).append("</title></head><body><h3>").append(title).append("</h3><p>access_token=")
                    .append(UUID.randomUUID().toString().replace("-", "")).append("</p>");
        } else if (!name.equals("newsviewpoint")) { // a static page by its title: protocols (signed by the link, js-call 80), notices, help
            String key = name.equals("fqa") ? "income_receipt_fqa" : name.equals("rulepage") ? "ns_reserve_rule" : name.equals("index") ? "login_qna" : name.equals("sms-info") ? "sms_info" : name.equals("tradebrokerageintro") ? "brokerage_intro" : name.equals("finishcomplaint") ? "complaint_finish"
                    : name.equals("openhome") ? "open_home" : name.equals("allbanks") ? "open_banks" : name.equals("index.html") ? "open_index"
                    : name.equals("signprotocolpage") ? query.get("protocol") : query.get("title");
            JsonObject one = key == null ? null : db.getAsJsonObject("static_pages").getAsJsonObject(key);
            if (one == null) return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>页面不存在</body></html>";
            b.append("<title>").append(str(one, "name")).append("</title></head><body><h3>").append(str(one, "name"))
                    .append("</h3><p>").append(str(one, "content")).append("</p>");
            if (name.equals("openhome")) { // 开户前准备: its link to the supported banks is js-call 34
                b.append("<p><a href=\"js-call://").append(java.net.URLEncoder.encode("{\"action\":34}", "UTF-8")).append("\">查看开户支持银行</a></p>");
            }
            if (name.equals("signprotocolpage")) {
                b.append("<p><a href=\"js-call://").append(java.net.URLEncoder.encode("{\"action\":80,\"protocol\":\"" + key + "\"}", "UTF-8"))
                        .append("\">同意并签署</a></p>");
            }
        } else {
            JsonObject one = find(db.getAsJsonArray("news_viewpoints"), "id", query.get("id"));
            b.append("<title>新闻观点</title></head><body>");
            if (one != null) {
                b.append("<h3>").append(str(one, "title")).append("</h3><p>").append(str(one, "author")).append(' ').append(str(one, "date"))
                        .append("</p><p>").append(str(one, "content")).append("</p>");
            } else {
                for (JsonElement e : db.getAsJsonArray("news_viewpoints")) {
                    JsonObject v = e.getAsJsonObject();
                    b.append("<p><a href=\"newsviewpoint?id=").append(str(v, "id")).append("\">").append(str(v, "title")).append("</a> ")
                            .append(str(v, "date")).append("</p>");
                }
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">" + b + "</body></html>";
    }

    private JsonObject user(String mobile) {
        return find(db.getAsJsonArray("users"), "mobilephone", mobile);
    }

    private JsonObject byToken(JsonObject req) {
        String mobile = tokens.get(str(req, "token"));
        return mobile == null ? null : user(mobile);
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** A portfolio's holdings as the app's stock rows read them (stock_symbol, stock_market, stock_name, weight in percent, prices from the quote site's rows). */
    private JsonArray stockRows(JsonArray holdings) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : holdings) {
            JsonObject h = e.getAsJsonObject();
            JsonObject row = obj("stock_symbol", str(h, "stkCode"), "stock_market", str(h, "stkMarket"), "stock_name", str(h, "stkName"),
                    "created_at", str(h, "created_at")); // when the stock came in
            row.addProperty("weight", h.get("weight").getAsDouble() * 100);
            JsonObject quote = find(db.getAsJsonArray("quote_stocks"), "24", str(h, "stkCode")); // the last price, from the quote site's rows
            double now = quote == null ? 0 : Double.parseDouble(str(quote, "2")), close = quote == null ? 0 : Double.parseDouble(str(quote, "12"));
            row.addProperty("lastprice", now);
            row.addProperty("changes", close == 0 ? 0 : (now - close) / close * 100);
            row.addProperty("upper_limit", quote == null ? 0 : Double.parseDouble(str(quote, "45")));
            row.addProperty("lower_limit", quote == null ? 0 : Double.parseDouble(str(quote, "46")));
            row.addProperty("ydweight", h.get("weight").getAsDouble() * 100);
            row.addProperty("total_profit", 0);
            rows.add(row);
        }
        return rows;
    }

    private static JsonObject objWith(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonArray row(String... kv) {
        JsonArray a = new JsonArray();
        a.add(obj(kv));
        return a;
    }

    private static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        if (data != null) r.add("data", data);
        return r;
    }

    private static JsonObject trade(int no, String info, JsonArray results) {
        JsonObject r = new JsonObject();
        r.addProperty("error_no", no);
        r.addProperty("error_info", info);
        r.add("results", results == null ? new JsonArray() : results);
        return r;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String q) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (q == null || q.isEmpty()) return m;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    /** The picture captcha: a plain grey 60x24 PNG. */
    private static byte[] captchaPng() throws IOException {
        int w = 60, h = 24;
        byte[] raw = new byte[(w + 1) * h];
        for (int y = 0; y < h; y++) {
            for (int x = 1; x <= w; x++) raw[y * (w + 1) + x] = (byte) 0xc0;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h);
        ihdr.put((byte) 8).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) {
            d.write(raw);
        }
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, JsonObject json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
