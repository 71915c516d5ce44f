package com.gartaro.xhl.declaration;

import com.gartaro.xhl.XHL;

/**
 * Stand-in for the devices of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_Device: a {@link Device}. A removed device keeps its id and name but can't be
 * opened again.
 */
public final class NativeDevice {

    private NativeDevice() {
    }

    private static Device get(long device) {
        return Handles.get(device);
    }

    public static String jgetUID(long device) {
        return get(device) == null ? "" : get(device).uid;
    }

    public static String jgetName(long device) {
        return get(device) == null ? "" : get(device).name;
    }

    public static int jgetBusType(long device) {
        return get(device) == null ? -1 : get(device).busType();
    }

    public static boolean jisOpen(long device) {
        return get(device) != null && get(device).isOpen();
    }

    public static boolean jopen(long device) {
        if (get(device) == null) {
            NativeObject.error(XHL.XHL_ErrorCode.XHL_Error_XHL_DeviceDisconnected, "No such device");
            return false;
        }
        return get(device).open();
    }

    public static void jclose(long device) {
        if (get(device) != null)
            get(device).close();
    }

    /**
     * @return the handle of the device's interface of this type, or 0 when it has none
     */
    public static long jgetInterface(long device, int interfaceType) {
        Long handle = get(device) == null ? null : get(device).interfaces.get(interfaceType);
        return handle == null ? 0 : handle;
    }
}
