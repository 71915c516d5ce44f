package app.alratro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gartaro.djapp.DJApplication;
import com.gartaro.xhl.CallBackEnumerate;
import com.gartaro.xhl.CallBackHotPlug;
import com.gartaro.xhl.XHL;
import com.gartaro.xhl.XHL_Bus;
import com.gartaro.xhl.XHL_Device;
import com.gartaro.xhl.XHL_DmxSecurisedBuffer;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.lighting.controller.ControllerType;
import app.lighting.controller.DimmerController;
import app.lighting.controller.RgbController;
import app.support.PreferencesHelper;
import fixture.Fixture;
import fixture.LedBinding;
import lighting.library.FixtureLibrary;

import org.jdom2.input.SAXBuilder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Virtual Art-Net devices as the drawer and the main screen handle them: set up by
 * DeviceInitializer, created, kept in Settings/virtualDevice.xml and removed through ArtNetDevice,
 * and fed with the DMX of patched fixtures. Only loopback addresses are used.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtNetDeviceTest {
    private final List<String> events = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        ArtNetLicenseManager.companion.getInstance().setPurchasedForTest(false);
        Fixture.removeAll();
        ArtNetDevice.devices.clear();
        XHL.destroyInstance();
    }

    /** Runs DeviceInitializer as a new start of the app does, and waits for its callback. */
    private void initialize() throws Exception {
        DJApplication app = DJApplication.instance;
        PreferencesHelper.instance.getDefaultPreferences(app).edit().putBoolean("firstInitMain", true).commit();
        boolean[] complete = {false};
        DeviceInitializer.initialize(app, new CallBackEnumerate() {
            public void OnBusError(XHL_Bus.BusType busType, XHL.XHL_ErrorCode error) {
                events.add("error " + busType);
            }

            public void OnDeviceFound(XHL_Bus.SupportState supportState, String uid, String name) {
                events.add("found " + uid);
            }

            public void OnEndEnumerate(XHL.XHL_ErrorCode error) {
                events.add("end " + error);
            }
        }, new CallBackHotPlug() {
            public void onDeviceArrival(XHL_Device device, XHL_Bus.SupportState supportState, XHL_Bus.BusType busType, String uid, String name) {
                events.add("arrival");
            }

            public void onDeviceLeft(XHL_Device device, XHL_Bus.BusType busType) {
                events.add("left");
            }

            public void onDeviceListChanged() {
                events.add("list changed");
            }
        }, () -> complete[0] = true);
        for (int i = 0; i < 500 && !complete[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(complete[0]);
    }

    @Test
    public void virtualDeviceIsEnumeratedSavedReloadedAndRemoved() throws Exception {
        initialize();
        ArtNetDevice stage = ArtNetDevice.create("Stage", "127.0.0.1", "255.0.0.0", "200");
        assertSame(stage, ArtNetDevice.findByDevice(XHL.libXHW().getDevice(stage.getUid())));
        XHL.libXHW().enumerateAsync();
        assertTrue(XHL.libXHW().enumerateAsyncWaitFor());
        assertEquals(Arrays.asList("list changed", "found " + stage.getUid(), "end XHL_Error_NoError"), events);
        ArtNetDevice.saveAll();

        // a new start: the library and the list are empty until the file is read
        XHL.destroyInstance();
        ArtNetDevice.devices.clear();
        initialize();
        assertEquals(1, ArtNetDevice.devices.size());
        ArtNetDevice reloaded = ArtNetDevice.devices.get(0);
        assertEquals("Stage", reloaded.getName());
        assertEquals("127.0.0.1", reloaded.getIpAddress());
        assertEquals("255.0.0.0", reloaded.getNetworkMask());
        assertEquals("200", reloaded.getUniverses());
        assertSame(reloaded, ArtNetDevice.findByDevice(XHL.libXHW().getDevice(0)));

        reloaded.removeDevice();
        ArtNetDevice.saveAll();
        assertNull(reloaded.findXhlDevice());
        assertEquals(0, XHL.libXHW().getDeviceCount());
        XHL.destroyInstance();
        initialize();
        assertTrue(ArtNetDevice.devices.isEmpty());
    }

    @Test
    public void patchedFixturesLeaveAsArtDmxOnlyOnceArtNetIsBought() throws Exception {
        initialize();
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0))) {
            socket.setSoTimeout(5000);
            XHL_Device device = ArtNetDevice.create("Out", "127.0.0.1", "255.255.255.0", "7").findXhlDevice();
            device.getInterface_Ethernet().getLocalNetworkAddress().setPort(socket.getLocalPort());
            assertFalse(openIfBought(device));
            assertFalse(device.isOpen());
            ArtNetLicenseManager.companion.getInstance().setPurchasedForTest(true);
            assertTrue(openIfBought(device));

            Output output = new Output(device);
            LedBinding.addListener(output);
            try {
                FixtureLibrary rgb = new FixtureLibrary();
                try (InputStream in = DJApplication.instance.getAssets().open("RGB.ssl2")) {
                    rgb.parseXml(new SAXBuilder().build(in).getRootElement().getChild("SSLLIBRARY"));
                }
                // RGB mode 1 at address 10: dimmer, red, green, blue, strobe
                Fixture par = Fixture.create("Par", rgb, 1, 0, 10);
                par.<DimmerController>getControllers(ControllerType.CONTROLLER_DIMMER_CHANNELS).get(0).setDimmerValue(65025);
                par.<RgbController>getControllers(ControllerType.CONTROLLER_COLOR_CHANNELS).get(0).setRgb(65025, 0, 32768);
                output.onTick(0);
            } finally {
                LedBinding.removeListener(output);
            }
            DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
            socket.receive(packet);
            byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
            assertEquals(18 + 512, data.length);
            // SubUni 7, Net 0, length 512, then the fixture's bytes from address 10
            assertArrayEquals(new byte[] {7, 0, 2, 0}, Arrays.copyOfRange(data, 14, 18));
            assertArrayEquals(new byte[] {(byte) 255, (byte) 255, 0, (byte) 128}, Arrays.copyOfRange(data, 28, 32));
            device.close();
        }
    }

    /** The licence condition DeviceMenuController puts before opening an Art-Net device. */
    private static boolean openIfBought(XHL_Device device) {
        return ArtNetLicenseManager.companion.getInstance().isArtNetUnlocked() && device.open();
    }

    /** The main screen's DMX output: one buffer per universe of the device, sent on each tick. */
    private static class Output implements LedBinding.LedListener {
        private final XHL_Device device;
        private final List<XHL_DmxSecurisedBuffer> buffers = new ArrayList<>();

        Output(XHL_Device device) {
            this.device = device;
            for (int i = 0; i < device.getInterface_DmxIo().getUniversesCount(); i++) {
                buffers.add(new XHL_DmxSecurisedBuffer(512));
            }
        }

        public void onPulse(int universe, int address, byte value) {
            if (universe < buffers.size()) buffers.get(universe).setValue(address, value);
        }

        public void onTick(int universe) {
            for (int i = 0; i < buffers.size(); i++) {
                device.getInterface_DmxIo().getDmxUniverse(i).sendDmx(buffers.get(i));
            }
        }
    }
}
