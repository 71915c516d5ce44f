package com.gartaro.djapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.djapp.fixtures.FixturesFragment;
import com.gartaro.djapp.splashScreen.SplashScreenActivity;
import com.gartaro.djapp.sslFiles.SslFileAdapter;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import catalogue.LibraryCatalogueServer;
import cloud.CloudServer;

/**
 * Starts the app as its users do, under Robolectric: the stand-ins it talks to (the cloud sign-in
 * service and the library catalogue) on this machine, then the launcher activity, whose intent opens
 * the main screen. Used by the start command (StartApp) and by the tests that run the jobs from the
 * main screen.
 */
public class AppRun implements Closeable {

    public final CloudServer cloud;
    public final LibraryCatalogueServer catalogue;
    public ActivityController<MainActivity> controller;
    public MainActivity main;

    public AppRun() throws IOException {
        String cloudUrl = RuntimeEnvironment.getApplication().getString(R.string.cloud_api_base_url);
        String catalogueUrl = RuntimeEnvironment.getApplication().getString(R.string.library_catalogue_url);
        cloud = new CloudServer(URI.create(cloudUrl).getPort());
        catalogue = new LibraryCatalogueServer(catalogueFolder(), URI.create(catalogueUrl).getPort());
    }

    /** A catalogue of one brand, made of two of the shipped libraries. */
    private static File catalogueFolder() throws IOException {
        File folder = Files.createTempDirectory("catalogue").toFile();
        File brand = new File(folder, "Acme");
        brand.mkdirs();
        for (String name : new String[] {"RGBW.ssl2", "MOVING HEAD.ssl2"}) {
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
                Files.copy(in, new File(brand, "Acme " + name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return folder;
    }

    /**
     * Grants the permissions, runs the splash screen (no old files to import) until it opens the
     * main screen, then starts that screen from the splash screen's intent.
     */
    public MainActivity start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent[] next = new Intent[1];
        idle(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        controller = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        main = controller.get();
        idle(() -> main.getLiveFragment() != null && main.getLiveFragment().getView() != null);
        return main;
    }

    /** Runs the main thread's queue until the condition holds (background work comes back to it). */
    public static void idle(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 2000 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            met = condition.getAsBoolean();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(met);
    }

    /** Opens a screen as the drawer does, and waits until it is shown. */
    public Fragment show(String tag) throws InterruptedException {
        main.findFragment(tag);
        idle(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isResumed() && f.getView() != null;
        });
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * On the fixtures screen, picks the generic brand, one of its libraries and its first mode,
     * then adds fixtures of it one after the other.
     */
    public static void addFixtures(FixturesFragment screen, String library, int count) throws InterruptedException {
        screen.getView().findViewById(R.id.layout_brand).performClick();
        pick(screen.getChildFragmentManager(), "dialog_brand", "_Generic");
        screen.getView().findViewById(R.id.layout_device).performClick();
        pick(screen.getChildFragmentManager(), "dialog_device", library);
        idle(() -> ((TextView) screen.getView().findViewById(R.id.textView_device_name)).length() > 0);
        screen.getView().findViewById(R.id.layout_mode).performClick();
        pick(screen.getChildFragmentManager(), "dialog_mode", "Mode 1");
        for (int i = 0; i < count; i++) {
            screen.getView().findViewById(R.id.button_add_fixture).performClick();
            idle(() -> true);
        }
    }

    /** Taps the row of the list dialog that starts with the name. */
    public static void pick(FragmentManager fragments, String tag, String name) throws InterruptedException {
        RecyclerView list = dialog(fragments, tag).getView().findViewById(R.id.dialog_list_rv);
        SslFileAdapter adapter = (SslFileAdapter) list.getAdapter();
        int position = 0;
        while (!adapter.getItems().get(position).startsWith(name)) {
            position++;
        }
        list.scrollToPosition(position);
        idle(() -> true);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(() -> true);
    }

    /** The dialog of the tag, once it is shown. */
    public static DialogFragment dialog(FragmentManager fragments, String tag) throws InterruptedException {
        idle(() -> fragments.findFragmentByTag(tag) != null && fragments.findFragmentByTag(tag).getView() != null);
        return (DialogFragment) fragments.findFragmentByTag(tag);
    }

    /** The file's text, or "" while it can't be read. */
    public static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Override
    public void close() throws IOException {
        // the work that the last tap posted (Butter Knife lets taps through again once it has run)
        shadowOf(Looper.getMainLooper()).idle();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        cloud.close();
        catalogue.close();
    }
}
