package com.gartaro.xhl.declaration;

import com.gartaro.xhl.XHL_BootloaderInterface;

/**
 * Stand-in for the bootloader interface of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_BootloaderInterface: keeps what is set and gives plain defaults.
 */
public final class NativeBootloaderInterface {

    private NativeBootloaderInterface() {
    }

    /**
     * No event ever comes, so the listener is not kept: it can be collected and unregister itself.
     */
    public static long jaddCallBackOnProgress(long h, XHL_BootloaderInterface listener) {
        return Handles.create();
    }

    public static void jremoveCallBackOnProgress(long h, long jlistener) {
        Handles.remove(jlistener);
    }

    public static boolean jexitBootloaderMode(long h, boolean openDevAfterExit) {
        return false;
    }

    public static boolean jdestroyFirmwaire(long h) {
        return false;
    }

    public static boolean jexitBootloaderModeAndSynchronizeDevice(long h, boolean delay, long dev) {
        return false;
    }

    public static String jgetHardwareUID(long h) {
        return Handles.text(h, "HardwareUID");
    }

    public static long jgetLibraryFirmareDate(long h, int channel) {
        return Handles.num(h, "LibraryFirmareDate" + "_" + channel);
    }

    public static int jgetLibraryFirmareVersion(long h, int channel) {
        return (int) Handles.num(h, "LibraryFirmareVersion" + "_" + channel);
    }

    public static int jgetSerialNumber(long h) {
        return (int) Handles.num(h, "SerialNumber");
    }

    public static String jgetUserFirmwareChanelName(long h, int channel) {
        return Handles.text(h, "UserFirmwareChanelName" + "_" + channel);
    }

    public static boolean jupdateFirmware(long h, int channel) {
        return false;
    }
}
