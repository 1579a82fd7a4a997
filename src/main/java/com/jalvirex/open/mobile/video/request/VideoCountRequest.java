/*
 * Posts funcNo 501586 through HttpPostRequester with the session id in the URL path, reads the
 * error code from the JSON reply, and forwards the outcome through the CompatResponse to the
 * VideoCountResult listener. Result 0 carries count from results[0] as a string, and 1 carries
 * error_code and msg. Result 2 covers a null body and codes -110 and -111, and 5 covers any
 * exception. Each path reports elapsed milliseconds for 501586 to PerfReporter.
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
import com.jalvirex.open.mobile.video.callback.VideoCountResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoCountRequest implements CompatAction.Task {
    private RequestParams requestParams;
    private CaseInsensitiveMap config = DataManager.getInstance().getCache();
    private String requestUrl = null;
    private byte[] responseBytes = null;
    private String responseText;
    private int errorNo;
    private String errorInfo;

    public VideoCountRequest(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    @Override
    public void execute(CompatResponse response) {
        long startTime = System.currentTimeMillis();
        // Every '?' is removed and ";jsessionid=<trimmed id>?" appended: "h/n?" with " z " becomes
        // "h/n;jsessionid=z?". This runs before the try block, so a failure here is not caught.
        requestUrl = requestParams.getString("url").replace("?", "") + ";jsessionid=" + requestParams.getString("jsessionid").toString().trim() + "?";
        // funcNo is placed in the caller's params object and posted with every other key it holds.
        requestParams.put("funcNo", "501586");

        VideoCountResult videoCountResult = new VideoCountResult();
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
                    // Without error_no the reply is read through errorNo; getInt converts a
                    // numeric string, so {"errorNo":"-119"} gives -119 and falls to result 1.
                    errorNo = json.getInt("errorNo");
                    errorInfo = json.getString("errorInfo");
                }
                if (errorNo == 0) {
                    long endTime = System.currentTimeMillis();
                    PerfReporter.reportStat("501586", (endTime - startTime), "");
                    Bundle bundle = new Bundle();
                    JSONArray results = json.getJSONArray("results");
                    JSONObject res = results.getJSONObject(0);
                    // getString returns a numeric count as text, so a reply with count 3 puts "3"
                    // in the bundle. An empty results array throws into the outer catch as result
                    // 5.
                    String result = res.getString("count");//数组取得
                    bundle.putString("count", result);
                    response.sendResult(0, bundle, videoCountResult.getListener());
                } else if (-110 == errorNo || -111 == errorNo) {
                    long endTime = System.currentTimeMillis();
                    PerfReporter.reportStat("501586", (endTime - startTime), "获取数据失败");

                    Logger.log(VideoCountRequest.class, "获取数据失败");
                    response.sendResult(2, null, videoCountResult.getListener());
                } else {
                    long endTime = System.currentTimeMillis();
                    // The server's errorInfo text becomes the PerfReporter note for this business
                    // error.
                    PerfReporter.reportStat("501586", (endTime - startTime), errorInfo);

                    Bundle bundle = new Bundle();
                    bundle.putString("error_code", String.valueOf(errorNo));
                    bundle.putString("msg", errorInfo);
                    response.sendResult(1, bundle, videoCountResult.getListener());

                }
            } else {
                // Null means HttpPostRequester saw a non-200 status.
                long endTime = System.currentTimeMillis();
                PerfReporter.reportStat("501586", (endTime - startTime), "获取数据失败");

                Logger.log(VideoCountRequest.class, "获取数据失败");
                response.sendResult(2, null, videoCountResult.getListener());
            }
        } catch (Exception e) {
            // Any exception, including a non-JSON body or a charset decoding failure, ends here as
            // result 5 with no bundle.
            long endTime = System.currentTimeMillis();
            PerfReporter.reportStat("501586", (endTime - startTime), "异常");

            Logger.log(VideoCountRequest.class, "异常", e);
            response.sendResult(5, null, videoCountResult.getListener());
        }
    }

}
