package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeDasDeviceProducer;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The constructor is private, so instances come only from getProducerForDevice.
 */
public class XHL_DasDeviceProducer {

	private long jlistener;
	private ArrayList<CallBackOnProductionProgress> listeners;
	private long jdasDeviceProducer;
	// Runs listener additions and removals one at a time, in call order.
	private final ThreadPoolExecutor listenerExecutor = new ThreadPoolExecutor(0, 1, 0L,
			TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

	private XHL_DasDeviceProducer(long jdriver) {
		super();
		jdasDeviceProducer = jdriver;
		// The native producer is told about this instance, and the handle is kept so destroy() can
		// unregister it.
		jlistener = NativeDasDeviceProducer.jaddCallBackOnProgress(jdriver, this);
		listeners = new ArrayList<CallBackOnProductionProgress>();
	}

	/**
	 * Delete cpp class
	 */
	private void destroy() {
		NativeDasDeviceProducer.jremoveCallBackOnProgress(jdasDeviceProducer, jlistener);
		jlistener = 0L;
		jdasDeviceProducer = 0L;
	}

	/**
	 * Forwards a request for user action to every listener in registration order.
	 */
	private void onAskUserAction(String msg) {
		System.out.println("onAskUserAction");

		synchronized (listeners) {
			for (CallBackOnProductionProgress cbopp : listeners) {
				cbopp.onAskUserAction(msg);
			}
		}
	}

	/**
	 * Forwards production progress to every listener in registration order.
	 */
	private void onProducerProgress(int progress, int maximum, String message) {
		synchronized (listeners) {
			for (CallBackOnProductionProgress cbopp : listeners) {
				cbopp.onProducerProgress(progress, maximum, message);
			}
		}
	}

	/**
	 * Add a callback listener on Production. The callback will be called on
	 * production events.
	 * 
	 * @param aCallBack
	 *            a callback interacte on production event
	 */
	public void addCallBackOnProgress(final CallBackOnProductionProgress aCallBack) {

		// The add happens later on the listener thread under the listeners lock, so this returns
		// before the listener is registered. Events arriving in between do not reach it.
		listenerExecutor.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (listeners) {
					listeners.add(aCallBack);
				}
			}
		});
	}

	/**
	 * Get the current produced device type
	 * 
	 * @return the produced device type, or null if unknown
	 */
	public XHL_Device.XHL_DeviceTypeId getProducedDeviceTypeId() {

		// A zero handle means the producer was destroyed, so null is returned without calling
		// native code.
		if (jdasDeviceProducer == 0)
			return null;

		// Scans the enum for a matching code, calling the native getter on each iteration; null if
		// no value matches.
		for (int i = 0; i < XHL_Device.XHL_DeviceTypeId.values().length; i++) {
			if (XHL_Device.XHL_DeviceTypeId.values()[i].getValue() == NativeDasDeviceProducer.jgetProducedDeviceTypeId(jdasDeviceProducer)) {

				return XHL_Device.XHL_DeviceTypeId.values()[i];
			}
		}

		return null;
	}

	/**
	 * Remove a callback listener on Production. The callback will no more be
	 * called on production events.
	 * 
	 * @param aCallBack
	 *            a callback interacte on production event
	 */
	public void removeCallBackOnProgress(final CallBackOnProductionProgress aCallBack) {

		// Removal is also deferred to the listener thread, after any earlier add, so the listener
		// may still get events shortly after this returns.
		listenerExecutor.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (listeners) {
					listeners.remove(aCallBack);
				}
			}
		});
	}

	/**
	 * Convert an XHL product code to its production code
	 * 
	 * @param aProductCode
	 * @return the production code
	 */
	public static int XHLProductCodeToProductionCode(XHL_DongleInterface.XHL_ProductCode aProductCode) {
		// The native result is narrowed to int.
		return (int) NativeDasDeviceProducer.jXHLProductCodeToProductionCode(aProductCode.getValue());
	}

	/**
	 * Get a DASDeviceProducer for the given device type id.
	 * 
	 * @param deviceTypeId
	 *            the device type id to get the producer for
	 * @return the XHL_DasDeviceProducer instance
	 */
	public static XHL_DasDeviceProducer getProducerForDevice(XHL_Device.XHL_DeviceTypeId deviceTypeId) {
		// Each call creates a new producer, which registers its own native progress callback.
		return new XHL_DasDeviceProducer(NativeDasDeviceProducer.jgetProducerForDevice(deviceTypeId.getValue()));
	}

	/**
	 * Get the SDK version of XHL Production
	 * 
	 * @return The SDK version integer.
	 */
	public static int getVersionNumber() {
		// Static, so no producer instance is needed.
		return (int) NativeDasDeviceProducer.jgetVersionNumber();
	}

	/**
	 * Get the date of the product XHL application firmware
	 * 
	 * @return the date number of the firmware embeded.
	 */
	public long getFirmwareDate() {
		return NativeDasDeviceProducer.jgetFirmwareDate(jdasDeviceProducer);
	}

	/**
	 * Get the version of the product XHL application firmware
	 * 
	 * @return the version of the firmware embeded.
	 */
	public int getFirmwareVersion() {
		return NativeDasDeviceProducer.jgetFirmwareVersion(jdasDeviceProducer);
	}

	/**
	 * Get the max serial number embeded in the device.
	 * 
	 * @return the max serial number.
	 */
	public long getMaxSerialNumber() {
		return NativeDasDeviceProducer.jgetMaxSerialNumber(jdasDeviceProducer);
	}

	/**
	 * Get the minimal serial number embeded in the device.
	 * 
	 * @return the min serial number.
	 */
	public long getMinSerialNumber() {
		return NativeDasDeviceProducer.jgetMinSerialNumber(jdasDeviceProducer);
	}

	/**
	 * Return the product UID for the given serial number
	 * 
	 * @param serialNumber
	 *            the serialNumber to get the uid. Must be comprise in the range
	 *            [getMinSerialNumber(), getMaxSerialNumber()]
	 * @return the UID of the device
	 */
	public String getProducedDeviceUID(long serialNumber) {
		// serialNumber must lie in the range from getMinSerialNumber() to getMaxSerialNumber()
		// inclusive; isSerialNumberValide checks this.
		return NativeDasDeviceProducer.jgetProducedDeviceUID(jdasDeviceProducer, serialNumber);
	}

	/**
	 * Test if serial number given is in the allowed serial number range.
	 * 
	 * @param number
	 *            the serial number to test
	 * @return true if `number` range betwenn min and max included
	 */
	public boolean isSerialNumberValide(long number) {
		return NativeDasDeviceProducer.jisSerialNumberValide(jdasDeviceProducer, number);
	}

	/**
	 * Open the given device with the producer
	 * 
	 * @param aDevice
	 * @return true if success
	 */
	public boolean openDevice(XHL_Device aDevice) {
		return NativeDasDeviceProducer.jopenDevice(jdasDeviceProducer, aDevice.getCppPtr());
	}

	/**
	 * Open the produced device in production mode.
	 * 
	 * @param timeout
	 *            max duration in seconds to connect the device.
	 * @return the XHL_Device instance
	 */
	public XHL_Device openProducedDevice(float timeout) {
		// Always returns a new wrapper, never null; timeout is in seconds.
		return new XHL_Device(NativeDasDeviceProducer.jopenProducedDevice(jdasDeviceProducer, timeout));
	}

	/**
	 * Use the XHL_Device instance to perform post production operations.
	 * 
	 * @param aDevice
	 *            The device instance to use to perform action.
	 * @return true if successful
	 */
	public boolean postProductionAction(XHL_Device aDevice) {
		return NativeDasDeviceProducer.jpostProductionAction(jdasDeviceProducer, aDevice.getCppPtr());
	}

	/**
	 * Write the post production show to the device.
	 * 
	 * @param aDevice
	 *            The device instance which will receive the show
	 * @return true if sucess
	 */
	public boolean postProductionWriteShow(XHL_Device aDevice) {
		return NativeDasDeviceProducer.jpostProductionWriteShow(jdasDeviceProducer, aDevice.getCppPtr());
	}

	/**
	 * Set the login name
	 * 
	 * @param login
	 */
	public void setLogin(String login) {
		NativeDasDeviceProducer.jsetLogin(jdasDeviceProducer, login);
	}

	/**
	 * Set the login password
	 * 
	 * @param password
	 */
	public void setPassword(String password) {
		NativeDasDeviceProducer.jsetPassword(jdasDeviceProducer, password);
	}

	/**
	 * This function test some parts of the device.
	 * 
	 * @param aDevice
	 *            the device to test
	 * @return true if success
	 */
	public boolean testDevice(XHL_Device aDevice) {
		return NativeDasDeviceProducer.jtestDevice(jdasDeviceProducer, aDevice.getCppPtr());
	}

	/**
	 * Write firmware to produced device
	 * 
	 * @param aDevice
	 * @param abPath
	 * @return true if success
	 */
	public boolean writeFirmwareProduction(XHL_Device aDevice, String abPath) {
		return NativeDasDeviceProducer.jwriteFirmwareProduction(jdasDeviceProducer, aDevice.getCppPtr(), abPath);

	}

}
