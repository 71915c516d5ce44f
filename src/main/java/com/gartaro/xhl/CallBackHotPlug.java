package com.gartaro.xhl;

/**
 * Receives the changes of the library's device list.
 */
public interface CallBackHotPlug {

    /**
     * A device was plugged in.
     */
    void onDeviceArrival(XHL_Device device, XHL_Bus.SupportState supportState, XHL_Bus.BusType busType, String uid, String name);

    /**
     * A device was unplugged.
     */
    void onDeviceLeft(XHL_Device device, XHL_Bus.BusType busType);

    /**
     * The device list was changed by hand, as when a virtual device is added or removed.
     */
    void onDeviceListChanged();
}
