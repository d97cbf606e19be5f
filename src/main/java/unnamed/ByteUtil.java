/*
 * Converts text to UTF-8 bytes, falling back to the platform default encoding if UTF-8 is
 * unsupported, and stores one truncated byte into a buffer.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class ByteUtil {

    public static byte[] toBytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }

    /**
     * Stores the value's low byte at the offset.
     */
    public static void writeValue(byte[] buf, int offset, int value) {
        // Keeps only the low eight bits: 0x1234 stores 0x34.
        buf[offset] = (byte) value;
    }
}
