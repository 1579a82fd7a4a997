/*
 * Asks the server whether recording may start and passes the answer to the listener, together with
 * the listener from RoomWaitListenerProvider. The URL is rebuilt to carry the session id, and the
 * function number is set in the caller's params. The reply's error number picks code 0 (success),
 * code 1 (server error with details) or code 2 (failed call, empty reply, -110 or -111). Each
 * outcome inside the try is timed with PerfReporter under the same function number, tagged with an
 * empty string on success, the server text on other errors, or a failure note.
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
import com.jalvirex.open.mobile.video.callback.RoomWaitListenerProvider;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 是否可以开始录制
 */
public class VideoFlagRequest implements CompatAction.Task {

	private CaseInsensitiveMap session;
	private RequestParams params;
	private String url = null;
	private String responseText;
	private byte[] responseBytes = null;
	private int errorNo;
	private String errorInfo;

	public VideoFlagRequest(RequestParams params) {
		this.session = DataManager.getInstance().getCache();
		this.params = params;
	}

	@Override
	public void execute(final CompatResponse listener) {
		// 测试性能工具位置1
		long beginStartTime = System.currentTimeMillis();
		url = this.params.getString("url");
		url = url.replace("?", "");
		// A url of "base?" becomes "base;jsessionid=ID?". All '?' characters are stripped first,
		// so a query string left in the url would lose its separator.
		url += ";jsessionid=" + this.params.getString("jsessionid") + "?";
		this.params.put("funcNo", "501575");
		// 异步任务回调部分
		RoomWaitListenerProvider provider = new RoomWaitListenerProvider();
		try {
			HttpPostRequester requester = new HttpPostRequester();
			responseBytes = requester.post(url, params);
			if (responseBytes != null) {
				responseText = new String(responseBytes, ConfigCache.getValue("system", "CHARSET"));
				JSONObject dataSource = new JSONObject(responseText);
                // The second key pair is read only when the first throws, so a reply with error_no
                // but no error_info still needs errorNo and errorInfo.
                try {
                    errorNo = dataSource.getInt("error_no");
                    errorInfo = dataSource.getString("error_info");
                } catch (Exception e1) {
                    errorNo = dataSource.getInt("errorNo");
                    errorInfo = dataSource.getString("errorInfo");
                }

				if (errorNo == 0) {
					PerfReporter.reportStat("501575", System.currentTimeMillis() - beginStartTime, "");
					Bundle results = new Bundle();
					// Only the first result's flag is returned, as a string. An empty results
					// array throws and ends in code 2 through the catch.
					JSONArray dataArray = dataSource.getJSONArray("results");
					JSONObject jsonObject = dataArray.getJSONObject(0);
					results.putString("flag", jsonObject.getString("flag"));
					listener.sendResult(0, results, provider.getRoomWaitListener());
				} else if (-110 == errorNo || -111 == errorNo) {
					PerfReporter.reportStat("501575", System.currentTimeMillis() - beginStartTime, "获取数据失败");
					Logger.log(VideoCountRequest.class, "获取数据失败");
					listener.sendResult(2, null, provider.getRoomWaitListener());
				} else {
					// 测试性能工具位置2
					PerfReporter.reportStat("501575", System.currentTimeMillis() - beginStartTime, errorInfo);
					Bundle ErrorInfoValues = new Bundle();
					ErrorInfoValues.putString("error_code", String.valueOf(errorNo));
					ErrorInfoValues.putString("msg", errorInfo);
					listener.sendResult(1, ErrorInfoValues, provider.getRoomWaitListener());
				}
			} else {
				// 测试性能工具位置3
				PerfReporter.reportStat("501575", System.currentTimeMillis() - beginStartTime, "获取数据失败");
				Logger.log(VideoFlagRequest.class, "获取数据失败");
				listener.sendResult(2, null, provider.getRoomWaitListener());
				return;
			}
		} catch (Exception localException) {
			// 测试性能工具位置4
			PerfReporter.reportStat("501575", System.currentTimeMillis() - beginStartTime, "异常");
			Logger.log(VideoFlagRequest.class, "异常", localException);
			listener.sendResult(2, null, provider.getRoomWaitListener());
			return;
		}
	}
}
