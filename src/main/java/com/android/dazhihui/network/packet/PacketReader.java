package com.android.dazhihui.network.packet;

import java.nio.ByteBuffer;

/** Reads the values of a quote packet in the layout that {@link RequestPacket} writes. */
public class PacketReader {
    private final ByteBuffer buffer;

    public PacketReader(byte[] data) {
        buffer = ByteBuffer.wrap(data == null ? new byte[0] : data);
    }

    public int readByte() {
        return buffer.get();
    }

    public int readShort() {
        return buffer.getShort();
    }

    public int readInt() {
        return buffer.getInt();
    }

    public long readLong() {
        return buffer.getLong();
    }

    public double readDouble() {
        return buffer.getDouble();
    }

    public byte[] readBytes(int length) {
        byte[] b = new byte[length];
        buffer.get(b);
        return b;
    }

    /** A byte array with an int byte count. */
    public byte[] readByteArray() {
        return readBytes(buffer.getInt());
    }

    /** A status byte (0 success). */
    public int readStatus() {
        return readByte();
    }

    public void skip(int count) {
        buffer.position(buffer.position() + count);
    }

    public String readString() {
        return new String(readBytes(buffer.getShort() & 0xFFFF), RequestPacket.UTF8);
    }

    /** A string with an int byte count, for long texts (JSON). */
    public String readLongString() {
        return new String(readBytes(buffer.getInt()), RequestPacket.UTF8);
    }

    public String[] readStringArray() {
        String[] values = new String[readShort()];
        for (int i = 0; i < values.length; i++) {
            values[i] = readString();
        }
        return values;
    }

    public int[] readIntArray() {
        int[] values = new int[readShort()];
        for (int i = 0; i < values.length; i++) {
            values[i] = readInt();
        }
        return values;
    }

    /** The bytes that are left. */
    public byte[] readRemaining() {
        return readBytes(buffer.remaining());
    }

    public int getOffset() {
        return buffer.position();
    }

    public int available() {
        return buffer.remaining();
    }

    public void close() {
        buffer.position(buffer.limit());
    }
}
