/*
 * Posts a cancel-queue call with the session id in the URL, logs the raw reply, and stores the
 * server's error number in the public errorNo field. Timing goes to PerfReporter only on success,
 * on an empty reply or on an exception. A non-zero error number is kept in errorNo but is not
 * reported.
 */
package com.jalvirex.open.mobile.video.request;

import android.util.Log;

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

public class CancelQueueRequest implements CompatAction.Task {
	private CaseInsensitiveMap session;
	private RequestParams params;
	private String url = null;
	private String responseText;
	private byte[] responseBytes = null;
	/**
	 * Starts at -1 and keeps that value unless an error number is read from a reply.
	 */
	public int errorNo = -1;
	private String errorInfo;

	public CancelQueueRequest(RequestParams params) {
		this.session = DataManager.getInstance().getCache();
		this.params = params;
	}

	@Override
	public void execute(final CompatResponse listener) {
		// 测试性能工具位置1
		long beginStartTime = System.currentTimeMillis();
		Log.e("CancelQueueRequest", "CancelQueueRequest被请求");
		url = this.params.getString("url");
		url = url.replace("?", "");
		// Unlike the other requests, the session id is trimmed before it is appended, so
		// surrounding whitespace does not reach the URL.
		url += ";jsessionid=" + this.params.getString("jsessionid").toString().trim() + "?";
		this.params.put("funcNo", "501597");

		new ApplyVideoListenerProvider();
		try {
			HttpPostRequester requester = new HttpPostRequester();
			responseBytes = requester.post(url, params);
			if (responseBytes != null) {
				responseText = new String(responseBytes, ConfigCache.getValue("system", "CHARSET"));
				JSONObject dataSource = new JSONObject(responseText);
				Log.e("CancelQueueRequest", responseText);
				try {
					errorNo = dataSource.getInt("error_no");
					errorInfo = dataSource.getString("error_info");
				} catch (Exception e1) {
					errorNo = dataSource.getInt("errorNo");
					errorInfo = dataSource.getString("errorInfo");
				}

				// Only a zero error number is timed here; other values fall through with nothing
				// reported.
				if (errorNo == 0) {
					PerfReporter.reportStat("501597", System.currentTimeMillis() - beginStartTime, "");
				}
			} else {
				PerfReporter.reportStat("501597", System.currentTimeMillis() - beginStartTime, "获取数据失败");
				Logger.log(CancelQueueRequest.class, "获取数据失败");
			}
		} catch (Exception localException) {
			// 测试性能工具位置4
			PerfReporter.reportStat("501597", System.currentTimeMillis() - beginStartTime, "异常");
			Logger.log(CancelQueueRequest.class, "异常", localException);
		}

	}
}
