package com.android.thinkive.framework.message.action;

/**
 * Forwards the message to its page, or else to its source module, like 50223.
 */
public class MessageAction60301 extends ForwardMessageHandler {
}
