package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeCsaScene;

/**
 * CSA Scene class
 * 
 * 
 */
public class XHL_CsaScene extends XHL_Scene {

	/**
	 * Wraps an existing native scene pointer, such as one returned by XHL_CsaShow.getScene.
	 */
	public XHL_CsaScene(long jscene) {
		super(jscene);
	}

	/*
	 * Create a new CSA Scene with the provided CSA Show instance
	 */
	public XHL_CsaScene(XHL_CsaShow showInstance) {
		// super(showInstance) runs first; jscene is then replaced by a new native scene bound to
		// the show's pointer.
		super(showInstance);
		jscene = NativeCsaScene.jcsaScene(showInstance.getCppPtr());
	}

	/**
	 * Add a step to the scene
	 * 
	 * @param step
	 *            The step to add to the scene
	 */
	public void addStep(XHL_CsaStep step) {
		NativeCsaScene.jaddStep(jscene, step.getCppPtr());
	}

	/**
	 * Export the scene to the given byte array and endianness
	 * 
	 * @param dest
	 *            The byte array destination
	 * @param endianess
	 *            the endianess to use when exporting
	 * @return true if success
	 */
	public boolean exportToByteArray(XHL_ByteArray dest, XHL_Type.Endianness endianess) {
		// Endianness is passed as its numeric code; dest receives the exported bytes.
		return NativeCsaScene.jexportToByteArray(jscene, dest.getCppPtr(),
				endianess.getValue());
	}

	/**
	 * Query the state of the fading setting for the scene
	 * 
	 * @return true if fading is activated
	 */
	public boolean getFadeTransition() {
		return NativeCsaScene.jgetFadeTransition(jscene);
	}

	/**
	 * Get a step in the scene
	 * 
	 * @param index
	 *            The index of the step to return
	 * @return the step at the given index
	 */
	public XHL_CsaStep getStep(int index) {
		// A new wrapper is created on every call, so compare steps by getCppPtr() rather than by
		// reference.
		return new XHL_CsaStep(NativeCsaScene.jgetStep(jscene, index));
	}

	/**
	 * Return the steps count in the scene
	 * 
	 * @return the number of step in the scene
	 */
	public int getStepsCount() {
		// The native count is narrowed to int.
		return (int) NativeCsaScene.jgetStepsCount(jscene);
	}

	/**
	 * Load a scene from a byte array with the given endianess and a per provided
	 * version
	 * 
	 * @param source
	 *            byte array to read from
	 * @param endianess
	 *            the endianess to use
	 * @param version
	 *            the format version to use
	 * @return true if success
	 */
	public boolean loadFromByteArray(XHL_ByteArray source,
			XHL_Type.Endianness endianess, int version) {
		// version selects the read format, so the same bytes can decode differently under another
		// version.
		return NativeCsaScene.jloadFromByteArray(jscene, source.getCppPtr(),
				endianess.getValue(), version);
	}

	/**
	 * Remove the step at 'index'
	 * 
	 * @param index
	 *            index of step to remove
	 */
	public void removeStep(int index) {
		NativeCsaScene.jremoveStep(jscene, index);
	}

	public void setChannelsCount(int channelsCount) {
		NativeCsaScene.jsetChannelsCount(jscene, channelsCount);
	}

	/**
	 * Active or deactivate fade transition in the scene
	 * 
	 * @param fade
	 *            Set to false to disable fade channel
	 */
	void setFadeTansition(boolean fade) {
		// Package-private, unlike getFadeTransition, so only classes in com.gartaro.xhl can
		// change fading.
		NativeCsaScene.jsetFadeTansition(jscene, fade);
	}

	/**
	 * Set to the given step
	 * 
	 * @param index
	 *            the index of the step to replace
	 * @param step
	 *            the step to place
	 */
	public void setStep(int index, XHL_CsaStep step) {
		NativeCsaScene.jsetStep(jscene, index, step.getCppPtr());
	}

}
