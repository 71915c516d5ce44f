package com.gartaro.xhl.declaration;

/**
 * Stand-in for the on-device file manager of the maker's native XHL library (not available),
 * behind com.gartaro.xhl.XHL_FileManagerInterface: keeps what is set and gives plain defaults.
 */
public final class NativeFileManagerInterface {

    private NativeFileManagerInterface() {
    }

    public static boolean jformatMemory(long h) {
        return false;
    }

    public static long jgetMemorySize(long h) {
        return Handles.num(h, "MemorySize");
    }

    public static boolean jreadFile(long h, String path, long buffer) {
        return false;
    }

    public static boolean jwriteFile1(long h, String path, long buffer) {
        return false;
    }

    public static boolean jwriteFile2(long h, String path, long stream) {
        return false;
    }
}
