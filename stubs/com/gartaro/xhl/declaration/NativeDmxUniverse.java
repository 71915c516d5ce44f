package com.gartaro.xhl.declaration;

import com.gartaro.xhl.XHL;
import com.gartaro.xhl.XHL_DmxUniverse;

/**
 * Stand-in for the DMX universes of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_DmxUniverse: a universe of a {@link Device}, which only outputs; sending it
 * sends an ArtDmx packet from a {@link VirtualArtNetDevice}, and is kept by a {@link DasUsbDevice}.
 */
public final class NativeDmxUniverse {

    private NativeDmxUniverse() {
    }

    private static Device.Universe get(long u) {
        Device.Universe universe = Handles.get(u);
        if (universe == null)
            NativeObject.error(XHL.XHL_ErrorCode.XHL_Error_XHL_DeviceDisconnected, "The universe was removed");
        return universe;
    }

    public static int jgetIoMode(long u) {
        return get(u) == null ? XHL_DmxUniverse.XHL_IoMode.XHL_NotSet.getValue() : get(u).ioMode;
    }

    public static long jgetChannelCount(long u) {
        return 512;
    }

    public static boolean jisIoModeSupported(long u, int mode) {
        return mode == XHL_DmxUniverse.XHL_IoMode.XHL_Output.getValue();
    }

    public static boolean jsetIoMode(long u, int mode) {
        if (get(u) == null || !jisIoModeSupported(u, mode))
            return false;
        get(u).ioMode = mode;
        return true;
    }

    public static boolean jisSuportDmxTuning(long u) {
        return false;
    }

    /**
     * A universe that only outputs receives nothing.
     */
    public static boolean jreceiveDmx(long u, long buffer) {
        return false;
    }

    public static boolean jsendDmx(long u, long buffer) {
        Device.Universe universe = get(u);
        return universe != null && universe.device.sendDmx(u, NativeDmxSecurisedBuffer.levels(buffer));
    }
}
