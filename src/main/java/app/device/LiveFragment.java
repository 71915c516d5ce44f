/*
 * Runs the live screen. It inflates a phone or default layout, adds top, left, middle, right and
 * bottom child panels, and forwards engine, audio and file-directory callbacks to whichever of
 * those panels exist. onCreate prepares audio input, registers on the event bus and tracks MIDI
 * devices. onStart starts the engine once it reports ready. The first onViewCreated, and later
 * each opened or created file, calls startChannels, which seeds dimmer and shutter levels into the
 * stores and then starts the device thread, audio and LED timer through setDmxRunning. onDestroy
 * unregisters from the event bus, stops DMX and the engine, and drops the MIDI callback. Event bus
 * messages keep the channel-override area in step with saved preferences and loaded project view
 * states.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import app.support.DeviceSupport;
import app.support.PreferencesHelper;

import app.device2.AppDirectory;
import app.device2.AppDirectoryListener;
import app.device2.ViewRegistry;

import app.effect.BaseEffect;

import app.events.OverrideAreaEvent;
import app.fixture.manager.ChannelManager;
import app.fixture.manager.ManagerType;
import com.google.gson.Gson;
import app.alratro.ChannelOverride;
import app.alratro.DmxEngine;
import app.alratro.ViewStateHolder;
import app.lighting.controller.BaseController;
import app.fixture.manager.DimmerManager;
import app.fixture.manager.ShutterManager;
import app.midi.MidiDeviceCallback;
import app.project.ProjectViewStatesEvent;

import com.gartaro.djapp.DJApplication;
import com.gartaro.djapp.LeftFragment;
import com.gartaro.djapp.MiddleFragment;
import com.gartaro.djapp.R;
import com.gartaro.djapp.RightFragment;
import com.gartaro.djapp.TopFragment;
import com.gartaro.djapp.design.components.DASArea;
import com.gartaro.djapp.presets.BottomFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import base.BaseFragment;

import app.audio.AudioInput;
import app.audio.AudioSample;

import app.effect2.DmxDevice;
import app.effect2.DmxDeviceListener;

import project.lightingsoft.dassdk.core.DMXTimerException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import fixture.LedBinding;

import effects.BaseColorEffect;

import app.pattern.AbstractEffect;

public class LiveFragment extends BaseFragment implements DmxEngine.DmxListener, ViewRegistry, AppDirectoryListener, AudioInput.AudioListener, DmxDeviceListener {

    public static int LONG_DELAY_MS = 10000;
    public static int SHORT_DELAY_MS = 3000;
    public static int POLL_INTERVAL_MS = 100;

    /**
     * Assigned from outside through LiveFragmentFields.setEngine. onStart and onDestroy call
     * methods on it without a null check, so it must be set before either of them runs.
     */
    DmxEngine engine;
    /**
     * Assigned through LiveFragmentFields.setMidiHandler. onCreate hands it the MidiManager, and
     * the device callback forwards attach and detach notices to it.
     */
    MidiDeviceCallback midiHandler;
    /**
     * Stays null when RECORD_AUDIO was not granted at onCreate. setDmxRunning checks for null
     * before it starts or stops it.
     */
    private AudioInput audioInput;

    private TopFragment topFragment;
    private LeftFragment leftFragment;
    private MiddleFragment middleFragment;
    private RightFragment rightFragment;
    private BottomFragment bottomFragment;
    private SharedPreferences preferences;

    /**
     * Stays true until the first onViewCreated finishes, so channel startup there happens once per
     * onCreate and not on every view recreation.
     */
    private boolean firstLoad = true;
    /**
     * Set by OverrideAreaEvent, and built or cleared by ProjectViewStatesEvent. getViews appends
     * it to the registry list when it is present.
     */
    private DASArea overrideArea = null;
    /**
     * Kept together with midiDeviceCallback so that onDestroy can unregister the same callback
     * that onCreate registered.
     */
    private MidiManager midiManager = null;
    private MidiManager.DeviceCallback midiDeviceCallback = null;


    public LiveFragment() {
        Log.d("DEBUG_DJ_APP", "Create LiveFragment");
    }

    /**
     * Chooses the layout by DeviceSupport phone mode. onViewCreated adds child panels only if the
     * inflated layout contains center_container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (DeviceSupport.instance.isPhoneMode()) {
            return inflater.inflate(R.layout.live_fragment_mobile, container, false);
        } else {
            return inflater.inflate(R.layout.live_fragment, container, false);
        }
    }

    /**
     * Walks the tree depth first. Each ViewStateHolder with a non-empty uid is appended before its
     * children are visited, so a parent comes before its descendants in the list. A holder that is
     * also a ViewGroup is both collected and searched.
     */
    private void collectUidViews(ViewGroup parent, ArrayList<View> views, int depth) {
        // Loop all views
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childView = parent.getChildAt(i);

            // Only views with a uid are collected
            if (childView instanceof ViewStateHolder && !((ViewStateHolder) childView).getUid().equals("")) {
                views.add(childView);
            }

            // Procesar los hijos
            if (childView instanceof ViewGroup) {
                collectUidViews((ViewGroup) childView, views, depth + 2);
            }
        }
    }

    /**
     * Returns the first ViewStateHolder whose uid equals nameToFind. It checks a child before that
     * child's descendants, and earlier siblings before later ones. It returns null when the layout
     * is null or nothing matches.
     */
    private View findUidView(String nameToFind, ViewGroup layout) {
        View v = null;

        // parent can be null
        if (layout == null)
            return v;

        // Loop
        for (int i = 0; i < layout.getChildCount(); i++) {
            View childView = layout.getChildAt(i);

            // Match on the uid
            if (childView instanceof ViewStateHolder && ((ViewStateHolder) childView).getUid().equals(nameToFind)) {
                return childView;
            }

            // Procesar los hijos
            if (childView instanceof ViewGroup) {
                v = findUidView(nameToFind, (ViewGroup) childView);
                // A hit deep in one branch ends the whole search; otherwise the loop moves on to
                // the next sibling.
                if (v != null)
                    return v;
            }
        }

        // Not found
        return null;
    }

    /**
     * Hides last before showing current. Passing the same view for both leaves it untouched, and
     * either argument may be null to only show or only hide.
     */
    public static void switchHighlight(View current, View last) {
        // Source and target are the same !!
        if (current == last)
            return;

        // Previous tip must be hidden away
        if (last != null) {
            DJApplication.hideView(last);
        }

        // Show the current one
        if (current != null) {
            DJApplication.showView(current);
        }
    }


    /**
     * Directory callbacks go only to the left and right panels, and a panel that has not been
     * created yet is skipped.
     */
    @Override
    public void onFileDeleted(AppDirectory app, File file, Boolean result) {
        if (leftFragment != null) {
            leftFragment.onFileDeleted(app, file, result);
        }
        if (rightFragment != null) {
            rightFragment.onFileDeleted(app, file, result);
        }
    }

    @Override
    public void onDirectoryReady(AppDirectory app, File file) {
        if (leftFragment != null) {
            leftFragment.onDirectoryReady(app, file);
        }
        if (rightFragment != null) {
            rightFragment.onDirectoryReady(app, file);
        }
    }

    /**
     * An engine that is not ready here is not started by this method, and the fragment becomes its
     * listener only when it is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start the engine when it is available
        if (getEngine().isReady()) {
            engine.setListener(this);
            engine.start();
        }
    }

    /**
     * Passes 65025 to setAllLevels for the dimmer channels and copies each resulting level into
     * the primary store. It then opens every shutter, copies those levels into the secondary
     * store, and starts the device thread, audio input and LED timer. It runs on the first view
     * creation and again after a project file is created or opened.
     */
    public void startChannels() {
        // Init channels and stores
        DimmerManager dimmerManager = (DimmerManager) ChannelManager.getManager(ManagerType.MANAGER_DIMMER_CHANNELS);
        dimmerManager.setAllLevels(65025);
        for (BaseController dimmerController : dimmerManager.getChannels()) {
            DJApplication.primaryStore.setControllerValue(dimmerController, dimmerController.getLevel());
        }
        ShutterManager shutterManager = (ShutterManager) ChannelManager.getManager(ManagerType.MANAGER_SHUTTER_CHANNELS);
        shutterManager.openAll();
        for (BaseController shutterEffect : shutterManager.getChannels()) {
            DJApplication.secondaryStore.setControllerValue(shutterEffect, shutterEffect.getLevel());
        }

        setDmxRunning(true);
    }

    /**
     * startChannels runs only while firstLoad is true, which holds on the first view creation
     * after onCreate. Recreating the view later keeps the current levels.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Super
        super.onViewCreated(view, savedInstanceState);
        // Only a layout containing center_container gets panels. Otherwise no panel is looked up
        // or added, so on a first creation the panel fields stay null and every forwarder skips
        // them.
        if (view.findViewById(R.id.center_container) != null) {

            // Get transaction
            FragmentTransaction xt = getChildFragmentManager().beginTransaction();

            // Top panel
            topFragment = (TopFragment) getChildFragmentManager().findFragmentByTag("TOP_FRAGMENT");
            // A panel already registered under its tag, for example after the view is recreated,
            // is reused. Only missing panels are created and queued into the single transaction
            // committed below.
            if (topFragment == null) {
                topFragment = TopFragment.newInstance();
                // Add it unless it is already added
                if (!topFragment.isAdded())
                    xt.replace(R.id.top_container, topFragment, "TOP_FRAGMENT");
            }

            // Left panel
            leftFragment = (LeftFragment) getChildFragmentManager().findFragmentByTag("LEFT_FRAGMENT");
            if (leftFragment == null) {
                leftFragment = LeftFragment.newInstance();
                // Add it unless it is already added
                if (!leftFragment.isAdded())
                    xt.replace(R.id.left_container, leftFragment, "LEFT_FRAGMENT");
            }

            // Middle
            middleFragment = (MiddleFragment) getChildFragmentManager().findFragmentByTag("MIDDLE_FRAGMENT");
            if (middleFragment == null) {
                middleFragment = MiddleFragment.newInstance();
                if (!middleFragment.isAdded())
                    xt.replace(R.id.middle_container, middleFragment, "MIDDLE_FRAGMENT");
            }

            // Right
            rightFragment = (RightFragment) getChildFragmentManager().findFragmentByTag("RIGHT_FRAGMENT");
            if (rightFragment == null) {
                rightFragment = RightFragment.newInstance();
                if (!rightFragment.isAdded())
                    xt.replace(R.id.right_container, rightFragment, "RIGHT_FRAGMENT");
            }

            // Presets handling
            bottomFragment = (BottomFragment) getChildFragmentManager().findFragmentByTag("BOTTOM_FRAGMENT");
            if (bottomFragment == null) {
                bottomFragment = BottomFragment.newInstance();
                // Add it unless it is already added
                if (!bottomFragment.isAdded())
                    xt.replace(R.id.preset_container, bottomFragment, "BOTTOM_FRAGMENT");
            }

            // Commit all transactions
            xt.commit();
        }

        // Init channels
        if (firstLoad) {
            // Put displays to work
            startChannels();
        }

        // Store state
        firstLoad = false;
    }

    /**
     * Besides refreshing the left and right panels, a new file resets dimmers and shutters and
     * restarts DMX through startChannels.
     */
    @Override
    public void onFileCreated(AppDirectory app, File file) {
        // Update panels
        if (leftFragment != null) {
            leftFragment.onFileCreated(app, file);
        }
        if (rightFragment != null) {
            rightFragment.onFileCreated(app, file);
        }

        // Init channels
        startChannels();
    }

    /**
     * Each panel getter returns null while its panel is absent, so callers must check for null.
     */
    public BaseColorEffect getRightModel() {
        if (rightFragment == null) {
            return null;
        }
        return rightFragment.currentEffect;
    }

    public AbstractEffect getLeftController() {
        if (leftFragment == null) {
            return null;
        }
        return leftFragment.currentEffect;
    }

    public BaseEffect getMiddleModel() {
        if (middleFragment == null) {
            return null;
        }
        return middleFragment.currentEffect;
    }

    /**
     * Returns the right panel's pendingEffect, unlike getRightModel, which returns its
     * currentEffect.
     */
    public BaseColorEffect getRightSecondaryModel() {
        if (rightFragment == null) {
            return null;
        }
        return rightFragment.pendingEffect;
    }


    @Override
    public void onFileSaved(AppDirectory app, File file) {
        // Update panels
        if (leftFragment != null) {
            leftFragment.onFileSaved(app, file);
        }
        if (rightFragment != null) {
            rightFragment.onFileSaved(app, file);
        }
    }

    // Get index right
    public int getRightIndex() {
        // Returns -1 when the right panel is absent and otherwise its syncOffset. getLeftIndex
        // likewise returns -1 or the left panel's microMode.
        if (rightFragment == null) {
            return -1;
        }
        return rightFragment.syncOffset;
    }

    public int getLeftIndex() {
        if (leftFragment == null) {
            return -1;
        }
        return leftFragment.microMode;
    }

    /**
     * Passes the flag to the tips of the left, middle and right panels and to the presets tips of
     * the bottom panel. If any of the four panels is missing, nothing changes, so the panels are
     * never left partly toggled.
     */
    public void setAllPanelsEnabled(boolean newval) {

        if (leftFragment == null || rightFragment == null || middleFragment == null || bottomFragment == null) {
            return;
        }

        leftFragment.setTipsVisible(newval);
        middleFragment.setTipsVisible(newval);
        rightFragment.setTipsVisible(newval);
        bottomFragment.setPresetsTipsVisible(newval);
    }

    public void setRightEnabled(boolean newval) {
        if (rightFragment != null) {
            rightFragment.applyShutterAndDimmer(newval);
        }
    }


    /**
     * Drops samples under 60 bpm: 59.5 is ignored, while 60.0 or 128 reaches the top, left and
     * right panels. The middle and bottom panels receive no samples.
     */
    @Override
    public void onAudioSample(AudioInput generator, AudioSample sample) {
        // Ignore samples below 60
        if (sample.getBpm() < 60.0) {
            return;
        }
        // Update panels
        if (topFragment != null) {
            topFragment.onAudioSample(generator, sample);
        }
        if (leftFragment != null) {
            leftFragment.onAudioSample(generator, sample);
        }
        if (rightFragment != null) {
            rightFragment.onAudioSample(generator, sample);
        }
    }

    public void setLeftEnabled(boolean newval) {
        if (leftFragment != null) {
            leftFragment.applyShutter(newval);
        }
    }

    /**
     * Stops the middle effect with true and clears the reference, so a second call does nothing.
     */
    public void releaseMiddle() {
        if (middleFragment != null && middleFragment.currentEffect != null) {
            middleFragment.currentEffect.stop(true);
            middleFragment.currentEffect = null;
        }
    }

    public void refreshRight() {
        if (rightFragment != null) {
            rightFragment.sendStaticColor();
        }
    }


    // Turn on and off the timer engine
    public void setDmxRunning(boolean running) {
        // Start of finish the DMX control
        if (running) {
            // Log
            Log.d("DEBUG_DJ_APP", "Start DMX");
            // Start the device
            DmxDevice.companion.startThread();
            // Start sensor
            try {
                // A failure to start audio is caught here, so the LED timer below still starts.
                if (audioInput != null) {
                    audioInput.start();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Start timer
            try {
                // Keeps the catch clause below valid for the compiler
                if (false) {
                    throw (DMXTimerException) null;
                }
                // The top panel stops its power blink only if startTimer returns without throwing.
                LedBinding.startTimer();
                if (topFragment != null) {
                    topFragment.stopPowerBlink();
                }
            } catch (DMXTimerException ex) {
                ex.printStackTrace();
            }
        } else {
            // Stop the device
            DmxDevice.companion.stopThread();
            // Stop sensor
            if (audioInput != null) {
                audioInput.stop();
            }
            // Stop the DMX
            try {
                Log.d("DEBUG_DJ_APP", "Stop DMX");
                // Once the LED timer stops, the top panel starts its power blink, which mirrors
                // the start branch.
                LedBinding.stopTimer();
                if (topFragment != null) {
                    topFragment.startPowerBlink();
                }
            } catch (DMXTimerException ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Collects uid-bearing views from this fragment's root view, then appends the override area
     * last when one is set, without checking its uid.
     */
    @Override
    public ArrayList<View> getViews() {
        ArrayList<View> views = new ArrayList<>();
        // We scan the parent
        ViewGroup parentLayout = (ViewGroup) getView();
        collectUidViews(parentLayout, views, 2);

        // We scan some interesting views
        if (overrideArea != null) {
            views.add(overrideArea);
        }
        // Ready
        return views;
    }

    /**
     * Searches only this fragment's own view tree and returns null when no uid matches.
     */
    @Override
    public View findView(String nameToFind) {
        // Search it
        ViewGroup parentLayout = (ViewGroup) getView();
        View view = findUidView(nameToFind, parentLayout);
        // Ready
        return view;
    }


    @Override
    public void onError(AppDirectory app, File file, Exception ex) {
        // Update panels
        if (leftFragment != null) {
            leftFragment.onError(app, file, ex);
        }
        if (rightFragment != null) {
            rightFragment.onError(app, file, ex);
        }
    }

    @Override
    public void onAudioStarted(AudioInput generator) {
        // Update panels
        if (topFragment != null) {
            topFragment.onAudioStarted(generator);
        }
        if (leftFragment != null) {
            leftFragment.onAudioStarted(generator);
        }
        if (rightFragment != null) {
            rightFragment.onAudioStarted(generator);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Super
        super.onCreate(savedInstanceState);

        // Prepare audio
        Context context = this.getContext();
        if (context != null) {
            // Audio input is created only when RECORD_AUDIO is already granted. This method does
            // not request the permission, so without it audioInput stays null and no audio
            // callbacks arrive.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                audioInput = new AudioInput(context, this);
            }
        }

        // Default values
        firstLoad = true;

        // Events
        EventBus.getDefault().register(this);

        // Key values storage support
        preferences = PreferencesHelper.instance.getDefaultPreferences(context);

        // Midi devices
        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_MIDI)) {
            // MidiManager exists from API 23 (Android M). Devices below that, or without the MIDI
            // feature, get no MIDI tracking, and midiManager and midiDeviceCallback stay null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                MidiManager m = (MidiManager) getContext().getSystemService(Context.MIDI_SERVICE);

                // The handler receives the manager before the device callback is registered, so it
                // is prepared before any attach notice can arrive.
                midiHandler.onManagerReady(m);

                // Each added or removed device goes to the base class first and is then forwarded
                // to midiHandler.
                midiDeviceCallback = new MidiManager.DeviceCallback() {
                    @Override
                    public void onDeviceAdded(MidiDeviceInfo device) {
                        super.onDeviceAdded(device);
                        midiHandler.onDeviceAttached(device);
                    }

                    @Override
                    public void onDeviceRemoved(MidiDeviceInfo device) {
                        super.onDeviceRemoved(device);
                        midiHandler.onDeviceDetached(device);
                    }
                };
                // A null Handler is passed for delivery. The callback is also stored in a field so
                // that onDestroy can unregister it.
                m.registerDeviceCallback(midiDeviceCallback, null);
                midiManager = m;
            }
        }
    }

    @Subscribe
    public void onEvent(OverrideAreaEvent event) {
        // Capture the override values for the persistent layer
        overrideArea = event.getArea();
        // The view state is persisted in both branches, so an emptied override set also replaces
        // the stored value. preferences must already be set by onCreate.
        if (overrideArea.getChannelsOverride().isEmpty()) {
            overrideArea.setUid("");
        } else {
            overrideArea.setUid(getString(R.string.uid_channel_overrides));
        }

        // Persist the channels state.
        preferences.edit().putString(DJApplication.channelsOverrideKey, new Gson().toJson(overrideArea.getViewState())).apply();
    }

    /**
     * Unlike the other directory callbacks, opening a file also reaches the middle panel, and
     * afterwards it reinitialises the channels and DMX through startChannels.
     */
    @Override
    public void onFileOpened(AppDirectory app, File file) {
        // Update panels (prepared)
        if (leftFragment != null) {
            leftFragment.onFileOpened(app, file);
        }
        if (rightFragment != null) {
            rightFragment.onFileOpened(app, file);
        }
        if (middleFragment != null) {
            middleFragment.onFileOpened(app, file);
        }

        // Init channels
        startChannels();

    }

    /**
     * Engine ticks, like channel values below, go only to the top, left and right panels.
     */
    @Override
    public void onDmxTick(DmxEngine generator, long counter) {
        // Update panels
        if (topFragment != null) {
            topFragment.onDmxTick(generator, counter);
        }
        if (leftFragment != null) {
            leftFragment.onDmxTick(generator, counter);
        }
        if (rightFragment != null) {
            rightFragment.onDmxTick(generator, counter);
        }
    }

    /**
     * Unregistering first stops events from arriving while DMX shuts down. This pairs with the
     * registration in onCreate. DMX output stops before engine.stop().
     */
    @Override
    public void onDestroy() {
        // Stop events
        EventBus.getDefault().unregister(this);

        // Stop DMX
        setDmxRunning(false);
        // engine is used without a null check here, so it must have been assigned before the
        // fragment is destroyed.
        engine.stop();

        // Stop MIDI device notifications
        if (midiManager != null && midiDeviceCallback != null) {
            // Both fields are cleared, so a later destroy skips the unregister.
            midiManager.unregisterDeviceCallback(midiDeviceCallback);
            midiDeviceCallback = null;
            midiManager = null;
        }

        // And the rest
        super.onDestroy();
    }

    @Override
    public void onFileRenamed(AppDirectory app, File origin, File target) {
        // Update panels
        if (leftFragment != null) {
            leftFragment.onFileRenamed(app, origin, target);
        }
        if (rightFragment != null) {
            rightFragment.onFileRenamed(app, origin, target);
        }
    }


    @Override
    public void onDmxChannel(DmxEngine engine, int channel, int value) {
        // Update panels
        if (topFragment != null) {
            topFragment.onDmxChannel(engine, channel, value);
        }
        if (leftFragment != null) {
            leftFragment.onDmxChannel(engine, channel, value);
        }
        if (rightFragment != null) {
            rightFragment.onDmxChannel(engine, channel, value);
        }
    }

    @Override
    public void onFilesListed(AppDirectory app, String[] files) {
        if (leftFragment != null) {
            leftFragment.onFilesListed(app, files);
        }
        if (rightFragment != null) {
            rightFragment.onFilesListed(app, files);
        }
    }

    /**
     * Looks up the overrides list stored under the channel-overrides uid. When the event, the map
     * or that entry is missing, overrideArea is set to null. Otherwise an existing area is reused
     * or a new one is created. Each override's values are then restored in list order, so later
     * entries are applied after earlier ones, and entries with null values are skipped.
     */
    @Subscribe
    public void onEvent(ProjectViewStatesEvent event) {

        if (event != null) {
            TreeMap<String, ArrayList<ChannelOverride>> overrideMap = event.getViewStates();
            if (overrideMap != null) {
                ArrayList<ChannelOverride> overrides = overrideMap.get(getString(R.string.uid_channel_overrides));
                if (overrides != null) {
                    // Prepare it
                    if (overrideArea == null) {
                        overrideArea = new DASArea(this.getContext());
                    }
                    // Apply it
                    for (ChannelOverride override : overrides) {
                        // Restore it
                        HashMap<String, String> values = override.getValues();
                        if (values != null) {
                            overrideArea.restoreViewState(values);
                        }
                    }
                    // Returning here keeps the restored area from being cleared by the fallback
                    // below.
                    return;
                }
            }
        }

        // No overrides available
        overrideArea = null;
    }

    /**
     * Takes no arguments and sets no fields; all setup happens in the lifecycle methods.
     */
    public static LiveFragment newInstance() {
        LiveFragment fragment = new LiveFragment();

        return fragment;
    }

    /**
     * Pause, resume, stop and tick notices from the DMX device are accepted but do nothing.
     */
    @Override
    public void onPause(DmxDevice device) {

    }


    @Override
    public void onResume(DmxDevice device) {
    }

    @Override
    public void onStop(DmxDevice device) {

    }

    @Override
    public void onTick(DmxDevice device, long counter) {
    }

    /**
     * Only a start has an effect; the other DmxDeviceListener callbacks do nothing.
     */
    @Override
    public void onStart(DmxDevice device) {
        // Enable it
        setLeftEnabled(true);
    }

    /**
     * Delegates to the component obtained for the hosting activity to inject this fragment.
     */
    @Override
    protected void injectDependencies() {
        getComponent(getActivity()).inject(this);
    }

    /**
     * Returns the engine field, which is null until it has been assigned, for example through
     * LiveFragmentFields.setEngine.
     */
    public DmxEngine getEngine() {
        return engine;
    }


}
