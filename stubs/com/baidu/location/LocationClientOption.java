/* Stand-in for the Baidu location SDK, which is not rebuilt (a device service): the client reports the position of this machine's location file (system property stub.location, default stubs/data/location.txt: address|longitude|latitude), or a fix without coordinates or address when there is none. */
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    String coorType;
    int scanSpan;
    boolean needAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
