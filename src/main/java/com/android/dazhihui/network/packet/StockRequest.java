package com.android.dazhihui.network.packet;

import android.os.Message;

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
    private Message message;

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

    /** Replaces the packets with {@code list}. */
    public void setPackets(List<RequestPacket> list) {
        packets.clear();
        for (RequestPacket p : list) {
            addPacket(p);
        }
    }

    public List<RequestPacket> getPackets() {
        return packets;
    }

    /** A message that is sent to its target when the reply of this request (its id) arrives. */
    public void setMessage(Message message, int requestId) {
        if (requestId == getRequestId()) {
            this.message = message;
        }
    }

    public Message getMessage() {
        return message;
    }

    public void setRequestType(RequestType type) {
        this.requestType = type;
    }

    public RequestType getRequestType() {
        return requestType;
    }
}
