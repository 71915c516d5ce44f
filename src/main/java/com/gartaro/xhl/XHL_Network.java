/*
 * Wraps a native network description through the jnetwork pointer and returns its addresses as new
 * XHL_HostAddress wrappers around pointers that native code produces. destroy only resets the
 * Java-side pointer to zero and makes no native call. The static reachability checks need no
 * instance, and the no-argument form passes false for withHttps.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeNetwork;

public class XHL_Network {

    // The jXHL_Network object pointer
    protected long jnetwork;

    protected XHL_Network(long jNetworkPtr) {
        jnetwork = jNetworkPtr;

    }

    public static boolean isXhlNicolaudiegroupComReachable() {

        return isXhlNicolaudiegroupComReachable(false);
    }

    public static boolean isXhlNicolaudiegroupComReachable(boolean withHttps) {

        return NativeNetwork.jisXhlNicolaudiegroupComReachable(withHttps);
    }

    protected void destroy() {

        jnetwork = 0;
    }

    public XHL_HostAddress getAddress() {

        return new XHL_HostAddress(NativeNetwork.jgetAddress(jnetwork));
    }

    public long getCppPtr() {
        return jnetwork;
    }

    public String getName() {

        return NativeNetwork.jgetName(jnetwork);
    }

    public XHL_HostAddress getNetworkBordcastAddress() {

        return new XHL_HostAddress(NativeNetwork.jgetNetworkBordcastAddress(jnetwork));
    }

    public XHL_HostAddress getNetworkMask() {

        return new XHL_HostAddress(NativeNetwork.jgetNetworkMask(jnetwork));
    }

    public XHL_HostAddress getPublicIp() {

        return new XHL_HostAddress(NativeNetwork.jgetPublicIp(jnetwork));
    }

    public boolean hasUpnp() {
        return NativeNetwork.jhasUpnp(jnetwork);
    }

    public boolean isLoopBack() {

        return NativeNetwork.jisLoopBack(jnetwork);
    }

    public boolean isReachable(XHL_HostAddress hostAddress) {

        // hostAddress must be non-null, because its native pointer is read before the call.
        return NativeNetwork.jisReachable(jnetwork, hostAddress.getCppPtr());
    }

}
