package com.gartaro.xhl.declaration;

import android.content.res.AssetManager;

import java.util.Locale;

/**
 * Stand-in for the system calls of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_System: the country of the default locale and a clock in seconds. It knows
 * no machine id and no owner.
 */
public final class NativeSystem {

    static AssetManager assets;

    private NativeSystem() {
    }

    public static String jgetCountry() {
        return Locale.getDefault().getCountry();
    }

    public static double jgetDasClock() {
        return System.nanoTime() / 1e9;
    }

    public static String jgetHachedMachineUID() {
        return "";
    }

    public static String jgetMachineInfo() {
        return System.getProperty("os.name") + " " + System.getProperty("os.arch");
    }

    public static String jgetMachineUID() {
        return "";
    }

    public static String jgetOwnerName() {
        return "";
    }

    public static void jsetAssetManager(AssetManager assetManager) {
        assets = assetManager;
    }
}
