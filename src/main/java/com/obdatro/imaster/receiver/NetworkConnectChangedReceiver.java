/*
 * Turns Wi-Fi state and network connection broadcasts into NetworkEvent posts on the default
 * EventBus, and clears LogManager's public IP when Wi-Fi is going down or the network is not
 * connected. A connection is not reported at once: a message is delayed five seconds on the
 * receiver's handler, and its arg1 picks the event, 0 for "wifi" and 1 for "4g".
 */
package com.obdatro.imaster.receiver;

import app.netlog.LogManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import de.greenrobot.event.EventBus;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    /**
     * Bound to the looper of the thread that builds the receiver. Only arg1 is read, and values
     * other than 0 or 1 post nothing. Returning false lets the Handler's own handleMessage run as
     * well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.arg1 == 0) {
                Log.e("Log", "设置公网ip ====》   event post");
                EventBus.getDefault().post(new NetworkEvent("wifi"));
            } else if (msg.arg1 == 1) {
                Log.e("Log", "设置公网ip ====》   event post");
                EventBus.getDefault().post(new NetworkEvent("4g"));
            }
            return false;
        }
    });

    @Override
    public void onReceive(Context context, Intent intent) {

        //wifi开关
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A missing extra defaults to 0, which equals WIFI_STATE_DISABLING and so clears the
            // public IP.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLING:
                    LogManager.getInstance().setPublicIp(null);
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    Log.e("wifi开关", "关闭");
                    LogManager.getInstance().setPublicIp(null);
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    Log.e("wifi开关", "打开");
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    // Each enabled broadcast schedules its own message, so two broadcasts within
                    // five seconds post two events.
                    Message msg = Message.obtain();
                    msg.arg1 = 0;
                    Log.e("Log", "设置公网ip ====》   handler.sendMessageDelayed(msg,5000);");
                    handler.sendMessageDelayed(msg, 5000);
                    break;
                case WifiManager.WIFI_STATE_UNKNOWN:
                    break;
            }
        }

        //网络状态
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null) {
                boolean connected = networkInfo.getState() == NetworkInfo.State.CONNECTED;
                if (connected) {
                    Message msg = Message.obtain();
                    // Any connected type other than TYPE_WIFI maps to 1 and is reported as "4g".
                    msg.arg1 = networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? 0 : 1;
                    Log.e("Log", "设置公网ip ====》   handler.sendMessageDelayed(msg,5000);");
                    handler.sendMessageDelayed(msg, 5000);
                } else {
                    // Any state other than CONNECTED, including CONNECTING, clears the public IP.
                    LogManager.getInstance().setPublicIp(null);
                }
            }
        }

    }

}
