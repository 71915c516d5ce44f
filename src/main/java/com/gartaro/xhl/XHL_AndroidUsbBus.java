package com.gartaro.xhl;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;

/**
 * The Android USB host bus that the native library reaches USB devices through: one
 * {@link XHL_AndroidUsbTransfert} per device.
 */
public class XHL_AndroidUsbBus {

    private final UsbManager usbManager;
    private final ArrayList<XHL_AndroidUsbTransfert> usbTransferts = new ArrayList<XHL_AndroidUsbTransfert>();

    public XHL_AndroidUsbBus(UsbManager usbManager) {
        this.usbManager = usbManager;
    }

    /**
     * Called by the native library for each device it drives.
     *
     * @return the transfer object of the device, made on the first call
     */
    public synchronized XHL_AndroidUsbTransfert getUsbTransfert(UsbDevice device) {
        for (XHL_AndroidUsbTransfert transfert : usbTransferts) {
            if (transfert.getUsbDevice().equals(device))
                return transfert;
        }
        XHL_AndroidUsbTransfert transfert = new XHL_AndroidUsbTransfert(this, device);
        usbTransferts.add(transfert);
        return transfert;
    }

    /**
     * @return the open connection, or null when there is no USB manager or the device can't be
     *         opened
     */
    UsbDeviceConnection openDevice(UsbDevice device) {
        return usbManager == null ? null : usbManager.openDevice(device);
    }

    synchronized void removeUsbTranfert(XHL_AndroidUsbTransfert transfert) {
        usbTransferts.remove(transfert);
    }
}
