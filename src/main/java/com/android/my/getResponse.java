/*
 * Callback through which a caller receives a raw response string.
 */
package com.android.my;

public interface getResponse {
    void handResponse(String response);
}
