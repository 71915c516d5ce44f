package com.gartaro.xhl.declaration;

/**
 * Stand-in for the dongle interface of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_DongleInterface: keeps what is set and gives plain defaults.
 */
public final class NativeDongleInterface {

    private NativeDongleInterface() {
    }

    public static void jaddFlagToNapCode(long h, int flag) {
        Handles.set(h, "NapCode", Handles.num(h, "NapCode") | flag);
    }

    public static boolean jdestroyFirmware(long h) {
        return false;
    }

    public static boolean jeraseProductCode(long h) {
        return false;
    }

    public static long jgetHwNapCode(long h) {
        return Handles.num(h, "HwNapCode");
    }

    public static long jgetHwProductCode(long h) {
        return Handles.num(h, "HwProductCode");
    }

    public static int jgetMaxArtNetAutorized(long h) {
        return (int) Handles.num(h, "MaxArtNetAutorized");
    }

    public static long jgetNapCode(long h) {
        return Handles.num(h, "NapCode");
    }

    public static String jgetProductName(long h) {
        return Handles.text(h, "ProductName");
    }

    public static long jgetSerialNumber(long h) {
        return Handles.num(h, "SerialNumber");
    }

    public static short jgetUint8SoftwareVersion(long h) {
        return (short) Handles.num(h, "Uint8SoftwareVersion");
    }

    public static boolean jhasProductCode(long h) {
        return false;
    }

    public static boolean jnapDmxBug(long h) {
        return false;
    }

    public static boolean jnapShowBug1(long h) {
        return false;
    }

    public static boolean jnapShowBug2(long h) {
        return false;
    }

    public static int jgetProductCode(long h) {
        return (int) Handles.num(h, "ProductCode");
    }
}
