package com.gartaro.xhl.declaration;

/**
 * Stand-in for the NSA shows of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_NsaShow: keeps what is set and gives plain defaults.
 */
public final class NativeNsaShow {

    private NativeNsaShow() {
    }

    public static long jCreateShow(int channelCount) {
        return Handles.create();
    }

    public static void jAddZone(long h, long newZone) {
        Handles.list(h, "Zone").add(newZone);
    }

    public static void jDeleteShow(long h) {
        Handles.remove(h);
    }

    public static void jSetAllShowChannelTypes(long h, int[] data) {
        Handles.set(h, "AllShowChannelTypes", data);
    }

    public static void jSetChannelCount(long h, int channelCount) {
        Handles.set(h, "ChannelCount", channelCount);
    }

    public static void jReindexScenes(long h, long sceneIndex) {
    }

    public static void jSetName(long h, String name) {
        Handles.set(h, "Name", name);
    }

    public static void jSetScene(long h, int sceneId, long xhlNsaScene) {
        Handles.set(h, "Scene" + "_" + sceneId, xhlNsaScene);
    }

    public static void jSetZoneMergeMode(long h, int zmm) {
        Handles.set(h, "ZoneMergeMode", zmm);
    }

    public static void jWriteToXMLFile(long h, String filePath) {
    }
}
