package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeCsaShow;

/**
 * <p>
 * This class implement an XHL Chauvet Solo Array Show.
 * </p>
 * 
 */
public class XHL_CsaShow extends XHL_Show {

	/**
	 * Does not call a sized superclass constructor; the native show comes from the default native
	 * constructor.
	 */
	public XHL_CsaShow() {
		jshow = NativeCsaShow.jCsaShow3();
	}

	public boolean exportToByteArray(XHL_ByteArray dest, XHL_Type.Endianness end) {
		// A zero handle, as left by finalize, turns every call into a no-op returning false, null
		// or nothing.
		if (jshow == 0)
			return false;
		return NativeCsaShow.jexportToByteArray(jshow, dest.getCppPtr(), end.getValue());
	}

	@Override
	public void finalize() {
		// Zeroing the handle after deletion makes later calls hit the zero guards instead of the
		// freed show.
		NativeCsaShow.jdeleteCsaShow(jshow);
		jshow = 0;
	}

	public XHL_CsaScene getScene(int index) {
		if (jshow == 0)
			return null;
		// Each call wraps the native scene in a new XHL_CsaScene.
		return new XHL_CsaScene(NativeCsaShow.jgetScene(jshow, index));
	}

	/**
	 * Load the show from a byte array
	 * 
	 * @param src
	 * @return true upon success
	 */
	public boolean loadFromByteArray(XHL_ByteArray src, XHL_Type.Endianness end) {
		if (jshow == 0)
			return false;
		return NativeCsaShow.jloadFromByteArray2(jshow, src.getCppPtr(), end.getValue());
	}

	/**
	 * Load the show from a byte array with the given format version
	 * 
	 * @param src
	 * @return true upon success
	 */
	public boolean loadFromByteArray(XHL_ByteArray src, XHL_Type.Endianness end,
			int version) {
		if (jshow == 0)
			return false;
		return NativeCsaShow.jloadFromByteArray1(jshow, src.getCppPtr(), end.getValue(),
				version);
	}

	public void removeScene(int index) {
		if (jshow == 0)
			return;
		NativeCsaShow.jremoveScene(jshow, index);
	}

	public void setScene(int index, XHL_CsaScene scene) {
		if (jshow == 0)
			return;
		NativeCsaShow.jsetScene(jshow, index, scene.getCppPtr());
	}

	/**
	 * super runs before jshow is assigned, so the superclass constructor cannot see the native
	 * show.
	 */
	public XHL_CsaShow(int sceneCount) {
		super(sceneCount);
		jshow = NativeCsaShow.jCsaShow2(sceneCount);
	}

	public XHL_CsaShow(int sceneCount, int channelCount) {
		super(sceneCount, channelCount);
		jshow = NativeCsaShow.jCsaShow1(sceneCount, channelCount);
	}
}
