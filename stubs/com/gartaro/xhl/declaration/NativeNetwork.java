package com.gartaro.xhl.declaration;

import java.io.IOException;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;

/**
 * Stand-in for the network adapters of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_Network: one IPv4 address of an adapter of this machine, read with
 * java.net.NetworkInterface. The maker's server is never reachable from it.
 */
public final class NativeNetwork {

    static final class Network {
        NetworkInterface adapter;
        long address;
        long mask;
        long broadcast;
    }

    private NativeNetwork() {
    }

    static long create(NetworkInterface adapter, InterfaceAddress interfaceAddress) {
        Network network = new Network();
        network.adapter = adapter;
        network.address = NativeHostAddress.add(interfaceAddress.getAddress(), 0);
        int prefix = interfaceAddress.getNetworkPrefixLength();
        network.mask = NativeHostAddress.add(NativeHostAddress.ipv4(prefix == 0 ? 0 : -1 << (32 - prefix)), 0);
        network.broadcast = NativeHostAddress.add(interfaceAddress.getBroadcast(), 0);
        return Handles.add(network);
    }

    private static Network get(long h) {
        return Handles.get(h);
    }

    public static boolean jisXhlNicolaudiegroupComReachable(boolean withHttps) {
        return false;
    }

    public static long jgetAddress(long h) {
        return get(h).address;
    }

    public static String jgetName(long h) {
        return get(h).adapter.getName();
    }

    public static long jgetNetworkBordcastAddress(long h) {
        return get(h).broadcast;
    }

    public static long jgetNetworkMask(long h) {
        return get(h).mask;
    }

    /**
     * The public address is not known without a server: it reads as an invalid address.
     */
    public static long jgetPublicIp(long h) {
        return NativeHostAddress.add(null, 0);
    }

    public static boolean jhasUpnp(long h) {
        return false;
    }

    public static boolean jisLoopBack(long h) {
        try {
            return get(h).adapter.isLoopback();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean jisReachable(long h, long hostAddress) {
        NativeHostAddress.HostAddress host = Handles.get(hostAddress);
        try {
            return host != null && host.address != null && host.address.isReachable(get(h).adapter, 0, 1000);
        } catch (IOException e) {
            return false;
        }
    }
}
