package com.gartaro.xhl.declaration;

/**
 * Stand-in for the NSA interface of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_NsaInterface: makes scene indexes.
 */
public final class NativeNsaInterface {

    private NativeNsaInterface() {
    }

    public static long jcreateSceneIndex(long h) {
        return Handles.create();
    }
}
