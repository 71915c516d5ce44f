/*
 * Software profile with fixed answers: it has no Android Context or UsbManager (both return null)
 * and supports only the BT_DasUsb bus. Its flags enumerate wrong-nap devices and close all
 * devices, but skip used devices and both nap database tests.
 */
package com.gartaro.xhl;

import android.content.Context;
import android.hardware.usb.UsbManager;

public class XHL_ProducerSoftwareProfile extends XHL_SoftwareProfile {


    @Override
    protected Context getContext() {
        return null;
    }

    @Override
    protected UsbManager getUsbManager() {
        return null;
    }
    @Override
    protected boolean getBusSupport(XHL_Bus.BusType busType) {
        // Any bus type other than BT_DasUsb falls to default and is reported as unsupported; a
        // null busType throws NullPointerException in the switch.
        switch (busType) {
            case BT_DasUsb:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean canPartialOpenWrongDongleDevice() {
        return true;
    }

    @Override
    public boolean enumerateCloseAllDevices() {
        return true;
    }

    @Override
    public boolean enumerateUsedDevice() {
        return false;
    }

    @Override
    public boolean enumerateWrongNapDevice() {
        return true;
    }

    @Override
    public boolean shouldBeDeletedByXHL() {
        return true;
    }

    @Override
    public boolean shouldPerformLocaldatabaseNapTest() {
        return false;
    }

    @Override
    public boolean shouldPerformServerDataBaseNapTest() {
        return false;
    }

    @Override
    protected boolean updateDeviceListOnManualChange(XHL_Bus.BusType type) {
        return false;
    }
}
