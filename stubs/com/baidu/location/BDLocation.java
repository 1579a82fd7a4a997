/* Stand-in for the Baidu location SDK, which is not rebuilt (a device service): the client finds no position and reports a fix without coordinates or address. */
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;
    private String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
