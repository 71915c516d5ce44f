/*
 * Drives the launcher activity through whole starts under Robolectric: each test grants or
 * withholds permissions, builds the activity, answers the dialogs it shows and reads the activity
 * it launches. Dialog answers and waits run the main looper by hand, since the activity posts its
 * steps there. awaitStartedActivity also polls, because the library install runs on other threads.
 * The import test registers ExternalStorageDocuments and a primary storage volume, so the folder
 * picked in the document tree chooser resolves to real files on disk.
 */
package com.gartaro.djapp.splashScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.gartaro.djapp.DJApplication;
import com.gartaro.djapp.MainActivity;
import com.gartaro.djapp.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start of the app through its launcher activity, with the real app class: permissions, the
 * import of the old app's files, the install of the generic libraries, then the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * The three permissions that a start asks for, granted together by the tests that skip the
     * permission round trip.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    @Test
    public void firstStartSkipsTheImportInstallsTheGenericLibrariesAndOpensMain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        // Declining the import question lets this start go on to the install and the main screen.
        answerImportQuestion(AlertDialog.BUTTON_NEGATIVE);
        Intent started = awaitStartedActivity(splash);

        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        File generic = new File(DJApplication.instance.getSslLibraryPath(), "_Generic");
        // The install fills _Generic with fifteen entries, among them a non-empty MOVING
        // HEAD.ssl2, and writes the libraries.data catalogue beside the brand folders.
        assertEquals(15, generic.list().length);
        assertTrue(new File(generic, "MOVING HEAD.ssl2").length() > 0);
        assertTrue(new File(DJApplication.instance.getSslLibraryPath(), "libraries.data").isFile());
    }

    @Test
    public void aRefusedPermissionIsAskedForAndTheStartGoesOnWithoutIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        // With storage granted, only RECORD_AUDIO is requested, and the import question is not
        // shown until the answer comes back.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());
        // The request is consumed here so that awaitStartedActivity later returns the main
        // screen's intent, not this one.
        shadowOf(splash).getNextStartedActivity(); // the system's permission request
        // Feeds back a refusal under the request code that the activity used.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});

        answerImportQuestion(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(MainActivity.class.getName(), awaitStartedActivity(splash).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "small")
    public void anUnsupportedDeviceShowsTheErrorAndStays() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Runs what the activity posted, so that anything it would show or start has happened
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // With the small screen qualifier, the activity shows its error text and stops there: no
        // permission request, dialog, launch or finish follows.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.errorText).getVisibility());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void theOldAppsFilesAreMovedIntoProjectsAndSettings() throws Exception {
        // Builds an old app folder with two project files, a settings file in its Settings
        // subfolder, and one file that the import leaves alone.
        File old = new File(Environment.getExternalStorageDirectory(), DJApplication.OLD_APP_DIRECTORY_NAME);
        write(new File(old, "Show.dlm"), "show");
        write(new File(old, "Show.dlm.bak"), "backup");
        write(new File(old, "Settings/virtualDevice.xml"), "<DEVICES/>");
        write(new File(old, "notes.txt"), "stays");
        // The provider and a mounted primary volume rooted at the storage directory let the tree
        // URI below resolve to the old folder.
        Robolectric.setupContentProvider(ExternalStorageDocuments.class, ExternalStorageDocuments.AUTHORITY);
        File root = Environment.getExternalStorageDirectory();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolume("primary", root, root, "", true, false, true, false, false, 0, Process.myUserHandle(),
                        null, null, Environment.MEDIA_MOUNTED));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        // Two dialogs in a row are each answered with the positive button before the folder
        // chooser is launched.
        answerImportQuestion(AlertDialog.BUTTON_POSITIVE);
        answerImportQuestion(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult chooser = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, chooser.intent.getAction());
        // Returns the old folder as the picked tree under the document id "primary:" plus the
        // folder name, which the provider maps back to old.
        shadowOf(splash).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildTreeDocumentUri(ExternalStorageDocuments.AUTHORITY, "primary:" + DJApplication.OLD_APP_DIRECTORY_NAME)));
        // The launch comes after the files are moved, so waiting for it waits for the import.
        awaitStartedActivity(splash);

        assertEquals("show", read(new File(DJApplication.instance.getProjectsPath(), "Show.dlm")));
        assertEquals("backup", read(new File(DJApplication.instance.getProjectsPath(), "Show.dlm.bak")));
        assertEquals("<DEVICES/>", read(new File(DJApplication.instance.getSettingsPath(), "virtualDevice.xml")));
        // Moved files are gone from the old folder, while notes.txt, being neither a project nor a
        // setting, remains.
        assertFalse(new File(old, "Show.dlm").exists());
        assertTrue(new File(old, "notes.txt").exists());
    }

    private static void write(File file, String text) throws IOException {
        // Creates the parent folders first, so that nested paths such as
        // Settings/virtualDevice.xml can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void answerImportQuestion(int button) {
        // Idles before the click so that the posted dialog is showing, and after it so that the
        // work the button posts has run; the assertion fails if no dialog was shown.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The install runs on other threads and comes back to the main looper.
     */
    private static Intent awaitStartedActivity(SplashScreenActivity splash) throws InterruptedException {
        // Gives up after twenty seconds; each turn runs queued main-thread work, including
        // callbacks posted back by the install threads, then sleeps ten milliseconds.
        long end = System.currentTimeMillis() + 20000;
        Intent started;
        // getNextStartedActivity removes the intent it returns, so each launch is seen only once.
        while ((started = shadowOf(splash).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A null here means that nothing was started before the deadline.
        assertNotNull(started);
        return started;
    }
}
