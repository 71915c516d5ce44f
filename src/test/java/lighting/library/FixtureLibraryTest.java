/*
 * Exercises FixtureLibrary's file and catalogue work under Robolectric: loading .ssl2 library
 * files copied from the app assets, writing a library back to XML, saving and reloading the brand
 * catalogue file, and fetching the catalogue from a LibraryCatalogueServer on the port of the
 * app's catalogue URL. The load, save and fetch calls report through listeners or callbacks. The
 * helpers therefore wait, either with a latch or by polling while idling the main looper, which
 * delivers results posted to the main thread. The brand catalogue is static state inside
 * FixtureLibrary, so two of the tests clear it before they start.
 */
package lighting.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.firmware.Brand;
import app.firmware.FirmwareFile;
import catalogue.LibraryCatalogueServer;
import project.lightingsoft.dassdk.network.NetworkException;
import project.lightingsoft.dassdk.resources.exceptions.SdkException;
import project.lightingsoft.dassdk.xml.XMLManagerException;

@RunWith(RobolectricTestRunner.class)
public class FixtureLibraryTest {
    /**
     * A fresh folder for each test, deleted afterwards, that holds the copied libraries and
     * catalogue files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Copies a shipped library into folder/brand and returns the file. */
    private File copyAsset(String name, File brand) throws Exception {
        brand.mkdirs();
        File file = new File(brand, name + ".ssl2");
        // Reads the asset of the same name; REPLACE_EXISTING lets a second copy overwrite the
        // file.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name + ".ssl2")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** Loads through loadFromFile and waits for the listener; returns the library or the error. */
    private Object load(File file) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        // Both callbacks store into the same reference, so the caller tells success from failure
        // by the type of the result.
        FixtureLibrary.loadFromFile(file, new FixtureLibrary.LoadListener() {
            public void onLoaded(FixtureLibrary lib, int userId) { result.set(lib); }
            public void onError(SdkException e, int userId) { result.set(e); }
        }, 7);
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper on each turn
        // so that a listener posted there runs; null comes back if neither callback ran in time.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void loadsAShippedLibraryFileAndWritesItBack() throws Exception {
        FixtureLibrary lib = (FixtureLibrary) load(copyAsset("MOVING HEAD", new File(tmp.getRoot(), "_Generic")));

        assertEquals("MOVING HEAD", lib.getFixtureName());
        assertEquals("MOVING HEAD.ssl2", lib.getFileName());
        assertEquals("_Generic", lib.getBrandName());
        assertEquals(14, lib.getModeBeamCount(0));
        // In mode 0, entries 0 and 1 are the coarse and fine pan pair, and entry 7 is the colour
        // channel, whose preset at value 65 is Blue with a hue of 240.
        Mode pan = lib.getMode(0).get(0), panFine = lib.getMode(0).get(1), color = lib.getMode(0).get(7);
        assertTrue(pan.isCoarse() && panFine.isFine());
        assertEquals(ChannelParameter.ChannelType.SSL_CH_COLOR, color.getChannelType());
        assertEquals(8, color.getPresets().size());
        assertEquals("Blue", color.findPreset(65).getName());
        assertEquals(240f, color.findPreset(65).getHsv()[0], 0.1f);
        assertEquals(ChannelParameter.AttributeName.SSL_PR_COLOR, color.findPreset(65).getPresetType());

        // Round trip: a fresh library parsed from the first one's XML element writes the same
        // SSLNAME and prints the same text.
        FixtureLibrary copy = new FixtureLibrary();
        copy.parseXml(lib.toXmlElement());
        assertEquals("MOVING HEAD.ssl2", copy.toXmlElement().getAttributeValue("SSLNAME"));
        assertEquals(lib.toString(), copy.toString());
    }

    @Test
    public void reportsFilesThatAreNotLibraries() throws Exception {
        File bad = tmp.newFile("bad.ssl2");
        Files.write(bad.toPath(), "not xml".getBytes());
        // Text that is not XML fails with an XMLManagerException, and a missing file fails with an
        // SdkException or one of its subclasses.
        assertTrue(load(bad) instanceof XMLManagerException);
        assertTrue(load(new File(tmp.getRoot(), "missing.ssl2")) instanceof SdkException);
    }

    @Test
    public void savesAndLoadsTheBrandCatalogue() throws Exception {
        // Clears the static catalogue so that brands from other tests don't end up in the saved
        // file or in the names read back.
        FixtureLibrary.clearBrands();
        Brand acme = new Brand("Acme");
        // Two files with sizes 10 and 20 go under Acme, and a Zeta brand is added with no files.
        acme.addFile(new FirmwareFile("Spot.ssl2", "01/02/202010:00:00", "", "http://h/Spot", 10, acme));
        acme.addFile(new FirmwareFile("Wash.ssl2", "01/02/202010:00:00", "", "http://h/Wash", 20, acme));
        FixtureLibrary.addBrand(acme);
        FixtureLibrary.addBrand(new Brand("Zeta"));
        File file = tmp.newFile("libraries.data");
        // Saving runs asynchronously, and the latch is released only on success, so a save error
        // shows up as a five-second timeout.
        CountDownLatch saved = new CountDownLatch(1);
        FixtureLibrary.saveBrands(file, new FixtureLibrary.SaveCallback() {
            public void onSaved(File f) { saved.countDown(); }
            public void onSaveError(File f, SdkException e) { }
        });
        assertTrue(saved.await(5, TimeUnit.SECONDS));

        // Emptied again so that the names checked below can only come from the file.
        FixtureLibrary.clearBrands();
        AtomicReference<File> loaded = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // onLoadSucceeded releases the latch and records which file was loaded; errors are
        // ignored, so a failure also ends in a timeout.
        FixtureLibrary.loadBrandsFile(file, new FixtureLibrary.LoadCallback() {
            public void onLoadStarted(File f) { }
            public void onLoadSucceeded(File f) { loaded.set(f); done.countDown(); }
            public void onLoadError(File f, SdkException e) { }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(file, loaded.get());
        assertEquals("[Acme, Zeta]", FixtureLibrary.getBrandNames().toString());
        assertEquals("[Spot.ssl2, Wash.ssl2]", FixtureLibrary.getBrand("Acme").getFileNames().toString());
        // Sizes survive the round trip; the boxed size is unboxed to compare it with 20.
        assertEquals(20, (int) FixtureLibrary.getBrand("Acme").getFile("Wash.ssl2").getSizeFile());
    }

    /** Loads a brand catalogue written by hand; returns the load error (null if none). */
    private SdkException loadBrands(String json) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), json.getBytes());
        AtomicReference<SdkException> error = new AtomicReference<>();
        // The latch counts down only in onLoadSucceeded, so the helper returns after that
        // callback, handing back whatever onLoadError recorded before it.
        CountDownLatch done = new CountDownLatch(1);
        FixtureLibrary.loadBrandsFile(file, new FixtureLibrary.LoadCallback() {
            public void onLoadStarted(File f) { }
            public void onLoadSucceeded(File f) { done.countDown(); }
            public void onLoadError(File f, SdkException e) { error.set(e); }
        });
        assertTrue("the load ends", done.await(5, TimeUnit.SECONDS));
        return error.get();
    }

    @Test
    public void aCatalogueEntryTakesNothingFromThePreviousOneAndABadSizeIsALoadError() throws Exception {
        FixtureLibrary.clearBrands();
        // Spot has a date and Wash has none, so Wash must read back an empty date rather than
        // Spot's.
        assertNull(loadBrands("{\"listBrand\":[{\"name\":\"Acme\",\"files\":[{\"name\":\"Spot.ssl2\",\"date\":\"01/02/202010:00:00\","
                + "\"sizeFile\":10},{\"name\":\"Wash.ssl2\"}]}]}"));
        assertEquals("", FixtureLibrary.getBrand("Acme").getFile("Wash.ssl2").getDate());
        // A sizeFile given as text instead of a number must come back as a load error.
        assertNotNull(loadBrands("{\"listBrand\":[{\"name\":\"Zeta\",\"files\":[{\"name\":\"Spot.ssl2\",\"sizeFile\":\"abc\"}]}]}"));
    }

    /** Runs fetchLibraries and returns the error it reports (null on success). */
    private SdkException fetch() throws Exception {
        AtomicReference<SdkException> error = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // The single callback takes the error, null on success, and releases the latch; ten
        // seconds are allowed for the server round trip.
        FixtureLibrary.fetchLibraries(RuntimeEnvironment.getApplication(), e -> { error.set(e); done.countDown(); });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return error.get();
    }

    @Test
    public void fetchesTheCatalogueFromTheServerOfTheSetting() throws Exception {
        // Lays out two brand folders under the temporary root, Acme with two libraries and Zeta
        // with one, for the server to publish.
        copyAsset("RGB", new File(tmp.getRoot(), "Acme"));
        copyAsset("PAR 64", new File(tmp.getRoot(), "Acme"));
        copyAsset("SCANNER", new File(tmp.getRoot(), "Zeta"));
        // The server listens on the port of the app's configured catalogue URL, so fetchLibraries
        // reaches it unchanged.
        String url = RuntimeEnvironment.getApplication().getString(com.gartaro.djapp.R.string.library_catalogue_url);
        int port = new java.net.URL(url).getPort();
        // try-with-resources stops the server on leaving the block, so the second fetch below
        // finds nothing listening.
        try (LibraryCatalogueServer server = new LibraryCatalogueServer(tmp.getRoot(), port)) {
            assertNull(fetch());
        }
        assertEquals("[Acme, Zeta]", FixtureLibrary.getBrandNames().toString());
        assertEquals("[PAR 64.ssl2, RGB.ssl2]", FixtureLibrary.getBrand("Acme").getFileNames().toString());
        FirmwareFile scanner = FixtureLibrary.getBrand("Zeta").getFile("SCANNER.ssl2");
        // Each catalogue entry carries the size of the library file on disk.
        assertEquals(new File(tmp.getRoot(), "Zeta/SCANNER.ssl2").length(), (long) scanner.getSizeFile());

        // With the server closed, the reported error must be exactly a NetworkException, not a
        // subclass.
        assertEquals(NetworkException.class, fetch().getClass());
    }
}
