package com.gartaro.xhl.declaration;

/**
 * Stand-in for the Art-Net node interface of the maker's native XHL library (not available),
 * behind com.gartaro.xhl.XHL_ArtNetInterface: the ports and settings of a {@link
 * VirtualArtNetDevice}. A port's address is the 15-bit Art-Net port-address; the short port
 * addresses are its low byte, the net switch its high 7 bits.
 */
public final class NativeArtNetInterface {

    private NativeArtNetInterface() {
    }

    static VirtualArtNetDevice node(long h) {
        return Handles.get(h);
    }

    static VirtualArtNetDevice.Port port(long h, int portIndex) {
        VirtualArtNetDevice node = node(h);
        synchronized (node) {
            return portIndex >= 0 && portIndex < node.ports.size() ? node.ports.get(portIndex) : null;
        }
    }

    public static int jgetPortType(long h, int portIndex) {
        VirtualArtNetDevice.Port port = port(h, portIndex);
        return port == null ? -1 : port.type;
    }

    public static int jgetStyleCode(long h) {
        return (int) Handles.num(node(h).handle, "Style");
    }

    public static boolean jcanInputDataOntoArtNet(long h, int portIndex) {
        VirtualArtNetDevice.Port port = port(h, portIndex);
        return port != null && port.enabled;
    }

    public static boolean jcanOuputDataFromArtNet(long h, int portIndex) {
        return port(h, portIndex) != null;
    }

    public static int jgetArtNetProtocol(long h) {
        return (int) Handles.num(node(h).handle, "ArtNetProtocol");
    }

    public static boolean jgetBroadcastSending(long h) {
        return node(h).broadcastSending;
    }

    public static void jsetBroadcastSending(long h, boolean value) {
        node(h).broadcastSending = value;
    }

    public static int jgetCommonPortAddress(long h) {
        return jgetCompletPortOutAddress(h, 0) & 0x7FF0;
    }

    public static int jgetCompletPortInAddress(long h, int portIndex) {
        VirtualArtNetDevice.Port port = port(h, portIndex);
        return port == null ? 0 : port.inAddress;
    }

    public static int jgetCompletPortOutAddress(long h, int portIndex) {
        VirtualArtNetDevice.Port port = port(h, portIndex);
        return port == null ? 0 : port.outAddress;
    }

    /**
     * @return the device of the node
     */
    public static long jgetDeviceInfo(long h) {
        return node(h).handle;
    }

    public static String jgetEstaName(long h) {
        return Handles.text(node(h).handle, "EstaName");
    }

    public static String jgetLongName(long h) {
        return Handles.value(node(h).handle, "LongName") == null ? node(h).name : Handles.text(node(h).handle, "LongName");
    }

    public static boolean jsetLongName(long h, String name) {
        Handles.set(node(h).handle, "LongName", name);
        return true;
    }

    public static String jgetShortName(long h) {
        return Handles.value(node(h).handle, "ShortName") == null ? node(h).name : Handles.text(node(h).handle, "ShortName");
    }

    public static boolean jsetShortName(long h, String name) {
        Handles.set(node(h).handle, "ShortName", name);
        return true;
    }

    public static byte jgetNetSwitch(long h) {
        return (byte) (jgetCompletPortOutAddress(h, 0) >> 8 & 0x7F);
    }

    public static byte jgetSubSwitch(long h) {
        return (byte) (jgetCompletPortOutAddress(h, 0) >> 4 & 0x0F);
    }

    public static String jgetNodeReport(long h) {
        return "";
    }

    public static int jgetOem(long h) {
        return (int) Handles.num(node(h).handle, "Oem");
    }

    public static String jgetOemName(long h) {
        return "";
    }

    public static boolean jgetPerformPeriodicPool(long h) {
        return Handles.flag(node(h).handle, "PerformPeriodicPool");
    }

    public static void jsetPerformPeriodicPool(long h, boolean value) {
        Handles.set(node(h).handle, "PerformPeriodicPool", value);
    }

    public static int jgetPortCount(long h) {
        return node(h).ports.size();
    }

    public static byte jgetPortInAddress(long h, int portIndex) {
        return (byte) jgetCompletPortInAddress(h, portIndex);
    }

    public static byte jgetPortOutAddress(long h, int portIndex) {
        return (byte) jgetCompletPortOutAddress(h, portIndex);
    }

    public static String jgetStyleName(long h) {
        return "";
    }

    public static int jgetUdpPort(long h) {
        return node(h).udpPort();
    }

    public static boolean jisCrappyArtNetDevice(long h) {
        return false;
    }

    /**
     * Sets the net and sub-net of every port, and the low 4 bits of each port's addresses.
     */
    public static boolean jsetAddress(long h, byte netSwitch, byte subSwitch, byte[] portInAddress, byte[] portOutAddress) {
        VirtualArtNetDevice node = node(h);
        synchronized (node) {
            int common = (netSwitch & 0x7F) << 8 | (subSwitch & 0x0F) << 4;
            for (int i = 0; i < node.ports.size(); i++) {
                VirtualArtNetDevice.Port port = node.ports.get(i);
                port.inAddress = common | (i < portInAddress.length ? portInAddress[i] : port.inAddress) & 0x0F;
                port.outAddress = common | (i < portOutAddress.length ? portOutAddress[i] : port.outAddress) & 0x0F;
            }
        }
        return true;
    }

    public static boolean jsetAddressNodeConfig(long h, byte nodeConfig) {
        Handles.set(node(h).handle, "AddressNodeConfig", nodeConfig);
        return true;
    }

    public static boolean jsetInput(long h, byte[] data) {
        Handles.set(node(h).handle, "Input", data);
        return true;
    }
}
