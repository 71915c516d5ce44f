package com.gartaro.xhl.declaration;

import com.gartaro.xhl.XHL_FirmwareManagementInterface;

/**
 * Stand-in for the firmware update interface of the maker's native XHL library (not available),
 * behind com.gartaro.xhl.XHL_FirmwareManagementInterface: keeps what is set and gives plain
 * defaults.
 */
public final class NativeFirmwareManagementInterface {

    private NativeFirmwareManagementInterface() {
    }

    /**
     * No event ever comes, so the listener is not kept: it can be collected and unregister itself.
     */
    public static long jaddCallBackOnProgress(long h, XHL_FirmwareManagementInterface listener) {
        return Handles.create();
    }

    public static void jremoveCallBackOnProgress(long h, long jlistener) {
        Handles.remove(jlistener);
    }

    public static String jBCDVersionToString(int bcd) {
        return "";
    }

    public static boolean jcanUpdateAllFirmwares(long h) {
        return false;
    }

    public static boolean jcanUpdatefirmware(long h) {
        return false;
    }

    public static boolean jEnterBootloaderMode(long h) {
        return false;
    }

    public static long jEnterBootloaderModeAndGetDevice(long h, boolean delayBetweenQuery) {
        return 0;
    }

    public static long jgetDeviceFirmwareDate(long h) {
        return Handles.num(h, "DeviceFirmwareDate");
    }

    public static int jgetDeviceFirmwareVersion(long h) {
        return (int) Handles.num(h, "DeviceFirmwareVersion");
    }

    public static long jgetLibraryFirmareDate(long h, int firmwareChannel) {
        return Handles.num(h, "LibraryFirmareDate" + "_" + firmwareChannel);
    }

    public static int jgetLibraryFirmareVersion(long h, int firmwareChannel) {
        return (int) Handles.num(h, "LibraryFirmareVersion" + "_" + firmwareChannel);
    }

    public static boolean jisDeviceFirmwareCompatible(long h) {
        return Handles.flag(h, "DeviceFirmwareCompatible");
    }

    public static boolean jupdateAllFirmwares(long h) {
        return false;
    }

    public static boolean jupdateFirmware(long h, int firmwareChannel) {
        return false;
    }
}
