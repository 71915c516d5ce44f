package com.gartaro.xhl.declaration;

/**
 * Stand-in for the AndroidUsbTransfert part of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_AndroidUsbTransfert: keeps what is set and gives plain defaults.
 */
public final class NativeAndroidUsbTransfert {

    private NativeAndroidUsbTransfert() {
    }

    public static void jemitOnAsynchronousTransferFinished(long h, int endPointAddress, int errorCode, int transferredBytes, byte[] data, long cppCallbackParam) {
    }
}
