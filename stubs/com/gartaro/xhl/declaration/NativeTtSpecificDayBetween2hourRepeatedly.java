package com.gartaro.xhl.declaration;

/**
 * Stand-in for the repeated time triggers on one day of the maker's native XHL library (not
 * available), behind com.gartaro.xhl.XHL_TtSpecificDayBetween2hourRepeatedly: keeps what is set
 * and gives plain defaults.
 */
public final class NativeTtSpecificDayBetween2hourRepeatedly {

    private NativeTtSpecificDayBetween2hourRepeatedly() {
    }

    public static long jTtSpecificDayBetween2hourRepeatedly() {
        return Handles.create();
    }

    public static int jgetTriggedDay(long h) {
        return (int) Handles.num(h, "TriggerDay");
    }

    public static void jsetTriggerDay(long h, char day) {
        Handles.set(h, "TriggerDay", (int) day);
    }
}
