/*
 * Reads an RSA modulus and public exponent from one blocking HTTP call and hands the outcome to a
 * CompatResponse. On success both values go into the result Bundle and into the static fields of
 * RsaEncryptor. On a server error, or when no response arrives at all, an error code and message
 * are sent instead. Every outcome is timed and reported to PerfReporter, and each result carries a
 * new ActionResultDispatcher wrapping the listener given to the constructor.
 */
package com.jalvirex.android.jiuzhou_invest.request;

import android.os.Bundle;

import com.android.thinkive.framework.compatible.CompatAction;
import com.android.thinkive.framework.compatible.CompatResponse;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.utils.PerfReporter;
import com.obdatro.imaster.utils.RsaEncryptor;
import com.jalvirex.adf.core.RequestParams;
import com.jalvirex.adf.core.ResultData;
import com.jalvirex.adf.invocation.http.SyncHttpInvoker;
import com.jalvirex.android.jiuzhou_invest.callback.ActionResultDispatcher;
import com.jalvirex.android.jiuzhou_invest.callback.ActionResultListener;

public class LoginRequestTask implements CompatAction.Task {
	private RequestParams requestConfig;
	
	private String serviceName;
	
	private ActionResultListener resultListener;
	
	private String apiName;

	public LoginRequestTask(ActionResultListener listener,
			RequestParams requestParams, String className) {
		requestConfig = requestParams;
		
		resultListener = listener;
		
		serviceName = className;
	}

	@Override
	public void execute(CompatResponse responder) {
		SyncHttpInvoker invoker = new SyncHttpInvoker();

		// Elapsed time is the difference of the two clock reads around invoke; for example, 1450
		// minus 1200 gives 250 ms.
		long time = System.currentTimeMillis();
		ResultData resultData = invoker.invoke(serviceName, requestConfig, 0);
		
		long currentTime = System.currentTimeMillis();
		
		Bundle data = new Bundle();
		// A null ResultData is handled as a network failure in the else branch.
		if (resultData != null) {
			PerfReporter.reportRequest("1000000",currentTime-time, apiName, serviceName, requestConfig.toString(), resultData.toString());
			int errorCode = resultData.errorCode();
			if (errorCode == 0) {
				Logger.log("publicExponent:" + resultData.getString("publicExponent"));
				Logger.log("modulus:" + resultData.getString("modulus"));

				data.putString("login_modulus", resultData.getString("modulus"));
				data.putString("login_public_exponent", resultData.getString("publicExponent"));
				// Passwords are then encrypted (RsaEncryptor.encrypt) with this key of the server.
				RsaEncryptor.modulus = resultData.getString("modulus");
				RsaEncryptor.publicExponent = resultData.getString("publicExponent");

				// Result code 1 is sent only after RsaEncryptor already holds the new values.
				responder.sendResult(1, data,new ActionResultDispatcher(resultListener));
			} else {
				// Any non-zero server code passes through unchanged, along with the server's
				// message, under result code 3.
				data.putInt("errorCode", errorCode);
				data.putString("errorInfo", resultData.errorMessage());
				responder.sendResult(3, data, new ActionResultDispatcher(resultListener));
			}
		} else {
			PerfReporter.reportRequest("1000000",currentTime-time, "您的网络暂时不通",
					serviceName, requestConfig.toString(), "");
			// With no server code available, 404 and a fixed message fill the same Bundle keys as
			// the error branch, sent with result code 2.
			data.putInt("errorCode", 404);
			data.putString("errorInfo", "network error");
			responder.sendResult(2, data, new ActionResultDispatcher(
					resultListener));
		}
	}

}
