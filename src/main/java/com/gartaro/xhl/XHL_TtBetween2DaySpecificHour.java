/*
 * Wraps a native trigger created by NativeTtBetween2DaySpecificHour. It hands the handle to its
 * parent, so the inherited specific-hour accessors and the starting and ending day accessors here
 * all act on one native object.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeTtBetween2DaySpecificHour;

public class XHL_TtBetween2DaySpecificHour extends XHL_TtEveryDaySpecificHour {
	XHL_TtBetween2DaySpecificHour(long timeTrigger) {
		super(timeTrigger);
	}
	
	public XHL_TtBetween2DaySpecificHour() {
		super(NativeTtBetween2DaySpecificHour.jTtBetween2DaySpecificHour());
	}
	
	public int getEndingDay() {
		return NativeTtBetween2DaySpecificHour.jgetEndingDay(jtimeTrigger);
	}
	
	public int getStartingDay() {
		return NativeTtBetween2DaySpecificHour.jgetStartingDay(jtimeTrigger);
	}
	
	/**
	 * The int is cast to char, so only its low 16 bits reach native code.
	 */
	public void setEndingDay(int endingDay) {
		NativeTtBetween2DaySpecificHour.jsetEndingDay(jtimeTrigger, (char)endingDay);
	}
	
	public void setStartingDay(int startingDay) {
		NativeTtBetween2DaySpecificHour.jsetStartingDay(jtimeTrigger, (char)startingDay);
	}
}
