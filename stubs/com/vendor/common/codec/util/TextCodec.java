/* Stand-in for the outside codec helper TextCodec (not served): bytes to Base64 text and back. */
package com.vendor.common.codec.util;

import android.util.Base64;

public final class TextCodec {

    private TextCodec() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
