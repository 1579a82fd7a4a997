/*
 * Sends the apply-video call to the server as a POST and turns the JSON reply into a result code
 * for the listener, always paired with the listener from ApplyVideoListenerProvider. The URL is
 * rebuilt to carry the session id, and the function number is written into the caller's params.
 * Elapsed time is reported to PerfReporter under that same number for each outcome inside the try.
 * Code 0 means success and code 1 a server error with details. Code 2 means a failed call, an
 * empty reply, or error number -110 or -111.
 */
package com.jalvirex.open.mobile.video.request;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.CompatResponse;
import com.android.thinkive.framework.compatible.CompatAction;
import com.obdatro.imaster.config.ConfigCache;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.utils.PerfReporter;
import com.jalvirex.adf.core.data.CaseInsensitiveMap;
import com.jalvirex.adf.core.data.DataManager;
import com.jalvirex.adf.core.RequestParams;
import com.jalvirex.open.mobile.video.callback.ApplyVideoListenerProvider;

import org.json.JSONObject;

/**
 * 申请视频请求的Response
 */
public class ApplyVideoRequest implements CompatAction.Task {
	private CaseInsensitiveMap session;
	private RequestParams params;
	private String url = null;
	private String responseText;
	private byte[] responseBytes = null;
	private int errorNo;
	private String errorInfo;

	public ApplyVideoRequest(RequestParams params) {
		this.session = DataManager.getInstance().getCache();
		this.params = params;
	}

	@Override
	public void execute(final CompatResponse listener) {
		// 测试性能工具位置1
		long beginStartTime = System.currentTimeMillis();
		url = this.params.getString("url");
		// Every '?' is removed, not just a trailing one, before the session id and a single
		// trailing '?' are appended, so "base?" becomes "base;jsessionid=ID?".
		url = url.replace("?", "");
		url += ";jsessionid=" + params.getString("jsessionid") + "?";
        // This writes into the same params object passed to the constructor, so the caller's
        // instance carries the function number afterwards.
        this.params.put("funcNo", "501570");

		// 异步任务回调部分
		ApplyVideoListenerProvider provider = new ApplyVideoListenerProvider();
		try {
			HttpPostRequester requester = new HttpPostRequester();
			responseBytes = requester.post(url, params);
			if (responseBytes != null) {
				responseText = new String(responseBytes, ConfigCache.getValue("system", "CHARSET"));
				JSONObject dataSource = new JSONObject(responseText);
                // Replies may use either error_no/error_info or errorNo/errorInfo. If the first
                // pair is incomplete the second is tried, and if that also fails the exception
                // reaches the outer catch and code 2 is sent.
                try {
                    errorNo = dataSource.getInt("error_no");
                    errorInfo = dataSource.getString("error_info");
                } catch (Exception e1) {
                    errorNo = dataSource.getInt("errorNo");
                    errorInfo = dataSource.getString("errorInfo");
                }

				if (errorNo == 0) {
					PerfReporter.reportStat("501570", System.currentTimeMillis() - beginStartTime, "");
					listener.sendResult(0, null, provider.getApplyVideoListener());
				} else if (-110 == errorNo || -111 == errorNo) {
					PerfReporter.reportStat("501570", System.currentTimeMillis() - beginStartTime, "获取数据失败");
					Logger.log(VideoCountRequest.class, "获取数据失败");
					listener.sendResult(2, null, provider.getApplyVideoListener());
				} else {
					// 测试性能工具位置2
					PerfReporter.reportStat("501570", System.currentTimeMillis() - beginStartTime, errorInfo);
					Bundle ErrorInfoValues = new Bundle();
					ErrorInfoValues.putString("error_code", String.valueOf(errorNo));
					ErrorInfoValues.putString("msg", errorInfo);
					listener.sendResult(1, ErrorInfoValues, provider.getApplyVideoListener());
				}
			} else {
				// 测试性能工具位置3
				PerfReporter.reportStat("501570", System.currentTimeMillis() - beginStartTime, "获取数据失败");
				Logger.log(ApplyVideoRequest.class, "获取数据失败");
				listener.sendResult(2, null, provider.getApplyVideoListener());
				return;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
			// 测试性能工具位置4
			PerfReporter.reportStat("501570", System.currentTimeMillis() - beginStartTime, "异常");
			Logger.log(ApplyVideoRequest.class, "异常", localException);
			listener.sendResult(2, null, provider.getApplyVideoListener());
			return;
		}

	}

}
