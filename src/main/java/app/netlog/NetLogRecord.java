/*
 * Turns one Volley request and its response or error into a single JSON line for the network log.
 * toString parses the request body first, then calls the read methods in a fixed order. Each read
 * method fills its public field and returns the value for the JSON key. readSentTime and
 * readRequestId parse the url that readUrl has just stored, and the device, phone and customer
 * readers use the parsed body, so the call order matters. The record ends with CRLF so that each
 * record forms one line in the log file.
 */
package app.netlog;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

public class NetLogRecord {

    /**
     * Set at the start of each toString; null when the request has no body or the body is not
     * JSON.
     */
    private JSONObject requestBodyJson;
    private Request<?> request;
    private VolleyError error;
    private Response<?> response;

    public String url;
    public String deviceCode;
    public String mobilePhone;
    public String custId;
    public String httpStatus;//http状态
    public String contentLength;//返回内容大小
    public String sentTime = "";//发送时间
    public String networkTimeMs;//请求响应时间 毫秒
    public String requestId;

    public String returnContent;//http返回内容

    public NetLogRecord(Request<?> request, Response<?> response, VolleyError error) {
        this.request = request;
        this.error = error;
        this.response = response;
    }

    /**
     * 获取请求url
     * @return
     */
    private String readUrl() {
        // Must run before readSentTime and readRequestId, which parse this field.
        url = null != request && null != request.getUrl() ? request.getUrl() : "";
        return url;
    }

    private JSONObject parseRequestBody() {
        String requestBodyStr = null;
        JSONObject jsonObject = null;
        try {
            if (null != request && null != request.getBody()) {
                // Bytes are decoded with the platform default charset; a missing body or a JSON
                // parse failure leaves the result null.
                requestBodyStr = new String(request.getBody());
                jsonObject = new JSONObject(requestBodyStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 获取deviceCode
     * @return
     */
    private String readDeviceCode() {
        // If the key is absent, the value from an earlier toString call is kept.
        if (null != requestBodyJson && requestBodyJson.has("deviceCode")) {
            deviceCode = requestBodyJson.optString("deviceCode", "");
        }
        return TextUtils.isEmpty(deviceCode) ? "" : deviceCode;
    }

    /**
     * 获取手机号
     * @return
     */
    private String readPhone() {
        if (null != requestBodyJson && requestBodyJson.has("mobilephone")) {
            mobilePhone = requestBodyJson.optString("mobilephone", "");
        }
        return TextUtils.isEmpty(mobilePhone) ? "" : mobilePhone;
    }

    /**
     * 获取客户id
     * @return
     */
    private String readCustId() {
        if (null != requestBodyJson) {
            // The first key found wins, in this order: cust_code, custid, cust_id.
            if(requestBodyJson.has("cust_code")){
                custId = requestBodyJson.optString("cust_code", "");
            } else if (requestBodyJson.has("custid")) {
                custId = requestBodyJson.optString("custid", "");
            } else if (requestBodyJson.has("cust_id")) {
                custId = requestBodyJson.optString("cust_id", "");
            }

        }
        return TextUtils.isEmpty(custId) ? "" : custId;
    }

    /**
     * 获取Http 状态码
     * @return
     */
    private String readHttpCode() {
        // Only error responses carry a status here; a success, or an error without a network
        // response, gives "".
        httpStatus = error == null || error.networkResponse == null ? "" : String.valueOf(error.networkResponse.statusCode);
        return httpStatus;
    }

    /**
     * 获取返回内容大小
     * @return
     */
    private String readContentLength() {
        // The length comes from the cache entry headers; without them both contentLength and the
        // returnContent field are cleared.
        if (null != response && null != response.cacheEntry && null != response.cacheEntry.responseHeaders) {
            contentLength = response.cacheEntry.responseHeaders.get("content-length");
            if (null == contentLength) {
                contentLength = "";
            }
        } else {
            contentLength = "";
            returnContent = "";
        }

        return contentLength;
    }

    /**
     * 获取发送时间
     * @return
     */
    private String readSentTime() {
        try {
            // Any failure is swallowed, so sentTime keeps its earlier value, "" at first.
            HashMap<String, String> requestParamsMap = parseParams(url);
            String timeStr = requestParamsMap.get("time");
            sentTime = TextUtils.isEmpty(timeStr) ? "" : timeStr;
        } catch (Exception e) {}
        return sentTime;
    }

    /**
     * 获取请求时间
     * @return
     */
    private String readNetworkTime() {
        // Only an error carries a network time; on success "" is returned and the field keeps its
        // earlier value.
        if (null != error) {
            networkTimeMs = String.valueOf(error.getNetworkTimeMs());
            return networkTimeMs;
        }
        return "";
    }

    /**
     * 获取返回内容
     * @return
     */
    private String readReturnContent() {
        // A response is preferred over the error message. ':' becomes a full-width semicolon and
        // each '"' becomes a space plus an apostrophe, so {"a":1} turns into { 'a '；1}.
        String returnContent = "";
        if (null != response) {
            returnContent = response.result.toString();
        } else if (null != error) {
            returnContent = error.getMessage();
        }

        if (null != returnContent) {
            returnContent = returnContent.replaceAll(":", "；").replaceAll("\"", " '");
        }

        return TextUtils.isEmpty(returnContent) ? "" : returnContent;
    }

    /**
     * 获取请求id
     * @return
     */
    private String readRequestId() {
        HashMap<String, String> requestParamsMap = parseParams(url);
        String reqId = requestParamsMap.get("request_id");
        requestId = TextUtils.isEmpty(reqId) ? "" : reqId;
        return requestId;
    }

    /**
     * Splits the query on '&' and keeps pairs that have text after '='. Keys and values are
     * trimmed, and a later duplicate key overwrites an earlier one. Example:
     * "h/p?time=12&request_id=ab&x=" gives {time=12, request_id=ab}; "x=" is skipped.
     */
    private HashMap<String, String> parseParams(String url) {
        HashMap<String, String> hashMap = new HashMap<>();
        String queryStr = queryOf(url);
        if (null == queryStr) {
            return hashMap;
        }
        String[] keyValues = queryStr.split("[&]");
        for (String keyValue : keyValues) {
            if (TextUtils.isEmpty(keyValue) || keyValue.length() <= 0)
                continue;
            int index = keyValue.indexOf("=");
            int length = keyValue.length();
            if (index != -1 && index + 1 < length) {
                try {
                    hashMap.put(keyValue.substring(0, index).trim(), keyValue.substring(index + 1, length).trim());
                } catch (Exception e) {
                }
            }
        }
        return hashMap;
    }

    private String queryOf(String url) {
        // A null or empty url is returned unchanged; parseParams then returns an empty map for
        // null.
        if (TextUtils.isEmpty(url) || url.length() <= 0)
            return url;
        int index = url.indexOf("?");
        int length = url.length();
        // Returns the text after the first '?'. With no '?', or with '?' as the last character,
        // the whole input is returned as it is.
        if (index != -1 && index + 1 < length) {
            try {
                url = url.substring(index + 1, length);
            } catch (Exception e) {
            }
            return url;
        }
        return url;
    }

    @Override
    public String toString() {
        // Parsed here, before the readers run, so that every read method sees this request's body.
        requestBodyJson = parseRequestBody();
        JSONObject json = new JSONObject();
        try {
            json.put("action", readUrl());
            json.put("deviceCode", readDeviceCode());
            json.put("phone", readPhone());
            json.put("cust_id", readCustId());
            json.put("http_code", readHttpCode());
            json.put("content_lenth", readContentLength());
            json.put("sent_time", readSentTime());
            json.put("res_time", readNetworkTime());
            // "" until setPublicIp has been given a non-null value.
            json.put("ip", LogManager.getInstance().getPublicIp());
            json.put("req_uuid", readRequestId());
            json.put("return_content", readReturnContent());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // CRLF ends the record so that the appended records in the log file stay one per line.
        return json.toString() + "\r\n";
    }
}
