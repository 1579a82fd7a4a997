/*
 * Hides the framework keyboard in a task posted to the framework handler and replies with success
 * at once. When KeyboardManager has no instance, nothing is posted, but success is still returned.
 */
package com.android.thinkive.framework.message.action;

import android.content.Context;

import com.android.thinkive.framework.FrameworkManager;
import com.android.thinkive.framework.keyboard.KeyboardManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageHandler;
import com.android.thinkive.framework.message.MessageManager;

public class HideKeyboardHandler implements MessageHandler {
	@Override
	public String handle(Context context, AppMessage appMessage) {
		final KeyboardManager keyboard = KeyboardManager.getInstance();
		if (keyboard != null) {
			// hide runs later on the handler, after the result has already been returned.
			FrameworkManager.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					keyboard.hide();
				}
			});
		}
		return MessageManager.getInstance(context).buildResult(1, null, null);
	}
}
