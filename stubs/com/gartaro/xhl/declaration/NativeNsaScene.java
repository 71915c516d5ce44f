package com.gartaro.xhl.declaration;

/**
 * Stand-in for the NSA scenes of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_NsaScene: keeps what is set and gives plain defaults.
 */
public final class NativeNsaScene {

    private NativeNsaScene() {
    }

    public static long jCreateScene(long jNsaShowHandle, long jNsaZoneHandle) {
        return Handles.create();
    }

    public static void jAddStep(long h, long newStep) {
        Handles.list(h, "Step").add(newStep);
    }

    public static void jDeleteScene(long h) {
        Handles.remove(h);
    }

    public static void jSetLoopCount(long h, int loopCount) {
        Handles.set(h, "LoopCount", loopCount);
    }

    public static void jSetStopAtEnd(long h, boolean stopAtEnd) {
        Handles.set(h, "StopAtEnd", stopAtEnd);
    }

    public static void jSetName(long h, String name) {
        Handles.set(h, "Name", name);
    }
}
