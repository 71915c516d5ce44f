package com.gartaro.xhl.declaration;

import com.gartaro.xhl.XHL_VirtualArtNetInterface;

/**
 * Stand-in for the virtual Art-Net node interface of the maker's native XHL library (not
 * available), behind com.gartaro.xhl.XHL_VirtualArtNetInterface: adds, changes and removes the
 * ports of a {@link VirtualArtNetDevice}, each with its DMX universe, and keeps the node's
 * settings. Ports are only added by hand: the node receives nothing that would create one.
 */
public final class NativeVirtualArtNetInterface {

    private NativeVirtualArtNetInterface() {
    }

    /**
     * No new-port event ever comes, so the listener is not kept: it can be collected and
     * unregister itself.
     *
     * @return the handle to pass to {@link #jremoveNewPortListener(long, long)}
     */
    public static long jaddNewPortListener(long h, XHL_VirtualArtNetInterface listener) {
        return Handles.create();
    }

    public static void jremoveNewPortListener(long h, long listener) {
        Handles.remove(listener);
    }

    /**
     * @return the index of the new port
     */
    public static int jaddNewPort(long h, int portType, boolean enabledPort, int inputAddr, boolean replyPort, int outputAddr) {
        VirtualArtNetDevice node = NativeArtNetInterface.node(h);
        VirtualArtNetDevice.Port port = new VirtualArtNetDevice.Port();
        port.universe = Handles.add(new Device.Universe(node));
        synchronized (node) {
            node.ports.add(port);
            jsetPortAddress(h, node.ports.size() - 1, portType, enabledPort, inputAddr, replyPort, outputAddr);
            return node.ports.size() - 1;
        }
    }

    public static void jsetPortAddress(long h, int portIndex, int portType, boolean enabledPort, int inputAddr, boolean replyPort, int outputAddr) {
        VirtualArtNetDevice.Port port = NativeArtNetInterface.port(h, portIndex);
        if (port != null) {
            port.type = portType;
            port.enabled = enabledPort;
            port.inAddress = inputAddr & 0x7FFF;
            port.replyPort = replyPort;
            port.outAddress = outputAddr & 0x7FFF;
        }
    }

    public static void jremovePort(long h, int portIndex) {
        VirtualArtNetDevice node = NativeArtNetInterface.node(h);
        synchronized (node) {
            if (portIndex >= 0 && portIndex < node.ports.size())
                Handles.remove(node.ports.remove(portIndex).universe);
        }
    }

    public static boolean jgetAutomaticPortCreation(long h) {
        return Handles.flag(NativeArtNetInterface.node(h).handle, "AutomaticPortCreation");
    }

    public static void jsetAutomaticPortCreation(long h, boolean status) {
        Handles.set(NativeArtNetInterface.node(h).handle, "AutomaticPortCreation", status);
    }

    public static boolean jisReplyingToPool(long h) {
        return Handles.flag(NativeArtNetInterface.node(h).handle, "ReplyToPool");
    }

    public static void jsetReplyToPool(long h, boolean flag) {
        Handles.set(NativeArtNetInterface.node(h).handle, "ReplyToPool", flag);
    }

    public static void jsetArtNetProtocol(long h, int higher) {
        Handles.set(NativeArtNetInterface.node(h).handle, "ArtNetProtocol", higher);
    }

    public static void jsetEstaName(long h, String code) {
        Handles.set(NativeArtNetInterface.node(h).handle, "EstaName", code);
    }

    public static void jsetOemCode(long h, int highCode) {
        Handles.set(NativeArtNetInterface.node(h).handle, "Oem", highCode);
    }

    public static void jsetStyle(long h, int style) {
        Handles.set(NativeArtNetInterface.node(h).handle, "Style", style);
    }
}
