package app.alratro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import com.gartaro.djapp.DJApplication;
import com.gartaro.djapp.MainActivity;
import com.gartaro.djapp.R;
import com.google.android.material.navigation.NavigationView;
import com.gartaro.xhl.CallBackEnumerate;
import com.gartaro.xhl.CallBackHotPlug;
import com.gartaro.xhl.XHL;
import com.gartaro.xhl.XHL_Bus;
import com.gartaro.xhl.XHL_Device;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.lighting.controller.ControllerType;
import app.lighting.controller.DimmerController;
import app.lighting.controller.RgbController;
import app.support.PreferencesHelper;
import fixture.Fixture;
import lighting.library.FixtureLibrary;

import org.jdom2.input.SAXBuilder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Virtual Art-Net devices as the drawer and the main screen handle them: set up by
 * DeviceInitializer, created, kept in Settings/virtualDevice.xml and removed through ArtNetDevice,
 * and, once chosen in the main screen's drawer, fed with the DMX of patched fixtures. Only loopback
 * addresses are used.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtNetDeviceTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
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
        idle(() -> complete[0]);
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
    public void aDeviceChosenInTheDrawerOpensOnlyOnceArtNetIsBoughtThenSendsTheFixturesDmx() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0))) {
            socket.setSoTimeout(5000);
            // a /32 mask: the drawer turns broadcast sending on, and the broadcast address is then the device's own
            XHL_Device device = ArtNetDevice.create("Out", "127.0.0.1", "255.255.255.255", "7").findXhlDevice();
            device.getInterface_Ethernet().getLocalNetworkAddress().setPort(socket.getLocalPort());

            // once its first enumeration ends, the main screen opens the first interface if the licence lets it
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = controller.get();
            idle(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(main.getString(R.string.art_net_purchase_mandatory), ShadowToast.getTextOfLatestToast());
            assertFalse(device.isOpen());
            assertNull(main.getDevice());

            ArtNetLicenseManager.companion.getInstance().setPurchasedForTest(true);
            NavigationView drawer = main.findViewById(R.id.navigation_view);
            Menu interfaces = drawer.getMenu().findItem(R.id.menu_item_interfaces).getSubMenu();
            MenuItem out = interfaces.getItem(interfaces.size() - 1);
            assertEquals("Out", out.getTitle());
            drawer.getMenu().performIdentifierAction(out.getItemId(), 0);
            idle(() -> main.getDevice() != null);
            assertTrue(device.isOpen());

            FixtureLibrary rgb = new FixtureLibrary();
            try (InputStream in = main.getAssets().open("RGB.ssl2")) {
                rgb.parseXml(new SAXBuilder().build(in).getRootElement().getChild("SSLLIBRARY"));
            }
            // RGB mode 1 at address 10: dimmer, red, green, blue, strobe
            Fixture par = Fixture.create("Par", rgb, 1, 0, 10);
            par.<DimmerController>getControllers(ControllerType.CONTROLLER_DIMMER_CHANNELS).get(0).setDimmerValue(65025);
            par.<RgbController>getControllers(ControllerType.CONTROLLER_COLOR_CHANNELS).get(0).setRgb(65025, 0, 32768);
            main.onTick(0);
            byte[] data;
            do {
                DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
                socket.receive(packet);
                data = Arrays.copyOf(packet.getData(), packet.getLength());
            } while (data[31] == 0);
            assertEquals(18 + 512, data.length);
            // SubUni 7, Net 0, length 512, then the fixture's bytes from address 10
            assertArrayEquals(new byte[] {7, 0, 2, 0}, Arrays.copyOfRange(data, 14, 18));
            assertArrayEquals(new byte[] {(byte) 255, (byte) 255, 0, (byte) 128}, Arrays.copyOfRange(data, 28, 32));
        }
    }

    /** Runs the main thread's queue until the condition holds. */
    private static void idle(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
