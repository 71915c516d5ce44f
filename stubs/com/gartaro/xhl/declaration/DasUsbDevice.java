package com.gartaro.xhl.declaration;

import android.hardware.usb.UsbDevice;

import com.gartaro.xhl.XHL;
import com.gartaro.xhl.XHL_Bus;
import com.gartaro.xhl.XHL_DmxUniverse;
import com.gartaro.xhl.XHL_Interface;

/**
 * Stand-in for one of the maker's USB interfaces as the native XHL library (not available) finds
 * it: a device that Android's USB host lists and that a test has marked as the maker's
 * ({@link NativeXHL#setMakersUsbDeviceForTest}). It has USB, Dongle, Sushi and DmxIo interfaces and
 * one DMX universe. The dongle's serial number is the USB device's, when that is a number; the
 * other dongle and licence (Sushi) values are those set on the interfaces, so the device holds no
 * licence record unless one is set. No USB protocol is spoken: opening only marks the device open,
 * and sending the universe of an open device keeps its levels as the last frame.
 */
final class DasUsbDevice extends Device {

    final UsbDevice usbDevice;
    final long universe;
    volatile int[] lastFrame;
    private boolean open;

    private DasUsbDevice(UsbDevice usbDevice) {
        this.usbDevice = usbDevice;
        uid = "DasUsb-" + usbDevice.getDeviceName();
        name = usbDevice.getProductName() != null ? usbDevice.getProductName() : usbDevice.getDeviceName();
        universe = Handles.add(new Universe(this));
    }

    /**
     * @return a handle to the new device, with a handle for each of its interfaces
     */
    static long create(UsbDevice usbDevice) {
        DasUsbDevice device = new DasUsbDevice(usbDevice);
        for (XHL_Interface.InterfaceType type : new XHL_Interface.InterfaceType[] {XHL_Interface.InterfaceType.XHL_IT_USB,
                XHL_Interface.InterfaceType.XHL_IT_Dongle, XHL_Interface.InterfaceType.XHL_IT_Sushi, XHL_Interface.InterfaceType.XHL_IT_DmxIo})
            device.interfaces.put(type.getValue(), Handles.add(device));
        String serial = usbDevice.getSerialNumber();
        if (serial != null && serial.matches("\\d{1,18}"))
            Handles.set(device.interfaces.get(XHL_Interface.InterfaceType.XHL_IT_Dongle.getValue()), "SerialNumber", Long.parseLong(serial));
        device.handle = Handles.add(device);
        return device.handle;
    }

    int busType() {
        return XHL_Bus.BusType.BT_DasUsb.getValue();
    }

    synchronized boolean isOpen() {
        return open;
    }

    synchronized boolean open() {
        if (removed) {
            NativeObject.error(XHL.XHL_ErrorCode.XHL_Error_XHL_DeviceDisconnected, "The device was unplugged");
            return false;
        }
        open = true;
        return true;
    }

    synchronized void close() {
        open = false;
    }

    synchronized boolean sendDmx(long universeHandle, int[] levels) {
        Universe universe = Handles.get(universeHandle);
        if (!open || universe.ioMode != XHL_DmxUniverse.XHL_IoMode.XHL_Output.getValue()) {
            NativeObject.error(XHL.XHL_ErrorCode.XHL_Error_UnknownError, "The universe is not open for output");
            return false;
        }
        lastFrame = levels.clone();
        return true;
    }
}
