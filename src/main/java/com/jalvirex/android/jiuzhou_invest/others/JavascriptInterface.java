/*
 * Logs every incoming message id, then renames three of them, 50003 to 1001, 50002 to 1000 and
 * 97000 to 2111, and returns any other id unchanged.
 */
package com.jalvirex.android.jiuzhou_invest.others;

import android.app.Activity;

import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.ui.callback.ItemHandler;
import com.jalvirex.android.app_engine.basic.JsBridge;

public class JavascriptInterface extends JsBridge {
	public JavascriptInterface(Activity activity, ItemHandler handler) {
		super(activity, handler);
	}

	@Override
	protected String transferMsgId(String msgId) {
		Logger.log("@-----------------main msgId" + msgId);
		// msgId must be non-null, because equals is called on it.
		if(msgId.equals("50003")){
			return "1001";
		}else if(msgId.equals("50002")){
			return "1000";
		} else if(msgId.equals("97000")){
			return "2111";
		}
		return msgId;
	}
}
