package com.obdatro.imaster.ui.callback;

/** 消息发送接口 */
public interface ItemHandler {
	/**
	 * sendMessageForResult sends an item as a message and returns the reply; sendMessage sends it
	 * and drops the reply.
	 */
	public String sendMessageForResult(JsonItem item);

	public void sendMessage(JsonItem item);
}
