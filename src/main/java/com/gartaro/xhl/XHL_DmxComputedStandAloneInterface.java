package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeDmxComputedStandAloneInterface;

import java.util.ArrayList;

/**
 * Class used to manage stand-alone in computed DMX devices. <br/>
 * These devices are capable of recording programs and playing them by internal
 * triggers (time or events).
 * 
 * @see XHL_Device
 */
public class XHL_DmxComputedStandAloneInterface extends XHL_Interface
		implements XHL_CsaSpecification {

	long jlistener;

	/**
	 * Creates a new class to manage stand-alone in computed DMX devices.
	 * 
	 * @param interfacePtr
	 *            The pointer to the interface.
	 */
	public XHL_DmxComputedStandAloneInterface(long interfacePtr) {
		// The base class keeps this handle as jinterface, and every native call below passes it
		// on.
		super(interfacePtr);
	}

	/**
	 * List of the callback methods for receive stand-alone progress.
	 * 
	 * @see CallBackOnProgressCsa
	 */
	private ArrayList<CallBackOnProgressCsa> listeners = new ArrayList<CallBackOnProgressCsa>();

	/**
	 * Callback method for receive stand-alone reading progress. Called from
	 * native code.
	 * 
	 * @param devicePtr
	 *            The device pointer.
	 * @param current
	 *            The current progression step.
	 * @param total
	 *            The total progression steps.
	 * @param message
	 *            The message sent to the callback method for interpretation
	 */
	private void onStandAloneReadingProgress(long devicePtr, int current,
			int total, String message) {
		// Maps the native device pointer back to its Java wrapper by scanning every device the
		// library lists. If no device matches, listeners receive null as the device.
		XHL_Device device = null;
		for (int i = 0; i < XHL.libXHW().getDeviceCount(); i++) {
			if (XHL.libXHW().getDevice(i).getCppPtr() == devicePtr) {
				device = XHL.libXHW().getDevice(i);
				break;
			}
		}
		// Listeners are called synchronously in the order they were added. Adding or removing a
		// listener from inside a callback throws ConcurrentModificationException from this loop.
		for (CallBackOnProgressCsa listener : listeners) {
			listener.onStandAloneReadingProgress(device, current, total,
					message);
		}
	}

	/**
	 * Callback method for receive stand-alone writing progress. Called from
	 * native code.
	 * 
	 * @param devicePtr
	 *            The device pointer.
	 * @param current
	 *            The current progression step.
	 * @param total
	 *            The total progression steps.
	 * @param message
	 *            The message sent to the callback method for interpretation
	 */
	@SuppressWarnings("unused")
	private void onStandAloneWritingProgress(long devicePtr, int current,
			int total, String message) {
		// This is the same lookup as for reading progress: a pointer that matches no listed device
		// reaches the listeners as null.
		XHL_Device device = null;
		for (int i = 0; i < XHL.libXHW().getDeviceCount(); i++) {
			if (XHL.libXHW().getDevice(i).getCppPtr() == devicePtr) {
				device = XHL.libXHW().getDevice(i);
				break;
			}
		}
		// Listeners are called in registration order, on whatever thread the native code uses for
		// the call.
		for (CallBackOnProgressCsa listener : listeners) {
			listener.onStandAloneWritingProgress(device, current, total,
					message);
		}
	}

	/**
	 * Releases all the ressources of the class.
	 */
	@Override
	public void finalize() {
		this.listeners.clear();
		this.listeners = null;
	}

	/**
	 * Returns the method to activate the levels and start the recorded program
	 * according to the timer on the device. More information in the
	 * manufacturer's user manual.
	 * 
	 * @return The stand-alone type that has been stored in the enumeration
	 *         XHL_StandAloneType.
	 */
	@Override
	public XHL.XHL_StandAloneType getStandAloneType() {
		// Matches the native integer code against each enum constant's value. The native getter is
		// called again on every iteration.
		for (int i = 0; i < XHL.XHL_StandAloneType.values().length; i++) {
			if (XHL.XHL_StandAloneType.values()[i].getValue() == NativeDmxComputedStandAloneInterface
					.jgetStandAloneType(this.jinterface)) {
				return XHL.XHL_StandAloneType.values()[i];
			}
		}
		// null means the device reported a code that no XHL_StandAloneType constant carries.
		return null;
	}

	/**
	 * Read a project file and load the corresponding DMX scenes on the device.
	 * 
	 * @param filePath
	 *            The path of the project file.
	 * @param buffer
	 *            The buffer memory to the data.
	 * @param defaultEncoding
	 *            The name of the default encoding to use to read the file.
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean readProjectFile(String filePath, XHL_ByteArray buffer,
			String defaultEncoding) {
		// The buffer is passed by its native pointer, so a null buffer throws NullPointerException
		// before the native call.
		return NativeDmxComputedStandAloneInterface.jreadProjectFile1(
				this.jinterface, filePath, buffer.getCppPtr(), defaultEncoding);
	}

	/**
	 * Write a DMX show to the device.
	 * 
	 * @param buffer
	 *            The buffer to read into.
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean writeShow(XHL_ByteArray buffer) {
		return NativeDmxComputedStandAloneInterface.jwriteShow1(
				this.jinterface, buffer.getCppPtr());
	}

	/**
	 * Write a DMX show and the corresponding project file to the device.
	 * 
	 * @param show
	 *            The XHL_CsaShow object.
	 * @param templatePath
	 *            The template path for the output project.
	 * @param fileStream
	 *            The input stream to read.
	 * @param defaultEncoding
	 *            The name of the default encoding to use to read the file
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean writeShowAndProjectFile(XHL_CsaShow show,
			String templatePath, XHL_IStream fileStream,String defaultEncoding) {
		// This overload takes an explicit default encoding and uses a different native entry point
		// from the one without it.
		return NativeDmxComputedStandAloneInterface
				.jwriteShowAndProjectFile1(this.jinterface, show.getCppPtr(),
						templatePath, fileStream.getCppPtr(),defaultEncoding);
	}

	/**
	 * Read a project file and store it into a buffer.
	 * 
	 * @param filePath
	 *            The path of the project file.
	 * @param buffer
	 *            The buffer memory to the data.
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean readProjectFile(String filePath, XHL_ByteArray buffer) {
		// Unlike the overload above, this native entry point receives no default encoding.
		return NativeDmxComputedStandAloneInterface.jreadProjectFile2(
				this.jinterface, filePath, buffer.getCppPtr());
	}

	/**
	 * Write a DMX show and the corresponding project file to the device.
	 * 
	 * @param show
	 *            The XHL_CsaShow object.
	 * @param templatePath
	 *            The template path for the output project.
	 * @param fileStream
	 *            The input stream to read.
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean writeShowAndProjectFile(XHL_CsaShow show,
			String templatePath, XHL_IStream fileStream) {
		return NativeDmxComputedStandAloneInterface
				.jwriteShowAndProjectFile2(this.jinterface, show.getCppPtr(),
						templatePath, fileStream.getCppPtr());
	}

	/**
	 * Write a DMX show to the device.
	 * 
	 * @param show
	 *            The XHL_CsaShow object.
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean writeShow(XHL_CsaShow show) {
		return NativeDmxComputedStandAloneInterface.jwriteShow2(this.jinterface,
				show.getCppPtr());
	}

	/**
	 * Write a DMX show and the corresponding project file to the device.
	 * 
	 * @param show
	 *            The XHL_CsaShow object.
	 * @param templatePath
	 *            The template path for the output project.
	 * @param buffer
	 *            The buffer memory to the data.
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean writeShowAndProjectFile(XHL_CsaShow show,
			String templatePath, XHL_ByteArray buffer) {
		return NativeDmxComputedStandAloneInterface
				.jwriteShowAndProjectFile3(this.jinterface, show.getCppPtr(),
						templatePath, buffer.getCppPtr());
	}

	/**
	 * This method adds a callback listener (CallBackOnProgressCsa).
	 * 
	 * @param listener
	 *            The listener to add to handle the callback.
	 */
	public void addCallBackOnProgress(CallBackOnProgressCsa listener) {
		// Duplicates are not filtered, so a listener added twice is notified twice for each
		// progress event.
		this.listeners.add(listener);
	}

	/**
	 * Check if the current show can be recorded to the board.
	 * 
	 * @param show
	 *            The show to check the ability to write to the board.
	 */
	public void checkShow(XHL_CsaShow show) {
		NativeDmxComputedStandAloneInterface.jcheckShow(this.jinterface,
				show.getCppPtr());
	}

	/**
	 * Create and return the scene index of the board in order to manage
	 * recording the scene.
	 * 
	 * @return An index to the scene memory of the board.
	 */
	@Override
	public XHL_SceneIndex createSceneIndex() {
		// Each call wraps the returned native pointer in a new XHL_SceneIndex object.
		return new XHL_SceneIndex(
				NativeDmxComputedStandAloneInterface.jcreateSceneIndex(this.jinterface));
	}

	/**
	 * This method cuts the communication with PC and starts stand-alone mode.
	 * 
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean enterStandAloneMode() {
		return NativeDmxComputedStandAloneInterface
				.jenterStandAloneMode(this.jinterface);
	}

	/**
	 * This method deletes the DMX show from the board.
	 * 
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean eraseShow() {
		return NativeDmxComputedStandAloneInterface.jeraseShow(this.jinterface);
	}

	/**
	 * The default directory where the project files are written or read.
	 */
	public String getDefaultProjectDirectory() {
		// The native call takes no interface handle, so the directory does not depend on this
		// instance.
		return NativeDmxComputedStandAloneInterface.jgetDefaultProjectDirectory();
	}

	/**
	 * Maximum number of channels in recorded scenes.
	 * 
	 * @return The maximum of channels.
	 */
	@Override
	public int getMaxChannelCount() {
		// The native count is narrowed to int by a cast, so values above Integer.MAX_VALUE would
		// wrap to negative.
		return (int) NativeDmxComputedStandAloneInterface
				.jgetMaxChannelCount(this.jinterface);
	}

	/**
	 * Maximum number of rules triggered automatically by an event.
	 * 
	 * @return The maximum number of rules.
	 */
	@Override
	public int getMaxPortTriggerCount() {
		return (int) NativeDmxComputedStandAloneInterface
				.jgetMaxPortTriggerCount(this.jinterface);
	}

	/**
	 * The maximum number of programmed scenes into the lightning board.
	 * 
	 * @return The maximum number of programmed scenes.
	 */
	@Override
	public int getMaxSceneCount() {
		return (int) NativeDmxComputedStandAloneInterface
				.jgetMaxSceneCount(this.jinterface);
	}

	/**
	 * The maximum size of a show stored in the board.
	 * 
	 * @return The maximum show size in bytes.
	 */
	public long getMaxShowSize() {
		// This value is returned as long without narrowing, unlike the other maximum counts.
		return NativeDmxComputedStandAloneInterface.jgetMaxShowSize(this.jinterface);
	}

	/**
	 * Returns the maximal number of rules triggered at a specific time.
	 * 
	 * @return The maximum number of rules.
	 */
	@Override
	public int getMaxTimeTriggerCount() {
		return (int) NativeDmxComputedStandAloneInterface
				.jgetMaxTimeTriggerCount(this.jinterface);
	}

	/**
	 * This method wakes the board from its stand-alone mode.
	 * 
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean leaveStandAloneMode() {
		return NativeDmxComputedStandAloneInterface
				.jleaveStandAloneMode(this.jinterface);
	}

	/**
	 * Read the DMX show from the board.
	 * 
	 * @param show
	 *            The XHL_CsaShow object.
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean readShow(XHL_CsaShow show) {
		return NativeDmxComputedStandAloneInterface.jreadShow(this.jinterface,
				show.getCppPtr());
	}

	/**
	 * This method removes a callback listener (CallBackOnProgressCsa).
	 * 
	 * @param listener
	 *            The callback listener to remove.
	 */
	public void removeCallBackOnProgress(CallBackOnProgressCsa listener) {
		// Only the first occurrence is removed, matched with equals, so a listener added twice
		// stays registered once.
		this.listeners.remove(listener);
	}

	/**
	 * The default directory where the project files are written or read.
	 * 
	 * @param path
	 *            The default directory.
	 */
	public void setDefaultProjectDirectory(String path) {
		// Like the getter, this passes no interface handle and does not depend on this instance.
		NativeDmxComputedStandAloneInterface
				.jsetDefaultProjectDirectory(path);
	}

	/**
	 * Write the "demo show" on the board.
	 * 
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean writeDemoShow() {
		return NativeDmxComputedStandAloneInterface
				.jwriteDemoShow(this.jinterface);
	}

	/**
	 * Write the "empty show" on a board.
	 * 
	 * @return true if the process is a success, false otherwise.
	 */
	public boolean writeEmptyShow() {
		return NativeDmxComputedStandAloneInterface.jwriteEmptyShow(this.jinterface);
	}
}
