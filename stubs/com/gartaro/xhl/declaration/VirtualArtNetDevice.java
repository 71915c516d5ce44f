package com.gartaro.xhl.declaration;

import com.gartaro.xhl.XHL;
import com.gartaro.xhl.XHL_Bus;
import com.gartaro.xhl.XHL_DmxUniverse;
import com.gartaro.xhl.XHL_Interface;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a device of the maker's native XHL library (not available): a virtual Art-Net node
 * of the Art-Net bus configuration. It has VirtualArtNet, ArtNet, Ethernet and DmxIo interfaces
 * and one DMX universe per port. Sending a universe of an
 * open device sends an ArtDmx packet over UDP to the device's address, or to its subnet's
 * broadcast address when broadcast sending is on.
 */
final class VirtualArtNetDevice extends Device {

    /**
     * The UDP port of Art-Net, used when the device's address names none.
     */
    static final int ART_NET_PORT = 6454;

    /**
     * A port of the node, with its Art-Net port-address (net, sub-net and universe in 15 bits).
     */
    static final class Port {
        int type;
        boolean enabled;
        int inAddress;
        boolean replyPort;
        int outAddress;
        long universe;
    }

    final NativeHostAddress.HostAddress ip;
    final NativeHostAddress.HostAddress mask;
    final long ipHandle;
    final long maskHandle;
    final List<Port> ports = new ArrayList<>();
    volatile boolean broadcastSending;
    private DatagramSocket socket;

    VirtualArtNetDevice(String uid, NativeHostAddress.HostAddress ip, NativeHostAddress.HostAddress mask) {
        this.uid = uid;
        ipHandle = NativeHostAddress.add(ip.address, ip.port);
        maskHandle = NativeHostAddress.add(mask.address, 0);
        this.ip = Handles.get(ipHandle);
        this.mask = Handles.get(maskHandle);
        name = "virtual Art Net " + NativeHostAddress.jtoString(ipHandle);
    }

    /**
     * @return a handle to the new device, with a handle for each of its interfaces
     */
    static long create(String uid, NativeHostAddress.HostAddress ip, NativeHostAddress.HostAddress mask) {
        VirtualArtNetDevice device = new VirtualArtNetDevice(uid, ip, mask);
        for (XHL_Interface.InterfaceType type : new XHL_Interface.InterfaceType[] {XHL_Interface.InterfaceType.XHL_IT_VirtualArtNet,
                XHL_Interface.InterfaceType.XHL_IT_ArtNet, XHL_Interface.InterfaceType.XHL_IT_Ethernet, XHL_Interface.InterfaceType.XHL_IT_DmxIo})
            device.interfaces.put(type.getValue(), Handles.add(device));
        device.handle = Handles.add(device);
        return device.handle;
    }

    int busType() {
        return XHL_Bus.BusType.BT_Artnet.getValue();
    }

    int udpPort() {
        return ip.port != 0 ? ip.port : ART_NET_PORT;
    }

    synchronized boolean isOpen() {
        return socket != null;
    }

    synchronized boolean open() {
        if (removed) {
            NativeObject.error(XHL.XHL_ErrorCode.XHL_Error_XHL_DeviceDisconnected, "The device was removed");
            return false;
        }
        try {
            if (socket == null) {
                socket = new DatagramSocket();
                socket.setBroadcast(true);
            }
            return true;
        } catch (IOException e) {
            NativeObject.error(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalError, e.toString());
            return false;
        }
    }

    synchronized void close() {
        if (socket != null)
            socket.close();
        socket = null;
    }

    synchronized Port port(long universe) {
        for (Port port : ports) {
            if (port.universe == universe)
                return port;
        }
        return null;
    }

    /**
     * Sends the levels of a universe as one ArtDmx packet.
     */
    synchronized boolean sendDmx(long universeHandle, int[] levels) {
        Universe universe = Handles.get(universeHandle);
        Port port = port(universeHandle);
        if (socket == null || port == null || universe.ioMode != XHL_DmxUniverse.XHL_IoMode.XHL_Output.getValue()) {
            NativeObject.error(XHL.XHL_ErrorCode.XHL_Error_UnknownError, "The universe is not open for output");
            return false;
        }
        universe.sequence = universe.sequence % 255 + 1;
        int length = Math.max(2, Math.min(512, levels.length + levels.length % 2));
        byte[] packet = new byte[18 + length];
        System.arraycopy("Art-Net\0".getBytes(StandardCharsets.US_ASCII), 0, packet, 0, 8);
        packet[9] = 0x50; // OpDmx 0x5000, low byte first
        packet[11] = 14; // protocol version
        packet[12] = (byte) universe.sequence;
        packet[13] = (byte) ports.indexOf(port);
        packet[14] = (byte) port.outAddress; // sub-net and universe
        packet[15] = (byte) (port.outAddress >> 8 & 0x7F); // net
        packet[16] = (byte) (length >> 8);
        packet[17] = (byte) length;
        for (int i = 0; i < length && i < levels.length; i++)
            packet[18 + i] = (byte) levels[i];
        int target = broadcastSending ? ip.toIPv4() | ~mask.toIPv4() : ip.toIPv4();
        try {
            socket.send(new DatagramPacket(packet, packet.length, NativeHostAddress.ipv4(target), udpPort()));
            return true;
        } catch (IOException e) {
            NativeObject.error(XHL.XHL_ErrorCode.XHL_Error_XHL_InternalError, e.toString());
            return false;
        }
    }
}
