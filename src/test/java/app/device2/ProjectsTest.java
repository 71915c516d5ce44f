/*
 * Drives ProjectManager through the calls the main screen makes (create, open, save, rename,
 * delete, list, copy presets) and checks the outcome through the Events listener, the project
 * files on disk, the static fixture and group lists and the sticky ProjectLoadedEvent. Results
 * that finish off the main thread come back through the main looper, so the tests wait with await,
 * which idles that looper between short sleeps until a condition holds. Each test first calls
 * start, which waits for both directories to report ready and empties the presets, so any preset
 * counted later comes from opening a project. tearDown calls Fixture.removeAll and drops sticky
 * events, so state held in those shared objects does not reach the next test.
 */
package app.device2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.gartaro.djapp.DJApplication;
import com.gartaro.djapp.R;
import com.gartaro.djapp.design.components.dasPanTiltGrid.DASPanTiltGrid;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.jdom2.input.SAXBuilder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.alratro.Preset;
import app.alratro.ViewStateHolder;
import events.ProjectLoadedEvent;
import fixture.Fixture;
import fixture.FixtureGroup;
import lighting.library.FixtureLibrary;
import project.lightingsoft.dassdk.xml.XMLManagerException;

/**
 * Project files and presets through ProjectManager and SettingsManager, driven as the main
 * screen drives them, with a listener that records their callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Events events = new Events();

    /** Records the callbacks of the project files. */
    static class Events implements AppDirectoryListener {
        /**
         * File callbacks as "verb filename" strings in arrival order; awaitLog compares only the
         * last one.
         */
        final List<String> log = new ArrayList<>();
        /**
         * Counts onDirectoryReady calls; start waits for 2, one for the project folder and one for
         * the settings folder.
         */
        int ready;
        /**
         * Only the latest exception from onError is kept; most tests assert it stays null.
         */
        Exception error;
        /**
         * Null until onFilesListed runs, which is what the listing test waits on.
         */
        String[] listed;

        public void onDirectoryReady(AppDirectory app, File directory) { ready++; }
        public void onError(AppDirectory app, File file, Exception exception) { error = exception; }
        public void onFileCreated(AppDirectory app, File file) { log.add("created " + file.getName()); }
        public void onFileSaved(AppDirectory app, File file) { log.add("saved " + file.getName()); }
        public void onFileOpened(AppDirectory app, File file) { log.add("opened " + file.getName()); }
        public void onFileRenamed(AppDirectory app, File from, File to) { log.add("renamed " + to.getName()); }
        /**
         * The result is part of the entry, so a successful delete of My_Show_1.dlm logs "deleted
         * My_Show_1.dlm true".
         */
        public void onFileDeleted(AppDirectory app, File file, Boolean result) { log.add("deleted " + file.getName() + " " + result); }
        public void onFilesListed(AppDirectory app, String[] fileList) { listed = fileList; }
    }

    @After
    public void tearDown() {
        Fixture.removeAll();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Tests the condition before each round, then idles the main looper and sleeps 10 ms, for at
     * most 500 rounds (about five seconds); the final assertTrue fails the test if it never held.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private ProjectManager start(Events listener) throws Exception {
        ProjectManager projects = new ProjectManager(context, listener);
        // the project folder, then the settings folder of its SettingsManager
        await(() -> listener.ready == 2);
        // Clearing here means the sizes checked later (4 defaults, 5 with a saved preset) come
        // only from opening a project.
        projects.getSettingManager().getPresets().clear();
        return projects;
    }

    /** Waits for the last entry of the log to be this one. */
    private void awaitLog(String entry) throws Exception {
        await(() -> !events.log.isEmpty() && events.log.get(events.log.size() - 1).equals(entry));
    }

    /**
     * Reads "<library>.ssl2" from the app assets, parses the SSLLIBRARY child of its root element
     * and creates a fixture at the given DMX address; try-with-resources closes the asset stream.
     */
    private static Fixture patch(String library, int address) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(library + ".ssl2")) {
            FixtureLibrary lib = new FixtureLibrary();
            lib.parseXml(new SAXBuilder().build(in).getRootElement().getChild("SSLLIBRARY"));
            return Fixture.create(library, lib, 0, 0, address);
        }
    }

    /**
     * Resolves a name under the app's projects path, the folder whose files the tests check after
     * ProjectManager has written them.
     */
    private static File projectFile(String name) {
        return new File(DJApplication.instance.getProjectsPath(), name);
    }

    @Test
    public void theFirstRunCreatesAndOpensProject1WithTheDefaultPresets() throws Exception {
        ProjectManager projects = start(events);
        // The name here already ends in .dlm, while other tests pass a bare name; the log entries
        // show a single .dlm either way.
        projects.createProject("Project 1.dlm", true);
        projects.openProject("Project 1.dlm", true);

        awaitLog("opened Project 1.dlm");
        assertNull(events.error);
        assertTrue(projectFile("Project 1.dlm").exists());
        assertNotNull(EventBus.getDefault().getStickyEvent(ProjectLoadedEvent.class));
        // The default presets load asynchronously after the open, four of them with "Red" at index
        // 0.
        await(() -> projects.getSettingManager().getPresets().size() == 4);
        assertEquals("Red", projects.getSettingManager().getPresets().get(0).getName());
    }

    @Test
    public void createsOpensRenamesSavesAndDeletesProjects() throws Exception {
        ProjectManager projects = start(events);
        projects.createProject("My_Show", false);
        // With false, the created entry is already in the log when createProject returns, so no
        // await comes before reading it.
        assertEquals("created My_Show.dlm", events.log.get(0));
        FixtureGroup group = new FixtureGroup("Front");
        // One fixture goes into the "Front" group and the moving head stays ungrouped, at
        // addresses 1 and 4.
        group.addFixture(patch("RGB", 1));
        patch("MOVING HEAD", 4);
        projects.saveProject("My_Show", true);
        awaitLog("saved My_Show.dlm");
        projects.saveProject("My_Show", true);
        awaitLog("saved My_Show.dlm");
        // The second save of a file that already exists leaves a non-empty My_Show.dlm.bak beside
        // it.
        assertTrue(projectFile("My_Show.dlm.bak").length() > 0);

        projects.openProject("My_Show.dlm", false);
        awaitLog("opened My_Show.dlm");
        // Reopening rebuilds both fixtures in patch order and the single group from the file.
        assertEquals(2, Fixture.getAllFixtures().size());
        assertEquals(4, Fixture.getAllFixtures().get(1).getAddress());
        assertEquals(1, FixtureGroup.getAllGroups().size());
        assertEquals("RGB", FixtureGroup.getAllGroups().get(0).getFixtures().get(0).getName());

        // a taken name gets the next free _n suffix
        assertEquals("My_Show_1.dlm", projects.createProject("My_Show", true).getName());
        // My_Show.dlm exists, so the first call takes _1 and, with that taken too, this one takes
        // _2.
        assertEquals("My_Show_2.dlm", projects.createProject("My_Show", true).getName());
        // Renaming takes bare names; the log shows the new file as Club.dlm.
        projects.renameProject("My_Show_2", "Club");
        awaitLog("renamed Club.dlm");
        projects.deleteProject("My_Show_1.dlm");
        awaitLog("deleted My_Show_1.dlm true");
        projects.loadProjectList();
        await(() -> events.listed != null);
        // The listing gives names without .dlm in no fixed order, hence the sort; after the delete
        // and the rename only Club and My_Show are left.
        Arrays.sort(events.listed);
        assertArrayEquals(new String[] {"Club", "My_Show"}, events.listed);
        assertNull(events.error);
    }

    @Test
    public void theLastProjectOpensAgainOnRestart() throws Exception {
        ProjectManager projects = start(events);
        projects.createProject("Show", false);
        patch("PAR 64", 10);
        projects.saveProject("Show", false);
        projects.openProject("Show", false);
        awaitLog("opened Show.dlm");
        // the main screen keeps the name of the project last opened
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PREFS_PROJECT_FILE", "Show.dlm").apply();
        // Emptying the fixtures stands for a fresh start, so the one fixture counted after
        // reopening can only come from Show.dlm.
        Fixture.removeAll();

        // A second listener and ProjectManager; start waits for this listener's own two ready
        // callbacks.
        Events restart = new Events();
        start(restart).openProject(PreferenceManager.getDefaultSharedPreferences(context).getString("PREFS_PROJECT_FILE", ""), false);
        // contains is used here because awaitLog reads the first listener's log, not this one's.
        await(() -> restart.log.contains("opened Show.dlm"));
        assertEquals(1, Fixture.getAllFixtures().size());
        assertEquals(10, Fixture.getAllFixtures().get(0).getAddress());
    }

    @Test
    public void aPresetIsSavedIntoTheProjectAndRestoredFromIt() throws Exception {
        ProjectManager projects = start(events);
        projects.createProject("Show", false);
        // The uid attribute is what lets findView below find the grid.
        DASPanTiltGrid grid = new DASPanTiltGrid(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.uid, "PANTILT_GRID").build());
        grid.addPoint(new Point(1000, 2000));
        List<View> views = Arrays.asList(grid, new View(context));
        // findView returns the first ViewStateHolder whose uid matches, or null; the plain View is
        // never matched since it is not one.
        ViewRegistry screen = new ViewRegistry() {
            public View findView(String uid) {
                for (View view : views) {
                    if (view instanceof ViewStateHolder && uid.equals(((ViewStateHolder) view).getUid())) return view;
                }
                return null;
            }
            public ArrayList<View> getViews() { return new ArrayList<>(views); }
        };
        Preset preset = new Preset();
        preset.setId("12");
        preset.setName("Chorus");
        // The preset is stored under key 12 from the state of the screen's views, including the
        // grid point.
        projects.getSettingManager().savePreset(12, preset, screen);
        projects.saveProject("Show", true);
        awaitLog("saved Show.dlm");

        projects.getSettingManager().getPresets().clear();
        // Both the presets and the grid are emptied, so the values checked next must come back
        // from Show.dlm.
        grid.clearPoints();
        projects.openProject("Show", false);
        awaitLog("opened Show.dlm");
        // Five is the four defaults plus the saved preset under key 12.
        await(() -> projects.getSettingManager().getPresets().size() == 5);
        Preset loaded = projects.getSettingManager().getPresets().get(12);
        assertEquals("Chorus", loaded.getName());
        assertEquals("Red", projects.getSettingManager().getPresets().get(0).getName());
        // Applying the loaded preset puts the saved point back on the grid.
        loaded.apply(screen);
        assertEquals(Arrays.asList(new Point(1000, 2000)), grid.getSelectedPoint());

        // a new project that does not keep the presets starts with the default ones only
        projects.createProject("Next", false);
        // With false the presets are not carried over, so after opening only the four defaults
        // exist and key 12 is empty.
        projects.copyPresets("Next", false);
        projects.openProject("Next", true);
        awaitLog("opened Next.dlm");
        await(() -> projects.getSettingManager().getPresets().size() == 4);
        assertNull(projects.getSettingManager().getPresets().get(12));
    }

    @Test
    public void aCorruptProjectFileReportsAnError() throws Exception {
        ProjectManager projects = start(events);
        // A cut-off XML document that the project reader cannot parse.
        Files.write(projectFile("Broken.dlm").toPath(), "<VELTAREN><PATCH>".getBytes(StandardCharsets.UTF_8));
        // Opened by its bare name while the file on disk is Broken.dlm.
        projects.openProject("Broken", false);
        // The failure arrives through onError as an XMLManagerException, and no "opened" entry is
        // logged.
        await(() -> events.error != null);
        assertTrue(events.error instanceof XMLManagerException);
        assertFalse(events.log.contains("opened Broken.dlm"));
    }

    @Test
    public void aLibraryCatalogueThatCannotBeReadIsReported() throws Exception {
        File catalogue = new File(DJApplication.instance.getSslLibraryPath(), "libraries.data");
        // The library folder may not exist yet, so it is created before the unreadable catalogue
        // is written.
        catalogue.getParentFile().mkdirs();
        Files.write(catalogue.toPath(), "not a catalogue".getBytes(StandardCharsets.UTF_8));
        AtomicReference<String> error = new AtomicReference<>();
        DefaultLibraryInstaller installer = new DefaultLibraryInstaller(context);
        installer.setListener(new StatusListener() {
            // compareAndSet keeps only the first message, in case several errors are reported.
            public void onErrorMessage(String message) { error.compareAndSet(null, message); }
            public void onComplete() { }
        });
        installer.install();
        await(() -> error.get() != null);
        assertEquals("Read or write error", error.get());
    }
}
