/*
 * Sends performance and request reports to the STATS_URL read from ConfigCache. Each report
 * appends a query string of action, phone, timestamp, interval, environment, platform, SDK level,
 * error text and user agent, and reportRequest adds request URL, parameters and response data.
 * Each report goes through NetUtils.sendJsonRequest with an empty JSON object and callbacks that
 * do nothing, so the outcome is ignored. The environment value is re-read from ConfigCache on
 * every report, so reports do not rely on init having run.
 */
package com.obdatro.imaster.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obdatro.imaster.config.ConfigCache;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.callback.Response2;
import com.obdatro.imaster.net.callback.ResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class PerfReporter {
    private static Context appContext;
    private static String env;

    /**
     * Caches the network context and the PRODUCT environment value in static fields.
     */
    public static void init(){
        appContext = NetUtils.getContext();
        env = ConfigCache.getValue("system", "PRODUCT");
    }
    public static void reportStat(String action, long time, String error_info) {
        StringBuilder url = new StringBuilder();
        // action, phone and env go into the query unchanged, while error_info and user_agent pass
        // through encode.
        url.append("?action="+action);
        url.append("&phone="+LoginSessionManager.getMobilephone(NetUtils.getContext()));
        url.append("&timestamp="+System.currentTimeMillis());
        // time is sent unchanged as req_resp_interval.
        url.append("&req_resp_interval="+time);
        env = ConfigCache.getValue("system","PRODUCT");
        url.append("&env="+env);
        url.append("&platform="+"android");

        url.append("&sys_version="+android.os.Build.VERSION.SDK_INT);
        url.append("&error_info="+encode(error_info));
        url.append("&user_agent="+ encode(NetUtils.getUserAgent()));

        String reportBaseUrl = ConfigCache.getValue("system", "STATS_URL");
        // The query string, which starts with '?', is appended straight onto the configured base
        // URL.
        reportBaseUrl +=url.toString();
        // Both listener methods are empty, so success and failure are dropped alike.
        NetUtils.sendJsonRequest(reportBaseUrl, new JSONObject(), false, new ResponseListener() {
                    @Override
                    public void onSuccess(Response2 response) {

                    }

                    @Override
                    public void onFailure(Response2 response) {

                    }
                }, new Response2() {
                    @Override
                    public int getCode() {
                        return 0;
                    }

                    @Override
                    public String getMsg() {
                        return null;
                    }

                    @Override
                    public void parse(String data) {

                    }
                }
        );
    }

    public static void reportRequest(String action, long time, String error_info, String request, String param, String data){
        JSONObject body = new JSONObject();
        StringBuilder url = new StringBuilder();
        url.append("?action="+action);
        url.append("&phone="+LoginSessionManager.getMobilephone(NetUtils.getContext()));
        url.append("&timestamp="+System.currentTimeMillis());
        url.append("&req_resp_interval="+time);
        env = ConfigCache.getValue("system","PRODUCT");
        url.append("&env="+env);
        url.append("&platform="+"android");

        url.append("&sys_version="+android.os.Build.VERSION.SDK_INT);
        url.append("&error_info="+encode(error_info));
        String user_agent = NetUtils.getUserAgent();
        try {
            // Encoded inline the same way encode does it; if the charset is unsupported, the raw
            // value is sent.
            user_agent = URLEncoder.encode(user_agent,"utf-8").replaceAll("\\+", "%20");

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        url.append("&user_agent=" + user_agent);

        url.append("&req_url="+encode(request));
        url.append("&req_params="+encode(param));
        try {
            // data is replaced by its encoded form, with spaces becoming %20.
            data = URLEncoder.encode(data,"utf-8").replaceAll("\\+", "%20");;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url.append("&res_data="+data);
        String result = ConfigCache.getValue("system", "STATS_URL");
        result +=url.toString();
        // The full report URL, including phone and response data, is written to Logger.
        Logger.log("final result:"+result);
        NetUtils.sendJsonRequest(result, body, false, new ResponseListener() {
                    @Override
                    public void onSuccess(Response2 response) {

                    }

                    @Override
                    public void onFailure(Response2 response) {

                    }
                }, new Response2() {
                    @Override
                    public int getCode() {
                        return 0;
                    }

                    @Override
                    public String getMsg() {
                        return null;
                    }

                    @Override
                    public void parse(String data) {

                    }
                }
        );
    }

    /**
     * String.valueOf turns null into the text "null" before encoding. URLEncoder writes spaces as
     * '+' and a literal '+' as %2B, so replacing '+' only rewrites spaces: "a b+c" becomes
     * a%20b%2Bc.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "utf-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
}
