/*
 * Writes an iris level to the fixture's channels. setPulse stores the level, then walks the
 * fixture bindings, skipping iris-pulse presets, and passes each binding to applyLevel until it
 * returns true. computeLevel turns the value into a DMX number within the binding's range. The
 * fired flag lets both halves of a 16-bit pair be written before the loop stops.
 */
package app.lighting.controller;

import fixture.ChannelBinding;
import fixture.Fixture;
import lighting.library.ChannelParameter;

public class IrisEffect extends BaseController
{
	private boolean fired = false;
	private boolean inverted = false;

	public IrisEffect(Fixture fixture, ChannelParameter type)
	{
		super(fixture, type);
	}

	private int computeLevel(ChannelBinding binding, int value)
	{
	    float high = (value >> 8) & 0xFF;
	    float low = value & 0xFF;

		float val;
		
		// 16-bit channels take one byte of the value each
		if (inverted)
		{
			if (binding.getChannel().getDefinition().isFine())
				val = low;
			else if (binding.getChannel().getDefinition().isCoarse())
				val = high;
			else if (binding.getChannel().getDefinition().isFine() || binding.getChannel().getDefinition().isCoarse())
				val = 0;
			else
				val = high;
		}
		else
			val = value / 255;
		
		// Scale val from the minValue..maxValue span into the binding's DMX range, e.g. span 255,
		// val 51 and DMX 0..100 give 51 * 100 / 255 + 0 = 20.
		float l = val * (binding.getSourceChannel().getDmxEnd() - binding.getSourceChannel().getDmxStart()) / (maxValue - minValue) + binding.getSourceChannel().getDmxStart();
		
		// A parameter that runs downward mirrors the result, e.g. start 10, end 110, l 30 becomes
		// 110 - 30 + 10 = 90.
		if (binding.getSourceChannel().getParamMax() < binding.getSourceChannel().getParamMin())
			l = (float) binding.getSourceChannel().getDmxEnd() - l + binding.getSourceChannel().getDmxStart();
		
		return Math.round(l);
	}
	
	private boolean applyLevel(ChannelBinding binding, int value)
	{
		// Fine and coarse channels form a 16-bit pair and take one byte each; other channels get
		// the value scaled to 8 bits.
		inverted = binding.getChannel().getDefinition().isFine() || binding.getChannel().getDefinition().isCoarse();
		
		int l = computeLevel(binding, value);
		
		binding.getChannel().setValue(l, false);
		
		// the first channel of a 16-bit pair does not end the search
		if (inverted && ! fired)
		{
			// The first pair member returns false so setPulse goes on to its partner; the second
			// member, or any 8-bit channel, ends the loop.
			fired = true;
			return false;
		}
		else
			return true;
	}
	
	public void setPulse(int value, boolean update)
	{
		level = value;

		// Start each call with a fresh pair.
		fired = false;

		for (ChannelBinding binding : getFixtureChannels())
			if (binding.getSourceChannel().getPresetType() != ChannelParameter.AttributeName.SSL_PR_IRIS_PULSE)
				if (applyLevel(binding, value))
					break;
		
		if (update)
			sendUpdate();
	}
}
