/*
 * Writes debug-only logs. Each method logs only when NetUtils reports debug mode and the message
 * is non-empty, and HTTP messages go under a tag of their own.
 */
package com.jalvirex.adf.ui;

import android.text.TextUtils;
import android.util.Log;

import com.obdatro.imaster.net.NetUtils;

public class BrokerLog {
    public static void logDebug(String msg) {
        if (NetUtils.isDebug() && !TextUtils.isEmpty(msg)) {
            Log.d("sample-broker", msg);
        }
    }

    public static void logError(String msg) {
        if (NetUtils.isDebug() && !TextUtils.isEmpty(msg)) {
            Log.e("sample-broker", msg);
        }
    }

    public static void logHttp(String msg) {
        if (NetUtils.isDebug() && !TextUtils.isEmpty(msg)) {
            Log.d("sample-broker-http", msg);
        }
    }
}
