package com.android.dazhihui.network.packet;

/** One packet of a quote server reply; a reply of several packets comes as several of these. */
public class PacketResponse extends NetResponse {
    private final ResponseBody body;
    private final boolean firstPacket;

    public PacketResponse(ResponseBody body, boolean firstPacket) {
        this.body = body;
        this.firstPacket = firstPacket;
    }

    public ResponseBody getResponseBody() {
        return body;
    }

    /** True for the first packet of a reply (a minute chart starts over). */
    public boolean isFirstPacket() {
        return firstPacket;
    }

    public static class ResponseBody {
        public final int type;
        public final byte[] data;

        public ResponseBody(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }
}
