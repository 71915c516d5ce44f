package com.gartaro.xhl.declaration;

/**
 * Stand-in for the shows of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_Show: keeps what is set and gives plain defaults.
 */
public final class NativeShow {

    private NativeShow() {
    }

    public static void jaddCustomFile1(long h, String name, long data) {
    }

    public static void jaddCustomFile2(long h, String name, long istream, double duration) {
    }

    public static void jaddHighPrecisionChannel(long h, int channel, int first_value) {
    }

    public static long jchannelSetting(long h, int index) {
        return 0;
    }

    public static void jdeleteAndCleanContents(long h) {
        Handles.remove(h);
    }

    public static long jgetChannelsCount(long h) {
        return Handles.num(h, "ChannelsCount");
    }

    public static long jgetFirstChannel(long h) {
        return Handles.num(h, "FirstChannel");
    }

    public static long jgetSceneCount(long h) {
        return Handles.num(h, "SceneCount");
    }

    public static void jremoveHighPrecisionChannel(long h, int index, int value) {
    }

    public static void jsetChannelsCount(long h, int value) {
        Handles.set(h, "ChannelsCount", value);
    }

    public static void jsetFisrtChannel(long h, int value) {
        Handles.set(h, "FirstChannel", value);
    }
}
