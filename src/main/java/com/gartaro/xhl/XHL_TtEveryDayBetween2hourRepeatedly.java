/*
 * Wraps a native trigger that has a starting hour, an ending hour and a repeat hour. Each getter
 * and setter forwards the inherited handle to NativeTtEveryDayBetween2hourRepeatedly. Subclasses
 * pass their own native handle through the package-private long constructor instead of using the
 * no-arg one.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeTtEveryDayBetween2hourRepeatedly;

public class XHL_TtEveryDayBetween2hourRepeatedly extends XHL_TimeTrigger {

    XHL_TtEveryDayBetween2hourRepeatedly(long timeTrigger) {
        super(timeTrigger);
    }

    public XHL_TtEveryDayBetween2hourRepeatedly() {
        // super() leaves the handle 0, and the native object exists only after the next line
        // assigns it.
        super();
        jtimeTrigger = NativeTtEveryDayBetween2hourRepeatedly.jTtEveryDayBetween2hourRepeatedly();
    }

    public int getEndingHour() {
        return NativeTtEveryDayBetween2hourRepeatedly.jgetEndingHour(jtimeTrigger);
    }

    public int getRepeatHour() {
        return NativeTtEveryDayBetween2hourRepeatedly.jgetRepeatHour(jtimeTrigger);
    }

    public int getStartingHour() {
        return NativeTtEveryDayBetween2hourRepeatedly.jgetStartingHour(jtimeTrigger);
    }

    public void setEndingHour(int endingHour) {
        NativeTtEveryDayBetween2hourRepeatedly.jsetEndingHour(jtimeTrigger, (char) endingHour);
    }

    public void setRepeatHour(int repeatHour) {
        NativeTtEveryDayBetween2hourRepeatedly.jsetRepeatHour(jtimeTrigger, (char) repeatHour);
    }

    public void setStartingHour(int startingHour) {
        NativeTtEveryDayBetween2hourRepeatedly.jsetStartingHour(jtimeTrigger, (char) startingHour);
    }
}
