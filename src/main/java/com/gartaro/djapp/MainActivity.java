/*
 * Runs the main screen: it builds the DMX output, the LED binding, the navigation menu, two
 * directory managers and a registration prompt, then swaps the live, fixtures and settings
 * fragments into one container. Directory callbacks (ready, created, opened, saved, renamed,
 * deleted, listed, error) are relayed in the same order: live fragment, fixtures fragment, then
 * menu controller. The open project's file name is kept in preferences under PREFS_PROJECT_FILE.
 * DMX values arrive through onPulse into one buffer per universe, and onTick sends them to the
 * current device, both under the buffer list's lock. Device enumeration starts only after the
 * initializer has completed and a directory has reported ready.
 */
package com.gartaro.djapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import base.BaseActivity;
import app.callback.ResponseCallback;
import app.di.UiComponent;
import app.device.DeviceMenuController;
import app.device.DeviceRegistrationPrompt;
import app.device.LiveFragment;
import app.device.MainHost;
import app.device2.AppDirectory;
import app.device2.AppDirectoryListener;
import app.device2.LibraryInstaller;
import app.device2.ProjectManager;
import app.device2.SettingsManager;
import app.dmx.DmxOutput;
import app.events.CloudEvent;
import app.alratro.DeviceInitializer;
import app.alratro.UpdateChecker;
import app.login.LoginDialogFragment;
import app.support.DeviceSupport;
import app.support.PreferencesHelper;

import com.gartaro.djapp.core.network.NetworkChangeReceiver;
import com.gartaro.djapp.core.user.UserManager;
import com.gartaro.djapp.core.user.responses.UserBaseResponse;
import com.gartaro.djapp.core.ws.responses.BaseCoreResponse;
import com.gartaro.djapp.fixtures.FixturesFragment;
import com.gartaro.xhl.XHL;
import com.gartaro.xhl.XHL_Device;
import com.gartaro.xhl.XHL_DmxSecurisedBuffer;

import fixture.LedBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import project.lightingsoft.dassdk.core.DMXTimerException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements MainHost, LedBinding.LedListener, AppDirectoryListener, DeviceInitializer.InitCallback {

    /**
     * Forwards every broadcast it receives to handleLoginIntent. It is registered in onCreate with
     * the login-success action and the redirect scheme, and unregistered in onDestroy.
     */
    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleLoginIntent(intent);
        }
    }

    /**
     * One buffer per DMX universe of the current device, rebuilt by setDevice. The list also
     * serves as the lock shared by onPulse, onTick and setDevice, so a send never sees the list
     * while it is being rebuilt.
     */
    private final ArrayList<XHL_DmxSecurisedBuffer> dmxBuffers = new ArrayList<>();
    private SharedPreferences prefs;
    /**
     * Null until setDevice is called, and set back to null in onDestroy; onTick sends nothing
     * while it is null.
     */
    private XHL_Device device;
    private LoginReceiver loginReceiver = new LoginReceiver();
    private NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();
    private DmxOutput dmxOutput;
    private SettingsManager deviceScanner;
    /**
     * File of the open project, set when the project manager creates or opens a file and moved on
     * rename; onFilesListed uses it to re-check the matching menu item.
     */
    private File projectFile;
    private ProjectManager projectManager;
    /**
     * Not assigned anywhere in this class; setupComponents and handleLoginIntent read it during
     * onCreate, after super.onCreate.
     */
    UserManager userManager;
    private DeviceMenuController navigationHelper;
    LibraryInstaller lastUpdateTracker;
    private DeviceRegistrationPrompt deviceSettingsManager;
    /**
     * Set by onComplete. Together with enumerateRequested it gates enumerateWhenReady, so
     * enumeration waits for whichever of the two events comes last.
     */
    private boolean resumeReady = false;
    private boolean enumerateRequested = false;
    /**
     * True from creation, start or resume until pause, stop or state saving; the login dialog is
     * only shown while it is true.
     */
    private boolean isResumed = false;

    /**
     * Called once from onCreate, after dmxOutput exists, because the first step resets it.
     * navigationHelper is built before the two managers, since their directory callbacks call it
     * without a null check. Both managers receive this activity as their listener, so their
     * results come back through onDirectoryReady, onFileCreated and the other callbacks.
     * DeviceInitializer reports back through onComplete.
     */
    private void setupComponents() {
        dmxOutput.reset();
        LedBinding.start(this); // this is LedListener
        navigationHelper = new DeviceMenuController(this, userManager.getCurrentUser());
        deviceScanner = new SettingsManager(this, this); // this is AppDirectoryListener
        projectManager = new ProjectManager(this, this); // this is AppDirectoryListener

        deviceSettingsManager = new DeviceRegistrationPrompt(this, userManager);

        DeviceInitializer.initialize(this, navigationHelper, navigationHelper, this);

        checkForUpdate();
    }

    /**
     * Needs both flags, so it is called from onComplete and from onDirectoryReady and only the
     * later call goes through. enumerateRequested is cleared before the start, so one request
     * leads to at most one start, and no second enumeration is started while one is running.
     */
    private void enumerateWhenReady() {
        if (!this.resumeReady || !this.enumerateRequested) {
            return;
        }

        this.enumerateRequested = false;

        if (!XHL.libXHW().enumerateAsyncIsRunning()) {
            XHL.libXHW().enumerateAsync();
        }
    }

    /**
     * Takes the major release from Build.VERSION.RELEASE, e.g. "9.0" gives 9 and "13" gives 13. It
     * shows the forced dialog when that value is at least the parsed minimum. The checker's
     * check() runs in every case.
     */
    private void checkForUpdate() {
        int minAndroid = Integer.parseInt("16");
        int currentAndroid = Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]);

        UpdateChecker.Companion.getInstance(this)
                .check();

        if (currentAndroid >= minAndroid) {
            showUpdateDialog(true);
        }
    }

    /**
     * With force set, both buttons finish the activity; otherwise both only dismiss the dialog.
     * setCancelable(false) blocks back and outside taps, so one of the two buttons must be chosen.
     */
    private void showUpdateDialog(boolean force) {
        final AlertDialog.Builder updateDialog = new AlertDialog.Builder(this);
        updateDialog.setTitle(
                getString(force ? R.string.update_dialog_force : R.string.update_dialog_available)
        );
        updateDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the store page through ACTION_VIEW before the activity is finished or the
                // dialog dismissed.
                startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app"))
                );

                if (force) {
                    finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
        updateDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (force) {
                    finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
        updateDialog.setCancelable(false);
        updateDialog.show();
    }

    /**
     * Reaches each fragment only if it is currently registered under its tag, while
     * navigationHelper is always told. The other directory callbacks below use the same relay
     * order.
     */
    @Override
    public void onFileDeleted(AppDirectory dir, File file, Boolean deleted) {

        LiveFragment livefrag = (LiveFragment) getSupportFragmentManager()
                .findFragmentByTag("DISPLAY_LIVE_FRAGMENT");

        if (livefrag != null) livefrag.onFileDeleted(dir, file, deleted);

        FixturesFragment fragment = (FixturesFragment)
                getSupportFragmentManager().findFragmentByTag("DISPLAY_FIXTURES_FRAGMENT");

        if (fragment != null) fragment.onFileDeleted(dir, file, deleted);

        navigationHelper.onFileDeleted(dir, file, deleted);
    }

    /**
     * Only project-manager readiness sets up projects. On first run it creates and opens a default
     * project, then records a flag so this happens once. It then loads the list and reopens the
     * remembered project, or shows the live fragment. The ready event is relayed for every
     * directory, and enumeration is requested when none is running.
     */
    @Override
    public void onDirectoryReady(AppDirectory dir, File error) {
        String projectFileName = this.prefs.getString("PREFS_PROJECT_FILE", "");

        if (dir.equals(this.projectManager)) {
            // Create default project
            PreferencesHelper prefHelper = PreferencesHelper.instance;
            SharedPreferences dprefs = prefHelper.getDefaultPreferences(this);

            // dprefs and this.prefs both come from getDefaultPreferences(this), so the flag
            // written below is the one read here on later runs.
            if (!dprefs.getBoolean(DJApplication.defaultProjectCreatedKey, false)) {
                this.projectManager.createProject("Project 1.dlm", true);
                this.projectManager.openProject("Project 1.dlm", true);
                prefHelper.putValue(this.prefs, DJApplication.defaultProjectCreatedKey, true);
            }
            this.projectManager.loadProjectList(); // Load list in memory

            // An empty string is the default when no project file name has been stored.
            if (!projectFileName.equals("")) {
                this.projectManager.openProject(projectFileName, false);
            } else {
                // With no stored project, shows the live fragment, but only when the layout has
                // the main container.
                if (findViewById(R.id.main_container) != null) findFragment("DISPLAY_LIVE_FRAGMENT");
            }
        }

        LiveFragment fragment = (LiveFragment)
                getSupportFragmentManager().findFragmentByTag("DISPLAY_LIVE_FRAGMENT");

        if (fragment != null) fragment.onDirectoryReady(dir, error);

        FixturesFragment fixtureFragment = (FixturesFragment)
                getSupportFragmentManager().findFragmentByTag("DISPLAY_FIXTURES_FRAGMENT");

        if (fixtureFragment != null) fixtureFragment.onDirectoryReady(dir, error);
        navigationHelper.onDirectoryReady(dir, error);

        // Only records the request; the actual start still waits for onComplete to set
        // resumeReady.
        if (!XHL.libXHW().enumerateAsyncIsRunning()) {
            this.enumerateRequested = true;
            this.enumerateWhenReady();
        }
    }

    /**
     * Writes one channel value into its universe's buffer. Values outside the current buffers are
     * dropped: with two universes, universeId 2 is ignored, and address 512 is ignored for a
     * 512-slot buffer.
     */
    @Override
    public void onPulse(int universeId, int address, byte value) {
        synchronized (this.dmxBuffers) {

            if (universeId < this.dmxBuffers.size() && address < this.dmxBuffers.get(universeId).getSize()) {
                this.dmxBuffers.get(universeId).setValue(address, value);
            }
        }
    }

    @Override
    public void onFileCreated(AppDirectory db, File file) {
        // A project created by the project manager becomes the remembered and current project
        // before the event is relayed.
        if (db.equals(this.projectManager)) {
            PreferencesHelper.instance.putValue(this.prefs, "PREFS_PROJECT_FILE", file.getName());
            this.projectFile = file;
        }
        LiveFragment livefrag = (LiveFragment) getSupportFragmentManager()
                .findFragmentByTag("DISPLAY_LIVE_FRAGMENT");

        if (livefrag != null) livefrag.onFileCreated(db, file);

        FixturesFragment frag = (FixturesFragment)
                getSupportFragmentManager().findFragmentByTag("DISPLAY_FIXTURES_FRAGMENT");

        if (frag != null) frag.onFileCreated(db, file);

        navigationHelper.onFileCreated(db, file);
    }

    /**
     * Sends every buffer to the universe with the same index on the device's DMX interface, up to
     * that interface's universe count, whatever universeId is passed. It then updates dmxOutput
     * from LedBinding universe 0.
     */
    @Override
    public void onTick(int universeId) {
        if (this.device != null) {
            synchronized (dmxBuffers) {
                for (int i = 0; i < dmxBuffers.size(); i++) {
                    // Re-checks device inside the loop because onDestroy and setDevice change it
                    // without holding this lock.
                    if (this.device != null && this.device.getInterface_DmxIo() != null
                            && i < this.device.getInterface_DmxIo().getUniversesCount()) {
                        this.device.getInterface_DmxIo().getDmxUniverse(i)
                                .sendDmx(this.dmxBuffers.get(i));
                    }
                }
            }
        }

        if (this.dmxOutput != null) {
            this.dmxOutput.update(LedBinding.universes.get(0));
        }
    }

    @Override
    public void onFileSaved(AppDirectory dir, File file) {
        LiveFragment livefrag = (LiveFragment) getSupportFragmentManager()
                .findFragmentByTag("DISPLAY_LIVE_FRAGMENT");

        if (livefrag != null) livefrag.onFileSaved(dir, file);


        FixturesFragment frag = (FixturesFragment)
                getSupportFragmentManager().findFragmentByTag("DISPLAY_FIXTURES_FRAGMENT");

        if (frag != null) frag.onFileSaved(dir, file);

        navigationHelper.onFileSaved(dir, file);
    }

    /**
     * Hands the activity to the component for injection; userManager and lastUpdateTracker are not
     * assigned elsewhere in this class.
     */
    @Override
    protected void injectActivity(UiComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    protected void onPostStart() {
        super.onPostStart();

        // install() runs again once more than 14 whole days have passed since the install date.
        // TimeUnit truncates, so 14 days and 23 hours count as 14 and do not trigger it, while 15
        // days do.
        if (lastUpdateTracker.getInstallDate() != null) {
            long diff = new Date().getTime() - lastUpdateTracker.getInstallDate().getTime();

            if (TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) > 14) {
                this.lastUpdateTracker.install();
            }
        }

        if (DeviceSupport.instance.isPhoneMode()) {
            Toast.makeText(this, R.string.device_is_phablet, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the registered live fragment, or a new one carrying the launch extras; a new one is
     * not added to the manager here.
     */
    @Override
    public LiveFragment getLiveFragment() {
        LiveFragment fragment = (LiveFragment) getSupportFragmentManager().findFragmentByTag("DISPLAY_LIVE_FRAGMENT");
        if (fragment == null) {
            fragment = LiveFragment.newInstance();
            fragment.setArguments(getIntent().getExtras());
        }
        return fragment;
    }

    @Override
    public void onError(AppDirectory dir, File file, Exception exception) {
        // A project-manager error shows the live fragment, but only when the container already
        // holds a fragment; the error is then relayed as usual.
        if (dir.equals(this.projectManager)) {
            if (getSupportFragmentManager().findFragmentById(R.id.main_container) != null)
                findFragment("DISPLAY_LIVE_FRAGMENT");
        }

        LiveFragment livefrag = (LiveFragment) getSupportFragmentManager()
                .findFragmentByTag("DISPLAY_LIVE_FRAGMENT");
        if (livefrag != null) livefrag.onError(dir, file, exception);

        FixturesFragment frag = (FixturesFragment)
                getSupportFragmentManager().findFragmentByTag("DISPLAY_FIXTURES_FRAGMENT");
        if (frag != null) frag.onError(dir, file, exception);

        navigationHelper.onError(dir, file, exception);
    }

    /**
     * DeviceInitializer callback; marks initialization done and starts any enumeration that a
     * ready directory already requested.
     */
    @Override
    public void onComplete() {
        this.resumeReady = true;
        this.enumerateWhenReady();
    }

    /**
     * Shows the screen for a tag and returns its fragment. The menu tag and unknown tags return
     * null.
     */
    @Override
    public Fragment findFragment(String fragmentTag) {

        switch (fragmentTag) {
            case "DISPLAY_LIVE_FRAGMENT":
                LiveFragment fragmentLive = (LiveFragment) getSupportFragmentManager().findFragmentByTag("DISPLAY_LIVE_FRAGMENT");

                // Pop the back stack when the live fragment is not already shown
                if (getSupportFragmentManager().getBackStackEntryCount() > 0 && (fragmentLive == null || !fragmentLive.isAdded())) {
                    // Runs synchronously, so the pop is finished before the replace below is
                    // built.
                    getSupportFragmentManager().popBackStackImmediate();
                }

                FragmentTransaction liveTxn = getSupportFragmentManager().beginTransaction();

                if (fragmentLive == null) {
                    fragmentLive = LiveFragment.newInstance();
                    fragmentLive.setArguments(getIntent().getExtras());
                }

                // Enter, exit, pop-enter and pop-exit animations, so going back through the stack
                // animates the same way.
                liveTxn.setCustomAnimations(
                        R.anim.in_animation,
                        R.anim.out_animation,
                        R.anim.in_animation,
                        R.anim.out_animation
                );
                // Not added to the back stack, so the live fragment acts as the base screen that
                // the other screens return to.
                liveTxn.replace(
                        R.id.main_container,
                        fragmentLive,
                        "DISPLAY_LIVE_FRAGMENT"
                ).commit();
                return fragmentLive;

            case "DISPLAY_FIXTURES_FRAGMENT":
                // Pop the back stack when it holds more than one entry
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    // Asynchronous, but queued ahead of the commit below, so it runs first.
                    getSupportFragmentManager().popBackStack();
                }

                FixturesFragment fixturesFragment = (FixturesFragment)
                        getSupportFragmentManager().findFragmentByTag("DISPLAY_FIXTURES_FRAGMENT");
                // The live fragment is only used to reach the left fragment in its child manager;
                // the fixtures fragment is built with that left fragment, or with a new one
                // carrying the launch extras.
                Fragment fragment = (LiveFragment) getSupportFragmentManager().findFragmentByTag("DISPLAY_LIVE_FRAGMENT");

                if (fragment == null) {
                    fragment = LiveFragment.newInstance();
                    fragment.setArguments(getIntent().getExtras());
                }

                LeftFragment leftFragment = (LeftFragment) ((LiveFragment) fragment).getChildFragmentManager().findFragmentByTag("LEFT_FRAGMENT");

                if (leftFragment == null) {
                    leftFragment = LeftFragment.newInstance();
                    leftFragment.setArguments(getIntent().getExtras());
                }

                FragmentTransaction fixtureTxn = getSupportFragmentManager().beginTransaction();
                if (fixturesFragment == null) {
                    fixturesFragment = FixturesFragment.newInstance(leftFragment);
                    fixturesFragment.setArguments(getIntent().getExtras());
                }

                // Pushes a back-stack entry only when fixtures is not already shown, so reopening
                // it does not stack a second entry.
                if (!fixturesFragment.isAdded()) {
                    fixtureTxn.addToBackStack("DISPLAY_FIXTURES_FRAGMENT");
                }

                fixtureTxn.setCustomAnimations(
                        R.anim.in_animation,
                        R.anim.out_animation,
                        R.anim.in_animation,
                        R.anim.out_animation
                );
                fixtureTxn.replace(
                            R.id.main_container,
                            fixturesFragment,
                            "DISPLAY_FIXTURES_FRAGMENT"
                        )
                        .commit();

                return fixturesFragment;

            case "MENU_DIALOG_FRAGMENT":
                // Opens no fragment; refreshes the menu controller with the current user and
                // returns null.
                this.navigationHelper.onUserChanged(this.userManager.getCurrentUser());

                return null;

            case "DISPLAY_SETTINGS_FRAGMENT":
                SettingsFragment settingsFragment = (SettingsFragment)
                        getSupportFragmentManager().findFragmentByTag("DISPLAY_SETTINGS_FRAGMENT");

                FragmentTransaction settingsTxn = getSupportFragmentManager().beginTransaction();

                if (settingsFragment == null) {
                    settingsFragment = new SettingsFragment();
                    settingsFragment.setArguments(getIntent().getExtras());
                }

                // Always pushed on the back stack, so back leaves settings for the previous
                // screen.
                settingsTxn.addToBackStack("DISPLAY_SETTINGS_FRAGMENT");
                settingsTxn.setCustomAnimations(
                        R.anim.in_animation,
                        R.anim.out_animation,
                        R.anim.in_animation,
                        R.anim.out_animation
                );
                settingsTxn.replace(
                        R.id.main_container,
                        settingsFragment,
                        "DISPLAY_SETTINGS_FRAGMENT"
                ).commit();

                return settingsFragment;
        }

        // Unknown tags return null without starting any transaction.
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, otherwise it does the default back action. If
        // navigationHelper is null, back does nothing.
        if (this.navigationHelper != null) {
            if (this.navigationHelper.getDrawerLayout().isDrawerOpen(Gravity.START)) {
                this.navigationHelper.closeDrawer();
            } else {
                super.onBackPressed();
            }
        }

        if ((this.navigationHelper != null) && (this.navigationHelper.getNavigationView() != null)) {
            // Runs after both branches, so the live menu item ends up checked after every back
            // press.
            this.navigationHelper.getNavigationView().setCheckedItem(R.id.menu_item_live);
        }
    }

    /**
     * dmxOutput is created before setupComponents because setupComponents resets it. prefs is set
     * first because the directory callbacks started there read it. The login receiver is
     * registered before the launch intent is handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Set before any lifecycle callback, so a login error during creation can already show the
        // dialog.
        this.isResumed = true;

        EventBus.getDefault()
                .register(this);

        this.dmxOutput = new DmxOutput(this);

        this.prefs = PreferencesHelper.instance.getDefaultPreferences(this);
        // The channel override is removed on every creation, so it never carries over to a new
        // activity instance.
        this.prefs.edit()
                .remove(DJApplication.channelsOverrideKey)
                .apply();

        setupComponents();

        findFragment("DISPLAY_LIVE_FRAGMENT"); //set live fragment as default

        IntentFilter filter = new IntentFilter();
        filter.addAction(getString(R.string.lc_login_successful_action));
        filter.addDataScheme(getString(R.string.lc_redirect_uri_scheme));

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(
                        this.loginReceiver,
                        filter
                );

        // A receiver declared in the manifest no longer gets network changes (Android 7 and later).
        registerReceiver(this.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The launch intent goes through the same path as a broadcast login result.
        handleLoginIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        // Teardown roughly mirrors onCreate. A timer error while stopping the LED binding is only
        // printed, so the device is still dropped, the XHL instance destroyed and the EventBus
        // subscription removed.
        this.isResumed = false;

        Log.d("MainActivity", "Cloud: Unregistering receiver");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        unregisterReceiver(networkReceiver);

        try {
            LedBinding.stop();
        } catch (DMXTimerException e) {
            e.printStackTrace();
        }

        this.device = null;
        XHL.destroyInstance();

        EventBus.getDefault()
                .unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        this.isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.isResumed = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Cleared once state is saved, because showing a dialog fragment after that point makes
        // its commit throw an IllegalStateException.
        this.isResumed = false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        this.isResumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        this.isResumed = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies immersive mode each time the window regains focus, on API 19 and up, where the
        // sticky immersive flag exists.
        if (hasFocus && Build.VERSION.SDK_INT >= 19) {
            this.hideSystemUi();
        }
    }

    @Override
    public void onFileOpened(AppDirectory dir, File file) {
        // Project-manager opens are remembered in preferences and become the current project;
        // other directories are only relayed.
        if (dir.equals(this.projectManager)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString("PREFS_PROJECT_FILE", file.getName());
            editor.apply();

            if (findViewById(R.id.main_container) != null) {
                // runOnUiThread runs the block at once on the UI thread and posts it otherwise, so
                // the fragment switch always happens there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Fragment active = null;
                        if (getSupportFragmentManager() != null) {
                            active = getSupportFragmentManager().findFragmentById(R.id.main_container);
                        }

                        // Do not auto display live fragment when project is loaded
                        // if currently on FixtureFragment
                        if ((active != null) && !active.getTag().equals("DISPLAY_FIXTURES_FRAGMENT")) {
                            // With an empty container, active is null and nothing is shown.
                            findFragment("DISPLAY_LIVE_FRAGMENT");
                        }
                    }
                });
            }

            this.projectFile = file;
        }

        LiveFragment frag = (LiveFragment) getSupportFragmentManager().findFragmentByTag("DISPLAY_LIVE_FRAGMENT");
        if (frag != null) frag.onFileOpened(dir, file);

        FixturesFragment fixturesFrag = (FixturesFragment) getSupportFragmentManager().findFragmentByTag("DISPLAY_FIXTURES_FRAGMENT");
        if (fixturesFrag != null) fixturesFrag.onFileOpened(dir, file);

        navigationHelper.onFileOpened(dir, file);
    }

    @Override
    public void onFileRenamed(AppDirectory dir, File source, File target) {
        LiveFragment frag = (LiveFragment) getSupportFragmentManager().findFragmentByTag("DISPLAY_LIVE_FRAGMENT");
        if (frag != null) frag.onFileRenamed(dir, source, target);

        FixturesFragment fixturesfrag = (FixturesFragment) getSupportFragmentManager().findFragmentByTag("DISPLAY_FIXTURES_FRAGMENT");
        if (fixturesfrag != null) fixturesfrag.onFileRenamed(dir, source, target);

        navigationHelper.onFileRenamed(dir, source, target);

        // The open project keeps receiving the saves under its new name.
        if (source.equals(this.projectFile)) {
            PreferencesHelper.instance.putValue(this.prefs, "PREFS_PROJECT_FILE", target.getName());
            this.projectFile = target;
        }

    }

    /**
     * Only the settings tag has an effect: it resets dmxOutput. Any other tag is ignored and no
     * toast is shown here.
     */
    @Override
    public void showToast(String tag) {
        if (tag.equals("DISPLAY_SETTINGS_FRAGMENT")) {
            this.dmxOutput.reset();
        }
    }

    /**
     * deviceSettingsManager is told about the new device before the buffers are built. A device
     * with a DMX interface gets one 512-channel buffer per universe, the DMX512 universe size. A
     * null device clears every buffer, so later onPulse calls are dropped.
     */
    @Override
    public void setDevice(XHL_Device device) {
        this.device = device;
        this.deviceSettingsManager.setDevice(device);

        synchronized (this.dmxBuffers) {
            this.dmxBuffers.clear();
            if (device != null && device.getInterface_DmxIo() != null) {
                int uniCount = device.getInterface_DmxIo().getUniversesCount();
                for (int i = 0; i < uniCount; i++) {
                    this.dmxBuffers.add(new XHL_DmxSecurisedBuffer(512));
                }
            }
        }
    }

    @Override
    public void onFilesListed(AppDirectory dir, String[] filenames) {
        LiveFragment livefrag = (LiveFragment) getSupportFragmentManager()
                .findFragmentByTag("DISPLAY_LIVE_FRAGMENT");

        if (livefrag != null) livefrag.onFilesListed(dir, filenames);

        FixturesFragment frag = (FixturesFragment)
                getSupportFragmentManager().findFragmentByTag("DISPLAY_FIXTURES_FRAGMENT");

        if (frag != null) frag.onFilesListed(dir, filenames);

        navigationHelper.onFilesListed(dir, filenames);
        // The listing rebuilds the project items unchecked: check the open project's item again.
        if (this.projectFile != null) navigationHelper.onFileOpened(dir, this.projectFile);
    }

    public static Intent newIntent(Context context) {

        // CLEAR_TOP reuses a running MainActivity in the task and closes the activities above it,
        // instead of stacking a new instance.
        return new Intent(context, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    }

    @Subscribe
    public void onEvent(CloudEvent e) {
        throw null;
    }

    private void handleLoginIntent(Intent intent) {
        // On error or failure, the login dialog appears only when no user is signed in and the
        // activity is resumed. On success, the user info is fetched and the device registration is
        // rechecked only after that succeeds; failures of the info request are ignored.
        this.userManager.onLoginIntentReceived(intent, new ResponseCallback<BaseCoreResponse>() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                if ((MainActivity.this.userManager.getCurrentUser() == null)
                        && MainActivity.this.isResumed
                ) {
                    LoginDialogFragment.Companion.newInstance()
                            .show(MainActivity.this.getSupportFragmentManager(), "LoginDialogFragment");
                }
            }

            @Override
            public void onFailure(String errorCode) {
                if ((MainActivity.this.userManager.getCurrentUser() == null)
                        && MainActivity.this.isResumed
                ) {
                    LoginDialogFragment.Companion.newInstance()
                            .show(MainActivity.this.getSupportFragmentManager(), "LoginDialogFragment");
                }

            }

            @Override
            public void onSuccess(BaseCoreResponse response) {
                MainActivity.this.userManager.getUserInfos(new ResponseCallback<UserBaseResponse>() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {

                    }

                    @Override
                    public void onFailure(String errorCode) {

                    }

                    @Override
                    public void onSuccess(UserBaseResponse response) {
                        MainActivity.this.deviceSettingsManager.recheckRegistration();
                    }
                });

            }
        });
    }

    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        // The layout flags lay the content out as if the bars were hidden, so it does not resize
        // when the bars reappear after a swipe.
        decorView.setSystemUiVisibility(// Set the content to appear under the system bars.
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide nav bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Hide status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // Keeps the app in a "locked" mode
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);


    }

    @Override
    public XHL_Device getDevice() {
        return this.device;
    }

    /**
     * Returns the SettingsManager built in setupComponents; the ProjectManager comes from
     * getProjectStore.
     */
    @Override
    public SettingsManager getProjectManager() {
        return this.deviceScanner;
    }

    /**
     * Null until the project manager creates or opens a file.
     */
    public File getProjectFile() {
        return projectFile;
    }

    @Override
    public ProjectManager getProjectStore() {
        return this.projectManager;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
