/*
 * Sends blocking GET and POST requests through the shared client from HttpClientFactory and
 * returns the raw reply body as bytes. Parameters from RequestParams become a UTF-8 form body for
 * POST or a query string in the configured charset for GET. A 200 reply yields its bytes and any
 * other status yields null. A thrown exception yields a small JSON error body whose error_no names
 * the kind of failure.
 */
package com.jalvirex.adf.invocation.http;

import android.text.TextUtils;

import com.obdatro.imaster.config.ConfigCache;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.net.NetUtils;
import com.jalvirex.adf.core.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpRequestSender {

    /**
     * The constructor replaces this with the system CHARSET config value, which encodes GET query
     * strings and the fallback error bodies.
     */
    private String charset = "UTF-8";
    /**
     * Stays -1 until a response arrives; an exception leaves the previous value in place.
     */
    private int statusCode = -1;

    private DefaultHttpClient httpClient = null;

    public HttpRequestSender() {
        this.charset = ConfigCache.getValue("system", "CHARSET");
        // All senders share one client, so cookies and pooled connections are common to them.
        this.httpClient = (DefaultHttpClient) HttpClientFactory.getClient(charset);
    }

    public byte[] post(String url, RequestParams params) {
        byte[] result = null;
        byte[] ret = null;
        HttpPost request = new HttpPost(url);

        //带有 clear_header 参数时清除 Cookie
        if(params != null && params.contains("clear_header")) {
            // Removing the flag from the caller's params keeps it out of the form body. The cookie
            // clear reaches every sender because the client is shared.
            params.remove("clear_header");
            httpClient.getCookieStore().clear();
            NetUtils.setExtraParam("");
        }

        try {
            if (params != null && !params.isEmpty()) {
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                for (Iterator iter = params.keys(); iter.hasNext(); ) {
                    String key = (String) iter.next();
                    NameValuePair pair = new BasicNameValuePair(key, params.getString(key));
                    pairs.add(pair);
                }
                // The body is always UTF-8 whatever charset is configured. A non-String value
                // makes getString throw ClassCastException, which the last catch turns into error
                // -119.
                request.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));

                //设置头域
                if(!TextUtils.isEmpty(NetUtils.getExtraParam())) {
                    // Because this sits inside the non-empty-params branch, a POST without
                    // parameters never gets this header.
                    request.setHeader("Set-Cookie", NetUtils.getExtraParam());
                }
            }
            Logger.log(HttpRequestSender.class,"请求URL:  "+ url + "参数: "+params);
            HttpResponse response = httpClient.execute(request);

            statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                // Calling consumeContent after reading returns the connection to the pool for the
                // next request.
                result = EntityUtils.toByteArray(entity);
                ret = result;
                entity.consumeContent();
            } else {
                // Aborting drops the connection along with its unread body, and the caller then
                // gets null rather than a JSON error body.
                request.abort();
                ret = null;
            }
        } catch (SocketException e) {
            // Socket-level failures become error_no -110. If getBytes does not know the charset,
            // result stays null.
            try {
                ret = "{\"error_info\":\"网络连接异常，请稍后再试!\",\"error_no\":\"-110\"}".getBytes(charset);
                result = ret;
            } catch (UnsupportedEncodingException ex) {
                Logger.log(HttpRequestSender.class, "", e);
            }
            request.abort();
            Logger.log(HttpRequestSender.class, "HttpRequest.post", e);
        } catch (SocketTimeoutException e) {
            // A read timeout, governed by REQUEST_TIMEOUT, becomes -111. HttpClient's
            // ConnectTimeoutException is not a SocketTimeoutException, so it falls through to the
            // -119 branch.
            try {
                ret = "{\"error_info\":\"请求数据超时,请检查网络或服务是否运行正常.\",\"error_no\":\"-111\"}".getBytes(charset);
                result = ret;
            } catch (UnsupportedEncodingException ex) {
                Logger.log(HttpRequestSender.class, "", e);
            }
            request.abort();
            Logger.log(HttpRequestSender.class, "HttpFactory.post", e);
        } catch (Exception e) {
            // Any other exception from building the body or executing the request becomes -119.
            try {
                ret = "{\"error_info\":\"网络连接异常，请稍后再试!!\",\"error_no\":\"-119\"}".getBytes(charset);
                result = ret;
            } catch (UnsupportedEncodingException ex) {
                Logger.log(HttpRequestSender.class, "", e);
            }
            request.abort();
            Logger.log(HttpRequestSender.class, "" + HttpRequestSender.class + "HttpFactory.post", e);
        }
        return result;
    }

    /**
     * Works like post but puts the parameters in the URL query string, and has no clear_header
     * handling.
     */
    public byte[] get(String url, RequestParams params) {
        Logger.log(HttpRequestSender.class.getName() + "进入同步get()");

        byte[] result = null;
        HttpGet get = null;
        try {
            if (params != null && !params.isEmpty()) {
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                for (Iterator iter = params.keys(); iter.hasNext(); ) {
                    String key = (String) iter.next();
                    NameValuePair pair = new BasicNameValuePair(key, params.getString(key));
                    pairs.add(pair);
                }
                // format joins the pairs as k1=v1&k2=v2 with both sides percent-encoded in
                // charset; for example, key q with value a b gives q=a+b.
                String param = URLEncodedUtils.format(pairs, charset);
                get = new HttpGet(url + "?" + param);
                
                //设置头域
                if(!TextUtils.isEmpty(NetUtils.getExtraParam())) {
                    get.setHeader("Set-Cookie", NetUtils.getExtraParam());
                }

                Logger.log(HttpRequestSender.class.getName() + "[" + url + "?" + param + "]");
                Logger.log(HttpRequestSender.class.getName() + "[" + get.getURI() + "]");
            } else {
                // Without parameters the URL is used as given and no extra header is set.
                get = new HttpGet(url);
            }

            HttpResponse response = httpClient.execute(get);
            statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                result = EntityUtils.toByteArray(entity);
                entity.consumeContent();
            } else {
                get.abort();
            }
        } catch (SocketException e) {
            try {
                result = "{\"error_info\":\"网络连接异常，请稍后再试!\",\"error_no\":\"-110\"}".getBytes(charset);
            } catch (UnsupportedEncodingException ex) {
                Logger.log(HttpRequestSender.class, "", e);
            }
            // get is always set here, because socket exceptions can only come from execute, which
            // runs after get is built.
            get.abort();
            Logger.log(HttpRequestSender.class, "HttpRequest.GET", e);
        } catch (SocketTimeoutException e) {
            try {
                result = "{\"error_info\":\"请求数据超时,请检查网络或服务是否运行正常.\",\"error_no\":\"-111\"}".getBytes(charset);
            } catch (UnsupportedEncodingException ex) {
                Logger.log(HttpRequestSender.class, "", e);
            }
            get.abort();
            Logger.log(HttpRequestSender.class, "HttpFactory.GET", e);
        } catch (Exception e) {
            try {
                result = "{\"error_info\":\"网络连接异常，请稍后再试!!\",\"error_no\":\"-119\"}".getBytes(charset);
            } catch (UnsupportedEncodingException ex) {
                Logger.log(HttpRequestSender.class, "", e);
            }
            // 构造请求时出错则 get 仍为 null
            if (get != null) {
                get.abort();
            }
            Logger.log(HttpRequestSender.class, "" + HttpRequestSender.class + "HttpFactory.GET", e);
        }
        return result;
    }

}
