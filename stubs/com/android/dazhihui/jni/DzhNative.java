/*
 * Stand-in for the native library behind the JNI class DzhNative (libdzh, not rebuilt here):
 * Java versions of its two decoders of quote data (3012 packets of the stand-in quote server).
 * qxpkWtDetail unpacks a packed order-volume list (short count, then the volumes as shorts) into
 * {count, volume...}. qxpkBuySell gets only the 13-byte queue head (code, decimals) and none of
 * the queue itself, so it returns the head with an empty buy and sell queue.
 */
package com.android.dazhihui.jni;

import java.nio.ByteBuffer;

public class DzhNative {
    private static DzhNative instance;

    public static synchronized DzhNative getInstance() {
        if (instance == null) {
            instance = new DzhNative();
        }
        return instance;
    }

    /** The head (12 code bytes, decimals), a flag byte, then buy count 0 and sell count 0. */
    public byte[] qxpkBuySell(byte[] head) {
        ByteBuffer out = ByteBuffer.allocate(12 + 1 + 1 + 8);
        out.put(head, 0, Math.min(13, head.length));
        out.position(13);
        out.put((byte) 0).putInt(0).putInt(0);
        return out.array();
    }

    /** {count, volume 1, volume 2, ...} of a packed list (short count, short volumes). */
    public int[] qxpkWtDetail(byte[] packed) {
        if (packed == null || packed.length < 2) {
            return null;
        }
        ByteBuffer in = ByteBuffer.wrap(packed);
        int count = in.getShort();
        if (count < 0 || in.remaining() < count * 2) {
            return null;
        }
        int[] out = new int[count + 1];
        out[0] = count;
        for (int i = 1; i <= count; i++) {
            out[i] = in.getShort() & 0xFFFF;
        }
        return out;
    }
}
