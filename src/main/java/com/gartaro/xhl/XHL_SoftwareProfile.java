package com.gartaro.xhl;

import android.content.Context;
import android.hardware.usb.UsbManager;

/**
 * What the software using the library asks of it: the buses to drive, the Android context and
 * USB manager, and which devices to list.
 *
 * @see XHL#setSoftware(XHL.XHL_SoftwareCode, String, XHL_SoftwareProfile)
 */
public abstract class XHL_SoftwareProfile {

    /**
     * @return true to drive devices on this bus
     */
    protected abstract boolean getBusSupport(XHL_Bus.BusType busType);

    protected abstract Context getContext();

    protected abstract UsbManager getUsbManager();

    /**
     * @return true to tell the hot-plug callbacks when the device list of this bus is changed by
     *         hand, as when a virtual device is added or removed
     */
    protected abstract boolean updateDeviceListOnManualChange(XHL_Bus.BusType busType);

    /**
     * @return true to list devices that another program uses
     */
    protected abstract boolean enumerateUsedDevice();

    protected abstract boolean shouldPerformLocaldatabaseNapTest();

    protected abstract boolean shouldPerformServerDataBaseNapTest();

    protected abstract boolean shouldBeDeletedByXHL();

    protected abstract boolean canPartialOpenWrongDongleDevice();

    protected abstract boolean enumerateWrongNapDevice();

    protected abstract boolean enumerateCloseAllDevices();
}
