/*
 * Packs numbered flags into the given byte array, flag n at byte n/8, bit n%8 (flag 11 is byte 1,
 * bit 3), addressable by position or by a name mapped to it.
 */
package gframe.util;

import java.util.HashMap;
import java.util.Map;

public final class BitFlag {

    private byte[] flagArray;
    /**
     * Maps each key to its index in the constructor's keys array; a repeated key keeps its last
     * index.
     */
    private Map<String, Integer> map;

    public BitFlag(String[] keys, byte[] flagArray) {

        if (keys != null) {
            map = new HashMap<>();
            for (int i = 0; i < keys.length; i++) {
                map.put(keys[i], i);
            }
        }

        this.flagArray = flagArray;
    }

    private int getArrayIndex(int index) {
        return index / 8;
    }

    private int getBitIndex(int index) {
        return index % 8;
    }

    public boolean isOn(int index) {
        return Bit.isOn(flagArray[getArrayIndex(index)], getBitIndex(index));
    }

    public boolean isOn(String key) {
        // The key must be one given to the constructor; otherwise map.get returns null and
        // unboxing it throws NullPointerException.
        return isOn(map.get(key));
    }

    public boolean isOff(int index) {
        return Bit.isOff(flagArray[getArrayIndex(index)], getBitIndex(index));
    }

    public boolean isOff(String key) {
        return isOff(map.get(key));
    }

    public void setOn(int index) {
        int arrayIndex = getArrayIndex(index);
        flagArray[arrayIndex] = Bit.setOn(flagArray[arrayIndex], getBitIndex(index));
    }

    public void setOn(String key) {
        setOn(map.get(key));
    }

    public void setOff(int index) {
        int arrayIndex = getArrayIndex(index);
        flagArray[arrayIndex] = Bit.setOff(flagArray[arrayIndex], getBitIndex(index));
    }

    public void setOff(String key) {
        setOff(map.get(key));
    }

    /**
     * Returns the stored array itself, so changes through it and through setOn or setOff are seen
     * by both.
     */
    public byte[] getArray() {
        return flagArray;
    }
}
