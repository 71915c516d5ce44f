package com.gartaro.xhl;

/**
 * Told when a device opens or closes.
 *
 * @see XHL_Device#addDeviceStateChangeListener(DeviceStateChangeListener)
 */
public interface DeviceStateChangeListener {

    void onDeviceStateChange(XHL_Device device, XHL_Device.DeviceState oldState, XHL_Device.DeviceState newState);
}
