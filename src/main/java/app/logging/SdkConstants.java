/*
 * Shared static strings for a version value and a log tag; they are not final, so any code can
 * reassign them.
 */
package app.logging;

public class SdkConstants {
    public static String sdkVersion = "4";
    public static String logTag = "SDK_LOG_TAG";
}
