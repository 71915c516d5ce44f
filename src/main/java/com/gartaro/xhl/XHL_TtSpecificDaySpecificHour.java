/*
 * Wraps a native trigger from NativeTtSpecificDaySpecificHour and adds a trigger day to the
 * inherited specific-hour accessors. Each constructor picks a native factory and passes the
 * resulting handle to the parent.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeTtSpecificDaySpecificHour;

public class XHL_TtSpecificDaySpecificHour extends XHL_TtEveryDaySpecificHour {
	XHL_TtSpecificDaySpecificHour(long timeTrigger) {
		super(timeTrigger);
	}

	public XHL_TtSpecificDaySpecificHour() {
		super(NativeTtSpecificDaySpecificHour.jTtSpecificDaySpecificHour1());
	}

	/**
	 * Passes the enums' numeric values, so Day15 and March give 15 and 3; a null enum throws
	 * NullPointerException.
	 */
	public XHL_TtSpecificDaySpecificHour(Days day, Months month, int hour, int minute) {
		super(NativeTtSpecificDaySpecificHour.jTtSpecificDaySpecificHour2(day.getValue(), month.getValue(), hour, minute));
	}

	public XHL_TtSpecificDaySpecificHour(int day, int hour) {
		super(NativeTtSpecificDaySpecificHour.jTtSpecificDaySpecificHour3((char) day, (char) hour));
	}

	public int getTriggedDay() {
		return NativeTtSpecificDaySpecificHour.jgetTriggedDay(jtimeTrigger);
	}

	public void setTriggerDay(int day) {
		NativeTtSpecificDaySpecificHour.jsetTriggerDay(jtimeTrigger, (char) day);
	}

}
