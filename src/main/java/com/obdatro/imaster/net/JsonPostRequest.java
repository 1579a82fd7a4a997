/*
 * POST request that sends a JSON object as its UTF-8 body in place of form parameters; the reply
 * is parsed and delivered as in its base class. The current body methods and the older postBody
 * ones return the same content type and bytes. Failures can also be written to the network log
 * before normal error delivery.
 */
package com.obdatro.imaster.net;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.obdatro.imaster.net.callback.Response2;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * POST request with a JSON body.
 *
 */
public class JsonPostRequest<T extends Response2> extends BaseRequest {

    private static final String JSON_CONTENT_TYPE =
            String.format("application/json; charset=%s", "utf-8");
    private final String body;
    private boolean recordResponseFail;

    public JsonPostRequest(String url, JSONObject param,
            ResponseListener<T> l, Response.ErrorListener elisner) {
        super(url, l, elisner);
        // A null parameter object sends an empty body, not a null one.
        body = param == null ? "" : param.toString();
    }

    public void setRecordResponseFail(boolean recordResponseFail) {
        this.recordResponseFail = recordResponseFail;
    }

    /** A failed request is written to the network error log when it asks for it. */
    @Override
    public void deliverError(com.android.volley.VolleyError error) {
        // Logging stays off unless setRecordResponseFail(true) was called; the error listener runs
        // either way.
        if (recordResponseFail) {
            app.netlog.LogManager.getInstance().log(app.netlog.LogManager.LogType.NET_LOG,
                    new app.netlog.NetLogRecord(this, null, error).toString());
        }
        super.deliverError(error);
    }

    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        return JSON_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            // An encoding failure is logged and gives a null body.
            return body == null ? null : body.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    body, "utf-8");
            return null;
        }
    }
}
