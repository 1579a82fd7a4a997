/*
 * Volley POST request that parses the reply into a response object the listener already owns, then
 * hands it back through that listener. parseNetworkResponse decodes the bytes with the charset
 * from the headers, defaulting to UTF-8, and fills the listener's instance in place.
 * deliverResponse then passes it to the listener's deliver, which runs validation. Form parameters
 * and headers are held for each request, and Volley reads them when it sends.
 */
package com.obdatro.imaster.net;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdatro.imaster.net.callback.Response2;

import java.util.HashMap;
import java.util.Map;

public class BaseRequest<T extends Response2> extends Request {

    private ResponseListener<T> responseHandler;
    private Map<String, String> params;
    /**
     * Headers start empty; setCookie and setUserAgent add to this same map, and getHeaders returns
     * the map itself.
     */
    private Map<String, String> headers = new HashMap<String, String>(1);

    @SuppressWarnings("unchecked")
    @Override
    protected void deliverResponse(Object response) {
        deliver((T) response);
    }

    public BaseRequest(String url,
            ResponseListener<T> l, Response.ErrorListener elisner) {
        super(Method.POST, url, elisner);
        responseHandler = l;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> ps) {
        this.params = ps;
    }

    public void setCookie(String cookie) {
        headers.put("Set-Cookie", cookie);
    }

    public void setUserAgent(String ua) {
        headers.put("User-Agent", ua);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            Log.d("volley res @", json);
            // Parsing fills the listener's own instance, not a new one; any exception here, a
            // parse failure included, becomes a ParseError.
            responseHandler.response.parse(json);
            return Response.success(responseHandler.response,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Run callback on validate.
     */
    protected void deliver(T response) {
        responseHandler.deliver(response);
    }
}
