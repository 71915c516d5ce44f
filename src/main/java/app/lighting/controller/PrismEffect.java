/*
 * Controls prism selection and rotation through the fixture's preset bindings and typed channels.
 * All three public setters share applyValue and computeValue, which place a value inside a
 * binding's DMX range. The rotated flag, reset before each binding loop, lets both halves of a
 * 16-bit pair be written before a loop stops. updatePrism sets rotation channels to their
 * rotation-off preset and re-applies the default of the prism currently shown. setPrismRotation
 * writes a rotation value, and setPrismAt selects a prism by type.
 */
package app.lighting.controller;

import fixture.Channel;
import fixture.ChannelBinding;
import fixture.Fixture;
import java.util.ArrayList;
import lighting.library.ChannelParameter;
import lighting.library.PrismType;
import lighting.library.SslPreset;

public class PrismEffect extends BaseController
{
	private boolean rotated;
	private boolean reverse = false;
	
	public PrismEffect(Fixture fixture, ChannelParameter type)
	{
		super(fixture, type);
	}
	
	private int computeValue(ChannelBinding binding, int value)
	{
		// Low and high bytes of the 16-bit value, e.g. 0x1234 gives 0x34 and 0x12.
		int low = (value & 0xff);
		int high = ((value >>> 8) & 0xff);
		
		if (reverse)
		{
			if (binding.getChannel().getDefinition().isFine())
				value = low;
			else if (binding.getChannel().getDefinition().isCoarse())
				value = high;
			else if (binding.getChannel().getDefinition().isFine() || binding.getChannel().getDefinition().isCoarse())
				value = 0;
			else
				value = high;
		}
		else
			value = value / 255;
		
		// Integer scaling into the binding's DMX range, e.g. span 255, value 51 and DMX 0..100
		// give 20.
		int val = value * (binding.getSourceChannel().getDmxEnd() - binding.getSourceChannel().getDmxStart()) / (maxValue - minValue) + binding.getSourceChannel().getDmxStart();
		
		// A downward parameter mirrors the result inside the range, e.g. start 10, end 110, val 30
		// becomes 90.
		if (binding.getSourceChannel().getParamMax() < binding.getSourceChannel().getParamMin())
			val = binding.getSourceChannel().getDmxEnd() - val + binding.getSourceChannel().getDmxStart();
		
		return val;
	}
	
	private boolean applyValue(ChannelBinding binding, int value)
	{
		// reverse marks a fine or coarse channel, one half of a 16-bit pair, which takes a single
		// byte of the value.
		reverse = binding.getChannel().getDefinition().isFine() || binding.getChannel().getDefinition().isCoarse();
		
		int val = computeValue(binding, value);
		
		binding.getChannel().setValue(val, false);
		
		// The first pair member returns false so the caller continues to its partner; the second
		// member, or any 8-bit channel, returns true.
		if (reverse && ! rotated)
		{
			rotated = true;
			return false;
		}
		
		return true;
	}
	
	public void updatePrism(boolean update)
	{
		/* reset prism rotation to its off preset */
		
		if (getType() == ControllerType.CONTROLLER_PRISM_ROT)
		{
			// Rotation channels are scanned for a rotation-off preset and set to that preset's DMX
			// default.
			ArrayList<Channel> channels = getChannelsByType(ChannelParameter.ChannelType.SSL_CH_PRISM_ROT);
			
			if (channels != null)
				for (Channel channel : channels)
				{
					// Reset per channel, so each channel's preset scan starts unpaired.
					rotated  = false;
					
					for (SslPreset preset : channel.getDefinition().getPresets())
						if (preset.getPresetType() == ChannelParameter.AttributeName.SSL_PR_ROT_OFF)
						{
							reverse = channel.getDefinition().isFine() || channel.getDefinition().isCoarse();
							
							channel.setValue(preset.getDmxDefault(), false);
							
							// For a 16-bit channel, the first matching preset sets rotated and the
							// scan continues; any later match, or an 8-bit channel, ends that
							// channel's preset scan.
							if (reverse && ! rotated)
								rotated = true;
							else
								break;
						}
				}
			
			ArrayList<ChannelBinding> dimmers = dimmerChannelMap.get(ChannelParameter.AttributeName.SSL_PR_PRISM_ROT);
				
			if (dimmers != null)
			{
				rotated = false;
				
				for (ChannelBinding binding : dimmers)
					for (SslPreset preset : binding.getChannel().getDefinition().getPresets())
						if (preset.getPresetType() == ChannelParameter.AttributeName.SSL_PR_ROT_OFF)
						{
							// This break leaves only the preset loop, so every rotation binding
							// that has a rotation-off preset gets its source default written.
							if (applyValue(binding, binding.getSourceChannel().getDmxDefault()))
								break;
						}
			}
		}

		/* re-apply the default value of the current prism */
		
		ArrayList<ChannelBinding> prisms = dimmerChannelMap.get(ChannelParameter.AttributeName.SSL_PR_PRISM);
		
		// Re-apply a prism binding's default only when it is not self-rotary and its prism matches
		// the prism of the preset the channel now shows.
		if (prisms != null)
		{
			rotated = false;
			
			for (ChannelBinding binding : prisms)
				if (binding != null && binding.getSourceChannel() != null && binding.getChannel().getDefinition().findPreset(binding.getChannel().getValue()) != null && ! binding.getSourceChannel().isSelfRotary() && 
					binding.getSourceChannel().getPrism() == binding.getChannel().getDefinition().findPreset(binding.getChannel().getValue()).getPrism())
				{
					// This break leaves the binding loop, so writing stops after one 8-bit binding
					// or after a full 16-bit pair.
					if (applyValue(binding, binding.getSourceChannel().getDmxDefault()))
						break;
				}
		}
		
		if (update)
			sendUpdate();
	}
	
	public void setPrismRotation(int value, boolean update)
	{
		// Remember the raw rotation value in the inherited level field.
		level = value;
		
		ArrayList<ChannelBinding> prism = dimmerChannelMap.get(ChannelParameter.AttributeName.SSL_PR_PRISM_ROT);
				
		if (prism != null)
		{
			rotated = false;
			
			// Effect-type sources are skipped; the first non-effect rotation binding, or pair,
			// receives the value.
			for (ChannelBinding binding : prism)
				if (! binding.getSourceChannel().isEffectType() && applyValue(binding, value))
					break;
		}

		prism = dimmerChannelMap.get(ChannelParameter.AttributeName.SSL_PR_PRISM);
		
		if (prism != null)
		{
			rotated = false;
			
			// Self-rotary prism bindings that match the prism currently shown on their channel
			// also receive the rotation value.
			for (ChannelBinding binding : prism)
				if (binding != null && binding.getSourceChannel() != null && ! binding.getSourceChannel().isEffectType() && binding.getSourceChannel().isSelfRotary() && 
					binding.getChannel().getDefinition().findPreset(binding.getChannel().getValue()) != null && binding.getSourceChannel().getPrism() == binding.getChannel().getDefinition().findPreset(binding.getChannel().getValue()).getPrism() &&
					applyValue(binding, value))
					break;
		}
		
		if (update)
			sendUpdate();
	}
	
	public void setPrismAt(PrismType type, boolean update)
	{
		ArrayList<ChannelBinding> prism = dimmerChannelMap.get(ChannelParameter.AttributeName.SSL_PR_PRISM);
		
		if (prism != null)
		{
			rotated = false;
			
			// Select the prism of the requested type by writing the DMX default of its first
			// non-self-rotary binding, or of both halves of a pair.
			for (ChannelBinding binding : prism)
				if (! binding.getSourceChannel().isSelfRotary() && type == binding.getSourceChannel().getPrism() && applyValue(binding, binding.getSourceChannel().getDmxDefault()))
					break;
		}
		
		if (update)
			sendUpdate();
	}
	
	public void updatePrismNow()
	{
		updatePrism(true);
	}
	
	public void setPrismRotationNow(int value)
	{
		setPrismRotation(value, true);
	}

	public void setPrismAtNow(PrismType type)
	{
		setPrismAt(type, true);
	}
}
