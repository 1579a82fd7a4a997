/* Stand-in for the AnyChat video SDK, which is not rebuilt (a video server and native engine): there is no server here, so no one is online and the link reports closed. */
package com.bairuitech.anychat;

public interface AnyChatTextMsgEvent {

    void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid, boolean bSecret, String message);
}
