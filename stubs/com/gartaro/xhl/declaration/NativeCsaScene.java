package com.gartaro.xhl.declaration;

/**
 * Stand-in for the stand-alone show scenes of the maker's native XHL library (not available),
 * behind com.gartaro.xhl.XHL_CsaScene: keeps what is set and gives plain defaults.
 */
public final class NativeCsaScene {

    private NativeCsaScene() {
    }

    public static long jcsaScene(long showInstance) {
        return Handles.create();
    }

    public static void jaddStep(long h, long step) {
        Handles.list(h, "Step").add(step);
    }

    public static boolean jexportToByteArray(long h, long dest, int endianess) {
        return false;
    }

    public static boolean jgetFadeTransition(long h) {
        return Handles.flag(h, "FadeTransition");
    }

    public static long jgetStep(long h, int index) {
        return Handles.at(h, "Step", index);
    }

    public static long jgetStepsCount(long h) {
        return Handles.list(h, "Step").size();
    }

    public static boolean jloadFromByteArray(long h, long source, int endianess, int version) {
        return false;
    }

    public static void jremoveStep(long h, int index) {
        if (index >= 0 && index < Handles.list(h, "Step").size())
            Handles.list(h, "Step").remove(index);
    }

    public static void jsetChannelsCount(long h, int channelsCount) {
        Handles.set(h, "ChannelsCount", channelsCount);
    }

    public static void jsetFadeTansition(long h, boolean fade) {
        Handles.set(h, "FadeTransition", fade);
    }

    public static void jsetStep(long h, int index, long step) {
        if (index >= 0 && index < Handles.list(h, "Step").size())
            Handles.list(h, "Step").set(index, step);
    }
}
