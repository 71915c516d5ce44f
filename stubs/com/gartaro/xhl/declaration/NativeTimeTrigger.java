package com.gartaro.xhl.declaration;

/**
 * Stand-in for the time trigger codes of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_TimeTrigger: keeps what is set and gives plain defaults.
 */
public final class NativeTimeTrigger {

    private NativeTimeTrigger() {
    }

    public static int jtoCodedDay(char month, char day) {
        return 0;
    }

    public static int jtoCodedHour(char hour, char minute) {
        return 0;
    }
}
