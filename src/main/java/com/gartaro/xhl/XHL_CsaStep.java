package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeCsaStep;

/**
 * CSA Step class
 * 
 * 
 */
public class XHL_CsaStep {

	/**
	 * Native step pointer; no method in this class deletes it.
	 */
	private long jcsaStep;

	/**
	 * Wraps an existing native step, such as one returned by XHL_CsaScene.getStep.
	 */
	public XHL_CsaStep(long cppCsaStep) {
		jcsaStep = cppCsaStep;
	}

	public short getValueAtTick(int channel, int tick) {
		// Without a default, the native side decides what an absent value returns.
		return NativeCsaStep.jgetValueAtTick1(jcsaStep, channel, tick);
	}

	/**
	 * Get the value at the given index
	 * 
	 * If no value is present, return def.
	 * 
	 * @param channel
	 *            The index of the CSA channel
	 * @param tick
	 *            Tick time in step
	 * @param def
	 *            default value returned
	 * @return value at the given index, or def if none present
	 */
	public short getValueAtTick(int channel, int tick, short def) {
		return NativeCsaStep.jgetValueAtTick2(jcsaStep, channel, tick, def);
	}

	/**
	 * Creates a new native step bound to the parent show's pointer.
	 */
	public XHL_CsaStep(XHL_CsaShow showParent) {
		jcsaStep = NativeCsaStep.jCsaStep(showParent.getCppPtr());
	}

	/**
	 * Export a XHL_CsaStep in a byte array with the provided endianess
	 * 
	 * @param dest
	 * @param endian
	 *            Base endianess
	 * @return true upon success
	 */
	public boolean exportToByteArray(XHL_ByteArray dest, XHL_Type.Endianness endian) {
		return NativeCsaStep.jexportToByteArray(jcsaStep, dest.getCppPtr(), endian.getValue());
	}

	/**
	 * 
	 * @return the channels count for the current step
	 */
	public int getChannelsCount() {
		return (int) NativeCsaStep.jgetChannelsCount(jcsaStep);
	}

	public long getCppPtr() {
		return jcsaStep;
	}

	/**
	 * Step time duration in milli second.
	 * 
	 * @return Step duration
	 */
	public int getDuration() {
		// Milliseconds; getDurationInTick gives the same duration in ticks. Both are narrowed to
		// int.
		return (int) NativeCsaStep.jgetDuration(jcsaStep);
	}

	/**
	 * Duration in step tick
	 * 
	 * @return duration in tick
	 */
	public int getDurationInTick() {
		return (int) NativeCsaStep.jgetDurationInTick(jcsaStep);
	}

	/**
	 * Tick counterpart of getFadeTime.
	 */
	public int getFadeTick() {
		return NativeCsaStep.jgetFadeTick(jcsaStep);
	}

	/**
	 * Step fading time in millisecond, 0 for no fading.
	 * 
	 * @return fading time step in ms
	 */
	public int getFadeTime() {
		return (int) NativeCsaStep.jgetFadeTime(jcsaStep);
	}

	/**
	 * 
	 * @return the estimative minimum memory size in bytes, required by the
	 *         current CSA to store the step as an array of bytes
	 */
	public int getMemorySize() {
		// An estimate of the bytes exportToByteArray needs, usable with XHL_ByteArray.reserve.
		return (int) NativeCsaStep.jgetMemorySize(jcsaStep);
	}

	/**
	 * Get the value at the given index
	 * 
	 * @param index
	 *            Index in 2-dimensional buffer. An index is the sum of the
	 *            channel offset plus its tick offset
	 * @return the value at the given index
	 */
	public short getValue(int index) {
		// The index is one flat offset combining channel and tick; getValueAtTick takes them
		// separately.
		return NativeCsaStep.jgetValue(jcsaStep, index);
	}

	/**
	 * Step tick before losing control
	 */
	public int getWaitTick() {
		// Tick counterpart of getWaitTime.
		return NativeCsaStep.jgetWaitTick(jcsaStep);
	}

	/**
	 * Step time before losing control in milli second.
	 * 
	 * @return Wait time in ms
	 */
	public int getWaitTime() {
		return (int) NativeCsaStep.jgetWaitTime(jcsaStep);
	}

	/**
	 * Load a XHL_CsaStep from a byte array and an endianess flag. The provided
	 * CSA version will modify the read format.
	 * 
	 * @param src
	 *            byte array source
	 * @param endian
	 *            src byte array endianess
	 * @param version
	 *            used to read the byte array
	 * @return true upon success
	 */
	public boolean loadFromByteArray(XHL_ByteArray src, XHL_Type.Endianness endian,
			int version) {
		// version changes the read format, so it must match the format the bytes were written in.
		return NativeCsaStep.jloadFromByteArray(jcsaStep, src.getCppPtr(), endian.getValue(),
				version);
	}

	public void setChannelsCount(int channelsCount) {
		NativeCsaStep.jsetChannelsCount(jcsaStep, channelsCount);
	}

	public void setFadeTick(int fade) {
		NativeCsaStep.jsetFadeTick(jcsaStep, fade);
	}

	/**
	 * Set the fade time in the step in milli seconds.
	 * 
	 * @param fade
	 *            Fading time step in milli seconds
	 */
	public void setFadeTime(int fade) {
		NativeCsaStep.jsetFadeTime(jcsaStep, fade);
	}

	/**
	 * Set a value at the given index
	 * 
	 * @param index
	 *            the index to set the value at
	 * @param value
	 *            the value to set at index
	 */
	public void setValue(int index, short value) {
		// Uses the same flat channel-plus-tick index as getValue.
		NativeCsaStep.jsetValue(jcsaStep, index, value);
	}

	/**
	 * Set the step wait tick.
	 * 
	 * @param waitTick
	 *            the wait tick to set
	 */
	public void setWaitTick(int waitTick) {
		NativeCsaStep.jsetWaitTick(jcsaStep, waitTick);
	}

	/**
	 * Milliseconds, the time counterpart of setWaitTick.
	 */
	public void setWaitTime(int wait) {
		NativeCsaStep.jsetWaitTime(jcsaStep, wait);
	}
}
