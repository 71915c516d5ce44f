package com.gartaro.xhl.declaration;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.gartaro.xhl.CallBackEnumerate;
import com.gartaro.xhl.CallBackHotPlug;
import com.gartaro.xhl.XHL;
import com.gartaro.xhl.XHL_AndroidUsbBus;
import com.gartaro.xhl.XHL_Bus;
import com.gartaro.xhl.XHL_SoftwareProfile;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's native XHL library (not available), behind com.gartaro.xhl.XHL: the
 * library object with its software profile, callbacks, network adapters and Art-Net bus
 * configuration. Its device list is the maker's USB interfaces, then the virtual devices of that
 * configuration. An enumeration runs on a thread of its own: when the profile drives the USB bus,
 * it takes each device that Android's USB host (the USB manager of the bus it was given) lists and
 * that a test has marked as one of the maker's USB interfaces ({@link DasUsbDevice}), and drops
 * those no longer listed; then it reports the devices of each bus the profile drives. The
 * replacement cannot tell the maker's devices from others, so an unmarked USB device is not one of
 * them. The maker's network interfaces are never found.
 */
public final class NativeXHL {

    /** The names (as Android's USB host gives them) of the USB devices that a test has marked. */
    private static final List<String> makersUsbDevices = new CopyOnWriteArrayList<>();

    /**
     * For tests only: marks the USB device of that name as one of the maker's interfaces, or not.
     */
    public static void setMakersUsbDeviceForTest(String deviceName, boolean makers) {
        makersUsbDevices.remove(deviceName);
        if (makers)
            makersUsbDevices.add(deviceName);
    }

    static final class Library {
        XHL_SoftwareProfile profile;
        XHL_AndroidUsbBus usbBus;
        String softwareName = "";
        int softwareCode;
        boolean sushiStarted;
        long artNetBus;
        final List<Long> usbDevices = new CopyOnWriteArrayList<>();
        final List<CallBackEnumerate> enumerateCallBacks = new CopyOnWriteArrayList<>();
        final List<CallBackHotPlug> hotPlugCallBacks = new CopyOnWriteArrayList<>();
        final List<Long> networks = new CopyOnWriteArrayList<>();
        Thread enumeration;
    }

    private NativeXHL() {
    }

    private static Library get(long xhl) {
        return Handles.get(xhl);
    }

    public static long jcreateInstance() {
        Library library = new Library();
        long xhl = Handles.add(library);
        library.artNetBus = NativeArtNetBusConfiguration.create(xhl);
        return xhl;
    }

    /**
     * Waits for the running enumeration, then closes the devices and frees the library.
     */
    public static void jdestroyInstance(long xhl) {
        jenumerateAsyncWaitFor(xhl);
        for (int i = 0; i < jgetDeviceCount(xhl); i++)
            NativeDevice.jclose(jgetDevice(xhl, i));
        Handles.remove(xhl);
    }

    public static String jgetSourceString() {
        return "XHL stand-in, without the native library";
    }

    public static void jsetSoftware(long xhl, int softwareCode, String softwareName, XHL_SoftwareProfile profile, XHL_AndroidUsbBus usbBus) {
        Library library = get(xhl);
        library.softwareCode = softwareCode;
        library.softwareName = softwareName;
        library.profile = profile;
        library.usbBus = usbBus;
    }

    /**
     * Starts the licence subsystem, whose licence devices are the USB interfaces found.
     */
    public static void jinitializeSushi(long xhl) {
        get(xhl).sushiStarted = true;
    }

    public static void jaddCallBackEnumerate(long xhl, CallBackEnumerate callBack) {
        get(xhl).enumerateCallBacks.add(callBack);
    }

    public static void jaddCallBackHotPlug(long xhl, CallBackHotPlug callBack) {
        get(xhl).hotPlugCallBacks.add(callBack);
    }

    /**
     * Asks the software profile, as the native library does through JNI, where its methods are
     * not public.
     */
    static boolean ask(Library library, String method, XHL_Bus.BusType busType) {
        if (library == null || library.profile == null)
            return false;
        try {
            Method m = XHL_SoftwareProfile.class.getDeclaredMethod(method, XHL_Bus.BusType.class);
            m.setAccessible(true);
            return (Boolean) m.invoke(library.profile, busType);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Tells the hot-plug callbacks that the device list of the bus was changed by hand, when the
     * profile asks for it.
     */
    static void deviceListChanged(long xhl, XHL_Bus.BusType busType) {
        Library library = get(xhl);
        if (ask(library, "updateDeviceListOnManualChange", busType)) {
            for (CallBackHotPlug callBack : library.hotPlugCallBacks)
                callBack.onDeviceListChanged();
        }
    }

    /**
     * Brings the USB devices up to the list of Android's USB host, reached through the bus as the
     * native library does through JNI: a device still plugged in keeps its object, one that is gone
     * is closed and can't be opened again.
     */
    private static void listUsbDevices(Library library) {
        Collection<UsbDevice> plugged = Collections.emptyList();
        try {
            Field usbManager = XHL_AndroidUsbBus.class.getDeclaredField("usbManager");
            usbManager.setAccessible(true);
            UsbManager manager = library.usbBus == null ? null : (UsbManager) usbManager.get(library.usbBus);
            if (manager != null)
                plugged = manager.getDeviceList().values();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        List<UsbDevice> known = new ArrayList<>();
        for (long device : library.usbDevices) {
            DasUsbDevice d = Handles.get(device);
            if (plugged.contains(d.usbDevice)) {
                known.add(d.usbDevice);
            } else {
                library.usbDevices.remove(device);
                d.close();
                d.removed = true;
            }
        }
        for (UsbDevice usbDevice : plugged) {
            if (!known.contains(usbDevice) && makersUsbDevices.contains(usbDevice.getDeviceName()))
                library.usbDevices.add(DasUsbDevice.create(usbDevice));
        }
    }

    public static synchronized void jenumerateAsync(long xhl) {
        Library library = get(xhl);
        if (jenumerateAsyncIsRunning(xhl))
            return;
        library.enumeration = new Thread(() -> {
            if (ask(library, "getBusSupport", XHL_Bus.BusType.BT_DasUsb))
                listUsbDevices(library);
            for (XHL_Bus.BusType busType : XHL_Bus.BusType.values()) {
                if (busType == XHL_Bus.BusType.BT_Unknown || !ask(library, "getBusSupport", busType))
                    continue;
                for (int i = 0; i < jgetDeviceCount(xhl); i++) {
                    long device = jgetDevice(xhl, i);
                    if (device != 0 && NativeDevice.jgetBusType(device) == busType.getValue()) {
                        for (CallBackEnumerate callBack : library.enumerateCallBacks)
                            callBack.OnDeviceFound(XHL_Bus.SupportState.SS_Supported, NativeDevice.jgetUID(device), NativeDevice.jgetName(device));
                    }
                }
            }
            for (CallBackEnumerate callBack : library.enumerateCallBacks)
                callBack.OnEndEnumerate(XHL.XHL_ErrorCode.XHL_Error_NoError);
        }, "XHL enumeration");
        library.enumeration.start();
    }

    public static boolean jenumerateAsyncIsRunning(long xhl) {
        Thread enumeration = get(xhl).enumeration;
        return enumeration != null && enumeration.isAlive();
    }

    public static boolean jenumerateAsyncWaitFor(long xhl) {
        Thread enumeration = get(xhl).enumeration;
        try {
            if (enumeration != null)
                enumeration.join();
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * Lists the IPv4 addresses of the network adapters that are up.
     */
    public static void jrefreshNetworksList(long xhl) {
        List<Long> networks = get(xhl).networks;
        networks.clear();
        try {
            for (NetworkInterface adapter : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!adapter.isUp())
                    continue;
                for (InterfaceAddress address : adapter.getInterfaceAddresses()) {
                    if (address.getAddress() instanceof Inet4Address)
                        networks.add(NativeNetwork.create(adapter, address));
                }
            }
        } catch (SocketException e) {
            NativeObject.error(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalError, e.toString());
        }
    }

    public static int jgetDeviceCount(long xhl) {
        return get(xhl).usbDevices.size() + NativeArtNetBusConfiguration.jgetVirtualDeviceCount(get(xhl).artNetBus);
    }

    /**
     * @return the device at the index, or 0 when there is none
     */
    public static long jgetDevice(long xhl, int index) {
        List<Long> usbDevices = get(xhl).usbDevices;
        int usbCount = usbDevices.size();
        try {
            return index < usbCount ? usbDevices.get(index) : NativeArtNetBusConfiguration.jgetVirtualDevice(get(xhl).artNetBus, index - usbCount);
        } catch (IndexOutOfBoundsException e) {
            return 0;
        }
    }

    /**
     * @return the configuration of the bus, or 0 for a bus that has none
     */
    public static long jgetBusConfiguration(long xhl, int busType) {
        return busType == XHL_Bus.BusType.BT_Artnet.getValue() ? get(xhl).artNetBus : 0;
    }

    public static int jgetLastError() {
        return NativeObject.lastError;
    }

    public static String jgetLastErrorDescription() {
        return NativeObject.lastErrorDescription;
    }
}
