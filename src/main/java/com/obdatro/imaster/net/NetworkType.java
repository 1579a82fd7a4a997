package com.obdatro.imaster.net;

public enum NetworkType {

    /**
     * no net work
     */
    NET_WORK_NO,
    /**
     * NET_WORK_2G
     */
    NET_WORK_2G,
    /**
     * NET_WORK_3G
     */
    NET_WORK_3G,
    /**
     * NET_WORK_4G
     */
    NET_WORK_4G,
    /**
     * NET_WORK_WIFI
     */
    NET_WORK_WIFI,
    /**
     * NET_WORK_UNKNOWN
     */
    NET_WORK_UNKNOWN;
}
