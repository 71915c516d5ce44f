package com.gartaro.xhl.declaration;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the DMX buffers of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_DmxSecurisedBuffer: DMX levels 0-255, read and written only inside the
 * buffer. The raw buffer addresses of the copy methods are handles of other buffers.
 */
public final class NativeDmxSecurisedBuffer {

    static final class Buffer {
        int[] levels;

        Buffer(int[] levels) {
            this.levels = levels;
        }
    }

    private NativeDmxSecurisedBuffer() {
    }

    /**
     * @return the levels of the buffer, or none for a freed buffer
     */
    static int[] levels(long h) {
        Buffer buffer = Handles.get(h);
        return buffer == null ? new int[0] : buffer.levels;
    }

    private static void copy(long from, int fromOffset, long to, int toOffset, int count) {
        int[] source = levels(from);
        int[] target = levels(to);
        for (int i = 0; i < count; i++) {
            if (fromOffset + i >= 0 && fromOffset + i < source.length && toOffset + i >= 0 && toOffset + i < target.length)
                target[toOffset + i] = source[fromOffset + i];
        }
    }

    public static long jDmxSecurisedBuffer1(int dmxCount) {
        return Handles.add(new Buffer(new int[Math.max(0, dmxCount)]));
    }

    /**
     * A buffer of one DMX universe.
     */
    public static long jDmxSecurisedBuffer2() {
        return jDmxSecurisedBuffer1(512);
    }

    public static long jDmxSecurisedBuffer3(long others) {
        return Handles.add(new Buffer(levels(others).clone()));
    }

    /**
     * A buffer of dmxCount levels, read from the bytes of an XHL_ByteArray.
     */
    public static long jDmxSecurisedBuffer4(long byteArray, int dmxCount) {
        long h = jDmxSecurisedBuffer1(dmxCount);
        List<Object> bytes = Handles.list(byteArray, "Bytes");
        for (int i = 0; i < dmxCount && i < bytes.size(); i++)
            levels(h)[i] = (Short) bytes.get(i) & 0xFF;
        return h;
    }

    public static void jDeleteDmxSecurisedBuffer(long h) {
        Handles.remove(h);
    }

    public static void jcopyFrom1(long buffer, long h, int offset) {
        copy(buffer, offset, h, 0, levels(h).length);
    }

    public static void jcopyFrom2(long h, int offset, long buffer, int dmx) {
        copy(buffer, 0, h, offset, dmx);
    }

    public static void jcopyFrom3(long h, long others) {
        copy(others, 0, h, 0, levels(h).length);
    }

    public static void jcopyTo1(long h, long buffer, int offset) {
        copy(h, 0, buffer, offset, levels(h).length);
    }

    public static void jcopyTo2(long h, int offset, long buffer, int dmx) {
        copy(h, offset, buffer, 0, dmx);
    }

    public static void jcopyBuffer(long h, int[] array) {
        int[] levels = levels(h);
        for (int i = 0; i < array.length && i < levels.length; i++)
            levels[i] = array[i] & 0xFF;
    }

    public static long jgetSize(long h) {
        return levels(h).length;
    }

    public static void jsetSize(long h, int size) {
        Buffer buffer = Handles.get(h);
        if (buffer != null)
            buffer.levels = Arrays.copyOf(buffer.levels, Math.max(0, size));
    }

    public static long jgetValue(long h, int index) {
        int[] levels = levels(h);
        return index >= 0 && index < levels.length ? levels[index] : 0;
    }

    /**
     * Keeps the low 8 bits, so a signed byte -1 is level 255.
     */
    public static void jsetValue(long h, int index, int value) {
        int[] levels = levels(h);
        if (index >= 0 && index < levels.length)
            levels[index] = value & 0xFF;
    }

    public static boolean jisEqual(long h, long others, short threshold) {
        int[] a = levels(h);
        int[] b = levels(others);
        if (a.length != b.length)
            return false;
        for (int i = 0; i < a.length; i++) {
            if (Math.abs(a[i] - b[i]) > threshold)
                return false;
        }
        return true;
    }
}
