/*
 * Carries the network type string that the receiver posts over EventBus.
 */
package com.obdatro.imaster.receiver;

public class NetworkEvent {
    public String networkType;

    public NetworkEvent(String networkType) {
        this.networkType = networkType;
    }
}
