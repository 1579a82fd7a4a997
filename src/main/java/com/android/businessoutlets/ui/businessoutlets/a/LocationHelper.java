/*
 * Wraps the Baidu location client: start builds a new client, attaches the listener and asks for
 * repeating fixes with addresses, and stop ends the updates if a client exists.
 */
package com.android.businessoutlets.ui.businessoutlets.a;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {

    private LocationClient locationClient;

    private Context context = null;

    public LocationHelper(Context context) {
        this.context = context;
    }

    public void start(BDLocationListener locationListener) {
        locationClient = new LocationClient(context);     //声明LocationClient类
        if (locationListener != null) {
            locationClient.registerLocationListener(locationListener);    //注册监听函数
        }
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // Fixes repeat every 1000 ms until stop is called, so a caller that wants one fix must
        // stop the client itself.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    public void stop() {
        if (locationClient != null) {
            locationClient.stop();
        }
    }
}
