package com.gartaro.xhl.declaration;

/**
 * Stand-in for the stand-alone show steps of the maker's native XHL library (not available),
 * behind com.gartaro.xhl.XHL_CsaStep: keeps what is set and gives plain defaults.
 */
public final class NativeCsaStep {

    private NativeCsaStep() {
    }

    public static short jgetValueAtTick1(long h, int channel, int tick) {
        return (short) Handles.num(h, "ValueAtTick1" + "_" + channel + "_" + tick);
    }

    public static short jgetValueAtTick2(long h, int channel, int tick, short def) {
        return (short) Handles.num(h, "ValueAtTick2" + "_" + channel + "_" + tick + "_" + def);
    }

    public static long jCsaStep(long showParent) {
        return Handles.create();
    }

    public static boolean jexportToByteArray(long h, long dest, int endian) {
        return false;
    }

    public static long jgetChannelsCount(long h) {
        return Handles.num(h, "ChannelsCount");
    }

    public static long jgetDuration(long h) {
        return Handles.num(h, "Duration");
    }

    public static long jgetDurationInTick(long h) {
        return Handles.num(h, "DurationInTick");
    }

    public static int jgetFadeTick(long h) {
        return (int) Handles.num(h, "FadeTick");
    }

    public static long jgetFadeTime(long h) {
        return Handles.num(h, "FadeTime");
    }

    public static long jgetMemorySize(long h) {
        return Handles.num(h, "MemorySize");
    }

    public static short jgetValue(long h, int index) {
        return (short) Handles.num(h, "Value" + "_" + index);
    }

    public static int jgetWaitTick(long h) {
        return (int) Handles.num(h, "WaitTick");
    }

    public static long jgetWaitTime(long h) {
        return Handles.num(h, "WaitTime");
    }

    public static boolean jloadFromByteArray(long h, long src, int endian, int version) {
        return false;
    }

    public static void jsetChannelsCount(long h, int channelsCount) {
        Handles.set(h, "ChannelsCount", channelsCount);
    }

    public static void jsetFadeTick(long h, int fade) {
        Handles.set(h, "FadeTick", fade);
    }

    public static void jsetFadeTime(long h, int fade) {
        Handles.set(h, "FadeTime", fade);
    }

    public static void jsetValue(long h, int index, short value) {
        Handles.set(h, "Value" + "_" + index, (int) value);
    }

    public static void jsetWaitTick(long h, int waitTick) {
        Handles.set(h, "WaitTick", waitTick);
    }

    public static void jsetWaitTime(long h, int wait) {
        Handles.set(h, "WaitTime", wait);
    }
}
