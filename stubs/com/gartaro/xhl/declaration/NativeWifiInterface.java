package com.gartaro.xhl.declaration;

import java.util.ArrayList;

/**
 * Stand-in for the Wi-Fi interface of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_WifiInterface: keeps what is set and gives plain defaults.
 */
public final class NativeWifiInterface {

    private NativeWifiInterface() {
    }

    /**
     * No access point is found.
     */
    public static void jGetListAccessPoint(long h, ArrayList<String> ret) {
    }

    public static String jGetCurrentAccessPoint(long h) {
        return Handles.text(h, "CurrentAccessPoint");
    }

    public static int jGetWifiMode(long h) {
        return (int) Handles.num(h, "WifiMode");
    }

    public static boolean jJoinAccessPoint(long h, String ssid, String password, boolean setAsDefault) {
        return false;
    }

    public static boolean jSetWifiMode(long h, int wifiMode) {
        Handles.set(h, "WifiMode", wifiMode);
        return true;
    }
}
