/*
 * Provides the device id, an IPv4 address and the Wi-Fi MAC address from Android system services.
 * Without a context, getDeviceId returns null and the other two return an empty string.
 * getIpAddress first tries the address reported by Wi-Fi and otherwise scans the network
 * interfaces.
 */
package com.jalvirex.android.app_engine.support;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.obdatro.imaster.ui.callback.LabelProvider;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络信息提供者
 *
 *
 */
public class NetworkInfoProvider implements LabelProvider {

    private Context context = null;

    public NetworkInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getDeviceId() {
        if (context == null) {
            return null;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // On Android this call needs the phone-state permission.
        return tm.getDeviceId();
    }

    @Override
    public String getIpAddress() {
        String ipAddress = "";
        if (context == null) {
            return ipAddress;
        }
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiMan.isWifiEnabled()) {

            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            int ip = 0;
            if (null != wifiInfo) {
                ip = wifiInfo.getIpAddress();
            }
            // An address of 0 means Wi-Fi has none assigned, so the method moves on to the
            // interface scan below.
            if (ip != 0) {
                return ipToString(ip);
            }

        }

        try {
            // Returns the first non-loopback IPv4 address in enumeration order and skips IPv6
            // addresses. If none is found, the method returns "".
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ipAddress = inetAddress.getHostAddress().toString();
                        return ipAddress;
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        return ipAddress;
    }

    @Override
    public String getMacAddress() {
        String macAddress = "";
        if (context == null) {
            return macAddress;
        }
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        if (null != wifiInfo) {
            macAddress = wifiInfo.getMacAddress();
        }
        return macAddress;
    }

    private String ipToString(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }
}
