package com.gartaro.xhl;

/**
 * Wraps a native input stream, such as a scene picture or a file to write on a device.
 */
public class XHL_IStream {

    private long jstream;

    public XHL_IStream(long streamPtr) {
        jstream = streamPtr;
    }

    public long getCppPtr() {
        return jstream;
    }
}
