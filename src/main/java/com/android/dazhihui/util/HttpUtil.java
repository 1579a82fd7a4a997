/*
 * Sends HTTP requests on a shared background pool and passes the response body to an HttpCallback
 * on the worker thread. Both post overloads and get build their input and hand it to send, which
 * issues a POST when it receives a body and a plain GET when the body is null. Any exception while
 * connecting, writing or reading is logged, and the callback then receives null. postJson and
 * request only delegate to the JSON post.
 */
package com.android.dazhihui.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 简单的 HTTP 请求：后台线程发送，应答正文交给 HttpCallback（在后台线程回调；失败时为 null）。
 */
public class HttpUtil {
    /**
     * Cached pool: each request runs as one task, reusing idle threads and creating new ones as
     * needed, so requests do not queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public interface HttpCallback {
        void onRepsonse(String response);
    }

    /**
     * 以 JSON 正文 POST。
     */
    public static void post(String url, Object json, HttpCallback callback) {
        // String.valueOf turns a null json into the text "null", so send always gets a body and
        // this method always POSTs.
        send(url, String.valueOf(json), "application/json; charset=utf-8", null, callback);
    }

    /**
     * 以表单 POST，headers 为附加的请求头。
     */
    public static void post(String url, List<Map.Entry<String, String>> params, Map<String, String> headers, HttpCallback callback) {
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs are URL-encoded and joined with '&', and a null value becomes empty: (a, "x
            // y") and (b, null) give "a=x+y&b=". If encoding throws, the failure is only logged
            // and the text built so far is sent.
            for (Map.Entry<String, String> e : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            Functions.logException(e);
        }
        send(url, sb.toString(), "application/x-www-form-urlencoded", headers, callback);
    }

    /**
     * GET，url 已带查询串，headers 为附加的请求头。
     */
    public static void get(String url, Map<String, String> headers, HttpCallback callback) {
        // A null body makes send skip the POST setup, so the connection keeps its default GET
        // method.
        send(url, null, null, headers, callback);
    }

    public static void postJson(String url, Object json, HttpCallback callback) {
        post(url, json, callback);
    }

    public static void request(String url, Object json, HttpCallback callback) {
        post(url, json, callback);
    }

    private static void send(final String url, final String body, final String contentType,
                             final Map<String, String> headers, final HttpCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                HttpURLConnection c = null;
                try {
                    c = (HttpURLConnection) new URL(url).openConnection();
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(15000);
                    if (headers != null) {
                        for (Map.Entry<String, String> h : headers.entrySet()) {
                            c.setRequestProperty(h.getKey(), h.getValue());
                        }
                    }
                    if (body != null) {
                        c.setRequestMethod("POST");
                        c.setDoOutput(true);
                        // Set after the caller's headers, so for a POST this Content-Type replaces
                        // any Content-Type given in headers.
                        c.setRequestProperty("Content-Type", contentType);
                        OutputStream out = c.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    // For an HTTP error status this throws, so error replies also reach the
                    // callback as null.
                    InputStream in = c.getInputStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    int n;
                    while ((n = in.read(b)) > 0) {
                        buf.write(b, 0, n);
                    }
                    in.close();
                    // Decoded as UTF-8 whatever charset the server declares.
                    result = buf.toString("UTF-8");
                } catch (Exception e) {
                    Functions.logException(e);
                } finally {
                    if (c != null) {
                        c.disconnect();
                    }
                }
                // Reached after finally on success and on failure alike, so a given callback is
                // called once per request, still on the pool thread.
                if (callback != null) {
                    callback.onRepsonse(result);
                }
            }
        });
    }
}
