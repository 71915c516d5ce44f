package com.gartaro.xhl.declaration;

import com.gartaro.xhl.XHL_Bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Art-Net bus configuration of the maker's native XHL library (not available),
 * behind com.gartaro.xhl.XHL_ArtNetBusConfiguration: the list of virtual Art-Net devices, which is
 * the library's device list, and the enumeration delay. A virtual device is reached at its
 * address; a virtual broadcast node at its network's address with broadcast sending on.
 * Controllers would find the Art-Net nodes on the network: none is found.
 */
public final class NativeArtNetBusConfiguration {

    static final class ArtNetBus {
        final long library;
        final List<Long> devices = new CopyOnWriteArrayList<>();
        int enumerationDelayTime;

        ArtNetBus(long library) {
            this.library = library;
        }
    }

    private static final AtomicInteger created = new AtomicInteger();

    private NativeArtNetBusConfiguration() {
    }

    static long create(long library) {
        return Handles.add(new ArtNetBus(library));
    }

    private static ArtNetBus get(long conf) {
        return Handles.get(conf);
    }

    private static long add(long conf, long ip, long mask, boolean broadcastSending) {
        long device = VirtualArtNetDevice.create("VirtualArtNet-" + created.incrementAndGet(), Handles.get(ip), Handles.get(mask));
        ((VirtualArtNetDevice) Handles.get(device)).broadcastSending = broadcastSending;
        get(conf).devices.add(device);
        NativeXHL.deviceListChanged(get(conf).library, XHL_Bus.BusType.BT_Artnet);
        return device;
    }

    /**
     * @param ip   the address of the device, whose port, when set, replaces the Art-Net port
     * @param mask the network mask, which gives the broadcast address
     */
    public static long jaddVirtualDevice(long conf, long ip, long mask) {
        return add(conf, ip, mask, false);
    }

    public static long jaddVirtualBrodcastNode(long conf, long network) {
        NativeNetwork.Network n = Handles.get(network);
        return add(conf, n.address, n.mask, true);
    }

    public static void jaddVirtualBordcastNodeForAllNetworkAdapter(long conf) {
        NativeXHL.Library library = Handles.get(get(conf).library);
        if (library.networks.isEmpty())
            NativeXHL.jrefreshNetworksList(get(conf).library);
        for (long network : library.networks)
            jaddVirtualBrodcastNode(conf, network);
    }

    public static long jaddController(long conf, long network, String ipAddress, String netMask, int udpPort, int timeOut, boolean enumerateAllGroups) {
        return 0;
    }

    public static void jaddControllerForAllNetworkAdapter(long conf, String ipAddress, String netMask) {
    }

    public static long jgetVirtualDevice(long conf, int index) {
        List<Long> devices = get(conf).devices;
        try {
            return devices.get(index);
        } catch (IndexOutOfBoundsException e) {
            return 0;
        }
    }

    public static int jgetVirtualDeviceCount(long conf) {
        return get(conf).devices.size();
    }

    /**
     * Closes the device and takes it off the list; it can't be opened again.
     */
    public static void jremoveVirtualDevice2(long conf, long device) {
        VirtualArtNetDevice d = Handles.get(device);
        if (d != null && get(conf).devices.remove(device)) {
            d.close();
            d.removed = true;
            NativeXHL.deviceListChanged(get(conf).library, XHL_Bus.BusType.BT_Artnet);
        }
    }

    public static void jremoveVirtualDevice1(long conf, int index) {
        jremoveVirtualDevice2(conf, jgetVirtualDevice(conf, index));
    }

    public static void jremoveAllVirtualDevice(long conf) {
        for (long device : get(conf).devices)
            jremoveVirtualDevice2(conf, device);
    }

    public static int jgetEnumerationDelayTime(long conf) {
        return get(conf).enumerationDelayTime;
    }

    public static void jsetEnumerationDelayTime(long conf, int delayMilliseconds) {
        get(conf).enumerationDelayTime = delayMilliseconds;
    }
}
