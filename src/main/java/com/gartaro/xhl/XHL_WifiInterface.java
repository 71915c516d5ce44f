/*
 * Wraps a native Wi-Fi interface handle. Queries and commands go through NativeWifiInterface, and
 * WifiMode converts between the enum and the native int.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeWifiInterface;

import java.util.ArrayList;
import java.util.List;

public class XHL_WifiInterface {
    private long jWifiInterfaceHandle;
    
    /**
     * The handle is stored as given and passed to every native call.
     */
    public XHL_WifiInterface(long jWifiInterfaceHandle) {
        this.jWifiInterfaceHandle = jWifiInterfaceHandle;
    }
    
    public enum WifiMode {
        NONE(0), STATION(1), ACCESS_POINT(2), DUAL(3);
        
        private int mValue;
        
        WifiMode(int value) {
            mValue = value;
        }
        
        /**
         * Linear search by value; an unknown value such as 7 maps to NONE instead of failing.
         */
        private static WifiMode getByValue(int value) {
            for (WifiMode wifiMode : WifiMode.values()) {
                if(wifiMode.mValue == value) {
                    return wifiMode;
                }
            }
            return WifiMode.NONE;
        }
    }

    /**
     * A new empty list is handed to native code to fill, then returned.
     */
    public List<String> getListAccessPoint() {
        ArrayList<String> ret = new ArrayList<String>();
        NativeWifiInterface.jGetListAccessPoint(jWifiInterfaceHandle, ret);
        return ret;
    }

    public String getCurrentAccessPoint() {
        return NativeWifiInterface.jGetCurrentAccessPoint(jWifiInterfaceHandle);
    }

    public WifiMode getWifiMode() {
        return WifiMode.getByValue(NativeWifiInterface.jGetWifiMode(jWifiInterfaceHandle));
    }

    public boolean joinAccessPoint(String ssid, String password, boolean setAsDefault) {
        return NativeWifiInterface.jJoinAccessPoint(jWifiInterfaceHandle, ssid, password, setAsDefault);
    }

    public boolean setWifiMode(WifiMode wifiMode) {
        // Sends mValue, so ACCESS_POINT sends 2; a null mode throws NullPointerException.
        return NativeWifiInterface.jSetWifiMode(jWifiInterfaceHandle, wifiMode.mValue);
    }
}
