package com.gartaro.xhl.declaration;

/**
 * Stand-in for the USB transfer objects of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_AndroidUsbTransfert. The stand-in's USB devices ({@link DasUsbDevice}) speak
 * no USB protocol, so no transfer has a native object to tell when it finishes.
 */
public final class NativeAndroidUsbTransfert {

    private NativeAndroidUsbTransfert() {
    }

    public static void jemitOnAsynchronousTransferFinished(long h, int endPointAddress, int errorCode, int transferredBytes, byte[] data, long cppCallbackParam) {
    }
}
