/*
 * Handles a phone call request. It reads telNo and callType from the content and rejects an empty
 * number with error -5022001. Otherwise it asks for the call permission, and the callback opens
 * the dialer for callType "0" or calls directly for "1". The success result is built as soon as
 * the request is issued, so it does not reflect what the callback later does.
 */
package com.android.thinkive.framework.message.action;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.obdatro.imaster.utils.PermissionHelper;

import org.json.JSONObject;

public class CallPhoneHandler implements MessageHandler {
	@Override
	public String handle(final Context context, AppMessage appMessage) {
		JSONObject jsonObject = appMessage.getContent();
		String telNo = jsonObject.optString("telNo");
		final String callType = jsonObject.optString("callType");
		
		if (TextUtils.isEmpty(telNo)) {
			return MessageManager.getInstance(context).buildResult(-5022001, "电话号码不能为空", null);
		}
		
		// The tel: scheme is the URI form that the dial and call intents take.
		final Uri uri = Uri.parse("tel:" + telNo);

		PermissionHelper.requestPermissions(context, new PermissionHelper.ResultCallback<Boolean>() {
			@Override
			public void onResult(Boolean result) {
				// The dialer needs no permission, so callType "0" proceeds even when the
				// permission is refused. A callType other than "0" or "1" does nothing even when
				// granted.
				if (result || "0".equals(callType)) {
					if ("0".equals(callType)) {
						//"0"  打开拔号窗口 系统默认行为  "ACTION_DIAL"
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not
						// an activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						context.startActivity(intent);
					} else if ("1".equals(callType)) {
						//"1"  直接拔号   "ACTION_CALL"
						Intent intent = new Intent(Intent.ACTION_CALL, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						context.startActivity(intent);
					}
				} else {
					try {
						// Any exception from showing the toast is swallowed, so it does not escape
						// the callback.
						Toast.makeText(context, "请打开拨打电话权限", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						
					}
				}
			}
		}, Manifest.permission.CALL_PHONE);
		
		return MessageManager.getInstance(context).buildResult(1, null, null);
	}
}
