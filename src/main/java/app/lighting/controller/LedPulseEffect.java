/*
 * Drives a DimmerController as a shutter and strobe, replacing ShutterEffect's channel writes with
 * output dimmer calls. openAll and closeAll freeze or unfreeze the output and stop the strobe.
 * setLevel2 computes a blink hold time and starts it, and onTick, called through the LedBinding
 * listener, flips the output between onLevel and offLevel. The strobe only runs on fixtures whose
 * library lamp type is "LED".
 */
package app.lighting.controller;

import fixture.Fixture;
import fixture.LedBinding;
import lighting.library.ChannelParameter;
import lighting.library.FixtureLibrary;

public class LedPulseEffect extends ShutterEffect implements LedBinding.LedListener
{
	private boolean active = false;
	
	private int maxLevel = 255 * 255;

	private boolean isOn = false;

	private DimmerController output;
	
	private long attackTime = 700;
	
	private long holdTime = 80;
	private long releaseTime = 20;
	
	private int blinkCounter = 0;
	private int blinkCycles = 0;
	
	private boolean isLed = false;
	
	private int onLevel = 255 * 255;
	private int offLevel = 0;

	private long period;
	
	public LedPulseEffect(Fixture fixture, ChannelParameter type, FixtureLibrary library, DimmerController output)
	{
		super(fixture, type);
		
		this.output = output;
		
		// Three ticks of 1000 / 50 = 20 ms each, so 60; setLevel2 uses this as the hold time at
		// the top of its range.
		this.period = (long) (3 * (long) (1000 / 50));
		
		if (library.getLampType().equals("LED"))
			isLed = true;
		
		LedBinding.addListener(this);
	}
	
	public void setOutput(boolean update, int level)
	{
		if (output != null)
		{
			// While strobing, or on an LED fixture, the dimmer is not touched here; the clamped
			// level is still kept as onLevel for the next on-phase.
			if (active)
				;
			else if (isLed)
				;
			else if (update)
				output.setDimmer(level, update);
				
			onLevel = BaseController.clamp(level, 0, 255 * 255);
		}
	}
	
	// LED strobe: switch between the on and the off level
	@Override
	public void onTick(int attack)
	{
		if (! active || ! isLed)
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
	
	@Override
	public void closeAll(boolean update)
	{
		if (output != null)
		{
			output.setFrozen(false);
			output.setDimmer(0, update);
		}
		
		// isOn follows the update flag, not the light state.
		isOn = update;
		active = false;
	}
	
	@Override
	public void openAll(boolean update)
	{
		if (output != null)
		{
			output.setFrozen(true);
			
			int nowPercent = 255 * 255;
			
			// Keep the output's current level if it is above zero, otherwise open to full 16-bit
			// (65025).
			nowPercent = output.getLevel() > 0 ? output.getLevel() : nowPercent;
			
			output.setDimmer(nowPercent, update);
		}
		
		isOn = update;
		active = false;
	}
	
	@Override
	public void setLevel2(int value, boolean update)
	{
		if (output != null)
		{
			output.setFrozen(true);
		}
		
		isOn = update;
		
		// The hold time is passed to BaseController.lerp with attackTime (700) and period (60) as
		// the ends and value placed within 0..maxLevel.
		holdTime = BaseController.lerp(attackTime, period, 0, maxLevel, value);
		
		active = true;
	}

	@Override
	public void onPulse(int count, int total, byte dir)
	{
	}
	
	private void applyOffLevel()
	{
		if (output != null)
			output.setDimmer(offLevel, true);
	}

	private void applyOnLevel()
	{
		if (output != null)
			output.setDimmer(onLevel, true);
	}
	
	public void setMaxLevel(int maxLevel)
	{
		this.maxLevel = maxLevel;
	}
}
