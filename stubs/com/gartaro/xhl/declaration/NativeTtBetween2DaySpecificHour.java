package com.gartaro.xhl.declaration;

/**
 * Stand-in for the time triggers between two days of the maker's native XHL library (not
 * available), behind com.gartaro.xhl.XHL_TtBetween2DaySpecificHour: keeps what is set and gives
 * plain defaults.
 */
public final class NativeTtBetween2DaySpecificHour {

    private NativeTtBetween2DaySpecificHour() {
    }

    public static long jTtBetween2DaySpecificHour() {
        return Handles.create();
    }

    public static int jgetEndingDay(long h) {
        return (int) Handles.num(h, "EndingDay");
    }

    public static int jgetStartingDay(long h) {
        return (int) Handles.num(h, "StartingDay");
    }

    public static void jsetEndingDay(long h, char endingDay) {
        Handles.set(h, "EndingDay", (int) endingDay);
    }

    public static void jsetStartingDay(long h, char startingDay) {
        Handles.set(h, "StartingDay", (int) startingDay);
    }
}
