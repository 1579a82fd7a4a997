/*
 * Broadcast receiver with an empty onReceive, so every broadcast delivered to it is ignored.
 */
package com.jalvirex.open.mobile.account.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VerifyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

	}
}
