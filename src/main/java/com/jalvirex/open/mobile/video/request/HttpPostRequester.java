/*
 * Sends form-encoded HTTP POST requests over one pooled client and returns the raw response body
 * as bytes. The constructor loads the charset from ConfigCache and then builds the client, which
 * every later post call on the same instance reuses. Each post attaches the session cookie, logs
 * the URL with its ;jsessionid segment removed, and returns the body only for status 200; any
 * other status yields null. Thrown network failures are turned into small JSON bodies carrying
 * errorNo -110, -111 or -119, so callers can parse success and failure the same way.
 */
package com.jalvirex.open.mobile.video.request;


import com.jalvirex.open.mobile.video.activities.ApplyVideoActivity;
import com.jalvirex.adf.core.RequestParams;
import com.obdatro.imaster.config.ConfigCache;
import com.obdatro.imaster.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpPostRequester {

    /*字符编码*/
    private String charset = "UTF-8";

    /*服务器返回代码*/
    private int statusCode = -1;

    /**
     * 处理HTTP请求
     */
    private HttpClient httpClient = null;

    public HttpPostRequester() {
        // The charset must be assigned before createClient runs, because createClient reads
        // this.charset for the content charset; the "UTF-8" initializer is replaced by the
        // configured value here.
        this.charset = ConfigCache.getValue("system", "CHARSET");
        this.httpClient = createClient();
    }

    /**
     * 设置HTTP参数并创建HTTPClient实例
     */
    public HttpClient createClient() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, this.charset);
        // Expect-continue lets the server refuse a request after the headers, before the form body
        // is sent.
        HttpProtocolParams.setUseExpectContinue(params, true);
        // A fixed mobile browser User-Agent string is sent on every request from this client.
        HttpProtocolParams.setUserAgent(params, "Mozilla/5.0" + "(Linux;U;Android 2.2.1;" + "en-us;Nexus One Build.FRG83) AppleWebKit/553.1" + "(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
        // Timeouts are in milliseconds: 1000 to obtain a pooled connection, 10000 to open a
        // connection, and 50000 of socket inactivity while reading.
        ConnManagerParams.setTimeout(params, 1000);
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 50000);

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // The thread-safe connection manager lets this one client serve several posts at once from
        // different threads.
        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);

        return new DefaultHttpClient(manager, params);
    }

    public byte[] post(String url, RequestParams params) {
        HttpPost httpPost = new HttpPost(url);
        //获取jsessionid,放在header中
        String jsessionid = ApplyVideoActivity.jsessionId;
        // The session id is read from a static field on ApplyVideoActivity at call time, so it
        // must be set before post runs; the request tasks also put it in the URL path.
        httpPost.addHeader(new BasicHeader("Cookie", "JSESSIONID=" + jsessionid + ";"));

        List<NameValuePair> listParams = null;
        byte[] data = null;

        try {
            // A null or empty params object sends a POST with no body; otherwise every key becomes
            // a form field holding its string value.
            if (params != null && !params.isEmpty()) {

                // The form is always encoded as UTF-8, regardless of the configured charset used
                // for the content parameters and the error bodies.
                listParams = new ArrayList<NameValuePair>();
                for (Iterator i = params.keys(); i.hasNext(); ) {
                    String key = (String) i.next();
                    listParams.add(new BasicNameValuePair(key, params.getString(key)));
                }
                //加入请求数据到请求的HTTP POST中
                httpPost.setEntity(new UrlEncodedFormEntity(listParams, HTTP.UTF_8));
            }

            //日志中不记录会话标识及请求参数
            Logger.log(HttpPostRequester.class, "请求URL:  " + url.replaceAll(";jsessionid=[^?]*", ""));
            // The log line above drops ";jsessionid=" and everything up to the next '?', so
            // "h/s;jsessionid=AB?x" is logged as "h/s?x".
            HttpResponse response = httpClient.execute(httpPost);

            statusCode = response.getStatusLine().getStatusCode();
            // statusCode holds the status of the latest post and stays -1 until the first
            // response. consumeContent releases the pooled connection once the body is read; abort
            // releases it when the body is skipped.
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                data = EntityUtils.toByteArray(entity);
                entity.consumeContent();
            } else {
                data = null;
                httpPost.abort();
            }

        } catch (SocketException e) { // Connection reset
            // A connection reset maps to errorNo -110. The fallback bodies use the errorNo and
            // errorInfo keys, which the request tasks read when error_no is missing, and they are
            // encoded with the same configured charset the tasks decode with.
            try {
                data = "{\"errorInfo\":\"连接被重置,数据无法返回\",\"errorNo\":\"-110\"}".getBytes(charset);
            } catch (UnsupportedEncodingException e1) {
                Logger.log(HttpPostRequester.class, "", e);
            }
            httpPost.abort();
            Logger.log(HttpPostRequester.class, "HttpRequest.post", e);

        } catch (SocketTimeoutException e) {// Connection  time out
            // A read timeout maps to -111; the request tasks treat -110 and -111 alike as a
            // network failure and answer with result 2.
            try {
                data = "{\"errorInfo\":\"请求数据超时,请检查网络或服务是否运行正常.\",\"errorNo\":\"-111\"}".getBytes(charset);
            } catch (UnsupportedEncodingException e1) {
                Logger.log(HttpPostRequester.class, "", e);
            }
            httpPost.abort();
            Logger.log(HttpPostRequester.class, "HttpFactory.post", e);
        } catch (Exception e) {
            // Any other failure maps to -119, which the request tasks do not single out, so it is
            // reported as result 1 with error_code "-119".
            try {
                data = "{\"errorInfo\":\"网络或系统错误!.\",\"errorNo\":\"-119\"}".getBytes(charset);
            } catch (UnsupportedEncodingException e1) {
                Logger.log(HttpPostRequester.class, "", e);
            }
            httpPost.abort();
            Logger.log(HttpPostRequester.class, HttpPostRequester.class + "HttpFactory.post", e);
        }

        // Null comes back for a non-200 status, or when encoding a fallback body failed; each
        // thrown failure otherwise returns its JSON body.
        return data;
    }

}
