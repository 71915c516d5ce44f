/*
 * Wraps a native trigger that fires at one hour, optionally tied to sunrise or sunset through
 * SunHourMode. Each public constructor creates the native object with a different
 * NativeTtEveryDaySpecificHour factory, while subclasses hand in their own handle. The static
 * sunrise and sunset helpers return ints straight from native code.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeTtEveryDaySpecificHour;

public class XHL_TtEveryDaySpecificHour extends XHL_TimeTrigger {
	
	public static enum SunHourMode {
		SHM_None(0), SHM_SunRise(1), SHM_SunSet(2);
		private final int value;
	
		SunHourMode(int i) {
			value = i;
		}
		
		public int getValue() {
			return value;
		}
	}
	
	XHL_TtEveryDaySpecificHour(long timeTrigger) {
		super(timeTrigger);
	}
	
	public XHL_TtEveryDaySpecificHour() {
		super();
		jtimeTrigger = NativeTtEveryDaySpecificHour.jTtEveryDaySpecificHour1();
	}
	
	/**
	 * Only this form casts to char; the hour-and-minute form passes its ints unchanged.
	 */
	public XHL_TtEveryDaySpecificHour(int hour) {
		super();
		jtimeTrigger = NativeTtEveryDaySpecificHour.jTtEveryDaySpecificHour2((char)hour);
	}
	
	public XHL_TtEveryDaySpecificHour(int hour, int minute) {
		super();
		jtimeTrigger = NativeTtEveryDaySpecificHour.jTtEveryDaySpecificHour3(hour, minute);
	}
	
	public static int AfterSunrise(int hour, int minute) {
		return NativeTtEveryDaySpecificHour.jAfterSunrise(hour, minute);
	}
	
	public static int AfterSunset(int hour, int minute) {
		return NativeTtEveryDaySpecificHour.jAfterSunset(hour, minute);
	}
	
	public static int BeforeSunrise(int hour, int minute) {
		return NativeTtEveryDaySpecificHour.jBeforeSunrise(hour, minute);
	}
	
	public static int BeforeSunset(int hour, int minute) {
		return NativeTtEveryDaySpecificHour.jBeforeSunset(hour, minute);
	}
	
	public SunHourMode getSunHourMode() {
		// The native int is used as an array index. This matches getValue only because the values
		// 0, 1 and 2 follow declaration order, and any other int throws
		// ArrayIndexOutOfBoundsException.
		return SunHourMode.values()[NativeTtEveryDaySpecificHour.jgetSunHourMode(jtimeTrigger)];
	}
	
	public int getTriggerHour() {
		return NativeTtEveryDaySpecificHour.jgetTriggerHour(jtimeTrigger);
	}
	
	/**
	 * A null mode throws NullPointerException at getValue.
	 */
	public void setSunHourMode(SunHourMode sunHourMode) {
		NativeTtEveryDaySpecificHour.jsetSunHourMode(jtimeTrigger, sunHourMode.getValue());
	}
	
	public void setTriggerHour(int hour) {
		NativeTtEveryDaySpecificHour.jsetTriggerHour1(jtimeTrigger, (char) hour);
	}
	
	public void setTriggerHour(int hour, int minute) {
		NativeTtEveryDaySpecificHour.jsetTriggerHour2(jtimeTrigger, hour, minute);	
	}
}
