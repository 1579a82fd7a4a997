/*
 * Posts funcNo 501581 through HttpPostRequester with the session id in the URL path, reads the
 * error code from the JSON reply, and forwards the outcome through the CompatResponse to the
 * listener from VideoCheckResult. Result 0 carries flag, taken from results[0].result; 1 carries
 * error_code and msg; 2 covers a null body and codes -110 and -111; 5 covers any exception. Each
 * path reports elapsed milliseconds for 501581 to PerfReporter, with an empty note on success.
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
import com.jalvirex.open.mobile.video.callback.VideoCheckResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoCheckRequest implements CompatAction.Task {

    private RequestParams requestParams;
    private CaseInsensitiveMap config = DataManager.getInstance().getCache();
    private String requestUrl = null;
    private byte[] responseBytes = null;
    private String responseText;
    private int errorNo;
    private String errorInfo;

    public VideoCheckRequest(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    @Override
    public void execute(CompatResponse response) {
        long startTime = System.currentTimeMillis();
        // Every '?' is removed and ";jsessionid=<trimmed id>?" appended: "h/c?" with " s1 "
        // becomes "h/c;jsessionid=s1?". This runs before the try block, so a failure here is not
        // caught.
        requestUrl = requestParams.getString("url").replace("?", "") + ";jsessionid=" + requestParams.getString("jsessionid").toString().trim() + "?";
        // funcNo goes into the caller's params object and is posted with every other key.
        requestParams.put("funcNo", "501581");

        VideoCheckResult videoCheckResult = new VideoCheckResult();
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
                    // getInt accepts numeric strings, so HttpPostRequester's timeout body
                    // {"errorNo":"-111"} yields -111 and takes the result 2 branch; a reply with
                    // neither key throws into the outer catch.
                    errorNo = json.getInt("errorNo");
                    errorInfo = json.getString("errorInfo");
                }
                if (errorNo == 0) {
                    long endTime = System.currentTimeMillis();
                    PerfReporter.reportStat("501581", (endTime - startTime), "");
                    Bundle bundle = new Bundle();
                    // An empty results array or a missing result field throws into the outer catch
                    // as result 5, after the success timing has already been reported.
                    JSONArray results = json.getJSONArray("results");
                    JSONObject res = results.getJSONObject(0);
                    String result = res.getString("result");//数组取得
                    bundle.putString("flag", result);
                    response.sendResult(0, bundle, videoCheckResult.getListener());
                } else if (-110 == errorNo || -111 == errorNo) {
                    long endTime = System.currentTimeMillis();
                    PerfReporter.reportStat("501581", (endTime - startTime), "获取数据失败");
                    Logger.log(VideoCheckRequest.class, "获取数据失败");
                    response.sendResult(2, null, videoCheckResult.getListener());
                } else {
                    long endTime = System.currentTimeMillis();
                    // The server's errorInfo text becomes the PerfReporter note, so each business
                    // error is recorded with its message.
                    PerfReporter.reportStat("501581", (endTime - startTime), errorInfo);
                    Bundle bundle = new Bundle();
                    bundle.putString("error_code", String.valueOf(errorNo));
                    bundle.putString("msg", errorInfo);
                    response.sendResult(1, bundle, videoCheckResult.getListener());

                }
            } else {
                // Null means HttpPostRequester saw a non-200 status.
                long endTime = System.currentTimeMillis();
                PerfReporter.reportStat("501581", (endTime - startTime), "获取数据失败");
                Logger.log(VideoCheckRequest.class, "获取数据失败");
                response.sendResult(2, null, videoCheckResult.getListener());
            }
        } catch (Exception e) {
            // Any exception here, including a non-JSON body or a charset decoding failure, is
            // reported as result 5 with no bundle.
            long endTime = System.currentTimeMillis();
            PerfReporter.reportStat("501581", (endTime - startTime), "异常");
            Logger.log(VideoCheckRequest.class, "异常", e);
            response.sendResult(5, null, videoCheckResult.getListener());
        }
    }
}
