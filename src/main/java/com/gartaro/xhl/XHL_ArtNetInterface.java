/*
 * Wraps a native ArtNet node interface through the inherited handle jinterface, with almost every
 * getter and setter forwarding straight to NativeArtNetInterface. Configuration-change listeners
 * live in a list that every access locks on the list itself. Additions and removals are queued on
 * a single-worker executor, so they apply in call order but after the caller returns.
 * onConfigurationChanged receives a native device pointer, finds the matching XHL_Device in the
 * library's device list and calls each listener on a new thread. The two enums turn native integer
 * codes into typed values, with null for unknown codes.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeArtNetInterface;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Cette classe hérite de la classe XHL_Interface.
 *
 * Objet qui représente une interface ArtNet
 */
public class XHL_ArtNetInterface extends XHL_Interface {
    private long jlistener;
    /**
     * Every read and write is done inside synchronized (listeners), both on the executor thread
     * and on notification threads.
     */
    private ArrayList<ConfigurationChangedListener> listeners = new ArrayList<>();
    // Runs listener additions and removals one at a time, in call order.
    private final ThreadPoolExecutor listenerExecutor = new ThreadPoolExecutor(0, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    public XHL_ArtNetInterface(long cppObject) {
        super(cppObject);
    }

    private void onConfigurationChanged(long devicePtr) {
        // Scans the whole library device list. If several entries share the pointer, the last one
        // wins. A pointer with no match produces no notification at all.
        XHL_Device xdevice = null;
        for (int i = 0; i < XHL.libXHW().getDeviceCount(); i++) {
            if (XHL.libXHW().getDevice(i).getCppPtr() == devicePtr) {
                xdevice = XHL.libXHW().getDevice(i);
            }
        }
        if (xdevice == null)
            return;
        // A final copy is needed so the anonymous Runnable can capture the device.
        final XHL_Device finalXdevice = xdevice;
        // Each event gets its own thread, so two close events may reach listeners in either order.
        // Listeners run while the list lock is held, so queued adds and removes wait until every
        // listener has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (ConfigurationChangedListener cl : listeners) {
                        cl.onConfigurationChanged(finalXdevice);
                    }
                }
            }
        }).start();
    }


    public void addConfigurationChangedListener(final ConfigurationChangedListener configurationChangedListener) {
        listenerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    // Duplicates are detected by reference (==), so one instance is registered
                    // only once, but two distinct instances that are equal are both kept.
                    for (ConfigurationChangedListener c : listeners) {
                        if (c == configurationChangedListener)
                            return;
                    }
                    listeners.add(configurationChangedListener);
                }
            }
        });
    }


    public PortType getPortType(int portIndex) {
        // The mask 63 keeps the low six bits and drops the input and output flags 64 and 128. For
        // example, a raw value of 130 (128 | 2) becomes 2 and returns AvabType. A masked value
        // with no constant, such as 6, returns null, and a masked 63 matches PortTypeMask itself.
        final int portType = NativeArtNetInterface.jgetPortType(jinterface,portIndex) & PortType.PortTypeMask.getValue();
        for (PortType type : PortType.values()) {
            if (type.getValue() == portType)
                return type;
        }
        return null;
    }

    public StyleCode getStyleCode() {
        // The native value is returned as a StyleCode constant when it lies in 0 to 6, otherwise
        // null.
        int portOutAddress = NativeArtNetInterface.jgetStyleCode(jinterface);
        for (StyleCode s : StyleCode.values()) {
            if (s.getValue() == portOutAddress)
                return s;
        }
        return null;
    }

    public void removeConfigurationChangedListener(final ConfigurationChangedListener configurationChangedListener) {
        // Queued behind earlier adds, so removing right after adding leaves the listener
        // unregistered. A notification thread already iterating may still call it once.
        listenerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    listeners.remove(configurationChangedListener);
                }
            }
        });
    }


    public boolean canInputDataOntoArtNet(int portIndex) {
        return NativeArtNetInterface.jcanInputDataOntoArtNet(jinterface,portIndex);
    }


    public boolean canOuputDataFromArtNet(int portIndex) {
        return NativeArtNetInterface.jcanOuputDataFromArtNet(jinterface,portIndex);
    }


    public void destroy() {
        // Only zeroes jlistener. Unlike XHL_ArtNetBusConfiguration.destroy, it does not call the
        // superclass destroy.
        jlistener = 0L;
    }

    public int getArtNetProtocol() {
        return NativeArtNetInterface.jgetArtNetProtocol(jinterface);
    }

    public boolean getBrodcastSending() {
        return NativeArtNetInterface.jgetBroadcastSending(jinterface);
    }

    public int getCommonPortAddress() {
        return NativeArtNetInterface.jgetCommonPortAddress(jinterface);
    }

    public int getCompletPortInAddress(int portIndex) {
        return NativeArtNetInterface.jgetCompletPortInAddress(jinterface, portIndex);
    }

    public int getCompletPortOutAddress(int portIndex) {
        return NativeArtNetInterface.jgetCompletPortOutAddress(jinterface, portIndex);
    }


    public long getDeviceInfo() {
        return NativeArtNetInterface.jgetDeviceInfo(jinterface);
    }

    public String getEstaName() {
        return NativeArtNetInterface.jgetEstaName(jinterface);
    }

    public String getLongName() {
        return NativeArtNetInterface.jgetLongName(jinterface);
    }

    public byte getNetSwitch() {
        return NativeArtNetInterface.jgetNetSwitch(jinterface);
    }

    public String getNodeReport() {
        return NativeArtNetInterface.jgetNodeReport(jinterface);
    }

    public int getOem() {
        return NativeArtNetInterface.jgetOem(jinterface);
    }

    public String getOemName() {
        return NativeArtNetInterface.jgetOemName(jinterface);
    }

    public boolean getPerformPeriodicPool() {
        return NativeArtNetInterface.jgetPerformPeriodicPool(jinterface);
    }

    public int getPortCount() {
        // The add runs later on another thread. A listener registered just before an event may
        // miss that event.
        return NativeArtNetInterface.jgetPortCount(jinterface);
    }

    public byte getPortInAddress(int portIndex) {
        return NativeArtNetInterface.jgetPortInAddress(jinterface, portIndex);
    }

    public byte getPortOutAddress(int portIndex) {
        return NativeArtNetInterface.jgetPortOutAddress(jinterface, portIndex);
    }


    public String getShortName() {
        return NativeArtNetInterface.jgetShortName(jinterface);
    }

    public String getStyleName() {
        return NativeArtNetInterface.jgetStyleName(jinterface);
    }

    public byte getSubSwitch() {
        return NativeArtNetInterface.jgetSubSwitch(jinterface);
    }

    public int getUdpPort() {
        return NativeArtNetInterface.jgetUdpPort(jinterface);
    }

    public boolean isCrappyArtNetDevice() {
        return NativeArtNetInterface.jisCrappyArtNetDevice(jinterface);
    }


    public boolean setAddress(byte netSwitch, byte subSwitch, byte portInAddress[], byte portOutAddress[])
    {
        // The two address arrays are handed to native code as they are, without any length check
        // on this side.
        return NativeArtNetInterface.jsetAddress(jinterface, netSwitch, subSwitch, portInAddress, portOutAddress);
    }
    public boolean setAddressNodeConfig(byte nodeconfig)
    {
        return NativeArtNetInterface.jsetAddressNodeConfig(jinterface, nodeconfig);
    }
    public void setBroadcastSending(boolean value)
    {
        NativeArtNetInterface.jsetBroadcastSending(jinterface, value);
    }

    public boolean setInput(byte data[])
    {
        return NativeArtNetInterface.jsetInput(jinterface, data);
    }
    public boolean setLongName(String name)
    {
        return NativeArtNetInterface.jsetLongName(jinterface, name);
    }
    public void setPerformPeriodicPool(boolean value)
    {
        NativeArtNetInterface.jsetPerformPeriodicPool(jinterface, value);
    }
    public boolean setShortName(String name)
    {
        return NativeArtNetInterface.jsetShortName(jinterface, name);
    }


    /**
     * The low six bits of a native port code hold the type (values 0 to 5). The bits 64 and 128
     * flag input and output, and PortTypeMask (63) separates the two parts.
     */
    public enum PortType {
        DMX512Type(0),
        MidiType(1),
        AvabType(2),
        Colortranype(3),
        AdbType(4),
        ArtNetType(5),
        PortAsOutput(128),
        PortAsInput(64),
        PortTypeMask(63);

        private final int value;
        PortType(final int value)
        {
            this.value = value;
        }


        public int getValue()
        {
            return value;
        }
    }
    /**
     * Codes are matched one to one by getStyleCode, with the enum values taken as the native
     * numbers.
     */
    public enum StyleCode {
        StNode(0),
        StController(1),
        StMedia(2),
        StRoute(3),
        StBackup(4),
        StConfig(5),
        StVisual(6);

        private final int value;
        StyleCode(final int value)
        {
            this.value = value;
        }


        public int getValue()
        {
            return value;
        }
    }

}
