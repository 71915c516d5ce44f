/*
 * Wraps a native trigger from NativeTtSpecificDayBetween2hourRepeatedly. It adds a single trigger
 * day to the inherited hour-range and repeat accessors, all on the same handle.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeTtSpecificDayBetween2hourRepeatedly;

public class XHL_TtSpecificDayBetween2hourRepeatedly extends XHL_TtEveryDayBetween2hourRepeatedly {
    XHL_TtSpecificDayBetween2hourRepeatedly(long timeTrigger) {
		super(timeTrigger);
	}
	
	public XHL_TtSpecificDayBetween2hourRepeatedly() {
		super(NativeTtSpecificDayBetween2hourRepeatedly.jTtSpecificDayBetween2hourRepeatedly());
	}
	
	public int getTriggedDay() {
		return NativeTtSpecificDayBetween2hourRepeatedly.jgetTriggedDay(jtimeTrigger);
	}
	
	/**
	 * The day is cast to char before the native call.
	 */
	public void setTriggerDay(int day) {
		NativeTtSpecificDayBetween2hourRepeatedly.jsetTriggerDay(jtimeTrigger, (char) day);
	}
}
