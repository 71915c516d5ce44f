package com.gartaro.xhl.declaration;

/**
 * Stand-in for the stand-alone engine interface of the maker's native XHL library (not available),
 * behind com.gartaro.xhl.XHL_DmxComputedStandAloneInterface: keeps what is set and gives plain
 * defaults.
 */
public final class NativeDmxComputedStandAloneInterface {

    private static String defaultProjectDirectory = "";

    private NativeDmxComputedStandAloneInterface() {
    }

    public static int jgetStandAloneType(long h) {
        return (int) Handles.num(h, "StandAloneType");
    }

    public static boolean jreadProjectFile1(long h, String filePath, long buffer, String defaultEncoding) {
        return false;
    }

    public static boolean jwriteShow1(long h, long buffer) {
        return false;
    }

    public static boolean jwriteShowAndProjectFile1(long h, long show, String templatePath, long fileStream, String defaultEncoding) {
        return false;
    }

    public static boolean jreadProjectFile2(long h, String filePath, long buffer) {
        return false;
    }

    public static boolean jwriteShowAndProjectFile2(long h, long show, String templatePath, long fileStream) {
        return false;
    }

    public static boolean jwriteShow2(long h, long show) {
        return false;
    }

    public static boolean jwriteShowAndProjectFile3(long h, long show, String templatePath, long buffer) {
        return false;
    }

    public static void jcheckShow(long h, long show) {
    }

    public static long jcreateSceneIndex(long h) {
        return Handles.create();
    }

    public static boolean jenterStandAloneMode(long h) {
        return false;
    }

    public static boolean jeraseShow(long h) {
        return false;
    }

    public static String jgetDefaultProjectDirectory() {
        return defaultProjectDirectory;
    }

    public static long jgetMaxChannelCount(long h) {
        return Handles.num(h, "MaxChannelCount");
    }

    public static long jgetMaxPortTriggerCount(long h) {
        return Handles.num(h, "MaxPortTriggerCount");
    }

    public static long jgetMaxSceneCount(long h) {
        return Handles.num(h, "MaxSceneCount");
    }

    public static long jgetMaxShowSize(long h) {
        return Handles.num(h, "MaxShowSize");
    }

    public static long jgetMaxTimeTriggerCount(long h) {
        return Handles.num(h, "MaxTimeTriggerCount");
    }

    public static boolean jleaveStandAloneMode(long h) {
        return false;
    }

    public static boolean jreadShow(long h, long show) {
        return false;
    }

    public static void jsetDefaultProjectDirectory(String path) {
        defaultProjectDirectory = path;
    }

    public static boolean jwriteDemoShow(long h) {
        return false;
    }

    public static boolean jwriteEmptyShow(long h) {
        return false;
    }
}
