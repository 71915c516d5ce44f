package app.alratro;

import static org.junit.Assert.assertEquals;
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

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.support.PreferencesHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Virtual Art-Net devices as the drawer and the main screen handle them: set up by
 * DeviceInitializer, created, kept in Settings/virtualDevice.xml and removed through ArtNetDevice.
 * Only loopback addresses are used.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtNetDeviceTest {
    private final List<String> events = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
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

    /** Runs the main thread's queue until the condition holds. */
    private static void idle(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
