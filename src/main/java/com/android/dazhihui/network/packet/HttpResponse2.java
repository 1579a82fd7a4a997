package com.android.dazhihui.network.packet;

/** The reply of an {@link HttpRequest}: status code and body bytes. */
public class HttpResponse2 extends NetResponse {
    private final int code;
    private final byte[] data;

    public HttpResponse2(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public byte[] getData() {
        return data;
    }
}
