package com.gartaro.xhl;

/**
 * The USB link of a device.
 *
 * @see XHL_Device#getInterface_Usb()
 */
public class XHL_UsbInterface extends XHL_Interface {

    public XHL_UsbInterface(long interfacePtr) {
        super(interfacePtr);
    }
}
