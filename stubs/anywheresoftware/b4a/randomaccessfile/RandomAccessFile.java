/*
 * Stand-in for the B4A RandomAccessFile library (outside code that no registry serves). Written from
 * this project's callers (tone's WAV writing, plot's WAV reading): reads and writes at given
 * positions of a java.io.RandomAccessFile, numbers in the byte order chosen when opened.
 */
package anywheresoftware.b4a.randomaccessfile;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * No CurrentPosition is kept here: every read and write seeks to the position it is given, while
 * the library also moves its CurrentPosition past the bytes each call handled.
 */
public class RandomAccessFile {
    private java.io.RandomAccessFile file;
    private ByteOrder order;

    public void Initialize2(String dir, String fileName, boolean readOnly, boolean littleEndian) throws IOException {
        file = new java.io.RandomAccessFile(new File(dir, fileName), readOnly ? "r" : "rw");
        order = littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
    }

    /** Reads up to length bytes at position into buffer from start; the count read, -1 at the end. */
    public int ReadBytes(byte[] buffer, int start, int length, long position) throws IOException {
        file.seek(position);
        return file.read(buffer, start, length);
    }

    public int WriteBytes(byte[] buffer, int start, int length, long position) throws IOException {
        file.seek(position);
        file.write(buffer, start, length);
        return length;
    }

    public int ReadInt(long position) throws IOException {
        return read(4, position).getInt();
    }

    public short ReadShort(long position) throws IOException {
        return read(2, position).getShort();
    }

    public void WriteInt(int value, long position) throws IOException {
        write(ByteBuffer.allocate(4).order(order).putInt(value), position);
    }

    public void WriteShort(short value, long position) throws IOException {
        write(ByteBuffer.allocate(2).order(order).putShort(value), position);
    }

    public void Flush() throws IOException {
        file.getFD().sync();
    }

    public void Close() throws IOException {
        file.close();
    }

    private ByteBuffer read(int count, long position) throws IOException {
        byte[] b = new byte[count];
        file.seek(position);
        file.readFully(b);
        return ByteBuffer.wrap(b).order(order);
    }

    private void write(ByteBuffer b, long position) throws IOException {
        file.seek(position);
        file.write(b.array());
    }
}
