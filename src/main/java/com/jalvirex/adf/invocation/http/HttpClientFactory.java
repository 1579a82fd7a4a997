/*
 * Builds and caches one shared DefaultHttpClient whose timeouts, pool sizes and retry count come
 * from the "http" section of ConfigCache. The first getClient call fixes the content charset, and
 * later calls return the same client whatever charset they pass. Requests go through a pooled
 * thread-safe connection manager. A retry handler resends after dropped connections, socket errors
 * and timeouts, and resends any request that has no body.
 */
package com.jalvirex.adf.invocation.http;

import com.obdatro.imaster.config.ConfigCache;
import com.obdatro.imaster.net.NetUtils;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public final class HttpClientFactory {

    /**
     * This handler is created during class initialization, so the REQUEST_RETRY_COUNT config must
     * be loaded before HttpClientFactory is first used.
     */
    private static HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {

        final int retryCount = ConfigCache.getInt("http", "REQUEST_RETRY_COUNT");

        @Override
        public boolean retryRequest(IOException pExc, int pExecCount, HttpContext pContext) {
            // pExecCount counts the executions so far. With a configured count of 3, failures
            // after attempts 1 and 2 are retried and the third stops, so there are at most 3
            // attempts.
            if (pExecCount >= retryCount) {
                // Do not retry if over max retry count
                return false;
            }
            if (pExc instanceof NoHttpResponseException) {
                // Retry if the server dropped connection on us
                return true;
            }
            if (pExc instanceof SocketException) {
                return true;
            }
            // A separate check is needed because SocketTimeoutException derives from
            // InterruptedIOException, not from SocketException.
            if (pExc instanceof SocketTimeoutException) {
                return true;
            }
            HttpRequest request = (HttpRequest) pContext.getAttribute(ExecutionContext.HTTP_REQUEST);
            // For other IOExceptions, requests that carry an entity, such as a POST with a form
            // body, are not retried. The three cases above still retry those requests.
            boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
            if (idempotent) {
                // Retry if the request is considered idempotent
                return true;
            }
            return false;
        }
    };

    private static CookieStore cookieStore = null;

    private static HttpClient client = null;

    /**
     * synchronized so that concurrent first calls create only one client.
     */
    public static synchronized HttpClient getClient(String charSet) {
        if (client == null) {
            client = createClient(charSet);
            cookieStore = ((DefaultHttpClient) client).getCookieStore();
        }
        return client;
    }

    private static DefaultHttpClient createClient(String charSet) {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, charSet);
        // Turns off the 100-continue handshake, so request bodies go out without waiting for an
        // interim reply.
        HttpProtocolParams.setUseExpectContinue(params, false);
        HttpProtocolParams.setUserAgent(params, NetUtils.getUserAgent());
        HttpConnectionParams.setConnectionTimeout(params, ConfigCache.getInt("http", "CONNECTION_TIMEOUT"));
        HttpConnectionParams.setSoTimeout(params, ConfigCache.getInt("http", "REQUEST_TIMEOUT"));
        // This is how long a request waits for a free pooled connection, separate from the connect
        // and read timeouts above.
        ConnManagerParams.setTimeout(params, ConfigCache.getInt("http", "WAIT_TIMEOUT"));
        ConnManagerParams.setMaxTotalConnections(params, ConfigCache.getInt("http", "MAX_CONNECTION"));
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(ConfigCache.getInt("http", "MAX_LINK_ROUTE")));
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        // With system isDebug set, https uses EasySSLSocketFactory instead of HttpClient's default
        // SSL socket factory.
        if (ConfigCache.getBoolean("system", "isDebug")) {
            schemeRegistry.register(new Scheme("https", new EasySSLSocketFactory(), 443));
        } else {
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        }
        // The thread-safe manager lets the one shared client serve concurrent requests, capped by
        // MAX_CONNECTION overall and MAX_LINK_ROUTE per route.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        DefaultHttpClient client = new DefaultHttpClient(cm, params);
        client.setHttpRequestRetryHandler(retryHandler);
        return client;
    }
}
