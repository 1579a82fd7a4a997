/* Stand-in for the Baidu location SDK, which is not rebuilt (a device service): the client finds no position and reports a fix without coordinates or address. */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
