/* Stand-in for the AnyChat video SDK, which is not rebuilt (a video server and native engine): there is no server here, so no one is online and the link reports closed. */
package com.bairuitech.anychat;

public interface AnyChatTransDataEvent {

    void OnAnyChatTransFile(int dwUserid, String fileName, String tempFilePath, int dwFileLength,
            int wParam, int lParam, int dwTaskId);

    void OnAnyChatTransBuffer(int dwUserid, byte[] lpBuf, int dwLen);

    void OnAnyChatTransBufferEx(int dwUserid, byte[] lpBuf, int dwLen, int wparam, int lparam, int taskid);

    void OnAnyChatSDKFilterData(byte[] lpBuf, int dwLen);
}
