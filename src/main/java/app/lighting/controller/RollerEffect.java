/*
 * Moves the X and Y rollers by reusing PanTiltEffect's byte splitting: each 16-bit position has
 * its low byte sent to fine channels and its high byte to coarse or 8-bit ones, e.g. x 0x0180
 * sends 0x80 and 0x01.
 */
package app.lighting.controller;

import fixture.Fixture;
import lighting.library.ChannelParameter;

public class RollerEffect extends PanTiltEffect
{
	private int[] rollerValues = {0, 0};
	
	public RollerEffect(Fixture fixture, ChannelParameter type)
	{
		super(fixture, type);
	}
	
	public void setRollers(int x, int y, boolean update)
	{
		applyToChannels(colorChannelMap.get(ChannelParameter.ChannelType.SSL_CH_ROLLER_X), x & 0xff, (x >> 8) & 0xff);
		applyToChannels(colorChannelMap.get(ChannelParameter.ChannelType.SSL_CH_ROLLER_Y), y & 0xff, (y >> 8) & 0xff);
		
		if (update)
			sendUpdate();
	}
}
