package com.gartaro.xhl.declaration;

/**
 * Stand-in for the show scenes of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_Scene: keeps what is set and gives plain defaults.
 */
public final class NativeScene {

    private NativeScene() {
    }

    public static long jgetTimeTriger(long h, int index) {
        return Handles.at(h, "TimeTriger", index);
    }

    public static void jaddTimeTriger(long h, long timeTriger) {
        Handles.list(h, "TimeTriger").add(timeTriger);
    }

    public static void jdeleteAndCleanContents(long h) {
        Handles.remove(h);
    }

    public static long jgetDurationCycle(long h) {
        return Handles.num(h, "DurationCycle");
    }

    public static long jgetLoopCount(long h) {
        return Handles.num(h, "LoopCount");
    }

    public static long jgetMemorySize(long h) {
        return Handles.num(h, "MemorySize");
    }

    public static String jgetName(long h) {
        return Handles.text(h, "Name");
    }

    public static int jgetNextSceneIndex(long h) {
        return (int) Handles.num(h, "NextSceneIndex");
    }

    public static long jgetPicture(long h) {
        return Handles.num(h, "Picture");
    }

    public static int jgetPortTriger(long h) {
        return (int) Handles.num(h, "PortTriger");
    }

    public static long jgetTimeTriggerCount(long h) {
        return Handles.list(h, "TimeTriger").size();
    }

    public static boolean jgetUseNextScene(long h) {
        return Handles.flag(h, "UseNextScene");
    }

    public static long jgetValueAt(long h, int i, int j) {
        return Handles.num(h, "ValueAt" + "_" + i + "_" + j);
    }

    public static void jgetValuesAt(long h, short value, int i) {
    }

    public static boolean jisJumpedScene(long h) {
        return Handles.flag(h, "JumpedScene");
    }

    public static boolean jisValid(long h) {
        return Handles.flag(h, "Valid");
    }

    public static void jremoveTimeTriger(long h, int index) {
        if (index >= 0 && index < Handles.list(h, "TimeTriger").size())
            Handles.list(h, "TimeTriger").remove(index);
    }

    public static void jsetJumpedScene(long h, boolean jumped) {
        Handles.set(h, "JumpedScene", jumped);
    }

    public static void jsetLoopCount(long h, short value) {
        Handles.set(h, "LoopCount", (int) value);
    }

    public static void jsetName(long h, String name) {
        Handles.set(h, "Name", name);
    }

    public static void jsetNextSceneIndex(long h, int index) {
        Handles.set(h, "NextSceneIndex", index);
    }

    public static void jsetPicture(long h, long istream) {
        Handles.set(h, "Picture", istream);
    }

    public static void jsetPortTriger(long h, short port) {
        Handles.set(h, "PortTriger", (int) port);
    }

    public static void jsetTimeTrigger(long h, int index, long trigger) {
        if (index >= 0 && index < Handles.list(h, "TimeTriger").size())
            Handles.list(h, "TimeTriger").set(index, trigger);
    }

    public static void jsetUseNextScene(long h, boolean use) {
        Handles.set(h, "UseNextScene", use);
    }
}
