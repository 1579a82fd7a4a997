/* Stand-in for the outside codec helper ByteEncoder (not served): Base64 text of bytes, on one line. */
package com.thirdparty.codec.base.util;

import android.util.Base64;

public final class ByteEncoder {

    private ByteEncoder() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
