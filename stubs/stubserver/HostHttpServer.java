/*
 * Stand-in for the host app's HTTP backends (not rebuilt here): the dispatch station, the
 * ads/notice/version/config JSON files and the user backend (cuser/..., group/querystatus,
 * credit/accountinfo, income-receipt/holdings: the SDK stand-in's receipts of the custid when run beside it, ucloud/token), a stock's news lists and pages
 * (/news/..., from stubs/data/http/news.txt) and its comments (/bbs/..., from comments.txt; new
 * ones are kept in memory), the HuiSou web search (/stock/query?q=, from huisou.txt). A small in-process HTTP server on 127.0.0.1. The dispatch reply lists the quote server it is given; the user backend keeps user
 * profiles loaded from stubs/data/http/users.txt (a change request changes them); other paths
 * are answered from the files under stubs/data/http/ (the path with '/' as '_', or that and
 * ".json": /ads/ is ads.json).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HostHttpServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Profile fields of users.txt, in file order. */
    private static final String[] FIELDS = {"client_id", "loginmobile", "nickname", "truename", "status",
            "avater_url", "stk_position_switch", "income_total", "buser", "roleName", "address", "contact"};

    private final File dir;
    private final String quoteAddress;
    private final List<Map<String, String>> users = new ArrayList<Map<String, String>>();
    private final HttpServer server;

    /**
     * @param dataDir      stubs/data/http
     * @param quoteAddress "host:port" of the quote server that the dispatch reply lists
     * @param port         the port on 127.0.0.1 (0: a free port)
     */
    public HostHttpServer(String dataDir, String quoteAddress, int port) throws IOException {
        this.dir = new File(dataDir);
        this.quoteAddress = quoteAddress;
        for (String line : Files.readAllLines(new File(dir, "users.txt").toPath(), UTF8)) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] p = line.split("\\|", -1);
            Map<String, String> u = new LinkedHashMap<String, String>();
            for (int i = 0; i < FIELDS.length && i < p.length; i++) {
                u.put(FIELDS[i], p[i]);
            }
            users.add(u);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    /** The income receipts held by a customer (custid -> total): the SDK's stand-in, run beside it (stubserver.Servers), keeps them; run alone, users.txt's total. */
    private java.util.function.Function<String, String> receipts = c -> null;

    public HostHttpServer shareReceipts(java.util.function.Function<String, String> receipts) {
        this.receipts = receipts;
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void close() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = read(ex.getRequestBody());
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> params = params(body + "&" + (query == null ? "" : query));
        String reply;
        int code = 200;
        synchronized (this) {
            reply = answer(path, params);
        }
        byte[] out = reply == null ? null : reply.getBytes(UTF8);
        if (reply == null) {
            String name = path.replaceAll("^/+|/+$", "").replace('/', '_');
            File f = new File(dir, name);
            if (!f.isFile()) {
                f = new File(dir, name + ".json");
            }
            if (f.isFile()) {
                out = Files.readAllBytes(f.toPath());
            } else {
                code = 404;
                out = "{\"code\":\"-1\",\"msg\":\"not found\"}".getBytes(UTF8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", (path.endsWith(".html") ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            b.write(buf, 0, n);
        }
        return new String(b.toByteArray(), UTF8);
    }

    /** The string fields of a JSON body ("key":"value") and of a form body (key=value&...). */
    private static Map<String, String> params(String body) throws IOException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        Matcher j = Pattern.compile("\"([A-Za-z_0-9]+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
        while (j.find()) {
            m.put(j.group(1), j.group(2));
        }
        if (m.isEmpty()) {
            for (String kv : body.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return m;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String object(Map<String, String> m) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : m.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(quote(e.getKey())).append(':').append(quote(e.getValue()));
        }
        return sb.append('}').toString();
    }

    /** The {code, msg, data} envelope; data is a JSON text carried as a string. */
    private static String envelope(String code, String msg, String data) {
        return "{\"code\":" + quote(code) + ",\"msg\":" + quote(msg) + ",\"data\":" + quote(data) + "}";
    }

    /** The user of a request: by client id, else by mobile number, else the first one. */
    private Map<String, String> user(Map<String, String> p) {
        for (Map<String, String> u : users) {
            if (u.get("client_id").equals(p.get("client_id")) || u.get("loginmobile").equals(p.get("mobile"))
                    || u.get("loginmobile").equals(p.get("loginmobile"))) {
                return u;
            }
        }
        return users.get(0);
    }

    private String answer(String path, Map<String, String> p) {
        if (path.endsWith("/dispatch.json")) {
            int colon = quoteAddress.lastIndexOf(':');
            String server = "{\"dspip\":" + quote(quoteAddress.substring(0, colon)) + ",\"dspport\":"
                    + quote(quoteAddress.substring(colon + 1)) + ",\"dspname\":\"本机行情\"}";
            // the notice list of the home page's marquee: notices.json of this server (at the app's address of it)
            String notice = "{\"popup\":0,\"noticelisturl\":\"http://127.0.0.1:18880/notices.json\"}";
            // xdddz: the new dispatch list (the same server under its own name), chosen with supportNewTradeFlag
            String newServer = server.replace("本机行情", "本机行情(新)");
            return "[{\"dddz\":[" + server + "],\"xdddz\":[" + newServer + "],\"feedbackurl\":\"\",\"notice\":" + notice + "}]";
        }
        if (path.startsWith("/news/")) {
            return news(path);
        }
        if (path.startsWith("/bbs/")) {
            return comments(path, p);
        }
        if (path.endsWith("/stock/query")) {
            return huiSou(p.get("q"));
        }
        Map<String, String> u = user(p);
        if (path.endsWith("cuser/getpersoninfo")) {
            Map<String, String> d = new LinkedHashMap<String, String>(u);
            // the account cancel page (AccountCancelActivity's 销户), a file of this server
            d.put("cancel_redirect_url", "http://127.0.0.1:" + getPort() + "/cancel.html");
            d.put("is_entry_forbidden", "0");
            d.put("buser", u.containsKey("buser") ? u.get("buser") : ""); // the customer manager (JSON), from users.txt
            d.put("service_person", "");
            d.put("is_channel", "-1");
            return envelope("0", "成功", object(d));
        }
        if (path.endsWith("cuser/changeinfo")) {
            String key = p.get("key");
            if (key == null || !u.containsKey(key)) {
                return envelope("-1", "不能修改此项", "");
            }
            u.put(key, p.get("value") == null ? "" : p.get("value"));
            return envelope("0", "修改成功", "");
        }
        if (path.endsWith("cuser/changestkpstswt")) {
            u.put("stk_position_switch", p.get("switch") == null ? "0" : p.get("switch"));
            return envelope("0", "设置成功", "");
        }
        if (path.endsWith("cuser/updateavater")) {
            u.put("avater_url", p.get("avater_url") == null ? p.get("url") == null ? "" : p.get("url") : p.get("avater_url"));
            return envelope("0", "上传成功", "");
        }
        if (path.endsWith("group/querystatus")) {
            return envelope("0", "成功", "{\"status\":" + quote(u.get("status")) + ",\"stk_position_switch\":"
                    + quote(u.get("stk_position_switch")) + "}");
        }
        if (path.endsWith("income-receipt/holdings")) { // the trade customer's (custid) receipts held, where the SDK's stand-in keeps them
            String held = receipts.apply(p.get("custid"));
            return envelope("0", "成功", "{\"total\":" + quote(held != null ? held : u.get("income_total")) + "}");
        }
        if (path.endsWith("credit/accountinfo")) {
            // One group, the user's own account: its client number and mobile.
            return envelope("0", "成功", "[{\"title\":\"个人普通账户\",\"lists\":[{\"title\":\"客户号\",\"content\":"
                    + quote(u.get("client_id")) + "},{\"title\":\"手机号\",\"content\":" + quote(u.get("loginmobile")) + "}]}]");
        }
        if (path.endsWith("ucloud/token")) {
            return "{\"code\":0,\"msg\":\"成功\",\"data\":{\"bucket\":\"avatar\",\"key\":" + quote(u.get("client_id") + ".jpg") + "}}";
        }
        return null;
    }

    /**
     * The HuiSou web search from huisou.txt (symbol|code|name|category|keywords): the entries whose
     * code, name or one of whose keywords holds the query, as {"Data":{"Found":n,"Docs":[{Symbol,Code,Name,Category}]}}.
     */
    private String huiSou(String q) {
        StringBuilder docs = new StringBuilder();
        int found = 0;
        try {
            for (String line : Files.readAllLines(new File(dir, "huisou.txt").toPath(), UTF8)) {
                String[] d = line.split("\\|", -1);
                if (q == null || q.isEmpty() || line.startsWith("#") || d.length < 5
                        || !(d[1].contains(q) || d[2].contains(q) || ("," + d[4] + ",").contains("," + q + ","))) {
                    continue;
                }
                docs.append(found++ == 0 ? "" : ",").append("{\"Symbol\":").append(quote(d[0])).append(",\"Code\":")
                        .append(quote(d[1])).append(",\"Name\":").append(quote(d[2])).append(",\"Category\":").append(quote(d[3])).append('}');
            }
        } catch (IOException e) {
            return null;
        }
        return "{\"Data\":{\"Found\":" + found + ",\"Docs\":[" + docs + "]}}";
    }

    /**
     * A stock's news from news.txt (code|list|id|time|title|source|text): the list
     * /news/{stock|neeq}/SH/00/600000/{list|gsgg|yjbg}/1.json or /news/fund/00/510300/jjgg/1.json
     * as {"data":[{id,title,source,time,url,stock:{code,name}}]} newest first ("list" holds every
     * list of the stock),
     * and the page /news/page/{id}.
     */
    private String news(String path) {
        String[] parts = path.substring(1).split("/");
        List<String[]> lines = new ArrayList<String[]>();
        try {
            for (String line : Files.readAllLines(new File(dir, "news.txt").toPath(), UTF8)) {
                if (line.trim().length() > 0 && !line.startsWith("#")) {
                    lines.add(line.split("\\|", -1));
                }
            }
        } catch (IOException e) {
            return null;
        }
        if (parts.length == 3 && "page".equals(parts[1])) {
            for (String[] n : lines) {
                if (n[2].equals(parts[2])) {
                    return "<html><body><h3>" + n[4] + "</h3><p>" + n[5] + " " + n[3] + "</p><p>" + n[6] + "</p></body></html>";
                }
            }
            return null;
        }
        if (parts.length < 5) {
            return null;
        }
        String list = parts[parts.length - 2];
        String number = parts[parts.length - 3];
        String market = "fund".equals(parts[1]) ? "" : parts[2];
        StringBuilder data = new StringBuilder();
        for (String[] n : lines) {
            if (n[0].endsWith(number) && n[0].startsWith(market) && ("list".equals(list) || n[1].equals(list))) {
                data.insert(0, "{\"id\":" + quote(n[2]) + ",\"title\":" + quote(n[4]) + ",\"source\":" + quote(n[5])
                        + ",\"time\":" + quote(n[3]) + ",\"url\":\"http://127.0.0.1:" + getPort() + "/news/page/" + n[2] + "\""
                        + ",\"stock\":{\"code\":" + quote(n[0]) + ",\"name\":\"\"}}"
                        + (data.length() > 0 ? "," : ""));
            }
        }
        return "{\"data\":[" + data + "]}";
    }

    /** Comments by stock code, oldest first: {author, time, content, badge, V, level, BZ}; comments.txt, then those posted. */
    private Map<String, List<String[]>> comments;

    /**
     * /bbs/comments?code= lists a stock's comments newest first as JsonPLItem JSON; /bbs/comment
     * (code, content) adds one by "我" at the current time and answers it.
     */
    private String comments(String path, Map<String, String> p) {
        if (comments == null) {
            comments = new LinkedHashMap<String, List<String[]>>();
            try {
                for (String line : Files.readAllLines(new File(dir, "comments.txt").toPath(), UTF8)) {
                    if (line.trim().length() > 0 && !line.startsWith("#")) {
                        String[] c = line.split("\\|", -1);
                        stockComments(c[0]).add(java.util.Arrays.copyOfRange(c, 1, 8));
                    }
                }
            } catch (IOException e) {
                return null;
            }
        }
        String code = p.get("code") == null ? "" : p.get("code");
        if (path.endsWith("/comment")) {
            String[] c = {"我", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()),
                    p.get("content") == null ? "" : p.get("content"), "", "0", "1", "0"};
            stockComments(code).add(c);
            return comment(c);
        }
        StringBuilder list = new StringBuilder();
        for (String[] c : stockComments(code)) {
            list.insert(0, comment(c) + (list.length() > 0 ? "," : ""));
        }
        return "[" + list + "]";
    }

    private List<String[]> stockComments(String code) {
        if (!comments.containsKey(code)) {
            comments.put(code, new ArrayList<String[]>());
        }
        return comments.get(code);
    }

    private static String comment(String[] c) {
        return "{\"ip\":" + quote(c[0]) + ",\"otime\":" + quote(c[1]) + ",\"content\":" + quote(c[2]) + ",\"cap\":"
                + quote(c[3]) + ",\"avatar\":\"\",\"authorlink\":\"\",\"attr\":{\"V\":" + quote(c[4]) + ",\"lvl\":"
                + quote(c[5]) + ",\"BZ\":" + quote(c[6]) + "}}";
    }

    /** Runs on its own: java stubserver.HostHttpServer data-dir quote-host:port port */
    public static void main(String[] args) throws Exception {
        HostHttpServer s = new HostHttpServer(args.length > 0 ? args[0] : "stubs/data/http",
                args.length > 1 ? args[1] : "127.0.0.1:18881", args.length > 2 ? Integer.parseInt(args[2]) : 18880);
        System.out.println("http server on 127.0.0.1:" + s.getPort());
        Thread.sleep(Long.MAX_VALUE);
    }
}
