package com.gartaro.xhl.declaration;

import com.gartaro.xhl.XHL_RemoteControlInterface;

/**
 * Stand-in for the remote control interface of the maker's native XHL library (not available),
 * behind com.gartaro.xhl.XHL_RemoteControlInterface: keeps what is set and gives plain defaults.
 */
public final class NativeRemoteControlInterface {

    private NativeRemoteControlInterface() {
    }

    /**
     * No event ever comes, so the listener is not kept: it can be collected and unregister itself.
     */
    public static long jaddListener(long h, XHL_RemoteControlInterface listener) {
        return Handles.create();
    }

    public static void jremoveListener(long h, long jlistener) {
        Handles.remove(jlistener);
    }

    public static boolean jsendEvent(long h, String oid, int evType, short index) {
        return false;
    }

    public static void jemitAllStatusValues(long h) {
    }

    public static boolean jisRemoteControlStarted(long h) {
        return Handles.flag(h, "RemoteControlStarted");
    }

    public static boolean jreadRemoteFile(long h, String file, long data) {
        return false;
    }

    public static boolean jstartRemoteControling(long h) {
        return false;
    }

    public static void jstopRemoteControling(long h, int reason) {
    }

    public static boolean jtrigerScene(long h, int mode, int port, int show, int scene, int loop) {
        return false;
    }
}
