package com.gartaro.xhl.declaration;

import com.gartaro.xhl.XHL_DmxUniverse;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a device of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_Device: a {@link VirtualArtNetDevice} or a {@link DasUsbDevice}. Every
 * interface handle of a device leads to the device.
 */
abstract class Device {

    /**
     * A DMX universe of a device.
     */
    static final class Universe {
        final Device device;
        int ioMode = XHL_DmxUniverse.XHL_IoMode.XHL_Output.getValue();
        int sequence;

        Universe(Device device) {
            this.device = device;
        }
    }

    String uid;
    String name;
    final Map<Integer, Long> interfaces = new HashMap<>();
    long handle;
    volatile boolean removed;

    abstract int busType();

    abstract boolean isOpen();

    abstract boolean open();

    abstract void close();

    /**
     * Sends the levels of one of the device's universes.
     */
    abstract boolean sendDmx(long universe, int[] levels);
}
