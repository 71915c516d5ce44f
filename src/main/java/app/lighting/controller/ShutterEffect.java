/*
 * Opens, closes and strobes a fixture shutter. Preset bindings are driven through
 * dimmerChannelMap, and plain shutter channels through colorChannelMap. updateRange stores the
 * current binding's DMX endpoints in minValue2 and maxValue2. applyShutter scales a value across
 * those endpoints. The wrapped flag lets setLevel2 write both halves of a 16-bit strobe pair
 * before it stops.
 */
package app.lighting.controller;

import fixture.Channel;
import fixture.ChannelBinding;
import fixture.Fixture;
import java.util.ArrayList;
import lighting.library.ChannelParameter;

public class ShutterEffect extends BaseController
{
	/**
	 * DMX endpoints from updateRange; the value's zero point maps to maxValue2 and its top to
	 * minValue2.
	 */
	private int minValue2 = 0;
	private int maxValue2 = 0;
	
	private boolean wrapped = false;
	private boolean reversed = false;
	
	public ShutterEffect(Fixture fixture, ChannelParameter type)
	{
		super(fixture, type);
	}

	private void applyShutter(Channel channel, ChannelBinding binding, int value)
	{
		int low = value & 0xff;
		int high = (value >> 8) & 0xff;
		
		if (channel != null)
		{
			if (channel.getDefinition().isFine())
				value = low;
			else if (channel.getDefinition().isCoarse())
				value = high;
			else if (channel.getDefinition().isFine() || channel.getDefinition().isCoarse())
				value = high;
			else
				value = high;
			
			// This path uses the range left by the latest updateRange call; e.g. endpoints 200 and
			// 10 with a span of 255 map value 255 to 255 * 190 / 255 + 10 = 200.
			value = value * (minValue2 - maxValue2) / (maxValue - minValue) + maxValue2;
			
			channel.setValue(value, false);
		}
		else if (binding != null)
		{
			updateRange(binding);
			
			// reversed is set from this binding's own channel, so flash bindings use their own mode.
			reversed = binding.getChannel().getDefinition().isFine() || binding.getChannel().getDefinition().isCoarse();
			if (reversed)
			{
				if (binding.getChannel().getDefinition().isFine())
					value = low;
				else if (binding.getChannel().getDefinition().isCoarse())
					value = high;
				else if (binding.getChannel().getDefinition().isFine() || binding.getChannel().getDefinition().isCoarse())
					value = high;
				else
					value = high;
			}
			else
				value = value / 255;
			
			// e.g. a strobe range of DMX 10..200 with a rising parameter sends 0 to 10 and full to
			// 200; a falling parameter swaps the two ends.
			value = value * (minValue2 - maxValue2) / (maxValue - minValue) + maxValue2;
			
			binding.getChannel().setValue(value, false);
		}
	}
	
	private boolean tryShutter(ChannelBinding binding, int value)
	{
		reversed = binding.getChannel().getDefinition().isFine() || binding.getChannel().getDefinition().isCoarse();
		updateRange(binding);
		applyShutter(null, binding, value);
		
		// The first 16-bit pair member returns false so the search continues to its partner;
		// otherwise the caller stops.
		if (reversed && ! wrapped)
		{
			wrapped = true;
			return false;
		}
		
		return true;
	}
	
	private void updateRange(ChannelBinding binding)
	{
		// A falling parameter (min above max) puts dmxStart at the value's top end, which reverses
		// the scale.
		if (binding.getSourceChannel().getParamMin() > binding.getSourceChannel().getParamMax())
		{
			minValue2 = binding.getSourceChannel().getDmxStart();
			maxValue2 = binding.getSourceChannel().getDmxEnd();
		}
		else
		{
	    	maxValue2 = binding.getSourceChannel().getDmxStart();
	    	minValue2 = binding.getSourceChannel().getDmxEnd();
		}
	}

	public void closeAll(boolean update)
	{
		for (ArrayList<ChannelBinding> dimmers : dimmerChannelMap.values())
			for (ChannelBinding binding : dimmers)
				if (binding.getSourceChannel().getPresetType() == ChannelParameter.AttributeName.SSL_PR_SHUTTER_CLOSED)
					binding.getChannel().applyPreset(binding.getSourceChannel(), false);
		
		for (ArrayList<Channel> channels : colorChannelMap.values())
			for (Channel channel : channels)
				if (channel.getChannelType() == ChannelParameter.ChannelType.SSL_CH_SHUTTER)
				{
					channel.setValue(0, false);
					break;
				}
		
		if (update)
			sendUpdate();
	}
	
	public void openAll(boolean update)
	{
		for (ArrayList<ChannelBinding> dimmer : dimmerChannelMap.values())
		{
			boolean set = false;
			
			// In each preset list, prefer an open or strobe-off preset; only if none exists is the
			// first default preset applied.
			for (ChannelBinding binding : dimmer)
				if (binding.getSourceChannel().getPresetType() == ChannelParameter.AttributeName.SSL_PR_SHUTTER_OPEN || binding.getSourceChannel().getPresetType() == ChannelParameter.AttributeName.SSL_PR_SHUTTER_STROB_OFF)
				{
					binding.getChannel().applyPreset(binding.getSourceChannel(), false);
					set = true;
					break;
				}
			
			if (! set)
				for (ChannelBinding binding : dimmer)
					if (binding.getSourceChannel().isDefaultPreset())
					{
						binding.getChannel().applyPreset(binding.getSourceChannel(), false);
						break;
					}
		}

		for (ArrayList<Channel> channels : colorChannelMap.values())
			for (Channel channel : channels)
				if (channel.getChannelType() == ChannelParameter.ChannelType.SSL_CH_SHUTTER)
				{
					// Each list's first plain shutter channel is fully opened.
					channel.setValue(255, false);
					break;
				}

		if (update)
			sendUpdate();			
	}
	
	public void setLevel2(int value, boolean update)
	{
		wrapped = false;
		
		if (value < minValue)
			value = minValue;

		// Clamp to minValue..maxValue * 255, e.g. 65025 when maxValue is 255.
		if (value > maxValue * 255)
			value = maxValue * 255;
		
		Boolean set = false;
		
		for (ArrayList<ChannelBinding> dimmer : dimmerChannelMap.values())
		{
			for (ChannelBinding binding : dimmer)
				if (binding.getSourceChannel().getPresetType() == ChannelParameter.AttributeName.SSL_PR_SHUTTER_STROB)
				{
					// Strobe bindings go through tryShutter, and once it reports done, both loops
					// stop; flash bindings seen before that are written directly.
					set = tryShutter(binding, value);
					
					if (set)
						break;
				}
				else if (binding.getSourceChannel().getPresetType() == ChannelParameter.AttributeName.SSL_PR_SHUTTER_FLASH)
					applyShutter(null, binding, value);
				
			if (set)
				break;
		}
		
		for (ArrayList<Channel> channels : colorChannelMap.values())
		{
			for (Channel channel : channels)
				if (channel.getChannelType() == ChannelParameter.ChannelType.SSL_CH_SHUTTER)
				{
					// Plain shutter channels get the same value, the first one in each list.
					applyShutter(channel, null, value);
					break;
				}
		}

		if (update)
			sendUpdate();			
	}

	public void closeAllNow()
	{
		closeAll(true);
	}

	public void openAllNow()
	{
		openAll(true);
	}

	public void setLevelNow(int value)
	{
		setLevel2(value, true);
	}
}
