/*
 * Turns a network response into a SignInfo for an AdequacyManager.ResultCallback, and reports an
 * error code or a missing data object as a failure.
 */
package com.obdatro.imaster.adequacy;

import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.net.ResponseCallback;

import org.json.JSONObject;

class SignInfoCallback implements ResponseCallback {
	/**
	 * Must be assigned before any response arrives, because every handler path calls it without a
	 * null check.
	 */
	AdequacyManager.ResultCallback callback;

	@Override
	public void onRequestSuc(int errcode, String errmsg, JSONObject data) {
		if (errcode == 0) {
			JSONObject json = data.optJSONObject("data");
			if (json != null) {
				SignInfo info = new SignInfo();
				info.signType = json.optString("signtype", "");
				info.version = json.optString("version", "");
				callback.onSuccess(info);
			} else {
				callback.onFail(errmsg);
			}
		} else {
			callback.onFail(errmsg);
		}
	}

	@Override
	public void onRequestFail(String errMessage) {
		callback.onFail(errMessage);
		Logger.log("@request failed");
	}
}
