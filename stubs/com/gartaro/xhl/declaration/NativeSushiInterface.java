package com.gartaro.xhl.declaration;

import com.gartaro.xhl.Gfs;
import com.gartaro.xhl.GfsSoftware;

/**
 * Stand-in for the licence (Sushi) interface of the maker's native XHL library (not available),
 * behind com.gartaro.xhl.XHL_SushiInterface: keeps what is set and gives plain defaults. A device
 * holds no licence record until a test stores one with {@link #setGfsSoftwareDateLicence}.
 */
public final class NativeSushiInterface {

    private NativeSushiInterface() {
    }

    public static Object jformatGFS(long h, int gfsCount) {
        return null;
    }

    public static long jgetEstimatedCurrentDate(long h) {
        return Handles.num(h, "EstimatedCurrentDate");
    }

    public static Object jgetGfsSoftwareDateLicence(long h) {
        return Handles.value(h, "GfsSoftwareDateLicence");
    }

    /**
     * Stores the licence record of the device (tests only: the app never writes one).
     */
    public static void setGfsSoftwareDateLicence(long h, GfsSoftware licence) {
        Handles.set(h, "GfsSoftwareDateLicence", licence);
    }

    public static long jgetLastDasPcDate(long h) {
        return Handles.num(h, "LastDasPcDate");
    }

    public static long jgetLastDasServerDate(long h) {
        return Handles.num(h, "LastDasServerDate");
    }

    public static int jgetLicenseType(long h) {
        return (int) Handles.num(h, "LicenseType");
    }

    public static long jgetPendingDate(long h) {
        return Handles.num(h, "PendingDate");
    }

    public static Object jgetSoftwareStats(long h) {
        return Handles.value(h, "SoftwareStats");
    }

    public static Object jreadAllGfs(long h) {
        return null;
    }

    public static boolean jwriteTGFS(long h, Gfs[] arrayGfs) {
        return false;
    }

    public static long jgetGfsCount(long h) {
        return Handles.num(h, "GfsCount");
    }

    public static String jgetHardwareUID(long h) {
        return Handles.text(h, "HardwareUID");
    }

    public static long jgetOffLineAuthorisedTime(long h) {
        return Handles.num(h, "OffLineAuthorisedTime");
    }

    public static long jgetPowerOnTime(long h) {
        return Handles.num(h, "PowerOnTime");
    }

    public static long jgetPowerUpTime(long h) {
        return Handles.num(h, "PowerUpTime");
    }

    public static long jgetTgfsMemorySizeAvaible(long h) {
        return Handles.num(h, "TgfsMemorySizeAvaible");
    }

    public static long jgetTgfsMemorySizeUsed(long h) {
        return Handles.num(h, "TgfsMemorySizeUsed");
    }

    public static long jgetTrialTime(long h) {
        return Handles.num(h, "TrialTime");
    }

    public static long jreadGfs(long h, long index) {
        return 0;
    }

    public static Object jreadGfsAt(long h, long index) {
        return null;
    }

    public static boolean jupdatePcDate(long h) {
        return false;
    }

    public static boolean jupdateServerDate(long h) {
        return false;
    }

    public static boolean jupdateSushiTGFS(long h) {
        return false;
    }
}
