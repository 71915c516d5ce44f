package com.gartaro.xhl.declaration;

/**
 * Stand-in for the device settings tree of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_DasSettingsInterface: keeps what is set and gives plain defaults.
 */
public final class NativeDasSettingsInterface {

    private NativeDasSettingsInterface() {
    }

    public static long jgetSettingItemWithIndex(long h, int anIndex) {
        return Handles.num(h, "SettingItemWithIndex" + "_" + anIndex);
    }

    public static String jgetName(long h) {
        return Handles.text(h, "Name");
    }

    public static String jgetPassword(long h) {
        return Handles.text(h, "Password");
    }

    public static int jgetSettingsCountAsInt(long h) {
        return (int) Handles.num(h, "SettingsCountAsInt");
    }

    public static boolean jreloadSettings(long h) {
        return false;
    }

    public static boolean jrestoreDefaultSettings(long h) {
        return false;
    }

    public static void jsetName(long h, String aName) {
        Handles.set(h, "Name", aName);
    }

    public static void jsetPassword(long h, String aPassword) {
        Handles.set(h, "Password", aPassword);
    }

    public static boolean jstoreSettings(long h) {
        return false;
    }
}
