/*
 * Wraps a native host address through the pointer in jhostAdress, and hands each query and
 * mutation to a static NativeHostAddress call along with that pointer. The public constructors ask
 * native code to build a new address from four bytes or from one int. The package-private
 * constructor takes on a pointer that native code already produced, which is how the name lookups
 * and XHL_Network return addresses. getCppPtr exposes the raw pointer so other native calls can
 * take this address, for example the reachability check in XHL_Network.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeHostAddress;

import java.util.ArrayList;

public class XHL_HostAddress {

    // The jXHL_HostAddress object pointer
    private long jhostAdress;

    public XHL_HostAddress(byte b0, byte b1, byte b2, byte b3) {
        jhostAdress = NativeHostAddress.jXHL_HostAddress1(b0, b1, b2, b3);

    }

    /**
     * Each pointer from the native lookup gets its own wrapper, added in the order the native call
     * returns them; if the lookup yields no pointers, the list comes back empty.
     */
    public static ArrayList<XHL_HostAddress> getHostsByName(String hostName) {
        ArrayList<XHL_HostAddress> list = new ArrayList<XHL_HostAddress>();
        for (Long hostPtr : NativeHostAddress.jgetHostsByName(hostName)) {
            XHL_HostAddress address = new XHL_HostAddress(hostPtr.longValue());
            list.add(address);
        }

        return list;
    }

    public void assignFrom(int ipv4) {
        NativeHostAddress.jassignFrom2(jhostAdress, ipv4);
    }

    public void assignFrom(byte b0, byte b1, byte b2, byte b3) {
        NativeHostAddress.jassignFrom1(jhostAdress, b0, b1, b2, b3);
    }

    public XHL_HostAddress(int ipv4) {
        jhostAdress = NativeHostAddress.jXHL_HostAddress2(ipv4);

    }

    /**
     * Stores the pointer as given with no check, so zero or any other value reaches later native
     * calls unchanged.
     */
    XHL_HostAddress(long object) {
        jhostAdress = object;
    }

    public static XHL_HostAddress getHostByName(String hostName) {
        return new XHL_HostAddress(NativeHostAddress.jgetHostByName(hostName));
    }

    public long getCppPtr() {
        return jhostAdress;
    }

    public int getPort() {

        return NativeHostAddress.jgetPort(jhostAdress);
    }

    public boolean isIpv4() {

        return NativeHostAddress.jisIpv4(jhostAdress);
    }

    public boolean isIpv6() {

        return NativeHostAddress.jisIpv6(jhostAdress);
    }

    public boolean isLoopbackAddress() {

        return NativeHostAddress.jisLoopbackAddress(jhostAdress);
    }

    public boolean isValid() {

        return NativeHostAddress.jisValid(jhostAdress);
    }

    public void setPort(int port) {
        NativeHostAddress.jsetPort(jhostAdress, port);
    }

    public int toIPv4Address() {
        return NativeHostAddress.jtoIPv4Address(jhostAdress);
    }

    @Override
    public String toString() {

        return NativeHostAddress.jtoString(jhostAdress);
    }

}
