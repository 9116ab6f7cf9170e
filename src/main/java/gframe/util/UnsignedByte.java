/*
 * Reads a byte as 0 to 255, so -1 becomes 255.
 */
package gframe.util;

public final class UnsignedByte {
    public static final int MAX_VALUE = 255;
    public static final int MIN_VALUE = 0;

    public static final int valueOf(byte b) {
        return b & 255;
    }
}
