package com.gartaro.xhl;

import android.hardware.usb.UsbRequest;

/**
 * The USB request of an asynchronous bulk transfer; requestWait hands it back with its
 * {@link XHL_ClientData}.
 */
public class SafeUsbRequest extends UsbRequest {
}
