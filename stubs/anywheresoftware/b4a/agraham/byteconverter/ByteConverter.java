/*
 * Stand-in for the B4A ByteConverter library (outside code that no registry serves). Written from
 * this project's caller (plot): byte arrays to shorts in the chosen byte order.
 */
package anywheresoftware.b4a.agraham.byteconverter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteConverter {
    private ByteOrder order = ByteOrder.BIG_ENDIAN;

    public void setLittleEndian(boolean littleEndian) {
        order = littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
    }

    /** Each pair of bytes as one short; an odd last byte is left out. */
    public short[] ShortsFromBytes(byte[] bytes) {
        short[] shorts = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(order).asShortBuffer().get(shorts);
        return shorts;
    }
}
