/*
 * Connection categories: none, 2G, 3G, 4G, Wi-Fi or unknown.
 */
package com.android.jalvirex.framework.network;

public enum NetworkType {
    NET_WORK_NO(),
    NET_WORK_2G(),
    NET_WORK_3G(),
    NET_WORK_4G(),
    NET_WORK_WIFI(),
    NET_WORK_UNKNOWN();
}
