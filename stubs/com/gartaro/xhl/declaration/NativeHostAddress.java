package com.gartaro.xhl.declaration;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Stand-in for the host addresses of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_HostAddress: an IP address and a port. An IPv4 address as an int holds its
 * first byte in the high bits.
 */
public final class NativeHostAddress {

    /**
     * An address; null when a name could not be resolved.
     */
    static final class HostAddress {
        InetAddress address;
        int port;

        HostAddress(InetAddress address) {
            this.address = address;
        }

        int toIPv4() {
            byte[] b = address instanceof Inet4Address ? address.getAddress() : new byte[4];
            return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
        }
    }

    private NativeHostAddress() {
    }

    static InetAddress ipv4(int ip) {
        try {
            return InetAddress.getByAddress(new byte[] {(byte) (ip >> 24), (byte) (ip >> 16), (byte) (ip >> 8), (byte) ip});
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
    }

    static long add(InetAddress address, int port) {
        HostAddress a = new HostAddress(address);
        a.port = port;
        return Handles.add(a);
    }

    private static HostAddress get(long h) {
        HostAddress a = Handles.get(h);
        return a == null ? new HostAddress(null) : a;
    }

    public static long jXHL_HostAddress1(byte b0, byte b1, byte b2, byte b3) {
        return add(ipv4((b0 & 0xFF) << 24 | (b1 & 0xFF) << 16 | (b2 & 0xFF) << 8 | (b3 & 0xFF)), 0);
    }

    public static long jXHL_HostAddress2(int ipv4) {
        return add(ipv4(ipv4), 0);
    }

    public static void jassignFrom1(long h, byte b0, byte b1, byte b2, byte b3) {
        get(h).address = ipv4((b0 & 0xFF) << 24 | (b1 & 0xFF) << 16 | (b2 & 0xFF) << 8 | (b3 & 0xFF));
    }

    public static void jassignFrom2(long h, int ipv4) {
        get(h).address = ipv4(ipv4);
    }

    public static long jgetHostByName(String hostName) {
        try {
            return add(InetAddress.getByName(hostName), 0);
        } catch (UnknownHostException e) {
            return add(null, 0);
        }
    }

    public static ArrayList<Long> jgetHostsByName(String hostName) {
        ArrayList<Long> list = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(hostName))
                list.add(add(address, 0));
        } catch (UnknownHostException e) {
            // none found
        }
        return list;
    }

    public static int jgetPort(long h) {
        return get(h).port;
    }

    public static void jsetPort(long h, int port) {
        get(h).port = port;
    }

    public static boolean jisIpv4(long h) {
        return get(h).address instanceof Inet4Address;
    }

    public static boolean jisIpv6(long h) {
        return get(h).address instanceof Inet6Address;
    }

    public static boolean jisLoopbackAddress(long h) {
        return jisValid(h) && get(h).address.isLoopbackAddress();
    }

    public static boolean jisValid(long h) {
        return get(h).address != null;
    }

    public static int jtoIPv4Address(long h) {
        return jisValid(h) ? get(h).toIPv4() : 0;
    }

    /**
     * @return the address in its plain written form, as 192.168.1.10
     */
    public static String jtoString(long h) {
        return jisValid(h) ? get(h).address.getHostAddress() : "";
    }
}
