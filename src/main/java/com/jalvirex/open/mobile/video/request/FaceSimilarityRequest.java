/*
 * Asks the server for a face similarity check and hands the outcome to the listener, along with
 * the FaceSimilarityListenerProvider built around the given FacePhotographActivity. The URL is
 * rebuilt to carry the session id, and the function number is written into the caller's params
 * before an AsyncRequester posts them. On success the first entry of the reply's results array
 * supplies three strings. Other outcomes use code 1 with error details or code 2, and no timing is
 * reported.
 */
package com.jalvirex.open.mobile.video.request;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.CompatResponse;
import com.android.thinkive.framework.compatible.CompatAction;
import com.obdatro.imaster.config.ConfigCache;
import com.obdatro.imaster.logger.Logger;
import com.jalvirex.adf.core.RequestParams;
import com.jalvirex.open.mobile.account.activitys.FacePhotographActivity;
import com.jalvirex.open.mobile.video.provider.FaceSimilarityListenerProvider;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceSimilarityRequest implements CompatAction.Task {

    private RequestParams params;
    private String url = null;
    private String responseText;
    private byte[] responseBytes = null;
    private int errorNo;
    private String errorInfo;
    /**
     * Only handed to the listener provider, which is built once per execute call.
     */
    private FacePhotographActivity activity;



    public FaceSimilarityRequest(RequestParams params, FacePhotographActivity activity) {
        this.params = params;
        this.activity = activity;
    }

    @Override
    public void execute(CompatResponse listener) {
        url = this.params.getString("url");
        // Removes every '?' so that exactly one is left at the end, after the session id.
        url = url.replace("?", "");
        url += ";jsessionid=" + params.getString("jsessionid") + "?";
        this.params.put("funcNo", "501932");
        // 异步任务回调部分
        FaceSimilarityListenerProvider provider = new FaceSimilarityListenerProvider(activity);
        try {
            AsyncRequester requester = new AsyncRequester();
            responseBytes = requester.post(url, params);
            if (responseBytes != null) {
                responseText = new String(responseBytes, ConfigCache.getValue("system", "CHARSET"));
                JSONObject dataSource = new JSONObject(responseText);
                try {
                    errorNo = dataSource.getInt("error_no");
                    errorInfo = dataSource.getString("error_info");
                } catch (Exception e1) {
                    errorNo = dataSource.getInt("errorNo");
                    errorInfo = dataSource.getString("errorInfo");
                }

                // Code 0 carries similarity, pass_similarity and pass_flag from the first result
                // only. An empty or missing results array throws, and the catch sends code 2
                // instead.
                if (errorNo == 0) {
                    Bundle results = new Bundle();
                    JSONArray dataArray = dataSource.getJSONArray("results");
                    JSONObject jsonObject = dataArray.getJSONObject(0);
                    results.putString("similarity", jsonObject.getString("similarity"));
                    results.putString("pass_similarity", jsonObject.getString("pass_similarity"));
                    results.putString("pass_flag", jsonObject.getString("pass_flag"));
                    listener.sendResult(0, results, provider.getFaceSimilarityListener());
                } else if (-110 == errorNo || -111 == errorNo) {
                    Logger.log(VideoCountRequest.class, "获取数据失败");
                    listener.sendResult(2, null, provider.getFaceSimilarityListener());
                } else {
                    // Any other non-zero error number is returned as the string error_code, with
                    // the server's text as msg.
                    Bundle ErrorInfoValues = new Bundle();
                    ErrorInfoValues.putString("error_code", String.valueOf(errorNo));
                    ErrorInfoValues.putString("msg", errorInfo);
                    listener.sendResult(1, ErrorInfoValues, provider.getFaceSimilarityListener());
                }
            } else {
                Logger.log(FaceSimilarityRequest.class, "获取数据失败");
                listener.sendResult(2, null, provider.getFaceSimilarityListener());
            }
        } catch (Exception localException) {
            Logger.log(FaceSimilarityRequest.class, "异常", localException);
            listener.sendResult(2, null, provider.getFaceSimilarityListener());
        }
    }
}
