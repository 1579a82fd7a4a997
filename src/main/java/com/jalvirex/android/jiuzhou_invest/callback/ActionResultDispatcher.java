/*
 * Adapts the event callbacks of ActionDispatcher to an ActionResultListener. The first event
 * passes its Bundle to onResult. The third, second and fourth events report index 0, 1 and 2
 * through onIndexChanged and drop their Bundle. A null listener turns every event into a no-op.
 */
package com.jalvirex.android.jiuzhou_invest.callback;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.adf.invocation.http.ActionDispatcher;

public class ActionResultDispatcher extends ActionDispatcher {
	private ActionResultListener resultListener;

	public ActionResultDispatcher(ActionResultListener listener) {
		resultListener = listener;
	}

	@Override
	protected void onFirstEvent(Context context, Bundle userData) {
		if(resultListener!=null){
			resultListener.onResult(userData);
		}
	}

	@Override
	protected void onThirdEvent(Context context, Bundle userData) {
		if(resultListener!=null){
			resultListener.onIndexChanged(0);
		}
	}
	
	@Override
	protected void onSecondEvent(Context context, Bundle userData) {
		if(resultListener!=null){
			resultListener.onIndexChanged(1);
		}
	}
	
	@Override
	protected void onFourthEvent(Context context, Bundle userData) {
		if(resultListener!=null){
			resultListener.onIndexChanged(2);
		}
	}
}
