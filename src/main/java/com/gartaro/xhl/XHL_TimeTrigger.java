/*
 * Base wrapper for a native time trigger. It keeps the native handle and supplies the month and
 * day enums, plus static helpers that pack a date or a time through NativeTimeTrigger.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeTimeTrigger;

public class XHL_TimeTrigger {
	/**
	 * Native handle. The no-arg constructor leaves it 0, so a subclass must assign it before any
	 * native method uses it.
	 */
	protected long jtimeTrigger;

	public XHL_TimeTrigger() {
	}

	XHL_TimeTrigger(long jtimeTrigger) {
		super();
		this.jtimeTrigger = jtimeTrigger;
	}
	
	public long getCppPtr() {
		return jtimeTrigger;
	}
	
	public static enum Months {
		EveryMonth(0), January(1), February(2),
		March(3), April(4), May(5), June(6),
		July(7), August(8), September(9),
		October(10), November(11), December(12);

		private final int value;
		
		Months(int i) {
			value = i;
		}
		
		public int getValue() {
			return value;
		}
	}

    /**
     * Values 1 to 31 are days of the month; 32 to 38 are the weekdays, starting from Sunday.
     */
    public static enum Days {
        Day1(1), Day2(2), Day3(3), Day4(4),
        Day5(5), Day6(6), Day7(7), Day8(8),
    	Day9(9), Day10(10), Day11(11),
    	Day12(12), Day13(13), Day14(14),
    	Day15(15), Day16(16), Day17(17),
    	Day18(18), Day19(19), Day20(20),
    	Day21(21), Day22(22), Day23(23),
    	Day24(24), Day25(25), Day26(26),
    	Day27(27), Day28(28), Day29(29),
    	Day30(30), Day31(31), Sunday(32),
    	Monday(33), Tuesday(34), Wednesday(35),
    	Thursday(36), Friday(37), Saturday(38);

        private final int value;
        
        Days(int i) {
        	value = i;
        }
        
        public int getValue() {
        	return value;
        }
    }
    
	/**
	 * Both arguments are cast to char, which keeps only the low 16 bits, so -1 reaches native code
	 * as 65535.
	 */
	public static int toCodedDay(int month, int day) {
		return NativeTimeTrigger.jtoCodedDay((char)month, (char)day);
	}
	
	public static int toCodedHour(int hour, int minute) {
		return NativeTimeTrigger.jtoCodedHour((char)hour, (char)minute);
	}
}
