/*
 * Posts funcNo 501596 through HttpPostRequester, using the caller's url and jsessionid parameters,
 * then parses the error code from the JSON reply and reports timing to PerfReporter. Unlike the
 * other tasks it never calls sendResult on the CompatResponse. Its outcome stays in the public
 * errorNo field, which remains -1 when no reply was parsed, and callCount counts the calls to
 * execute.
 */
package com.jalvirex.open.mobile.video.request;

import android.util.Log;

import com.android.thinkive.framework.compatible.CompatAction;
import com.android.thinkive.framework.compatible.CompatResponse;
import com.obdatro.imaster.config.ConfigCache;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.utils.PerfReporter;
import com.jalvirex.adf.core.RequestParams;
import com.jalvirex.adf.core.data.CaseInsensitiveMap;
import com.jalvirex.adf.core.data.DataManager;
import com.jalvirex.open.mobile.video.callback.ApplyVideoListenerProvider;

import org.json.JSONObject;

public class LogoutRequest implements CompatAction.Task {
    public int callCount;
    private RequestParams requestParams;
    private CaseInsensitiveMap config = DataManager.getInstance().getCache();
    public int errorNo = -1;
    private String requestUrl = null;
    private byte[] responseBytes = null;
    private String responseText;
    private String errorInfo;

    public LogoutRequest(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    @Override
    public void execute(CompatResponse response) {
        long startTime = System.currentTimeMillis();
        Log.e("LogoutRequest", "LogoutRequest被请求");
        callCount++;
        // Every '?' is removed from url before the session segment and a single trailing '?' are
        // appended: url "h/a?" with jsessionid " x " becomes "h/a;jsessionid=x?". This runs before
        // the try block, so a failure here is not caught.
        requestUrl = requestParams.getString("url").replace("?", "") + ";jsessionid=" + requestParams.getString("jsessionid").toString().trim() + "?";
        // funcNo is written into the caller's own params object, so it is posted along with every
        // other key, url and jsessionid included.
        requestParams.put("funcNo", "501596");

        new ApplyVideoListenerProvider();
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
                    // getInt accepts a numeric string, so a fallback body such as
                    // {"errorNo":"-111"} gives -111. A reply with neither key throws into the
                    // outer catch, which reports the exception stat.
                    errorNo = json.getInt("errorNo");
                    errorInfo = json.getString("errorInfo");
                }
                // Only errorNo 0 reports a timing here; a non-zero code, -110 or -111 included, is
                // kept in errorNo and not reported.
                if (errorNo == 0) {
                    long endTime = System.currentTimeMillis();
                    PerfReporter.reportStat("501596", (endTime - startTime), "");
                }
            } else {
                long endTime = System.currentTimeMillis();
                PerfReporter.reportStat("501596", (endTime - startTime), "获取数据失败");

                Logger.log(LogoutRequest.class, "获取数据失败");
            }
        } catch (Exception e) {
            long endTime = System.currentTimeMillis();
            PerfReporter.reportStat("501596", (endTime - startTime), "异常");

            Logger.log(LogoutRequest.class, "异常", e);
        }
    }
}
