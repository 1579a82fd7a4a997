/* Stand-in for the Baidu location SDK, which is not rebuilt (a device service): the client reports the position of this machine's location file (system property stub.location, default stubs/data/location.txt: address|longitude|latitude), or a fix without coordinates or address when there is none. */
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;
    private String addrStr;

    BDLocation() {
    }

    BDLocation(String addrStr, double longitude, double latitude) {
        this.addrStr = addrStr;
        this.longitude = longitude;
        this.latitude = latitude;
    }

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
