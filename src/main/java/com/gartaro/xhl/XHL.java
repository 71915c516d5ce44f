package com.gartaro.xhl;

import android.content.Context;

import com.gartaro.xhl.declaration.NativeXHL;

import java.util.HashMap;

/**
 * The device library. Its one instance, from {@link #libXHW()}, lists the devices of the buses
 * that the software profile drives, enumerates them on a thread of its own and tells the
 * registered callbacks.
 */
public class XHL {

    /**
     * Error codes, as {@link #getLastError()} gives them.
     */
    public enum XHL_ErrorCode {
        XHL_Error_NoError(0),
        XHL_Error_UnknownError(1),
        XHL_Error_XHL_InternalError(2),
        XHL_Error_XHL_InternalUsbError(3),
        XHL_Error_XHL_InternalUsbErrorPipe(4),
        XHL_Error_XHL_DeviceDisconnected(5),
        XHL_Error_XHL_UsbTransferCanceled(6),
        XHL_Error_XHL_FirmwareTooOld(7);

        private final int value;

        XHL_ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * How a stand-alone engine triggers its shows. The native codes are not known, so no type is
     * declared.
     */
    public enum XHL_StandAloneType {
        ;

        private final int value;

        XHL_StandAloneType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The software that uses the library.
     */
    public enum XHL_SoftwareCode {
        XHL_SC_AlraTro(0);

        private final int value;

        XHL_SoftwareCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static XHL instance;

    private final long jxhl;
    /**
     * One wrapper per native device, so that state listeners stay with the device.
     */
    private final HashMap<Long, XHL_Device> devices = new HashMap<Long, XHL_Device>();
    private final HashMap<XHL_Bus.BusType, XHL_BusConfiguration> busConfigurations = new HashMap<XHL_Bus.BusType, XHL_BusConfiguration>();

    private XHL() {
        jxhl = NativeXHL.jcreateInstance();
    }

    /**
     * @return the library, made on the first call
     */
    public static synchronized XHL libXHW() {
        if (instance == null)
            instance = new XHL();
        return instance;
    }

    /**
     * Closes every device and frees the library; the next {@link #libXHW()} makes a new one.
     */
    public static synchronized void destroyInstance() {
        if (instance != null) {
            NativeXHL.jdestroyInstance(instance.jxhl);
            instance = null;
        }
    }

    /**
     * @return the name and version of the library, as the settings show it
     */
    public static String getXHLSourceString(Context context) {
        return NativeXHL.jgetSourceString();
    }

    /**
     * Tells the library which software uses it and what it asks of it. The USB bus is handed
     * the profile's USB manager when the profile drives it.
     */
    public void setSoftware(XHL_SoftwareCode softwareCode, String softwareName, XHL_SoftwareProfile profile) {
        XHL_AndroidUsbBus usbBus = null;
        if (profile.getBusSupport(XHL_Bus.BusType.BT_DasUsb))
            usbBus = new XHL_AndroidUsbBus(profile.getUsbManager());
        NativeXHL.jsetSoftware(jxhl, softwareCode.getValue(), softwareName, profile, usbBus);
    }

    /**
     * Starts the licence subsystem.
     */
    public void initializeSushi() {
        NativeXHL.jinitializeSushi(jxhl);
    }

    public void addCallBackEnumerate(CallBackEnumerate callBack) {
        NativeXHL.jaddCallBackEnumerate(jxhl, callBack);
    }

    public void addCallBackHotPlug(CallBackHotPlug callBack) {
        NativeXHL.jaddCallBackHotPlug(jxhl, callBack);
    }

    /**
     * Starts an enumeration of the devices on a thread of the library; the
     * {@link CallBackEnumerate}s hear of each device found and of its end. Nothing happens while
     * one is running.
     */
    public void enumerateAsync() {
        NativeXHL.jenumerateAsync(jxhl);
    }

    public boolean enumerateAsyncIsRunning() {
        return NativeXHL.jenumerateAsyncIsRunning(jxhl);
    }

    /**
     * Waits until the running enumeration, if any, ends.
     *
     * @return true when it ended, false when the wait was interrupted
     */
    public boolean enumerateAsyncWaitFor() {
        return NativeXHL.jenumerateAsyncWaitFor(jxhl);
    }

    /**
     * Reads the network adapters of the machine again, as after a network change.
     */
    public void refreshNetworksList() {
        NativeXHL.jrefreshNetworksList(jxhl);
    }

    public int getDeviceCount() {
        return NativeXHL.jgetDeviceCount(jxhl);
    }

    /**
     * @return the device at this index of the device list, or null
     */
    public XHL_Device getDevice(int index) {
        return wrap(NativeXHL.jgetDevice(jxhl, index));
    }

    /**
     * @return the listed device with this UID, or null
     */
    public XHL_Device getDevice(String uid) {
        for (int i = 0; i < getDeviceCount(); i++) {
            XHL_Device device = getDevice(i);
            if (device != null && device.getUID().equals(uid))
                return device;
        }
        return null;
    }

    private synchronized XHL_Device wrap(long devicePtr) {
        if (devicePtr == 0)
            return null;
        XHL_Device device = devices.get(devicePtr);
        if (device == null) {
            device = new XHL_Device(devicePtr);
            devices.put(devicePtr, device);
        }
        return device;
    }

    /**
     * @return the configuration of this bus (an {@link XHL_ArtNetBusConfiguration} for
     *         Art-Net), or null for a bus that has none
     */
    public synchronized XHL_BusConfiguration getBusConfiguration(XHL_Bus.BusType busType) {
        if (!busConfigurations.containsKey(busType))
            busConfigurations.put(busType, busType.createInstance(NativeXHL.jgetBusConfiguration(jxhl, busType.getValue())));
        return busConfigurations.get(busType);
    }

    /**
     * @return the error of the last call that failed
     */
    public XHL_ErrorCode getLastError() {
        int code = NativeXHL.jgetLastError();
        for (XHL_ErrorCode error : XHL_ErrorCode.values()) {
            if (error.getValue() == code)
                return error;
        }
        return XHL_ErrorCode.XHL_Error_UnknownError;
    }

    public String getLastErrorDescription() {
        return NativeXHL.jgetLastErrorDescription();
    }
}
