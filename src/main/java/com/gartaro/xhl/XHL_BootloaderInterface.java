/*
 * Wraps a native bootloader interface handle, and each public method passes that handle and plain
 * values to a NativeBootloaderInterface call. At construction the object registers itself with the
 * native side, keeping the returned listener handle. Firmware progress reaches
 * onFirmwareUpdatingProgress, which maps the native device pointer to an XHL_Device and notifies
 * every registered CallBackOnProgress in turn. destroy() unregisters and zeroes both handles.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeBootloaderInterface;

import java.util.ArrayList;

public class XHL_BootloaderInterface extends XHL_Interface {

	/**
	 * Field initializers run after the super constructor returns, so this registration uses
	 * whatever jinterface that constructor stored.
	 */
	private long jlistener = NativeBootloaderInterface.jaddCallBackOnProgress(jinterface, this);
	private ArrayList<CallBackOnProgress> listeners = new ArrayList<CallBackOnProgress>();

	public XHL_BootloaderInterface(long jinterface) {
		super(jinterface);
	}

	/**
	 * progress and maximum are forwarded as-is, so listeners derive the fraction themselves; for
	 * example, 40 of 200 is 20%.
	 */
	private void onFirmwareUpdatingProgress(long jdevice, int progress,
			int maximum, String message) {

		// Find device by jdevice ptr
		XHL_Device device = null;
		// Linear search by native pointer. If nothing matches, device stays null.
		for (int i = 0; i < XHL.libXHW().getDeviceCount(); i++) {
			XHL_Device candidate = XHL.libXHW().getDevice(i);
			if (candidate.getCppPtr() == jdevice) {
				device = candidate;
				break;
			}
		}

		// Notify listeners of the firmware update progress
		for (CallBackOnProgress permissionListener : listeners) {
			// A listener receives a null device when no device's native pointer matched jdevice.
			permissionListener.onFirmwareUpdatingProgress(device, progress,
					maximum, message);
		}
	}

	/**
	 * Delete cpp class
	 */
	public void destroy() {
		NativeBootloaderInterface.jremoveCallBackOnProgress(jinterface, jlistener);
		// Zeroing stops reuse of the released listener handle; any later method call then passes 0
		// as the interface handle.
		jlistener = 0L;
		jinterface = 0L;
	}

	public boolean exitBootloaderMode() {
		// Defaults openDevAfterExit to true.
		return exitBootloaderMode(true);
	}

	public boolean exitBootloaderMode(boolean openDevAfterExit) {
		return NativeBootloaderInterface.jexitBootloaderMode(jinterface, openDevAfterExit);
	}

	public void addCallBackOnProgress(CallBackOnProgress listener) {
		listeners.add(listener);
	}

	public boolean destroyFirmwaire() {
		return NativeBootloaderInterface.jdestroyFirmwaire(jinterface);
	}

	public boolean exitBootloaderModeAndSynchronizeDevice(boolean delay,
			XHL_Device dev) {
		// dev must be non-null because its native pointer is read here.
		return NativeBootloaderInterface.jexitBootloaderModeAndSynchronizeDevice(jinterface, delay,
				dev.getCppPtr());
	}

	public String getHardwareUID() {
		return NativeBootloaderInterface.jgetHardwareUID(jinterface);
	}

	/**
	 * 
	 * @param channel
	 * @return java date number
	 */
	public long getLibraryFirmareDate(XHL_FirmwareChannel channel) {
		return NativeBootloaderInterface.jgetLibraryFirmareDate(jinterface, channel.getValue());
	}

	public int getLibraryFirmareVersion(XHL_FirmwareChannel channel) {
		return NativeBootloaderInterface.jgetLibraryFirmareVersion(jinterface, channel.getValue());
	}

	public int getSerialNumber() {
		return NativeBootloaderInterface.jgetSerialNumber(jinterface);
	}

	public String getUserFirmwareChanelName(XHL_FirmwareChannel channel) {
		return NativeBootloaderInterface.jgetUserFirmwareChanelName(jinterface, channel.getValue());
	}

	public void removeCallBackOnProgress(CallBackOnProgress listener) {
		listeners.remove(listener);
	}

	public boolean updateFirmware(XHL_FirmwareChannel channel) {
		return NativeBootloaderInterface.jupdateFirmware(jinterface, channel.getValue());
	}

}
