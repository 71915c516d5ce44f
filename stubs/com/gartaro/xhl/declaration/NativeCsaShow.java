package com.gartaro.xhl.declaration;

/**
 * Stand-in for the stand-alone shows of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_CsaShow: keeps what is set and gives plain defaults.
 */
public final class NativeCsaShow {

    private NativeCsaShow() {
    }

    public static long jCsaShow3() {
        return Handles.create();
    }

    public static boolean jexportToByteArray(long h, long dest, int end) {
        return false;
    }

    public static void jdeleteCsaShow(long h) {
        Handles.remove(h);
    }

    public static long jgetScene(long h, int index) {
        return Handles.at(h, "Scene", index);
    }

    public static boolean jloadFromByteArray2(long h, long src, int end) {
        return false;
    }

    public static boolean jloadFromByteArray1(long h, long src, int end, int version) {
        return false;
    }

    public static void jremoveScene(long h, int index) {
        if (index >= 0 && index < Handles.list(h, "Scene").size())
            Handles.list(h, "Scene").remove(index);
    }

    public static void jsetScene(long h, int index, long scene) {
        if (index >= 0 && index < Handles.list(h, "Scene").size())
            Handles.list(h, "Scene").set(index, scene);
    }

    /**
     * A show of sceneCount empty scene places.
     */
    public static long jCsaShow2(int sceneCount) {
        long h = Handles.create();
        for (int i = 0; i < sceneCount; i++)
            Handles.list(h, "Scene").add(0L);
        return h;
    }

    public static long jCsaShow1(int sceneCount, int channelCount) {
        long h = jCsaShow2(sceneCount);
        Handles.set(h, "ChannelsCount", channelCount);
        return h;
    }
}
