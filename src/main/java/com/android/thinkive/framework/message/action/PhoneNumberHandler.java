/*
 * Returns the saved phone number from preferences as a one-element results array, for example
 * results [{"phone": ...}], with success error_no.
 */
package com.android.thinkive.framework.message.action;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.obdatro.imaster.utils.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberHandler implements MessageHandler {
	@Override
	public String handle(Context context, AppMessage appMessage) {
		JSONArray resultArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();

		// An unset preference gives an empty string, so the result still holds one entry, with an
		// empty phone value.
		String phoneNumber = PrefsHelper.getStringOrDefault(context, "phone_number", "");
		try {
			jsonObject.put("phone", phoneNumber);
			resultArray.put(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return MessageManager.getInstance(context).buildResult(1, null, resultArray);
	}
}
