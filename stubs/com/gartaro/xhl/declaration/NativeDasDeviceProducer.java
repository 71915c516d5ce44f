package com.gartaro.xhl.declaration;

import com.gartaro.xhl.XHL_DasDeviceProducer;

/**
 * Stand-in for the device production of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_DasDeviceProducer: keeps what is set and gives plain defaults.
 */
public final class NativeDasDeviceProducer {

    private NativeDasDeviceProducer() {
    }

    /**
     * No event ever comes, so the listener is not kept: it can be collected and unregister itself.
     */
    public static long jaddCallBackOnProgress(long h, XHL_DasDeviceProducer listener) {
        return Handles.create();
    }

    public static void jremoveCallBackOnProgress(long h, long jlistener) {
        Handles.remove(jlistener);
    }

    public static int jgetProducedDeviceTypeId(long h) {
        return (int) Handles.num(h, "ProducedDeviceTypeId");
    }

    public static long jXHLProductCodeToProductionCode(int aProductCode) {
        return 0;
    }

    public static long jgetProducerForDevice(int deviceTypeId) {
        return 0;
    }

    public static long jgetVersionNumber() {
        return 0;
    }

    public static long jgetFirmwareDate(long h) {
        return Handles.num(h, "FirmwareDate");
    }

    public static int jgetFirmwareVersion(long h) {
        return (int) Handles.num(h, "FirmwareVersion");
    }

    public static long jgetMaxSerialNumber(long h) {
        return Handles.num(h, "MaxSerialNumber");
    }

    public static long jgetMinSerialNumber(long h) {
        return Handles.num(h, "MinSerialNumber");
    }

    public static String jgetProducedDeviceUID(long h, long serialNumber) {
        return Handles.text(h, "ProducedDeviceUID" + "_" + serialNumber);
    }

    public static boolean jisSerialNumberValide(long h, long number) {
        return Handles.flag(h, "SerialNumberValide" + "_" + number);
    }

    public static boolean jopenDevice(long h, long aDevice) {
        return false;
    }

    public static long jopenProducedDevice(long h, float timeout) {
        return 0;
    }

    public static boolean jpostProductionAction(long h, long aDevice) {
        return false;
    }

    public static boolean jpostProductionWriteShow(long h, long aDevice) {
        return false;
    }

    public static void jsetLogin(long h, String login) {
        Handles.set(h, "Login", login);
    }

    public static void jsetPassword(long h, String password) {
        Handles.set(h, "Password", password);
    }

    public static boolean jtestDevice(long h, long aDevice) {
        return false;
    }

    public static boolean jwriteFirmwareProduction(long h, long aDevice, String abPath) {
        return false;
    }
}
