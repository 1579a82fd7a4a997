/*
 * Posts funcNo 501585 through HttpPostRequester with the session id in the URL path, reads the
 * error code from the JSON reply, and forwards the outcome through the CompatResponse to the
 * ConnStrResult listener. Result 0 carries conn_str from the first results entry, and 1 carries
 * error_code and msg. Result 2 covers a null body and codes -110 and -111. Unlike its sibling
 * tasks, an exception also gives result 2, with the exception message in msg. Each path reports
 * elapsed milliseconds for 501585 to PerfReporter.
 */
package com.jalvirex.open.mobile.video.request;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.CompatAction;
import com.android.thinkive.framework.compatible.CompatResponse;
import com.obdatro.imaster.config.ConfigCache;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.utils.PerfReporter;
import com.jalvirex.adf.core.RequestParams;
import com.jalvirex.adf.core.data.CaseInsensitiveMap;
import com.jalvirex.adf.core.data.DataManager;
import com.jalvirex.open.mobile.video.callback.ConnStrResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoConnRequest implements CompatAction.Task {
    private RequestParams requestParams;
    private CaseInsensitiveMap config = DataManager.getInstance().getCache();
    private String requestUrl = null;
    private byte[] responseBytes = null;
    private String responseText;

    private int errorNo;
    private String errorInfo;

    public VideoConnRequest(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    @Override
    public void execute(CompatResponse response) {
        long startTime = System.currentTimeMillis();
        // Every '?' is removed and ";jsessionid=<trimmed id>?" appended, so "h/v?" with " k "
        // becomes "h/v;jsessionid=k?". This runs before the try block, so a failure here is not
        // caught.
        requestUrl = requestParams.getString("url").replace("?", "") + ";jsessionid=" + requestParams.getString("jsessionid").toString().trim() + "?";
        // funcNo is stored in the caller's params object, so it is sent together with url,
        // jsessionid and any other keys.
        requestParams.put("funcNo", "501585");

        ConnStrResult con = new ConnStrResult();
        try {
            HttpPostRequester requester = new HttpPostRequester();
            responseBytes = requester.post(requestUrl, requestParams);
            if (responseBytes != null) {
                responseText = new String(responseBytes, ConfigCache.getValue("system", "CHARSET"));
                JSONObject json = new JSONObject(responseText);
                try {//JSON串获错误码及提示信息 有俩种 通用为errorno error_no errorinfo error_info
                    errorNo = json.getInt("error_no");
                    errorInfo = json.getString("error_info");
                } catch (Exception e) {
                    // A body with error_no is read first. Without it, errorNo is read, and getInt
                    // converts a string such as "-110" to -110; a body with neither key throws
                    // into the outer catch.
                    errorNo = json.getInt("errorNo");
                    errorInfo = json.getString("errorInfo");
                }
                if (errorNo == 0) {
                    long endTime = System.currentTimeMillis();
                    PerfReporter.reportStat("501585", (endTime - startTime), "");
                    Bundle bundle = new Bundle();
                    JSONArray results = json.getJSONArray("results");
                    // Only element 0 is read; an empty results array or a missing conn_str throws
                    // into the outer catch, after the success timing was reported.
                    JSONObject res = results.getJSONObject(0);
                    String conn_str = res.getString("conn_str");//数组取得
                    bundle.putString("conn_str", conn_str);
                    response.sendResult(0, bundle, con.getListener());
                } else if (-110 == errorNo || -111 == errorNo) {
                    long endTime = System.currentTimeMillis();
                    PerfReporter.reportStat("501585", (endTime - startTime), "获取数据失败");
                    Logger.log(VideoCountRequest.class, "获取数据失败");
                    response.sendResult(2, null, con.getListener());
                } else {
                    long endTime = System.currentTimeMillis();
                    // The server's errorInfo text is used as the PerfReporter note for business
                    // errors.
                    PerfReporter.reportStat("501585", (endTime - startTime), errorInfo);
                    Bundle bundle = new Bundle();
                    bundle.putString("error_code", String.valueOf(errorNo));
                    bundle.putString("msg", errorInfo);
                    response.sendResult(1, bundle, con.getListener());
                }
            } else {
                // Null means HttpPostRequester saw a non-200 status.
                long endTime = System.currentTimeMillis();
                PerfReporter.reportStat("501585", (endTime - startTime), "获取数据失败");
                Logger.log(VideoConnRequest.class, "获取数据失败");
                response.sendResult(2, null, con.getListener());
            }
        } catch (Exception e) {
            long endTime = System.currentTimeMillis();
            PerfReporter.reportStat("501585", (endTime - startTime), "异常");
            Logger.log(VideoConnRequest.class, "异常", e);
            // The listener gets result 2 here as well, with msg set to the exception message,
            // which may be null, so it cannot tell exceptions from network failures by the code
            // alone.
            Bundle replyFailed = new Bundle();
            replyFailed.putString("msg", e.getMessage());
            response.sendResult(2, replyFailed, con.getListener());
        }
    }
}
