package com.gartaro.xhl.declaration;

/**
 * Stand-in for the NSA steps of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_NsaStep: keeps what is set and gives plain defaults.
 */
public final class NativeNsaStep {

    private NativeNsaStep() {
    }

    public static long jCreateStep(long jNsaShowHandle) {
        return Handles.create();
    }

    public static void jDeleteStep(long h) {
        Handles.remove(h);
    }

    public static void jSetValues(long h, int[] data, boolean snapToBlind) {
        Handles.set(h, "Values", data);
        Handles.set(h, "SnapToBlind", snapToBlind);
    }

    public static void jSetWaitTime(long h, long waitTime) {
        Handles.set(h, "WaitTime", waitTime);
    }
}
