package com.android.thinkive.framework.message.action;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.obdatro.imaster.event.DialogHolder;
import com.obdatro.imaster.ui.callback.JsonItem;

import de.greenrobot.event.EventBus;

/**
 * Sets the soft input mode of the open web page (content "type": adjustResize, adjustPan,
 * stateHidden, ... or a number); the web container applies it.
 */
public class MessageAction50212 implements MessageHandler {
	@Override
	public String handle(Context context, AppMessage appMessage) {
		EventBus.getDefault().post(new DialogHolder(new JsonItem("open", "", String.valueOf(appMessage.getFuncNo()), appMessage.getContent())));
		return MessageManager.getInstance(context).buildResult(1, null, null);
	}
}
