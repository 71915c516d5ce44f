package com.gartaro.xhl.declaration;

import java.util.List;

/**
 * Stand-in for the byte arrays of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_ByteArray: a growing list of bytes 0-255.
 */
public final class NativeByteArray {

    private NativeByteArray() {
    }

    private static List<Object> bytes(long h) {
        return Handles.list(h, "Bytes");
    }

    public static long jByteArray() {
        return Handles.create();
    }

    public static void jadd(long h, short value) {
        bytes(h).add((short) (value & 0xFF));
    }

    public static long jcapacity(long h) {
        return Math.max(bytes(h).size(), Handles.num(h, "Capacity"));
    }

    public static void jreserve(long h, long capacity) {
        Handles.set(h, "Capacity", capacity);
    }

    public static void jclear(long h) {
        bytes(h).clear();
    }

    public static short jget(long h, int index) {
        return index >= 0 && index < bytes(h).size() ? (Short) bytes(h).get(index) : 0;
    }

    public static void jset(long h, int index, short value) {
        if (index >= 0 && index < bytes(h).size())
            bytes(h).set(index, (short) (value & 0xFF));
    }

    public static boolean jisEmpty(long h) {
        return bytes(h).isEmpty();
    }

    public static long jsize(long h) {
        return bytes(h).size();
    }
}
