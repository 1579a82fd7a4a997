/*
 * Translates message ids coming from the web bridge and, for some ids, sends notifications to
 * native modules through the ItemHandler given to the constructor. Ids 50101, 50250, 90000 and
 * 90002 are rewritten and returned at once. Every other id comes back unchanged, some only after
 * JsonItems are sent or OpenWebActivity's needsReload is set so the page reloads on its next
 * resume. The 90001 branch also reads the stored login status to choose which module receives its
 * two messages.
 */
package com.jalvirex.open.app_engine.interfaces;

import android.app.Activity;

import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.ui.callback.ItemHandler;
import com.obdatro.imaster.ui.callback.JsonItem;
import com.obdatro.imaster.utils.PrefsHelper;
import com.jalvirex.android.app_engine.basic.JsBridge;
import com.jalvirex.open.app_engine.ui.OpenWebActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JavascriptInterface extends JsBridge
{
	private Activity mContext;
	/**
	 * Every side-effect message in transferMsgId is sent through this handler; the same instance
	 * is also passed to the JsBridge base.
	 */
	private ItemHandler mAppControl;

	public JavascriptInterface( Activity context, ItemHandler appControl)
	{
		super(context, appControl);
		mContext = context;
		mAppControl = appControl;
	}

	/**
	 * Returns the id to use in place of msgId. Unmatched ids, including null, come back as given,
	 * since each branch calls equals on the constant.
	 */
	@Override
	protected String transferMsgId(String msgId)
	{
		Logger.log("@msgId:"+msgId);
		if ("50101".equals(msgId)) {
			return "1000";
		}else if("50250".equals(msgId)){
			return "60016";
		}else if("90000".equals(msgId)){
			return "60090";
		}else if("90002".equals(msgId)){
			return "60092";
		}else if("91000".equals(msgId)){
			JsonItem item = new JsonItem("trade", "", "98000", null);
			mAppControl.sendMessage(item);
		}else if("90001".equals(msgId)){
			// getInstance returns null once the activity is destroyed, so the flag is set only
			// while one exists. OpenWebActivity.onResume reloads the page when it finds the flag
			// set.
			if(OpenWebActivity.getInstance()!=null) OpenWebActivity.getInstance().needsReload = true;
			JSONObject json = new JSONObject();
			try {
				json.put("back_open",true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// With nothing stored the default 0 sends the user to the prepare branch; only 301,
			// 330, 335 and 390 go to open-redirect. Either way the module gets funcNo 1000 then
			// 60201, both carrying {"back_open":true}.
			int status = PrefsHelper.getIntOrDefault(NetUtils.getContext(), "login_status", 0);
			if(status==301 ||status==330 ||status==335 ||status==390){
				JsonItem item = new JsonItem("open-redirect", "", "1000", json);
				mAppControl.sendMessage(item);
				JsonItem item1 = new JsonItem("open-redirect", "", "60201", json);
				mAppControl.sendMessage(item1);
			}else{
				JsonItem item = new JsonItem("prepare", "", "1000", json);
				mAppControl.sendMessage(item);
				JsonItem item1 = new JsonItem("prepare", "", "60201", json);
				mAppControl.sendMessage(item1);
			}

		}else if ("60014".equals(msgId)){
			JsonItem item = new JsonItem("home-page", "", "98001", null);
			mAppControl.sendMessage(item);
		}
		else if("60202".equals(msgId)||"60016".equals(msgId)){
			JsonItem item = new JsonItem("trade", "", "1000", null);
			mAppControl.sendMessage(item);
			JsonItem itemOpenFinish = new JsonItem("trade", "", "60202", null);
			mAppControl.sendMessage(itemOpenFinish);
			JsonItem itemOpenFinishIm = new JsonItem("im", "", "60202", null);
			mAppControl.sendMessage(itemOpenFinishIm);

			if(OpenWebActivity.getInstance()!=null) OpenWebActivity.getInstance().needsReload = true;
		}else if( "99000".equals(msgId)){
			JsonItem item = new JsonItem("trade", "", "1000", null);
			mAppControl.sendMessage(item);
			if(OpenWebActivity.getInstance()!=null) OpenWebActivity.getInstance().needsReload = true;
		}else if("60017".equals(msgId)){
			JsonItem item = new JsonItem("trade", "", "1000", null);
			mAppControl.sendMessage(item);
			JsonItem item1 = new JsonItem("trade", "", "60203", null);
			mAppControl.sendMessage(item1);
		}
		return msgId;
	}
}
