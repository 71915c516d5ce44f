package com.gartaro.xhl.declaration;

/**
 * Stand-in for the daily repeated time triggers of the maker's native XHL library (not available),
 * behind com.gartaro.xhl.XHL_TtEveryDayBetween2hourRepeatedly: keeps what is set and gives plain
 * defaults.
 */
public final class NativeTtEveryDayBetween2hourRepeatedly {

    private NativeTtEveryDayBetween2hourRepeatedly() {
    }

    public static long jTtEveryDayBetween2hourRepeatedly() {
        return Handles.create();
    }

    public static int jgetEndingHour(long h) {
        return (int) Handles.num(h, "EndingHour");
    }

    public static int jgetRepeatHour(long h) {
        return (int) Handles.num(h, "RepeatHour");
    }

    public static int jgetStartingHour(long h) {
        return (int) Handles.num(h, "StartingHour");
    }

    public static void jsetEndingHour(long h, char endingHour) {
        Handles.set(h, "EndingHour", (int) endingHour);
    }

    public static void jsetRepeatHour(long h, char repeatHour) {
        Handles.set(h, "RepeatHour", (int) repeatHour);
    }

    public static void jsetStartingHour(long h, char startingHour) {
        Handles.set(h, "StartingHour", (int) startingHour);
    }
}
