/* Stand-in for the AnyChat video SDK, which is not rebuilt (a video server and native engine): there is no server here, so no one is online and the link reports closed. */
package com.bairuitech.anychat;

public interface AnyChatBaseEvent {

    void OnAnyChatConnectMessage(boolean bSuccess);

    void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode);

    void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode);

    void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId);

    void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter);

    void OnAnyChatLinkCloseMessage(int dwErrorCode);
}
