package com.gartaro.xhl.declaration;

/**
 * Stand-in for the time triggers on one day of the maker's native XHL library (not available),
 * behind com.gartaro.xhl.XHL_TtSpecificDaySpecificHour: keeps what is set and gives plain
 * defaults.
 */
public final class NativeTtSpecificDaySpecificHour {

    private NativeTtSpecificDaySpecificHour() {
    }

    public static long jTtSpecificDaySpecificHour1() {
        return Handles.create();
    }

    public static long jTtSpecificDaySpecificHour2(int day, int month, int hour, int minute) {
        return Handles.create();
    }

    public static long jTtSpecificDaySpecificHour3(char day, char hour) {
        return Handles.create();
    }

    public static int jgetTriggedDay(long h) {
        return (int) Handles.num(h, "TriggerDay");
    }

    public static void jsetTriggerDay(long h, char day) {
        Handles.set(h, "TriggerDay", (int) day);
    }
}
