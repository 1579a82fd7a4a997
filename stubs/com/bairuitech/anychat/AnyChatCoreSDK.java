/* Stand-in for the AnyChat video SDK, which is not rebuilt (a video server and native engine): there is no server here, so no one is online and the link reports closed. */
package com.bairuitech.anychat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

public class AnyChatCoreSDK {

    /** Error code of a lost link. */
    private static final int LINK_CLOSED = 100;

    public static final CameraHelper mCameraHelper = new CameraHelper();
    public final SensorHelper mSensorHelper = new SensorHelper();
    public final VideoHelper mVideoHelper = new VideoHelper();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** No option is set: 0 for every one. */
    public static int GetSDKOptionInt(int optname) {
        return 0;
    }

    /** With no server, the link is reported closed. */
    public void SetBaseEvent(final AnyChatBaseEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                event.OnAnyChatLinkCloseMessage(LINK_CLOSED);
            }
        });
    }

    /**
     * The listener is dropped, so text messages never reach the app here; the AnyChat SDK keeps it
     * and calls OnAnyChatTextMessage for each message that arrives.
     */
    public void SetTextMessageEvent(AnyChatTextMsgEvent event) {
    }

    public void SetTransDataEvent(AnyChatTransDataEvent event) {
    }

    /**
     * Always an empty array here, because no one is online; the AnyChat SDK lists the users in the
     * current room.
     */
    public int[] GetOnlineUser() {
        return new int[0];
    }

    public int GetCameraState(int userid) {
        return 0;
    }

    public int GetUserVideoWidth(int userid) {
        return 0;
    }

    public int GetUserVideoHeight(int userid) {
        return 0;
    }

    public void SetVideoPos(int userid, Surface surface, int lef, int top, int right, int bottom) {
    }

    public int TransBuffer(int userid, byte[] buf, int len) {
        return LINK_CLOSED;
    }

    public int SendTextMessage(int userid, int secret, String message) {
        return LINK_CLOSED;
    }

    public int UserCameraControl(int userid, int bopen) {
        return 0;
    }

    public int UserSpeakControl(int userid, int bopen) {
        return 0;
    }

    public String[] EnumVideoCapture() {
        return new String[0];
    }

    public void SelectVideoCapture(String captureName) {
    }

    public int QueryUserStateInt(int userid, int infoname) {
        return 0;
    }

    public int LeaveRoom(int roomid) {
        return 0;
    }

    public int Logout() {
        return 0;
    }

    public int Release() {
        return 0;
    }

    public static class CameraHelper implements SurfaceHolder.Callback {

        public int GetCameraNumber() {
            return 0;
        }

        public void SelectVideoCapture(int index) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    public static class SensorHelper {

        public void InitSensor(Context context) {
        }
    }

    public static class VideoHelper {

        public int bindVideo(SurfaceHolder holder) {
            return -1;
        }

        public void SetVideoUser(int index, int userid) {
        }
    }
}
