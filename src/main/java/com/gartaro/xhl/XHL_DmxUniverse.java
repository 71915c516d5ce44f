package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeDmxUniverse;

/**
 * Class to manage a DMX universe. <br/>
 * Manages the input settings for sending and receiving DMX data.
 * 
 * @see XHL_Device
 */
public class XHL_DmxUniverse {
	
	/**
	 * Defines the input/output mode for the device.
	 */
	public enum XHL_IoMode {
		/**
		 * The mode is not known.
		 */
		XHL_NotSet(-1),
		/**
		 * The mode is input mode.
		 */
		XHL_Input(0),
		/**
		 * The mode is output mode.
		 */
		XHL_Output(1),
		/**
		 * The mode is self-test mode.
		 */
		XHL_SelfTest(2),
		/**
		 * The mode is event input mode.
		 */
		XHL_EventInput(3),
		/**
		 * The mode is RDM mode.
		 */
		XHL_RDM(4);
		
		/**
		 * This is the numeric code exchanged with the native layer. getIoMode and setIoMode
		 * translate through it, so each number must stay equal to the native code.
		 */
		private final int value;

		private XHL_IoMode(int value) {
			this.value = value;
		}

		/**
		 * Get the value of the IoMode enumeration.
		 * @return The int value of the enumeration.
		 */
		public int getValue() {
			return value;
		}
	}

	/**
	 * The pointer to the DMX universe object.
	 */
	long jdmxUniverse;

	/**
	 * Create a DMX universe object from its pointer.
	 * 
	 * @param dmxUniversePtr
	 *            The pointer to the DMX universe.
	 */
	public XHL_DmxUniverse(long dmxUniversePtr) {
		jdmxUniverse = dmxUniversePtr;
	}

	/**
	 * Get the mode input/output currently used by the device.
	 * 
	 * @return The current mode, or null if the value is not known.
	 */
	public XHL_IoMode getIoMode() {
		// Linear match of the native code against each constant; the native getter is called again
		// on every iteration.
		for(int i = 0;i< XHL_IoMode.values().length;i++){
			if(XHL_IoMode.values()[i].getValue() == NativeDmxUniverse.jgetIoMode(jdmxUniverse)){
				return XHL_IoMode.values()[i];
			}
		}
		// null means the code matches no constant. This is distinct from XHL_NotSet, which maps
		// the code -1.
		return null;
	}

	/**
	 * The number of channels in the DMX universe.
	 * 
	 * @return The number of channels.
	 */
	public int getChannelCount() {
		return (int) NativeDmxUniverse.jgetChannelCount(jdmxUniverse);
	}

	/**
	 * Tell if a mode is supported on the device or not.
	 * 
	 * @param mode
	 *            The mode to check (in, out,...).
	 * @return true if the mode is allowed, false otherwise.
	 */
	public boolean isIoModeSupported(XHL_IoMode mode) {
		// mode must not be null, because getValue is called on it before the native call.
		return NativeDmxUniverse.jisIoModeSupported(jdmxUniverse, mode.getValue());
	}

	/**
	 * Check if the tuning of the DMX levels is supported.
	 * 
	 * @return true if it is, false otherwise.
	 */
	public boolean isSuportDmxTuning() {
		return NativeDmxUniverse.jisSuportDmxTuning(jdmxUniverse);
	}

	/**
	 * Read the levels sent to the DMX universe.
	 * 
	 * @param buffer
	 *            The buffer to put the levels in.
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean receiveDmx(XHL_DmxSecurisedBuffer buffer) {
		return NativeDmxUniverse.jreceiveDmx(jdmxUniverse,
				buffer.getCppPtr());
	}

	/**
	 * Send values to controlled DMX channels.
	 * 
	 * @param buffer
	 *            The buffer to send to the universe.
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean sendDmx(XHL_DmxSecurisedBuffer buffer) {
		return NativeDmxUniverse.jsendDmx(jdmxUniverse, buffer.getCppPtr());
	}

	/**
	 * Set the mode (input/output/self-test/...) Settable only if supported by
	 * the device. More information in the manufacturer's user manual.
	 * 
	 * @param mode
	 *            The mode to set to the DMX universe
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean setIoMode(XHL_IoMode mode) {
		// Only the integer value of mode reaches the native layer. A null mode throws
		// NullPointerException.
		return NativeDmxUniverse.jsetIoMode(jdmxUniverse, mode.getValue());
	}
}
