/*
 * Keeps appended bytes in one array that grows on demand, with count marking how many are valid.
 * ToByteArray copies out only those count bytes, and Clear keeps the room for reuse.
 */
package com.cydatix;

import java.util.Arrays;

/**
 * A byte buffer that grows as bytes are appended; wavdraw keeps the drawable bytes of its wave in
 * one.
 */
public class myByteArrayBuffer {
    private byte[] buf = new byte[0];
    private int count;

    // Starts empty with room for capacity bytes.
    public void Initialize(int capacity) {
        buf = new byte[capacity];
        count = 0;
    }

    public void Clear() {
        count = 0;
    }

    // Appends length bytes of bytes from offset, doubling the room when it runs out.
    public void AppendByte(byte[] bytes, int offset, int length) {
        // The room grows to twice its size or to the size needed, whichever is larger. From 0
        // room, appending 10 bytes gives 10. From 10 full, appending 3 gives 20.
        if (count + length > buf.length) {
            buf = Arrays.copyOf(buf, Math.max(buf.length * 2, count + length));
        }
        System.arraycopy(bytes, offset, buf, count, length);
        count += length;
    }

    public byte[] ToByteArray() {
        return Arrays.copyOf(buf, count);
    }

    public int length() {
        return count;
    }

    public byte ByteAt(int index) {
        return buf[index];
    }
}
