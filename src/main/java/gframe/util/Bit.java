/*
 * Static helpers that read and write single bits and bit ranges in bytes, shorts and ints; bit 0
 * is the least significant, and a range runs from startIndex up to but not including endIndex.
 */
package gframe.util;

public final class Bit {
    public static byte setValue(byte b, int startIndex, int endIndex, int value) {
        int range = endIndex - startIndex;
        int mask = ~(255 << range);

        // Trims value to the field width; the field in b is then cleared before the shifted value
        // is OR-ed in, so old bits there do not survive.
        value &= mask;

        //マスク部分を0で上書き
        b &= ~(mask << startIndex);

        //value適用
        b |= value << startIndex;

        return b;
    }

    public static byte getValue(byte b, int startIndex, int endIndex) {
        int range = endIndex - startIndex;
        int mask = ~(255 << range);

        b >>= startIndex;
        b &= mask;

        return b;
    }

    public static short getValue(short s, int startIndex, int endIndex) {
        int range = endIndex - startIndex;
        int mask = ~(65535 << range);

        s >>= startIndex;
        s &= mask;

        return s;
    }

    public static int getValue(int i, int startIndex, int endIndex) {
        int range = endIndex - startIndex;
        // With range 3 the mask is 0b111; getValue(0b10110, 1, 4) shifts to 0b1011 and keeps
        // 0b011, giving 3.
        int mask = ~(-1 << range);

        i >>= startIndex;
        i &= mask;

        return i;
    }

    /**
     * ビットを立てる
     */
    public static byte setOn(byte b, int index) {
        return b |= 0x1 << index;
    }

    /**
     * ビットを倒す
     */
    public static byte setOff(byte b, int index) {
        return b &= ~(0x1 << index);
    }

    /**
     * 指定したビットが倒れているか
     */
    public static boolean isOff(byte b, int index) {
        return (b & (0x1 << index)) == 0;
    }

    /**
     * 指定したビットが立っているか
     */
    public static boolean isOn(byte b, int index) {
        return !isOff(b, index);
    }

    public static String toString(byte b) {
        StringBuilder sb = new StringBuilder(8);
        // Prints bit 7 first, so 5 becomes 00000101.
        for (int i = 7; 0 <= i; i--) {
            sb.append(b >> i & 0x1);
        }
        return sb.toString();
    }
}
