/*
 * Holds app-wide state: static preference keys and defaults, two shared DataStore instances, and
 * the dependency component exposed by getCoreClient. onCreate records the instance, replaces
 * several statics with string-resource values and then builds the component, so those values are
 * only reliable after it has run. Every storage path getter starts from getBaseDataPath and
 * appends a folder name plus a trailing separator. The static showView and hideView helpers switch
 * a view's visibility and enabled state together and ignore null views.
 */
package com.gartaro.djapp;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import androidx.multidex.MultiDexApplication;

import java.io.File;

import app.di.AppComponent;
import app.di.AppModule;
import app.di.DaggerAppComponent;
import app.di.NetworkModule;
import store.DataStore;

public class DJApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate, so it stays null until the Application object has been created.
     */
    public static DJApplication instance;
    public static DataStore primaryStore = new DataStore();
    public static DataStore secondaryStore = new DataStore();

    /**
     * This key, setIpPrefsKey and setIpDefault are overwritten from string resources in onCreate;
     * code that reads them earlier sees only the initializer values.
     */
    public static String activatedPrefsKey = "";
    public static String setIpPrefsKey = "";
    public static String lastPresetIndexKey = "LAST_PRESET_INDEX";
    public static String defaultProjectCreatedKey = "DEFAULT_PROJECT_CREATED";
    public static String channelsOverrideKey = "CHANNELS_OVERRIDE";
    public static String showTipsKey = "SHOW_TIPS";
    public static String fixtureKeyPrefix = "FIXTURE_";
    public static String dimmerPresetPrefix = "DIMMER_";
    public static String setIpDefault = "";
    /**
     * Both flags are false until onCreate parses their resource strings.
     */
    public static boolean activatedDefault;
    public static boolean blockFixturesActivatedDefault;
    public static String logTag = "DJApp";

    public static String projectsFolderName = "Projects";
    public static String settingsFolderName = "Settings";
    public static String sslLibraryFolderName = "SSLLibrary";
    public static String userSslLibraryFolderName = "UserSSLLibrary";
    /**
     * Folder of the app's earlier version, relative to the root of the primary storage, whose
     * files OldFileImporter moves into this app's folders.
     */
    public static final String OLD_APP_DIRECTORY_NAME = "DJApp";

    /**
     * Built once by initCoreClient during onCreate; getCoreClient returns null before that.
     */
    private AppComponent coreClient;

    /**
     * Prefers the directory from getExternalFilesDir(null), which can be null when shared storage
     * is unavailable. The result always ends with a separator, so callers append a folder
     * directly: a base ending in "files/" plus "Projects" plus "/" gives "files/Projects/".
     */
    private String getBaseDataPath() {
        String externalStoragePathBase = Environment.getExternalStorageDirectory().getPath()
                + File.separator
                + "Android"
                + File.separator
                + "data"
                + File.separator
                + "com.gartaro.djapp"
                + File.separator
                + "files";

        File appFilesDir = getExternalFilesDir(null);

        // The fallback is spelled out by hand under the external storage root, so a path is still
        // returned when the platform gives no directory.
        String path = appFilesDir != null ? appFilesDir.getPath() : externalStoragePathBase;

        path += File.separator;

        return path;
    }

    /**
     * Fills the redirect format resource with the scheme and host resources, so all three strings
     * must agree on the placeholders.
     */
    public static String getRedirectUri(Context context) {
        return context.getString(
                R.string.lc_redirect_uri_format,
                context.getString(R.string.lc_redirect_uri_scheme),
                context.getString(R.string.lc_redirect_uri_host));
    }

    /**
     * Removes the view from layout and disables it; showView reverses both steps.
     */
    public static void hideView(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
        view.setEnabled(false);
    }

    private void initCoreClient() {
        coreClient = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .networkModule(new NetworkModule(getString(R.string.cloud_api_base_url)))
                .build();
    }

    /**
     * Brings the view to the front and enables it, then fades it from half to full opacity with
     * the animator's default duration.
     */
    public static void showView(View view) {
        if (view == null) {
            return;
        }
        view.bringToFront();
        view.setEnabled(true);

        // Animate the view fading in
        view.setAlpha(0.5f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1.0f);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        activatedPrefsKey = getResources().getString(R.string.udp_section_activated_prefs);
        // parseBoolean returns true only for "true" in any letter case; any other resource text
        // gives false.
        activatedDefault = Boolean.parseBoolean(getResources().getString(R.string.udp_section_activated_default));
        setIpPrefsKey = getResources().getString(R.string.udp_section_set_ip_prefs);
        setIpDefault = getResources().getString(R.string.udp_section_set_ip_default);
        blockFixturesActivatedDefault = Boolean.parseBoolean(getResources().getString(R.string.block_fixtures_activated_default));
        // Runs last, and AppModule receives this fully initialized application.
        initCoreClient();
    }

    /**
     * Casts the application context, so it throws ClassCastException if the manifest's application
     * class is not DJApplication.
     */
    public static DJApplication from(Context context) {
        return ((DJApplication) context.getApplicationContext());
    }

    public File getBaseDataDir() {
        return new File(getBaseDataPath());
    }

    public AppComponent getCoreClient() {
        return coreClient;
    }

    /**
     * Recomputed on every call, so it follows whatever getBaseDataPath currently resolves to.
     */
    public String getProjectsPath() {
        return getBaseDataPath() + projectsFolderName + File.separator;
    }

    public String getSslLibraryPath() {
        return getBaseDataPath() + sslLibraryFolderName + File.separator;
    }

    public String getSettingsPath() {
        return getBaseDataPath() + settingsFolderName + File.separator;
    }

    public String getUserSslLibraryPath() {
        return getBaseDataPath() + userSslLibraryFolderName + File.separator;
    }
}
