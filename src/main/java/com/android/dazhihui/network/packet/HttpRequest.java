package com.android.dazhihui.network.packet;

/** An HTTP call that {@link com.android.dazhihui.network.NetworkManager} makes: GET, or POST of a body. */
public class HttpRequest extends NetRequest {
    private String url;
    private byte[] body;
    private String contentType = "application/x-www-form-urlencoded";

    public HttpRequest() {
    }

    public HttpRequest(String url) {
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** Makes the call a POST of these bytes. */
    public void setBody(byte[] body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    public byte[] getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }
}
