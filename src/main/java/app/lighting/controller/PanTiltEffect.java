/*
 * Sets pan and tilt from 16-bit values. setPanTilt splits each value into low and high bytes and
 * hands them to applyToChannels. That method writes the low byte to fine channels and the high
 * byte to coarse and 8-bit channels. Changes reach the fixture only when sendUpdate runs.
 */
package app.lighting.controller;

import fixture.BeamShape;
import fixture.Channel;
import fixture.ChannelBinding;
import fixture.Fixture;
import java.util.ArrayList;
import lighting.library.ChannelParameter;

public class PanTiltEffect extends BaseController
{
	/**
	 * Returned by getState; this class itself does not change it.
	 */
	private BeamShape state = new BeamShape();
	
	public PanTiltEffect(Fixture fixture, ChannelParameter type)
	{
		super(fixture, type);
	}
	
	protected void applyToChannels(ArrayList<Channel> channels, int low, int high)
	{
		if (channels != null)
			for (Channel channel : channels)
			{
				if (channel.getDefinition().isFine())
					channel.setValue(low, false);
				else if (channel.getDefinition().isCoarse())
					channel.setValue(high, false);
				else if (channel.getDefinition().isFine() || channel.getDefinition().isCoarse())
					continue;
				else
					channel.setValue(high, false);
			}
		else if (getFixtureChannels() != null)
		{
			for (ChannelBinding binding : getFixtureChannels())
				if (binding.getSourceChannel().getPresetType() == ChannelParameter.AttributeName.SSL_PR_ROLLER_TILT)
				{
					if (binding.getChannel().getDefinition().isFine())
						binding.getChannel().setValue(low, false);
					else if (binding.getChannel().getDefinition().isCoarse())
						binding.getChannel().setValue(high, false);
					else if (binding.getChannel().getDefinition().isFine() || binding.getChannel().getDefinition().isCoarse())
						continue;
					else
						binding.getChannel().setValue(high, false);
				}
		}
	}
	
	public void setPanTilt(int pan, int tilt, boolean update)
	{
		// e.g. pan 0x1234 sends 0x34 to a fine pan channel and 0x12 to a coarse or 8-bit one.
		applyToChannels(colorChannelMap.get(ChannelParameter.ChannelType.SSL_CH_PAN), pan & 0xff, (pan >> 8) & 0xff);
		applyToChannels(colorChannelMap.get(ChannelParameter.ChannelType.SSL_CH_TILT), tilt & 0xff, (tilt >> 8) & 0xff);
		
		if (update)
			sendUpdate();
	}
	
	public BeamShape getState()
	{
		return state;
	}
}
