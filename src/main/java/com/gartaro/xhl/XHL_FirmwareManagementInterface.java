package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeFirmwareManagementInterface;

import java.util.ArrayList;

/**
 * Class to manage firmware updates.
 * 
 * @see XHL
 */
public class XHL_FirmwareManagementInterface extends XHL_Interface {
	
	/**
	 * Array of Listeners attached to the instance. 
	 */
	ArrayList<CallBackOnProgress> listeners = new ArrayList<CallBackOnProgress>();
	
	/**
	 * Listener pointer.
	 */
	private long jlistener;

	/**
	 * Creates a new object to handle the update of the firmware and registers
	 * it for native progress callbacks.
	 * 
	 * @param interfacePtr
	 *            The pointer to the interface.
	 */
	public XHL_FirmwareManagementInterface(long interfacePtr) {
		super(interfacePtr);
		// Registering in the constructor with this lets native progress events reach
		// onFirmwareUpdatingProgress. The returned handle is kept so finalize can unregister it.
		jlistener = NativeFirmwareManagementInterface.jaddCallBackOnProgress(interfacePtr, this);
	}

	/**
	 * Method for the OnProgress event receiving by the device. 
	 * Called from native code during the update.
	 *
	 * @param devicePtr
	 *            Pointer to the device where the firmware upgrade is applied.
	 * @param current
	 *            Current value of the progression step.
	 * @param total
	 *            Total number of steps in the progression.
	 * @param message
	 *            Message sent to the event.
	 */
	@SuppressWarnings("unused")
	private void onFirmwareUpdatingProgress(long devicePtr, int current,
			int total, String message) {
		XHL_Device device = null;
		for (int i = 0; i < XHL.libXHW().getDeviceCount(); i++) {
			XHL_Device candidate = XHL.libXHW().getDevice(i);
			if (candidate.getCppPtr() == devicePtr) {
				device = candidate;
				break;
			}
		}
		// Listeners are notified synchronously in registration order. Changing the list from
		// inside a callback throws ConcurrentModificationException.
		for(CallBackOnProgress listener : this.listeners){
			listener.onFirmwareUpdatingProgress(device, current, total, message);
		}
	}

	/**
	 * Destroy the Interface Firmware Management and its Listener.
	 */
	@Override
	public void finalize(){
		// Unregisters the native callback with the handle obtained in the constructor, then clears
		// that handle.
		NativeFirmwareManagementInterface.jremoveCallBackOnProgress(this.jinterface,
				this.jlistener);
		this.jlistener = 0;
	}
	/**
	 * Convert a BCD version value to its string format.
	 * 
	 * @param bcd
	 *          3 bytes values format 00.00.00..
	 * @return The string format of the version.
	 */
	public static String BCDVersionToString(int bcd){
		// This method is static, so no device or interface is needed to format a version value.
		return NativeFirmwareManagementInterface.jBCDVersionToString(bcd);
	}
	
	/**
	 * Adds a CallBackOnProgress listener for handling firmware updates.
	 * 
	 * @param listener
	 *            The listener to add to handle the callback.
	 */
	public void addCallBackOnProgress(CallBackOnProgress listener) {
		// Duplicates are not checked, so a listener added twice is notified twice for each event.
		this.listeners.add(listener);
	}

	/**
	 * Tells if the firmware can be updated or not.
	 * 
	 * @return true if possible to update the firmware, false otherwise.
	 */
	public boolean canUpdateAllFirmwares() {
		return NativeFirmwareManagementInterface.jcanUpdateAllFirmwares(this.jinterface);
	}

	/**
	 * Tells if at least one firmware can be updated or not.
	 * 
	 * @return true if possible to update the firmware (at least one), false otherwise.
	 */
	public boolean canUpdatefirmware() {
		return NativeFirmwareManagementInterface.jcanUpdatefirmware(this.jinterface);
	}

	/**
	 * Enter in bootloader mode.
	 * 
	 * @return true if success, false otherwise.
	 */
	public boolean enterBootloaderMode() {
		return NativeFirmwareManagementInterface.jEnterBootloaderMode(this.jinterface);
	}

	/**
	 * Enter in bootloader mode and get the device bootloader itself.
	 * 
	 * @param delayBetweenQuery
	 *            Whether to wait between queries.
	 * @return a new instance of an XHL_Device used during the bootloader mode.
	 */
	public XHL_Device enterBootloaderModeAndGetDevice(boolean delayBetweenQuery){
		// Each call wraps the returned native pointer in a new XHL_Device, separate from the
		// devices the library lists.
		return new XHL_Device(NativeFirmwareManagementInterface.jEnterBootloaderModeAndGetDevice(this.jinterface,delayBetweenQuery));
	}
	
	/**
	 * Return the build date of the firmware currently in the device.
	 * 
	 * @return the firmware compilation time stored as a time_t in a long value.
	 */
	public long getDeviceFirmwareDate() {
		return NativeFirmwareManagementInterface.jgetDeviceFirmwareDate(this.jinterface);
	}

	/**
	 * Return the firmware version number as a 4 bytes value of the firmware in
	 * the current device.
	 * 
	 * @return The firmware version in a 4 bytes format 00.00.00..
	 */
	public int getDeviceFirmwareVersion() {
		return NativeFirmwareManagementInterface.jgetDeviceFirmwareVersion(this.jinterface);
	}

	/**
	 * Returns the build date of the firmware stored in the library as a time_t
	 * in a long value.
	 * 
	 * @param firmwareChannel
	 *            The channel used to find the firmware.
	 * @return The last version of firmware.
	 */
	public long getLibraryFirmareDate(XHL_FirmwareChannel firmwareChannel) {
		// The channel is sent as its integer value, so a null channel throws NullPointerException.
		return NativeFirmwareManagementInterface.jgetLibraryFirmareDate(this.jinterface, firmwareChannel.getValue());
	}

	/**
	 * Return the firmware version number as a 4 bytes value of the current
	 * embedded firmware (using channel) for the device.
	 * 
	 * @param firmwareChannel
	 *            The channel used to find the firmware.
	 * @return The last installed version of firmware.
	 */
	public int getLibraryFirmareVersion(XHL_FirmwareChannel firmwareChannel) {
		return NativeFirmwareManagementInterface.jgetLibraryFirmareVersion(this.jinterface, firmwareChannel.getValue());
	}

	/**
	 * Check if the firmware is compatible.
	 * 
	 * @return true if it is compatible, false otherwise.
	 */
	public boolean isDeviceFirmwareCompatible() {
		return NativeFirmwareManagementInterface.jisDeviceFirmwareCompatible(this.jinterface);
	}

	/**
	 * Remove a CallBackOnProgress listener for handling firmware updates. 
	 * 
	 * @param listener
	 *            The listener to remove.
	 */
	public void removeCallBackOnProgress(CallBackOnProgress listener){
		// Only the first occurrence is removed, matched with equals.
		this.listeners.remove(listener);
	}

	/**
	 * Update all the firmware of a device (all channels included).
	 * 
	 * @return true if updating the firmware is a success, false otherwise.
	 */
	public boolean updateAllFirmwares() {
		return NativeFirmwareManagementInterface.jupdateAllFirmwares(this.jinterface);
	}

	/**
	 * Update the channel chosen of a device.
	 * 
	 * @param firmwareChannel
	 *            The channel to update.
	 * @return true if updating the firmware is a success, false otherwise.
	 */
	public boolean updateFirmware(XHL_FirmwareChannel firmwareChannel) {
		// The channel is sent as its integer value; use updateAllFirmwares to update every channel
		// at once.
		return NativeFirmwareManagementInterface.jupdateFirmware(this.jinterface, firmwareChannel.getValue());
	}
}
