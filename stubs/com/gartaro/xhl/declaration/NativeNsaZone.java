package com.gartaro.xhl.declaration;

/**
 * Stand-in for the NSA zones of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_NsaZone: keeps what is set and gives plain defaults.
 */
public final class NativeNsaZone {

    private NativeNsaZone() {
    }

    public static long jCreateZone1(long jNsaShowHandle, boolean isOneSceneReplay) {
        return Handles.create();
    }

    public static long jCreateZone2(long jNsaShowHandle, boolean[] channelMask) {
        return Handles.create();
    }

    public static void jAddScene(long h, long jNsaZoneHandle, long newScene) {
        Handles.list(h, "Scene").add(newScene);
    }

    public static void jDeleteZone(long h) {
        Handles.remove(h);
    }

    public static void jSetName(long h, String name) {
        Handles.set(h, "Name", name);
    }

    public static void jSetSceneMergeMode(long h, int sceneMergeMode) {
        Handles.set(h, "SceneMergeMode", sceneMergeMode);
    }

    public static void jSetStartScene(long h, long scene) {
        Handles.set(h, "StartScene", scene);
    }
}
