package com.android.dazhihui.network.packet;

import java.util.ArrayList;
import java.util.List;

/** A request to the quote server: one or more {@link RequestPacket}s in one frame. */
public class StockRequest extends NetRequest {
    public enum RequestType {
        /** A normal request of a screen. */
        NORMAL,
        /** Sent without a screen (push subscriptions). */
        NO_SCREEN,
        /** A wrapper protocol (3001/3012/3013). */
        PROTOCOL_SPECIAL,
        /** May be sent before the quote login. */
        BEFRORE_LOGIN
    }

    private final List<RequestPacket> packets = new ArrayList<RequestPacket>();
    private RequestType requestType = RequestType.NORMAL;

    public StockRequest() {
    }

    public StockRequest(RequestPacket packet) {
        addPacket(packet);
    }

    public StockRequest(RequestPacket[] packets) {
        for (RequestPacket p : packets) {
            addPacket(p);
        }
    }

    public StockRequest(RequestPacket packet, RequestType type) {
        this(packet);
        this.requestType = type;
    }

    public void addPacket(RequestPacket packet) {
        if (packet != null) {
            packets.add(packet);
        }
    }

    public List<RequestPacket> getPackets() {
        return packets;
    }

    public void setRequestType(RequestType type) {
        this.requestType = type;
    }

    public RequestType getRequestType() {
        return requestType;
    }
}
