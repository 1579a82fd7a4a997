/*
 * Inflates a zlib-compressed quote reply into a byte array, pulling output through a 1 KB buffer
 * until the stream ends.
 */
package com.android.dazhihui.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * 行情应答里压缩过的内容（zlib）。
 */
public class CodecUtil {

    /** 解压一段 zlib 数据。 */
    public static byte[] decompress(byte[] data) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buf = new byte[1024];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            // A zero-byte inflate that needs input or a dictionary cannot progress, so the loop
            // stops and returns only the part inflated so far.
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            out.write(buf, 0, n);
        }
        inflater.end();
        return out.toByteArray();
    }
}
