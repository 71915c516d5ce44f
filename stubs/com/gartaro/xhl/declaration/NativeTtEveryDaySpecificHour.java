/*
 * Keeps the trigger hour and sun-hour mode of each handle in Handles; the sun-offset methods
 * always give 0, and hour-and-minute arguments are ignored.
 */
package com.gartaro.xhl.declaration;

/**
 * Stand-in for the daily time triggers of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_TtEveryDaySpecificHour: keeps what is set and gives plain defaults.
 */
public final class NativeTtEveryDaySpecificHour {

    private NativeTtEveryDaySpecificHour() {
    }

    public static long jTtEveryDaySpecificHour1() {
        return Handles.create();
    }

    public static long jTtEveryDaySpecificHour2(char hour) {
        long h = Handles.create();
        jsetTriggerHour1(h, hour);
        return h;
    }

    public static long jTtEveryDaySpecificHour3(int hour, int minute) {
        return Handles.create();
    }

    public static int jAfterSunrise(int hour, int minute) {
        return 0;
    }

    public static int jAfterSunset(int hour, int minute) {
        return 0;
    }

    public static int jBeforeSunrise(int hour, int minute) {
        return 0;
    }

    public static int jBeforeSunset(int hour, int minute) {
        return 0;
    }

    public static int jgetSunHourMode(long h) {
        return (int) Handles.num(h, "SunHourMode");
    }

    public static int jgetTriggerHour(long h) {
        return (int) Handles.num(h, "TriggerHour");
    }

    public static void jsetSunHourMode(long h, int sunHourMode) {
        Handles.set(h, "SunHourMode", sunHourMode);
    }

    public static void jsetTriggerHour1(long h, char hour) {
        Handles.set(h, "TriggerHour", (int) hour);
    }

    public static void jsetTriggerHour2(long h, int hour, int minute) {
    }
}
