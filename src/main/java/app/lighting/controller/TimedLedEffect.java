/*
 * Runs a strobe on an RgbController's brightness for a dimmer channel. startFade turns off the
 * controller's fading, computes holdTime from the level and starts the timer. onTick, called
 * through the LedBinding listener, then flips the brightness between currentLevel and offLevel.
 * setLevel3 stores the level used for the on-phase. turnOff stops the timer, turns fading back on
 * and restores brightness.
 */
package app.lighting.controller;

import fixture.Fixture;
import fixture.LedBinding;
import lighting.library.ChannelParameter;
import lighting.library.FixtureLibrary;

public class TimedLedEffect extends DimmerController implements LedBinding.LedListener
{
	private boolean timerRunning = false;

	private int maxLevel = 255 * 255;
	
	private boolean manual = false;

	private long attackTime = 700;
	
	private long holdTime = 80;
	private long releaseTime = 20;
	
	private int blinkCounter = 0;
	private int blinkCycles = 0;
	
	private RgbController channel;
	
	private boolean isLed = false;
	
	private int currentLevel = 255 * 255;
	private int offLevel = 0;

	private long timeout;
	
	public TimedLedEffect(Fixture fixture, ChannelParameter type, FixtureLibrary library, RgbController channel)
	{
		super(fixture, type);
		
		this.channel = channel;
		// Three 20 ms ticks (1000 / 50), so 60; this is the hold time at the top of the lerp
		// range.
		this.timeout = (long) (3 * (long) (1000 / 50));
		
		if (library.getLampType().equals("LED"))
			isLed = true;
		
		LedBinding.addListener(this);
	}
	
	// while the strobe runs, switch between the current and the off level
	@Override
	public void onTick(int attack)
	{
		if (! timerRunning)
			;
		else if (++blinkCounter >= holdTime / 40.0)
		{
			if (blinkCycles < 2)
			{
				blinkCycles++;
				
				applyOnLevel();
				
				return;
			}
				
			applyOffLevel();
			
			blinkCounter = 0;
			blinkCycles = 0;
		}
	}
	
	public void turnOff(boolean update)
	{
		channel.fadeDisabled = false;
		int level = channel.getLevel();
		
		// A stored level above maxLevel is capped before it is read back below.
		if (level > maxLevel)
			channel.storeLevel(maxLevel);			
		
		int nowPercent = 255 * 255;
		
		// Restore the controller's level if it is above zero, otherwise full 65025.
		nowPercent = channel.getLevel() > 0 ? channel.getLevel() : nowPercent;
		
		channel.setBrightness(nowPercent, update);
		
		manual = update;
		
		timerRunning = false;
	}

	public void setLevel3(int value, boolean update)
	{
		if (channel != null)
		{
			if (timerRunning)
			{
				// While an LED strobe runs, brightness is left to onTick; currentLevel is still
				// updated so the next on-phase uses it.
				if (! isLed)
					channel.setBrightness(value, update);
			}
			else
			{
				channel.setBrightness(value, update);
			}
				
			currentLevel = BaseController.clamp(value, 0, 255 * 255);
		}
	}
	
	public void startFade(int value, boolean manual)
	{
		// Fading stays off while the strobe runs, until turnOff turns it back on.
		channel.fadeDisabled = true;
		
		this.manual = manual;
		
		// attackTime (700) and timeout (60) are passed to BaseController.lerp as the ends, with
		// value placed within 0..maxLevel.
		holdTime = BaseController.lerp(attackTime, timeout, 0, maxLevel, value);
		
		timerRunning = true;
	}

	@Override
	public void onPulse(int count, int total, byte dir)
	{
	}
	
	public void applyOffLevel()
	{
		channel.setBrightness(offLevel, true);
	}

	public void applyOnLevel()
	{
		channel.setBrightness(currentLevel, true);
	}
}
