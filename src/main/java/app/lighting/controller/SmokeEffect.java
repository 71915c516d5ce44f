/*
 * Sets a smoke or haze output from a 16-bit level. setSmoke and resetSmoke use computeSmokeLevel
 * to turn the level into a DMX value for each smoke-preset binding. That method takes one byte for
 * fine or coarse channels and value / 255 for others, then scales it into the binding's DMX range.
 * If the fixture has no smoke bindings, both fall back to the inherited setLevel. updateKeySets
 * resets the smoke after the key sets are rebuilt.
 */
package app.lighting.controller;

import fixture.ChannelBinding;
import fixture.Fixture;
import java.util.ArrayList;
import lighting.library.ChannelParameter;

public class SmokeEffect extends BaseController
{
	private int computeSmokeLevel(ChannelBinding binding, int value)
	{
		int lowByte = (value & 0xff);
		int highByte = ((value >>> 8) & 0xff);

		if (binding.getChannel().getDefinition().isFine() || binding.getChannel().getDefinition().isCoarse())
		{
	        if (binding.getChannel().getDefinition().isFine())
				value = lowByte;
	        else if (binding.getChannel().getDefinition().isCoarse())
	        	value = highByte;
	        else if (binding.getChannel().getDefinition().isFine() || binding.getChannel().getDefinition().isCoarse())
	        	value = highByte;
	        else
	        	value = highByte;
		}
        else
        	value = value / 255;

		// Integer scaling, e.g. span 255, value 51 and DMX 0..100 give 20.
		value = value * (binding.getSourceChannel().getDmxEnd() - binding.getSourceChannel().getDmxStart()) / (maxValue - minValue) + binding.getSourceChannel().getDmxStart();
		
		if (binding.getSourceChannel().getParamMax() < binding.getSourceChannel().getParamMin())
		{
			// These locals shadow the inherited maxValue and minValue fields, which the scaling
			// line above still uses.
			int maxValue = binding.getSourceChannel().getDmxEnd();
			int minValue = binding.getSourceChannel().getDmxStart();
			
			// Mirror for a falling parameter, e.g. start 10, end 110, value 30 becomes 90.
			value = maxValue - value + minValue;
		}
		
		return value;
	}
	
	public SmokeEffect(Fixture fixture, ChannelParameter type)
	{
		super(fixture, type);
	}
	
	@Override
	public void updateKeySets()
	{
		super.updateKeySets();
		
		// The superclass call comes first so the reset uses the rebuilt bindings.
		resetSmokeNow();
	}

	public void resetSmoke(boolean update)
	{
		ArrayList<ChannelBinding> bindings = dimmerChannelMap.get(ChannelParameter.AttributeName.SSL_PR_SMOKE);
		
    	if (bindings != null)
		{
    		for (ChannelBinding binding : bindings)
    			if (binding.getSourceChannel().isDefaultPreset())
    			{
    				// A zero level yields the binding's dmxStart, or dmxEnd when the parameter
    				// falls; only default-preset bindings are reset.
    				int value = computeSmokeLevel(binding, 0);
    				
    				binding.getChannel().setValue(value, false);
    			}
		}
		else
			setLevel(0, false);
    	
    	if (update)
    		sendUpdate();
	}
	
	public void setSmoke(int value, boolean update)
	{
		ArrayList<ChannelBinding> bindings = dimmerChannelMap.get(ChannelParameter.AttributeName.SSL_PR_SMOKE);
		
    	if (bindings != null)
    		for (ChannelBinding binding : bindings)
    		{
    			int level = computeSmokeLevel(binding, value);
    			
    			binding.getChannel().setValue(level, false);
    		}
    	else
			setLevel(value, false);
    	
    	if (update)
    		sendUpdate();
	}
	
	public void resetSmokeNow()
	{
		resetSmoke(true);
	}
	
	public void fullSmokeNow()
	{
		fullSmoke(true);
	}

	public void fullSmoke(boolean update)
	{
		// 255 * 255 = 65025 is the top of the 16-bit level range.
		setSmoke(255 * 255, update);
	}
}
