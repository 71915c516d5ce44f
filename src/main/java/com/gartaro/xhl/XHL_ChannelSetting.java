package com.gartaro.xhl;

/**
 * Wraps the native settings of one channel of a show.
 */
public class XHL_ChannelSetting {

    private long jchannelSetting;

    public XHL_ChannelSetting(long channelSettingPtr) {
        jchannelSetting = channelSettingPtr;
    }
}
