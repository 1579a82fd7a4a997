/*
 * Contract for a business handler: it receives a message and returns a result string.
 */
package com.android.thinkive.framework.message;

import android.content.Context;

/**
 * 消息具体处理类
 * 每个业务对应一个消息处理类
 */
public interface MessageHandler {
	String handle(Context context, AppMessage appMessage);
}
