package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeDevice;

import java.util.ArrayList;

/**
 * A device of the library (a USB or network DMX interface, or a virtual Art-Net node), reached
 * through its native pointer. Two wrappers of the same native device are equal.
 *
 * @see XHL#getDevice(int)
 */
public class XHL_Device {

    /**
     * The state a device is in, as told to {@link DeviceStateChangeListener}s.
     */
    public enum DeviceState {
        DSOpen,
        DSClosed,
        DSClose_WrongDongle,
        DSClose_WrongNAP
    }

    /**
     * The product type of a device. The native codes are not known, so no type is declared.
     */
    public enum XHL_DeviceTypeId {
        ;

        private final int value;

        XHL_DeviceTypeId(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final long jdevice;
    private final ArrayList<DeviceStateChangeListener> stateListeners = new ArrayList<DeviceStateChangeListener>();

    public XHL_Device(long devicePtr) {
        jdevice = devicePtr;
    }

    public long getCppPtr() {
        return jdevice;
    }

    /**
     * @return the unique id of the device
     */
    public String getUID() {
        return NativeDevice.jgetUID(jdevice);
    }

    public String getDeviceName() {
        return NativeDevice.jgetName(jdevice);
    }

    /**
     * @return the bus the device is on, or null for a code no bus type carries
     */
    public XHL_Bus.BusType getBusType() {
        int code = NativeDevice.jgetBusType(jdevice);
        for (XHL_Bus.BusType type : XHL_Bus.BusType.values()) {
            if (type.getValue() == code)
                return type;
        }
        return null;
    }

    public boolean isOpen() {
        return NativeDevice.jisOpen(jdevice);
    }

    /**
     * Opens the device; the state listeners hear of it when it was closed. On failure
     * {@link XHL#getLastError()} tells why.
     *
     * @return true when the device is open
     */
    public boolean open() {
        boolean wasOpen = isOpen();
        boolean opened = NativeDevice.jopen(jdevice);
        if (opened && !wasOpen)
            notifyStateChange(DeviceState.DSClosed, DeviceState.DSOpen);
        return opened;
    }

    /**
     * Closes the device; the state listeners hear of it when it was open.
     */
    public void close() {
        boolean wasOpen = isOpen();
        NativeDevice.jclose(jdevice);
        if (wasOpen)
            notifyStateChange(DeviceState.DSOpen, DeviceState.DSClosed);
    }

    /**
     * The same listener is added only once.
     */
    public void addDeviceStateChangeListener(DeviceStateChangeListener listener) {
        synchronized (stateListeners) {
            if (!stateListeners.contains(listener))
                stateListeners.add(listener);
        }
    }

    private void notifyStateChange(DeviceState oldState, DeviceState newState) {
        ArrayList<DeviceStateChangeListener> listeners;
        synchronized (stateListeners) {
            listeners = new ArrayList<DeviceStateChangeListener>(stateListeners);
        }
        for (DeviceStateChangeListener listener : listeners) {
            listener.onDeviceStateChange(this, oldState, newState);
        }
    }

    /**
     * @return true when the device has an interface of this type
     */
    public boolean isSuportedInterface(XHL_Interface.InterfaceType type) {
        return getInterface(type) != 0;
    }

    /**
     * Same as {@link #isSuportedInterface(XHL_Interface.InterfaceType)}.
     */
    public boolean isInterfaceSupported(XHL_Interface.InterfaceType type) {
        return isSuportedInterface(type);
    }

    private long getInterface(XHL_Interface.InterfaceType type) {
        return NativeDevice.jgetInterface(jdevice, type.getValue());
    }

    /**
     * @return the virtual Art-Net node of the device, or null when it is not one
     */
    public XHL_VirtualArtNetInterface getInterface_VirtualArtNet() {
        long p = getInterface(XHL_Interface.InterfaceType.XHL_IT_VirtualArtNet);
        return p == 0 ? null : new XHL_VirtualArtNetInterface(p);
    }

    /**
     * @return the Art-Net node of the device, or null when it has none
     */
    public XHL_ArtNetInterface getInterface_ArtNet() {
        long p = getInterface(XHL_Interface.InterfaceType.XHL_IT_ArtNet);
        return p == 0 ? null : new XHL_ArtNetInterface(p);
    }

    /**
     * @return the network settings of the device, or null when it has none
     */
    public XHL_EthernetInterface getInterface_Ethernet() {
        long p = getInterface(XHL_Interface.InterfaceType.XHL_IT_Ethernet);
        return p == 0 ? null : new XHL_EthernetInterface(p);
    }

    /**
     * @return the DMX universes of the device, or null when it has none
     */
    public XHL_DmxIoInterface getInterface_DmxIo() {
        long p = getInterface(XHL_Interface.InterfaceType.XHL_IT_DmxIo);
        return p == 0 ? null : new XHL_DmxIoInterface(p);
    }

    /**
     * @return the USB link of the device, or null when it is not a USB device
     */
    public XHL_UsbInterface getInterface_Usb() {
        long p = getInterface(XHL_Interface.InterfaceType.XHL_IT_USB);
        return p == 0 ? null : new XHL_UsbInterface(p);
    }

    /**
     * @return the dongle of the device, or null when it is not one
     */
    public XHL_DongleInterface getInterface_Dongle() {
        long p = getInterface(XHL_Interface.InterfaceType.XHL_IT_Dongle);
        return p == 0 ? null : new XHL_DongleInterface(p);
    }

    /**
     * @return the licence interface of the device, or null when it has none
     */
    public XHL_SushiInterface getInterface_Sushi() {
        long p = getInterface(XHL_Interface.InterfaceType.XHL_IT_Sushi);
        return p == 0 ? null : new XHL_SushiInterface(p);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof XHL_Device && ((XHL_Device) o).jdevice == jdevice;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(jdevice);
    }
}
