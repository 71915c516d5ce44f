package com.gartaro.xhl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.usb.UsbManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Virtual Art-Net devices through the XHL wrappers, as ArtNetDevice, DeviceMenuController and
 * MainActivity use them, on the stand-in of the native library. Only loopback addresses are used.
 */
public class XhlArtNetTest {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private XHL lib;

    @Before
    public void setUp() {
        XHL.destroyInstance();
        lib = XHL.libXHW();
        lib.setSoftware(XHL.XHL_SoftwareCode.XHL_SC_AlraTro, "test", new Profile());
        lib.addCallBackEnumerate(new CallBackEnumerate() {
            public void OnBusError(XHL_Bus.BusType busType, XHL.XHL_ErrorCode error) {
                events.add("error " + busType);
            }

            public void OnDeviceFound(XHL_Bus.SupportState supportState, String uid, String name) {
                events.add("found " + uid);
            }

            public void OnEndEnumerate(XHL.XHL_ErrorCode error) {
                events.add("end " + error);
            }
        });
        lib.addCallBackHotPlug(new CallBackHotPlug() {
            public void onDeviceArrival(XHL_Device device, XHL_Bus.SupportState supportState, XHL_Bus.BusType busType, String uid, String name) {
                events.add("arrival");
            }

            public void onDeviceLeft(XHL_Device device, XHL_Bus.BusType busType) {
                events.add("left");
            }

            public void onDeviceListChanged() {
                events.add("list changed");
            }
        });
    }

    @After
    public void tearDown() {
        XHL.destroyInstance();
    }

    /** Made as ArtNetDevice.create makes it: one DMX512 output port on the universe. */
    private XHL_Device addDevice(XHL_HostAddress ip, int universe) {
        XHL_ArtNetBusConfiguration cfg = (XHL_ArtNetBusConfiguration) lib.getBusConfiguration(XHL_Bus.BusType.BT_Artnet);
        XHL_Device d = cfg.addVirtualDevice(ip, new XHL_HostAddress((byte) 255, (byte) 0, (byte) 0, (byte) 0));
        d.getInterface_VirtualArtNet().addNewPort(XHL_ArtNetInterface.PortType.DMX512Type, false, 0, true, universe);
        return d;
    }

    @Test
    public void virtualDeviceIsListedEnumeratedAndRemoved() {
        String uid = addDevice(new XHL_HostAddress((byte) 127, (byte) 1, (byte) 2, (byte) 200), 200).getUID();
        lib.enumerateAsync();
        assertTrue(lib.enumerateAsyncWaitFor());
        assertEquals(Arrays.asList("list changed", "found " + uid, "end XHL_Error_NoError"), events);

        XHL_Device listed = lib.getDevice(uid);
        assertEquals(listed, lib.getDevice(0));
        assertEquals(XHL_Bus.BusType.BT_Artnet, listed.getBusType());
        XHL_HostAddress ip = listed.getInterface_Ethernet().getLocalNetworkAddress();
        assertEquals("127.1.2.200", new XHL_HostAddress(ip.toIPv4Address()).toString());
        assertEquals("255.0.0.0", listed.getInterface_Ethernet().getNetworkMask().toString());
        assertEquals(200, listed.getInterface_ArtNet().getPortOutAddress(0) & 0xFF);

        ((XHL_ArtNetBusConfiguration) lib.getBusConfiguration(XHL_Bus.BusType.BT_Artnet)).removeVirtualDevice(listed);
        assertNull(lib.getDevice(uid));
        assertEquals(0, lib.getDeviceCount());
        assertFalse(listed.open());
        assertEquals(XHL.XHL_ErrorCode.XHL_Error_XHL_DeviceDisconnected, lib.getLastError());
    }

    @Test
    public void openDeviceSendsArtDmxToItsAddressThenToItsSubnetBroadcast() throws Exception {
        try (DatagramSocket unicast = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
             DatagramSocket broadcast = new DatagramSocket(new InetSocketAddress("127.255.255.255", unicast.getLocalPort()))) {
            XHL_HostAddress ip = new XHL_HostAddress((byte) 127, (byte) 0, (byte) 0, (byte) 1);
            ip.setPort(unicast.getLocalPort());
            XHL_Device d = lib.getDevice(addDevice(ip, 0x123).getUID());
            List<String> states = new CopyOnWriteArrayList<>();
            d.addDeviceStateChangeListener((device, oldState, newState) -> states.add(oldState + ">" + newState));
            XHL_DmxSecurisedBuffer buffer = new XHL_DmxSecurisedBuffer(512);
            buffer.setValue(0, 1);
            buffer.setValue(1, (byte) 200);
            buffer.setValue(511, 255);
            assertEquals(200, buffer.getValue(1));
            XHL_DmxUniverse universe = d.getInterface_DmxIo().getDmxUniverse(0);
            assertFalse(universe.sendDmx(buffer));

            assertTrue(d.open());
            assertEquals(1, d.getInterface_DmxIo().getUniversesCount());
            assertTrue(universe.setIoMode(XHL_DmxUniverse.XHL_IoMode.XHL_Output));
            assertTrue(universe.sendDmx(buffer));
            byte[] packet = receive(unicast);
            assertEquals(18 + 512, packet.length);
            assertArrayEquals("Art-Net\0".getBytes(StandardCharsets.US_ASCII), Arrays.copyOf(packet, 8));
            // OpDmx (low byte first), protocol 14, sequence, physical port, SubUni, Net, length 512
            assertArrayEquals(new byte[] {0x00, 0x50, 0, 14, 1, 0, 0x23, 0x01, 2, 0}, Arrays.copyOfRange(packet, 8, 18));
            assertArrayEquals(new byte[] {1, (byte) 200, 0}, Arrays.copyOfRange(packet, 18, 21));
            assertEquals(255, packet[18 + 511] & 0xFF);

            d.getInterface_ArtNet().setBroadcastSending(true);
            assertTrue(universe.sendDmx(buffer));
            assertEquals(2, receive(broadcast)[12]);

            d.close();
            assertFalse(universe.sendDmx(buffer));
            assertEquals(Arrays.asList("DSClosed>DSOpen", "DSOpen>DSClosed"), states);
        }
    }

    private static byte[] receive(DatagramSocket socket) throws Exception {
        socket.setSoTimeout(5000);
        DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
        socket.receive(packet);
        return Arrays.copyOf(packet.getData(), packet.getLength());
    }

    /** Drives the Art-Net bus and tells of changes made by hand, as DeviceInitializer's profile. */
    private static class Profile extends XHL_SoftwareProfile {
        protected boolean getBusSupport(XHL_Bus.BusType busType) {
            return busType == XHL_Bus.BusType.BT_Artnet;
        }

        protected Context getContext() {
            return null;
        }

        protected UsbManager getUsbManager() {
            return null;
        }

        protected boolean updateDeviceListOnManualChange(XHL_Bus.BusType busType) {
            return true;
        }

        protected boolean enumerateUsedDevice() {
            return true;
        }

        protected boolean shouldPerformLocaldatabaseNapTest() {
            return false;
        }

        protected boolean shouldPerformServerDataBaseNapTest() {
            return false;
        }

        protected boolean shouldBeDeletedByXHL() {
            return false;
        }

        protected boolean canPartialOpenWrongDongleDevice() {
            return true;
        }

        protected boolean enumerateWrongNapDevice() {
            return true;
        }

        protected boolean enumerateCloseAllDevices() {
            return false;
        }
    }
}
