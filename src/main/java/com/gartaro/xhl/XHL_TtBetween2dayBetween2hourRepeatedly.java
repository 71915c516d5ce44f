/*
 * Wraps a native trigger made by NativeTtBetween2dayBetween2hourRepeatedly. The handle goes to the
 * parent's long constructor, so the inherited hour and repeat accessors and the day accessors here
 * all work on that one native object.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeTtBetween2dayBetween2hourRepeatedly;

public class XHL_TtBetween2dayBetween2hourRepeatedly extends XHL_TtEveryDayBetween2hourRepeatedly {
    XHL_TtBetween2dayBetween2hourRepeatedly(long timeTrigger) {
		super(timeTrigger);
	}
	
	public XHL_TtBetween2dayBetween2hourRepeatedly() {
		super(NativeTtBetween2dayBetween2hourRepeatedly.jTtBetween2dayBetween2hourRepeatedly());
	}
	
	public int getEndingDay() {
		return NativeTtBetween2dayBetween2hourRepeatedly.jgetEndingDay(jtimeTrigger);
	}
	
	public int getStartingDay() {
		return NativeTtBetween2dayBetween2hourRepeatedly.jgetStartingDay(jtimeTrigger);
	}
	
	/**
	 * Casts to char, like the parent's setters do.
	 */
	public void setEndingDay(int endingDay) {
		NativeTtBetween2dayBetween2hourRepeatedly.jsetEndingDay(jtimeTrigger, (char) endingDay);
	}
	
	public void setStartingDay(int startingDay) {
		NativeTtBetween2dayBetween2hourRepeatedly.jsetStartingDay(jtimeTrigger, (char) startingDay);
	}
}
