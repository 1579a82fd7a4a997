package com.android.dazhihui.network.packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

/**
 * One typed packet of a quote request (2939 static data, 2940 dynamic data, 3001 wrapper ...).
 * Values are written big-endian; a string is a short byte count and its UTF-8 bytes; an array
 * is a short count and its elements. {@link PacketReader} reads the same layout.
 */
public class RequestPacket {
    static final Charset UTF8 = Charset.forName("UTF-8");

    private final int type;
    private String description;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    /** A packet whose type is given again when it is written (FundStockChartScreen). */
    public RequestPacket() {
        this(0);
    }

    public RequestPacket(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** A text for logs saying what the packet asks for. */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public byte[] getData() {
        return bytes.toByteArray();
    }

    public void writeByte(int v) {
        try {
            out.writeByte(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void writeShort(int v) {
        try {
            out.writeShort(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void writeInt(int v) {
        try {
            out.writeInt(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void writeLong(long v) {
        try {
            out.writeLong(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void writeDouble(double v) {
        try {
            out.writeDouble(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void writeBytes(byte[] data) {
        bytes.write(data, 0, data.length);
    }

    public void writeString(String s) {
        byte[] b = (s == null ? "" : s).getBytes(UTF8);
        writeShort(b.length);
        writeBytes(b);
    }

    public void writeStringArray(String[] values) {
        writeShort(values == null ? 0 : values.length);
        if (values != null) {
            for (String s : values) {
                writeString(s);
            }
        }
    }

    public void writeStringVector(List<String> values) {
        writeStringVector(values, 0, values == null ? 0 : values.size());
    }

    /** Writes the elements from start (inclusive) to end (exclusive). */
    public void writeStringVector(List<String> values, int start, int end) {
        writeShort(Math.max(0, end - start));
        for (int i = start; i < end; i++) {
            writeString(values.get(i));
        }
    }

    public void writeIntArray(int[] values) {
        writeShort(values == null ? 0 : values.length);
        if (values != null) {
            for (int v : values) {
                writeInt(v);
            }
        }
    }

    /**
     * Appends a child packet of a wrapper (3001, 3012, 3013): its type, version, a reserved
     * short, the session id and then its data up to the end.
     */
    public void addSubPacket(RequestPacket child, int version, int sessionId) {
        writeShort(child.getType());
        writeShort(version);
        writeShort(0);
        writeInt(sessionId);
        writeBytes(child.getData());
    }

    public void addSubPacket(RequestPacket child) {
        addSubPacket(child, 0, 0);
    }
}
