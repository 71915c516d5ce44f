package com.gartaro.xhl.declaration;

import java.util.ArrayList;

/**
 * Stand-in for the network settings interface of the maker's native XHL library (not available),
 * behind com.gartaro.xhl.XHL_EthernetInterface: the IP address and mask of a {@link
 * VirtualArtNetDevice}, which can be changed. It has no DHCP, gateway or DNS server.
 */
public final class NativeEthernetInterface {

    private NativeEthernetInterface() {
    }

    private static VirtualArtNetDevice node(long h) {
        return NativeArtNetInterface.node(h);
    }

    public static boolean jcanModifyIpConf(long h, int field) {
        return true;
    }

    public static boolean jcheckNetworkConnection(long h) {
        return node(h).ip.address != null;
    }

    /**
     * Writes the address and mask into the given addresses; the gateway and DNS server stay as
     * they are.
     */
    public static boolean jgetIpConf(long h, boolean dhcp, boolean isCurrent, long ipAddress, long networkMask, long gateway, long dnsServer) {
        ((NativeHostAddress.HostAddress) Handles.get(ipAddress)).address = node(h).ip.address;
        ((NativeHostAddress.HostAddress) Handles.get(networkMask)).address = node(h).mask.address;
        return true;
    }

    public static void jgetIpConfUsedField(long h, boolean ipAddress, boolean networkMask, boolean gateway, boolean dnsServer) {
    }

    public static Object jgetIpConfAsArray(long h) {
        ArrayList<String> conf = new ArrayList<>();
        conf.add(NativeHostAddress.jtoString(node(h).ipHandle));
        conf.add(NativeHostAddress.jtoString(node(h).maskHandle));
        return conf;
    }

    public static long jgetLocalNetworkAddress(long h) {
        return node(h).ipHandle;
    }

    public static long jgetNetworkMask(long h) {
        return node(h).maskHandle;
    }

    public static boolean jisDhcpReleaseSupported(long h) {
        return false;
    }

    public static boolean jisGetCurrentIpConfSupported(long h) {
        return true;
    }

    public static boolean jreleaseDhcp(long h) {
        return false;
    }

    /**
     * Sets the address and mask; DHCP is refused.
     */
    public static boolean jsetIpConf(long h, int fields, boolean dhcp, boolean customMode, long ipAddress, long networkMask, long gateway, long dnsServer) {
        if (dhcp)
            return false;
        node(h).ip.address = ((NativeHostAddress.HostAddress) Handles.get(ipAddress)).address;
        node(h).mask.address = ((NativeHostAddress.HostAddress) Handles.get(networkMask)).address;
        return true;
    }

    public static boolean jsetIpConfWithHandles(long h, int fields, boolean dhcp, boolean customMode, long hostHandleIp, long hostHandleMask, long hostHandleGw, int[] values, int[] flags) {
        return jsetIpConf(h, fields, dhcp, customMode, hostHandleIp, hostHandleMask, hostHandleGw, 0);
    }
}
