package com.gartaro.xhl.declaration;

/**
 * Stand-in for the DMX interface of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_DmxIoInterface: one universe per port of a {@link VirtualArtNetDevice}, the
 * one universe of a {@link DasUsbDevice}.
 */
public final class NativeDmxIoInterface {

    private NativeDmxIoInterface() {
    }

    public static int jgetUniversesCount(long h) {
        if (Handles.get(h) instanceof DasUsbDevice)
            return 1;
        return NativeArtNetInterface.jgetPortCount(h);
    }

    /**
     * @return the universe of the port, or 0 when there is no such port
     */
    public static long jgetDmxUniverse(long h, int index) {
        if (Handles.get(h) instanceof DasUsbDevice)
            return index == 0 ? ((DasUsbDevice) Handles.get(h)).universe : 0;
        VirtualArtNetDevice.Port port = NativeArtNetInterface.port(h, index);
        return port == null ? 0 : port.universe;
    }
}
