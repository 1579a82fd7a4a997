/* Stand-in for the Baidu location SDK, which is not rebuilt (a device service): the client reports the position of this machine's location file (system property stub.location, default stubs/data/location.txt: address|longitude|latitude), or a fix without coordinates or address when there is none. */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
