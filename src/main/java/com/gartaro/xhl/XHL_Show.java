/*
 * Wraps a show handle, jshow, and forwards channel, scene and custom-file operations to
 * NativeShow. None of the three constructors assign jshow, so it stays 0 unless a subclass or
 * package code sets it. channelSetting creates a new XHL_ChannelSetting wrapper on every call.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeShow;

public class XHL_Show {
	/**
	 * Protected, so subclasses and this package can assign the handle.
	 */
	protected long jshow;
	
	public XHL_Show() {
	}
	
	public XHL_Show(int nb_channels) {
	}
	
	public XHL_Show(int nb_channels, int first_channel) {
	}
	
	
	public void addCustomFile(String name, XHL_ByteArray data) {
		// data must be non-null, because its handle is read first. This overload maps to
		// jaddCustomFile1.
		NativeShow.jaddCustomFile1(jshow, name, data.getCppPtr());
	}

	public void addCustomFile(String name, XHL_IStream istream, double duration) {
		// Maps to jaddCustomFile2, which also takes a duration. istream must be non-null.
		NativeShow.jaddCustomFile2(jshow, name, istream.getCppPtr(), duration);
	}

	
	public void addHighPrecisionChannel(int channel, int first_value) {
		NativeShow.jaddHighPrecisionChannel(jshow, channel, first_value);
	}
	
	public XHL_ChannelSetting channelSetting(int index) {
		XHL_ChannelSetting channelSetting =  new XHL_ChannelSetting(NativeShow.jchannelSetting(jshow, index));
		return channelSetting;
	}
	
	public void deleteAndCleanContents() {
		NativeShow.jdeleteAndCleanContents(jshow);
	}
	
	public void finalize() {
		
	}
	
	public int getChannelsCount() {
		return (int) NativeShow.jgetChannelsCount(jshow);
	}
	
	public long getCppPtr() {
		return jshow;
	}
	
	public int getFirstChannel() {
		return (int) NativeShow.jgetFirstChannel(jshow);
	}
	
	public int getSceneCount() {
		return (int) NativeShow.jgetSceneCount(jshow);
	}
	
	public void removeHighPrecisionChannel(int index, int value) {
		// The value argument mirrors first_value in addHighPrecisionChannel.
		NativeShow.jremoveHighPrecisionChannel(jshow, index, value);
	}
	
	public void setChannelsCount(int value) {
		NativeShow.jsetChannelsCount(jshow, value);
	}
	
	public void setFisrtChannel(int value) {
		NativeShow.jsetFisrtChannel(jshow, value);
	}

}
