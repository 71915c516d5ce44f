/*
 * Wraps a native ArtNet bus configuration, reached through the inherited handle jbusConfiguration,
 * and keeps a Java list of XHL_Device wrappers so that a native device is always seen through the
 * same wrapper object. Every add method that returns a device asks the native side for a pointer,
 * wraps it and records the wrapper. Lookups by index go to the native side first and then match
 * the returned pointer against the list. Removals update both the native configuration and the
 * list.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeArtNetBusConfiguration;

import java.util.ArrayList;

public class XHL_ArtNetBusConfiguration extends XHL_BusConfiguration {

    /**
     * Holds every wrapper built here: controllers, virtual devices, broadcast nodes and wrappers
     * created lazily by getVirtualDevice. Entries are matched by native pointer, not by index,
     * because native indexes shift when devices are removed.
     */
    ArrayList<XHL_Device> listVirtualDevice = new ArrayList<>();
    /**
     * Construit un objet XHL_ArtNetBusConfiguration à partir d'un pointeur passé en paramètre.
     *
     * @param cppObject pointeur vers l'instance.
     */
    protected XHL_ArtNetBusConfiguration(long cppObject) {
        super(cppObject);
    }

    public XHL_Device addController(XHL_Network network, String ipAddress)
    {
        return addController(network,ipAddress,"");
    }
    public void addControllerForAllNetworkAdapter(String ipAddress)
    {
        addControllerForAllNetworkAdapter(ipAddress,"");
    }
    public XHL_Device addVirtualBrodcastNode(XHL_Network XHLnetwork)
    {
        XHL_Device d = new XHL_Device(NativeArtNetBusConfiguration.jaddVirtualBrodcastNode(jbusConfiguration, XHLnetwork.getCppPtr()));
        listVirtualDevice.add(d);
        return d;
    }
    public XHL_Device addVirtualDevice(XHL_HostAddress destinationAddress, XHL_HostAddress broadcastAddress)
    {
        XHL_Device d = new XHL_Device(NativeArtNetBusConfiguration.jaddVirtualDevice(jbusConfiguration, destinationAddress.getCppPtr(), broadcastAddress.getCppPtr()));
        listVirtualDevice.add(d);
        return d;
    }
    public XHL_Device getVirtualDevice(int index)
    {
        long devicePtr = NativeArtNetBusConfiguration.jgetVirtualDevice(jbusConfiguration,index);
        // Pointer equality decides identity, so two wrappers of the same native device would never
        // both be created through this path.
        for (XHL_Device device : listVirtualDevice)
        {
            if (device.getCppPtr() == devicePtr)
                return device;
        }
        // An index with no native device still gives null.
        if (devicePtr == 0)
            return null;
        // Native devices that were not created through this object's add methods get a wrapper
        // here, which is kept so the same instance is returned next time.
        XHL_Device d = new XHL_Device(devicePtr);
        listVirtualDevice.add(d);
        return d;
    }

    public void removeAllVirtualDevice()
    {
        // Native side first, then the cache, so wrappers never outlive their native devices in the
        // list.
        NativeArtNetBusConfiguration.jremoveAllVirtualDevice(jbusConfiguration);
        listVirtualDevice.clear();
    }
    public void removeVirtualDevice(int index)
    {
        // The wrapper is looked up before the native removal, because afterwards the same index
        // names the next device or none. For an index with no native device, device is null and
        // the list removal finds nothing.
        XHL_Device device = getVirtualDevice(index);
        NativeArtNetBusConfiguration.jremoveVirtualDevice1(jbusConfiguration, index);
        listVirtualDevice.remove(device);
    }
    public XHL_Device addController(XHL_Network network, String ipAddress, String netMask)
    {
        return addController(network,ipAddress,netMask,0);
    }
    public void addControllerForAllNetworkAdapter(String ipAddress, String netMask)
    {
        // No wrapper is recorded for the controllers created here; they get one only when later
        // reached through getVirtualDevice.
        NativeArtNetBusConfiguration.jaddControllerForAllNetworkAdapter(jbusConfiguration, ipAddress, netMask);
    }
    public XHL_Device addController(XHL_Network network, String ipAddress, String netMask, int udpPort)
    {
        return addController(network,ipAddress,netMask,udpPort,0);
    }
    public XHL_Device addController(XHL_Network network, String ipAddress, String netMask, int udpPort, int timeOut)
    {
        return addController(network,ipAddress,netMask,udpPort,timeOut,true);
    }

    public void removeVirtualDevice(XHL_Device device)
    {
        listVirtualDevice.remove(device);
        NativeArtNetBusConfiguration.jremoveVirtualDevice2(jbusConfiguration, device.getCppPtr());
    }

    /**
     * Every shorter addController overload ends here, with defaults of an empty netmask, UDP port
     * 0, timeout 0 and enumerateAllGroups true.
     */
    public XHL_Device addController(XHL_Network network, String ipAddress, String netMask, int udpPort, int timeOut, boolean enumerateAllGroups)
    {

        XHL_Device d = new XHL_Device(NativeArtNetBusConfiguration.jaddController(jbusConfiguration, network.getCppPtr(), ipAddress, netMask, udpPort, timeOut, enumerateAllGroups));
        listVirtualDevice.add(d);
        return d;
    }


    public void addVirtualBordcastNodeForAllNetworkAdapter() {
        NativeArtNetBusConfiguration.jaddVirtualBordcastNodeForAllNetworkAdapter(jbusConfiguration);
    }


    @Override
    protected void destroy() {
        super.destroy();
    }

    public int getEnumerationDelayTime() {
        return NativeArtNetBusConfiguration.jgetEnumerationDelayTime(jbusConfiguration);
    }
    public int getVirtualDeviceCount() {
        return NativeArtNetBusConfiguration.jgetVirtualDeviceCount(jbusConfiguration);
    }
    public void setEnumerationDelayTime(int delayMilliseconds) {
        NativeArtNetBusConfiguration.jsetEnumerationDelayTime(jbusConfiguration, delayMilliseconds);
    }

}
