package app.alratro;

import static org.junit.Assert.assertEquals;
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

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.device2.AppDirectory;
import app.support.PreferencesHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Virtual Art-Net devices kept in Settings/virtualDevice.xml, read back by DeviceInitializer on a
 * new start of the app. Only loopback addresses are used.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtNetDeviceTest {
    @After
    public void tearDown() throws Exception {
        ArtNetDevice.devices.clear();
        // the tests after this one (in the same process) start with no device saved
        ArtNetDevice.saveAll();
        XHL.destroyInstance();
    }

    /** Runs DeviceInitializer as a new start of the app does, and waits for its callback. */
    private void initialize() throws Exception {
        DJApplication app = DJApplication.instance;
        PreferencesHelper.instance.getDefaultPreferences(app).edit().putBoolean("firstInitMain", true).commit();
        boolean[] complete = {false};
        DeviceInitializer.initialize(app, new CallBackEnumerate() {
            public void OnBusError(XHL_Bus.BusType busType, XHL.XHL_ErrorCode error) {
            }

            public void OnDeviceFound(XHL_Bus.SupportState supportState, String uid, String name) {
            }

            public void OnEndEnumerate(XHL.XHL_ErrorCode error) {
            }
        }, new CallBackHotPlug() {
            public void onDeviceArrival(XHL_Device device, XHL_Bus.SupportState supportState, XHL_Bus.BusType busType, String uid, String name) {
            }

            public void onDeviceLeft(XHL_Device device, XHL_Bus.BusType busType) {
            }

            public void onDeviceListChanged() {
            }
        }, () -> complete[0] = true);
        idle(() -> complete[0]);
        // the devices store has its directory soon after (its first load retried there), before
        // a user could add a device
        Field cache = ArtNetDevice.class.getDeclaredField("cache");
        cache.setAccessible(true);
        AppDirectory store = (AppDirectory) cache.get(null);
        idle(() -> new File(app.getSettingsPath()).equals(store.getDirectory()));
    }

    // the saved devices read back on a new start (loadFromXml, its one-integer address and "N:M" universes): every screen test starts with none saved
    @Test
    public void aSavedVirtualDeviceIsReadBackFromItsFileOnTheNextStart() throws Exception {
        initialize();
        ArtNetDevice.create("Stage", "127.0.0.1", "255.0.0.0", "200");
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
