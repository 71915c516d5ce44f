/*
 * Drives the left-hand panel of the live screen: picking a move effect, editing its speed, pan,
 * tilt and priority, placing its pan-tilt centre, and the strobe shutter. Wheel, slider and grid
 * callbacks all act on one currentEffect, whose speed comes from the synchro mode the sync button
 * cycles through: manual speed, a BPM speed computed by the DMX engine, or a short micro ramp
 * started by audio samples and stepped on a scheduled thread. Temporary editor views replace the
 * move wheel and are swapped back by a delayed runnable posted on a Handler. Shutter value, strobe
 * flag, sync type and speed factor live in fields so restoreControls can reapply them when the
 * view is recreated. Presets, wheel selections, button presses and mood changes arrive over
 * EventBus between onStart and onStop.
 */
package com.gartaro.djapp;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.audio.AudioInput;
import app.audio.AudioSample;
import base.BaseFragment;
import app.device.LiveFragment;
import app.device.MainHost;
import app.effect2.DmxDevice;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.fixture.manager.ChannelManager;
import app.fixture.manager.DimmerManager;
import app.fixture.manager.ManagerType;
import app.fixture.manager.ShutterManager;
import app.input.ButtonEvent;
import events.WheelSelectEvent;
import app.lighting.controller.BaseController;
import app.lighting.controller.DimmerController;
import app.lighting.controller.TimedLedEffect;
import app.alratro.Automood;
import app.alratro.ChannelOverride;
import app.alratro.DmxEngine;
import alratro.EffectLibrary;
import app.midi.MidiDeviceCallback;
import app.mode.AutomoodChangeEvent;
import pantilt.PanTiltEvent;
import pantilt.PanTiltGridListener;
import pantilt.PanTiltLimitation;
import app.pattern.AbstractEffect;
import app.pattern.LinearEffect;
import app.pattern.MirrorPanTiltEffect;
import app.pattern.MirroredPairsEffect;
import app.pattern.OpposingPairsEffect;
import app.pattern.RandomPanTiltEffect;
import app.pattern.SineEffect;
import app.pattern.StaggeredEffect;
import app.pattern.WaveEffect;
import app.preset.PresetEvent;
import app.ramp.RampController;
import signal.Ramp;
import signal.SignalListener;
import rotary.RotaryButtonListener;
import app.support.DeviceSupport;
import fixture.FixtureKeys;
import app.support.PreferencesHelper;
import app.device2.AppDirectory;
import app.device2.AppDirectoryListener;
import h4.WheelItem;
import h4.WheelListener;
import fixture.Channel;
import fixture.Fixture;
import lighting.library.ChannelParameter;
import slider.SliderListener;
import slider.SliderMode;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartaro.djapp.design.components.DASCircleButton;
import com.gartaro.djapp.design.components.dasControlWheel.DASControlWheel;
import com.gartaro.djapp.design.components.dasPanTiltGrid.DASPanTiltGrid;
import com.gartaro.djapp.design.components.dasRotaryButton.DASRotaryButton;
import com.gartaro.djapp.design.components.dasRotarySlider.DASRotarySlider;
import com.gartaro.djapp.design.components.dasSlider.DASSlider;
import com.gartaro.djapp.design.other.DASControlWheelMove;
import com.gartaro.djapp.design.other.DASSyncButton;
import com.gartaro.djapp.design.other.DASSyncButton.SyncType;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements every listener the panel needs, so the fragment itself is handed to each view and
 * source as the callback target. Most callbacks check which view fired before acting, because the
 * same interface method serves several widgets.
 */
public class LeftFragment extends BaseFragment implements AppDirectoryListener, WheelListener, PanTiltGridListener, SliderListener, RotaryButtonListener, DmxEngine.DmxListener, AudioInput.AudioListener, SignalListener {
    /**
     * ButterKnife fills the bound view fields in onCreateView. They are null until then, which is
     * why resetControls and applyShutter test the shutter views before use.
     */
    @BindView(R.id.rotaryButton_shutter)
    DASRotaryButton mShutterButton;
    @BindView(R.id.slider_shutter)
    DASSlider mShutterSlider;
    @BindView(R.id.left_text)
    TextView mText;
    @BindView(R.id.left_subtext)
    TextView mSubText;
    @BindView(R.id.rotarySlider_left)
    DASRotarySlider mRotarySlider;
    /**
     * Move-effect wheel. Its sections pick the effect and its buttons 0 to 3 open the speed, pan,
     * tilt and priority editors.
     */
    @BindView(R.id.controlWheel_left)
    DASControlWheelMove mControlWheel;
    /**
     * Speed-factor wheel. It is only shown in BPM mode, when button 0 of the move wheel is
     * pressed. Its selected index feeds computeBpmSpeed.
     */
    @BindView(R.id.controlWheel_speedFactor_left)
    DASControlWheel mControlWheelSpeedFactor;
    @BindView(R.id.left_fragment_tv_center_points_tips)
    TextView tvCenterPointsTips;
    @BindView(R.id.left_fragment_tv_menu_tips)
    TextView tvMenuTips;
    @BindView(R.id.left_fragment_tv_strobe_tips)
    TextView tvStrobeEffectsTips;
    @BindView(R.id.left_fragment_tv_move_effects_tips)
    TextView tvMoveEffectsTips;
    @BindView(R.id.layout_panTilt)
    ViewGroup mLayoutPanTilt;
    @BindView(R.id.panTilt_grid)
    DASPanTiltGrid mPanTiltGrid;
    @BindView(R.id.button_moves)
    DASSyncButton mSyncButton;
    @BindView(R.id.circleButton_panTilt)
    DASCircleButton buttonPanTilt;
    @BindView(R.id.circleButton_panTilt_center)
    DASCircleButton panTiltCenter;

    /**
     * Used to report strobe toggles and move-effect selection changes as named actions with an
     * index.
     */
    MidiDeviceCallback midiCallback;
    /**
     * The effect that every speed, pan, tilt, priority and centre edit is applied to. It is
     * replaced in onSectionClicked and can be null until a move section is chosen.
     */
    public AbstractEffect currentEffect;

    /**
     * Set to false after the first onViewCreated, so later view recreations restore the saved
     * state instead of resetting the controls.
     */
    private boolean firstLaunch = true;

    /**
     * Last shutter slider value. onTouchMove and onStop save it, and restoreControls puts it back
     * on the slider.
     */
    public int shutterValue;
    /**
     * Saved checked state of the shutter button, reapplied in restoreControls.
     */
    public boolean strobeOn; // strobe: on off

    // attach listener
    private MainHost liveChangeListener;

    // micro-synchro
    public int microMode = -1;
    /**
     * True while a micro ramp is stepping. It guards startMicroRamp against overlapping ramps and
     * onMicroStep against steps that run late. All reads and writes happen under the fragment's
     * monitor.
     */
    private boolean microRunning = false;
    /**
     * Gives the interpolated value for each ramp step from the start time, duration and start and
     * end values set in startMicroRamp.
     */
    private RampController fadeController = new RampController(this);
    /**
     * Single-thread pool that calls onMicroStep every 30 ms. It is shut down when the ramp ends
     * and rebuilt by the next startScheduler.
     */
    private ScheduledExecutorService scheduledExecutor;
    private Timer timer = new Timer();
    private long startTime; // in ms
    /**
     * Speed the effect had before the ramp began. stopScheduler writes it back for effects whose
     * speed the ramp changed.
     */
    private float savedSpeed;
    /**
     * Kept separately from currentEffect so a ramp that is still running keeps writing to, and
     * restores, the effect it started on, even after currentEffect is swapped.
     */
    private AbstractEffect rampEffect; // effect the running ramp writes to

    // handler
    private Handler handler;
    /**
     * Created in onViewCreated. It is posted with delays after each temporary editor view is shown
     * and removed whenever the user touches that view again, so the view stays up while in use.
     */
    private Runnable restoreControlsRunnable; // brings the move wheel back as the current view

    // for wheel
    private WheelItem selectedMoveItem, selectedSpeedItem;
    /**
     * Posted on the pan-tilt button with the same long delay as restoreControlsRunnable, so the
     * button's pressed look clears when the grid is hidden.
     */
    private Runnable resetPanTiltRunnable;
    /**
     * Move-wheel button last pressed. onTouchMove reads its index to decide whether rotary slider
     * moves change speed, pan, tilt or priority.
     */
    private WheelItem lastChangedItem;

    /**
     * Index reported as unselected in the next selection change. It starts at -1, so the first
     * "Unselected Move Effect" action carries -1.
     */
    private int previousMoveIndex = -1;

    // wheel speeds
    // index of WheelItem of DASControlWheelSpeedFactor
    public int speedFactorIndex = 7;

    // index of WheelItem of DASControlWheelMove
    private int moveIndex = 0;

    // view currently displayed in place of the move wheel
    private View activeView;

    /**
     * One stored effect per move index, used only to hold a speed per move. Manual speed edits are
     * mirrored here and read back when a move is selected again or synchro is reapplied, so each
     * move keeps its own speed.
     */
    private AbstractEffect[] effects = new AbstractEffect[]{
            new LinearEffect(), new OpposingPairsEffect(),
            new RandomPanTiltEffect(), new SineEffect(),
            new WaveEffect(), new MirrorPanTiltEffect(),
            new MirroredPairsEffect(), new StaggeredEffect()
    };

    // set default sync type
    public DASSyncButton.SyncType syncType = DASSyncButton.SyncType.TYPE_SYNCHRO_SPEED;

    // for micro-synchro step counts
    private int stepCount = 0;
    /**
     * Each press moves to the next synchro mode in a fixed cycle: SPEED to BPM, BPM to MICRO,
     * MICRO back to SPEED.
     */
    private View.OnClickListener syncClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(mSyncButton)) {
                if (mSyncButton.getTypeSynchro() == DASSyncButton.SyncType.TYPE_SYNCHRO_SPEED) {
                    setSyncType(DASSyncButton.SyncType.TYPE_SYNCHRO_BPM);
                } else if (mSyncButton.getTypeSynchro() == DASSyncButton.SyncType.TYPE_SYNCHRO_BPM) {
                    setSyncType(DASSyncButton.SyncType.TYPE_SYNCHRO_MICRO);
                } else if (mSyncButton.getTypeSynchro() == DASSyncButton.SyncType.TYPE_SYNCHRO_MICRO) {
                    setSyncType(DASSyncButton.SyncType.TYPE_SYNCHRO_SPEED);
                }
            }
        }
    };

    /**
     * Runs on the scheduler thread every 30 ms. The first six calls, at about 0, 30, ... 150 ms,
     * push the ramp value into the effect. The seventh call, at about 180 ms, resets the count and
     * stops the ramp. Being synchronized keeps it from running at the same time as startMicroRamp
     * or a stop from the UI thread.
     */
    private synchronized void onMicroStep() {
        if (!microRunning) return;
        Long now = System.currentTimeMillis();
        if (stepCount < 6) {
            float newspeed = fadeController.computeProgress(now, 1.2f);

            // For pair and linear effects the ramp drives the layout value through
            // onLayoutChanged. For all other effects it drives the speed.
            if (rampEffect instanceof OpposingPairsEffect || rampEffect instanceof LinearEffect) {
                rampEffect.onLayoutChanged(newspeed);
            } else {
                rampEffect.setSpeed(newspeed);
            }
            stepCount++;
        } else {
            stepCount = 0;
            stopScheduler();
        }
    }

    /**
     * Starts a ramp of about 150 ms on currentEffect unless one is already running, so a burst of
     * audio samples cannot stack ramps.
     */
    private synchronized void startMicroRamp() {
        if (microRunning) return;

        microRunning = true;
        rampEffect = currentEffect;
        // Converts the current speed to the reversed slider scale: max minus the log position plus
        // min. For example, with min 10, max 1000 and a log position of 200, it gives 810. This
        // matches the value the speed editor would show.
        double current = currentEffect.getMaxValue() - DmxDevice.companion.inverseLogInterpolate(currentEffect.getSpeed(), currentEffect.getMinValue(), currentEffect.getMaxValue()) + currentEffect.getMinValue();
        savedSpeed = currentEffect.getSpeed();
        startTime = System.currentTimeMillis();
        fadeController.setStartTime(startTime);
        fadeController.setDuration(150);

        // Pair and linear effects ramp their layout from 100 toward the effect's priority, with
        // the ramp reversed. Other effects ramp from the step limit to the current reversed speed
        // position.
        if (currentEffect instanceof OpposingPairsEffect || currentEffect instanceof LinearEffect) {
            fadeController.setStartValue((float) 100);
            fadeController.setEndValue((float) currentEffect.getPriority());
            fadeController.setReverse(true);
        } else {
            fadeController.setStartValue((float) currentEffect.getStepLimit());
            fadeController.setEndValue((float) current);
            fadeController.setReverse(false);
        }

        // Must come last, because the first tick fires at once and reads the start time, values
        // and rampEffect set above.
        startScheduler();
    }

    /**
     * Shared by SPEED and MICRO modes. It restores the speed stored in effects for the selected
     * move, restarts the effect timer, and chooses micro mode 1 only for the random pan-tilt
     * effect under MICRO synchro.
     */
    private void applySyncSpeed(DASSyncButton.SyncType type) {
        mSyncButton.setButtonPressed(true);

        if (currentEffect != null) {
            // Throws if no move section is selected. This cannot happen after onViewCreated,
            // because resetControls always selects section 1.
            currentEffect.setSpeed(effects[selectedMoveItem.getIndex()].getSpeed());
            currentEffect.getTimer().reset();

            if (currentEffect instanceof RandomPanTiltEffect && type == SyncType.TYPE_SYNCHRO_MICRO) {
                microMode = 1;
            } else {
                microMode = -1;
            }

            // The effect is only restarted here when the live fragment has no middle model and the
            // effect is not idle.
            if (liveChangeListener.getLiveFragment().getMiddleModel() == null && !currentEffect.isIdle()) {
                currentEffect.start(microMode);
            }
        }
    }

    // select the speed factor stored for the current move effect
    private void syncSpeedFactorSelection() {
        // Looks up the label stored for this move under the key of the speed-factor uid string
        // plus "_" plus moveIndex, for example with suffix "_3", and selects the wheel section
        // with that label.
        for (WheelItem item : mControlWheelSpeedFactor.getSectionItemsList()) {
            if (item.getLabel().equals(mControlWheelSpeedFactor
                    .getSelectedPreset().get(getString(R.string.uid_effects_speed_factor_move) + "_" + moveIndex))) {
                // Returns at the first label match, so when labels repeat the earliest section
                // wins.
                mControlWheelSpeedFactor.setSectionItemSelected(item.getIndex());
                return;
            }
        }

        // fall back to the default section of the move item
        mControlWheelSpeedFactor.setSectionItemSelected(
                mControlWheel.getSectionItemsList().get(moveIndex).getSpeedIndex());
    }

    // apply the selected synchro type
    private void setSyncType(DASSyncButton.SyncType type) {
        // Applies the mode's effect on currentEffect first and then records the type, so
        // restoreControls can call this with the saved type to reapply the same behaviour.
        switch (type) {
            // Shares applySyncSpeed with MICRO and then releases the button, because only BPM and
            // MICRO show it as pressed.
            case TYPE_SYNCHRO_SPEED:
                applySyncSpeed(type);
                mSyncButton.setButtonPressed(false);
                break;
            case TYPE_SYNCHRO_BPM: // Synchro BPM
                mSyncButton.setButtonPressed(true);

                if (currentEffect != null) {
                    // Asks the live fragment's engine for the BPM speed, using the selected
                    // speed-factor index out of the wheel's total section count.
                    float speedEngine = liveChangeListener.getLiveFragment()
                            .getEngine()
                            .computeBpmSpeed(currentEffect, selectedSpeedItem.getIndex(),
                                    mControlWheelSpeedFactor.getSectionItemsList().size());

                    // A quarter of the engine speed. onDmxTick, onDmxChannel and the speed factor
                    // selection use the same division by four.
                    currentEffect.setSpeed(speedEngine / 4);
                    // Ties the effect timer to the engine's beat period, so effect cycles line up
                    // with beats.
                    currentEffect.getTimer().setDuration(liveChangeListener.getLiveFragment()
                            .getEngine().getBeatPeriod());

                    // leave micro mode
                    microMode = -1;
                    // Restarts the effect outside micro mode and does not start a ramp.
                    currentEffect.start(-1);
                }
                break;
            case TYPE_SYNCHRO_MICRO: // Synchro Micro
                // applySyncSpeed restores the stored speed and then the ramp starts at once. Later
                // audio samples start further ramps through onAudioSample.
                applySyncSpeed(type);
                startMicroRamp();
                break;
        }

        // Stored after the switch, so syncType always reflects the last mode that was applied.
        syncType = type;
        mSyncButton.setTypeSynchro(syncType);
    }

    /**
     * Creates the executor only when none exists or the last one was shut down. A second call
     * during a ramp does not add another periodic task.
     */
    private void startScheduler() {
        if (scheduledExecutor == null || scheduledExecutor.isShutdown()) {
            scheduledExecutor = Executors.newScheduledThreadPool(1);
            scheduledExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    onMicroStep();
                }
            }, 0, 30, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Shutting down stops further ticks. The effect then gets its final value: pair and linear
     * effects keep the ramp's current layout value, and other effects get their pre-ramp speed
     * back. Clearing microRunning allows the next ramp.
     */
    private synchronized void stopScheduler() {
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdown();
        }

        if (rampEffect instanceof OpposingPairsEffect || rampEffect instanceof LinearEffect) {
            rampEffect.onLayoutChanged(fadeController.getCurrentValue());
        } else {
            rampEffect.setSpeed(savedSpeed);
        }

        microRunning = false;
    }

    @Override
    public void onLimitationSelected(DASPanTiltGrid view, PanTiltLimitation limitation) {
        // Limits chosen on this fragment's own grid are ignored. Limits from any other grid halt
        // the current effect and the live fragment's middle model.
        if (mPanTiltGrid != null && view != null && mPanTiltGrid.equals(view)) return;

        if (currentEffect != null) currentEffect.halt();

        if (liveChangeListener != null && liveChangeListener.getLiveFragment() != null
                && liveChangeListener.getLiveFragment().getMiddleModel() != null) {
            liveChangeListener.getLiveFragment().getMiddleModel().halt();
        }
    }

    @Override
    public void onLimitationChanged(DASPanTiltGrid view, PanTiltLimitation limitation) {
    }

    @Override
    public void onTouchReleased(DASPanTiltGrid grid) {
        // Releasing this fragment's grid starts the timers that hide the grid and release the
        // pan-tilt button. Releasing any other grid restarts the current effect in the current
        // micro mode.
        if (mPanTiltGrid.equals(grid)) {
            handler.postDelayed(restoreControlsRunnable, LiveFragment.LONG_DELAY_MS);
            buttonPanTilt.postDelayed(resetPanTiltRunnable, LiveFragment.LONG_DELAY_MS);
            return;
        }

        if (currentEffect != null) currentEffect.start(microMode);
    }

    @Override
    public void onPointSelected(DASPanTiltGrid grid, PanTiltEvent event) {
        // A touch on a point cancels the pending hide so the grid stays visible while it is being
        // dragged.
        handler.removeCallbacks(restoreControlsRunnable);
        buttonPanTilt.removeCallbacks(resetPanTiltRunnable);
    }

    @Override
    public void onPointChanged(DASPanTiltGrid view, PanTiltEvent event) {
        // Writes the grid point into the effect centre, with y flipped across 0..65025. For
        // example, grid y 1000 becomes centre y 64025. showEffectPosition applies the same flip in
        // reverse.
        if (mPanTiltGrid.equals(view) && event != null) {
            currentEffect.getCenter().x = event.getPoint().x;
            currentEffect.getCenter().y = 65025 - event.getPoint().y;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the @Subscribe handlers below only receive
        // events while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onButtonClicked(DASRotaryButton shutter) {
        // Only the strobe button is handled. The click toggles its checked state by hand and
        // reports the new state as a named action.
        if (shutter == mShutterButton) {
            ShutterManager mgr = (ShutterManager) ChannelManager.getManager(ManagerType.MANAGER_SHUTTER_CHANNELS);

            if (shutter.isChecked()) {
                shutter.setChecked(false);
                midiCallback.sendAction("Strobe Off", -1);

            } else {
                shutter.setChecked(true);
                midiCallback.sendAction("Strobe On", -1);
            }

            // apply the strobe state to the shutter and dimmer channels
            applyShutter(true);

            //Apply update to the raw DMX values
            for (BaseController controller : mgr.getChannels()) {
                // Each shutter controller gets the slider value while strobe is on and 0 while it
                // is off.
                DJApplication.secondaryStore.setControllerValue(controller,
                        (shutter.isChecked() ? mShutterSlider.getValue() : 0));
            }

            // synchronize strobe button checked
            strobeOn = shutter.isChecked();

            // Records the click state as a string extra on the button under a fixed key.
            mShutterButton.addExtraState("BUTTON_CLICKED", String.valueOf(shutter.isChecked()));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // get state when left fragment off screen
        shutterValue = mShutterSlider.getValue();
        strobeOn = mShutterButton.isChecked();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment listens to the grid, sliders, rotary button and both wheels. The sync
        // button gets its own click listener that cycles modes.
        mPanTiltGrid.setListener(this);

        mSyncButton.setOnClickListener(syncClickListener);

        mShutterSlider.setMinValue(0);
        // 0xFE01 is 65025, the same top value used for the pan-tilt y flip. It is also the value
        // resetControls puts the slider back to.
        mShutterSlider.setMaxValue(0xFE01);
        mShutterSlider.setListener(this);
        mShutterButton.setRotaryButtonListener(this);
        mText.setVisibility(View.INVISIBLE);
        mSubText.setVisibility(View.INVISIBLE);

        mRotarySlider.setVisibility(DASRotarySlider.GONE);
        mRotarySlider.setListener(this);
        mControlWheel.setListener(this);
        mControlWheelSpeedFactor.setVisibility(DASControlWheel.GONE);
        mControlWheelSpeedFactor.setListener(this);

        // The move wheel starts as the active view, and every temporary editor is swapped in
        // relative to it.
        mLayoutPanTilt.setVisibility(View.GONE);
        activeView = mControlWheel;

        // brings the move wheel back and hides the texts
        restoreControlsRunnable = new Runnable() {
            public void run() {
                // Switches the highlight from whatever editor is showing back to the move wheel
                // and records it as active, so the next switch starts from the right view.
                LiveFragment.switchHighlight(mControlWheel, activeView);
                DJApplication.hideView(mText);
                DJApplication.hideView(mSubText);
                activeView = mControlWheel;
            }
        };

        // releases the pan/tilt button
        resetPanTiltRunnable = new Runnable() {
            @Override
            public void run() {
                buttonPanTilt.setPressedState(false);
            }
        };

        // Every move section starts with the default speed factor index, 7, until the speed-factor
        // wheel changes it.
        for (WheelItem item : mControlWheel.getSectionItemsList()) {
            item.setSpeedIndex(speedFactorIndex);
        }

        // The first view creation resets everything. Later ones, after onStop saved state, restore
        // it.
        if (firstLaunch) {
            resetControls();
        } else {
            restoreControls();
        }

        firstLaunch = false;
    }

    @Override
    public void onFileDeleted(AppDirectory source, File file, Boolean valid) {
    }

    @Override
    public void onFileCreated(AppDirectory source, File path) {
        //Reset our controls if appdata has changed
        if (isAdded()) resetControls();
    }

    /**
     * Puts the panel back to defaults: strobe off, shutter at 65025, the current effect halted,
     * move section 1 selected and the default speed factor.
     */
    public void resetControls() {
        if (mShutterButton != null) {
            mShutterButton.setChecked(false);
        }

        if (mShutterSlider != null) {
            mShutterSlider.setValue(0xFE01);
        }

        if (currentEffect != null) {
            currentEffect.halt();
        }

        // The selection is cleared first because onSectionClicked returns early when the same item
        // is chosen again. Without this, reselecting section 1 after a reset would not rebuild the
        // effect.
        if (selectedMoveItem != null) {
            selectedMoveItem.setSelected(false);
            selectedMoveItem = null;
        }

        // select pre-selected move effect and speed factor
        onSectionClicked(mControlWheel, mControlWheel.getSectionItemsList().get(1));
        mControlWheelSpeedFactor.setSectionItemSelected(speedFactorIndex);
    }

    public void restoreControls() {
        if (currentEffect != null) {
            // Reselects the wheel section that matches the current effect's position in the effect
            // library.
            mControlWheel.setSectionItemSelected(EffectLibrary.indexOf(currentEffect));
        }

        // restore
        mShutterSlider.setValue(shutterValue);
        mShutterButton.setChecked(strobeOn);
        mControlWheelSpeedFactor.setSectionItemSelected(speedFactorIndex);
        // Reapplies the saved synchro mode, which can restart the effect or a micro ramp.
        setSyncType(syncType);
    }

    @Override
    public void onButtonClicked(DASControlWheel wheel, WheelItem item) {
        // Opens the editor for the pressed move-wheel button and loads it with the effect's
        // current value. Buttons 0 to 3 are speed, pan, tilt and priority. Any other button gets a
        // plain 0 to 100 slider at 0.
        if (wheel.equals(mControlWheel)) {
            lastChangedItem = item;
            mSubText.setText(item.getLabel());

            // [0] in BPM mode shows the speed factor wheel, otherwise the rotary slider
            if (mSyncButton.getTypeSynchro() == SyncType.TYPE_SYNCHRO_BPM && item.getIndex() == 0) {
                LiveFragment.switchHighlight(mControlWheelSpeedFactor, activeView);
                activeView = mControlWheelSpeedFactor;
                // Hands the current editor view to restoreControlsRunnable, which swaps the move
                // wheel back after the delay unless a touch cancels it.
                handler.postDelayed(restoreControlsRunnable, LiveFragment.LONG_DELAY_MS);
            } else {
                LiveFragment.switchHighlight(mRotarySlider, activeView);
                activeView = mRotarySlider;
                handler.postDelayed(restoreControlsRunnable, LiveFragment.SHORT_DELAY_MS);
            }

            DJApplication.showView(mText);
            DJApplication.showView(mSubText);

            if (item.getIndex() == 0) { // speed
                if (currentEffect != null) {
                    if (mSyncButton.getTypeSynchro() == SyncType.TYPE_SYNCHRO_BPM) {
                        mText.setText(selectedSpeedItem.getLabel());
                        mSubText.setText(R.string.beat_text);
                    } else {
                        mRotarySlider.setMinValue(currentEffect.getMinValue());
                        mRotarySlider.setMaxValue(currentEffect.getMaxValue());

                        // Maps the speed to a slider position and then clamps it into min..max
                        // before reversing it. For example, with min 10, max 1000 and a position
                        // of 1200, it clamps to 1000 and shows 10.
                        double position = DmxDevice.companion.inverseLogInterpolate(currentEffect.getSpeed(),
                                currentEffect.getMinValue(), currentEffect.getMaxValue());
                        if (position > currentEffect.getMaxValue()) {
                            position = currentEffect.getMaxValue();
                        }
                        double clamped = position < currentEffect.getMinValue() ? currentEffect.getMinValue() : position;

                        // the slider runs reversed to the speed value
                        double maxValue = currentEffect.getMaxValue();
                        double minValue = currentEffect.getMinValue();
                        // Reversed so that a faster effect shows a higher value. onTouchMove
                        // undoes the same reversal before converting back to a speed.
                        mRotarySlider.setValue((int) Math.round(maxValue - clamped + minValue));
                        mText.setText(mRotarySlider.getPercentValue() + "%");
                    }
                }
            } else if (item.getIndex() == 1) { // pan
                if (currentEffect != null) {
                    mRotarySlider.setMinValue(currentEffect.getPanMin());
                    mRotarySlider.setMaxValue(currentEffect.getPanMax());
                    mRotarySlider.setValue((int) currentEffect.getWidth());
                    mText.setText(mRotarySlider.getPercentValue() + "%");
                }
            } else if (item.getIndex() == 2) { // tilt
                if (currentEffect != null) {
                    mRotarySlider.setMinValue(currentEffect.getTiltMin());
                    mRotarySlider.setMaxValue(currentEffect.getTiltMax());
                    mRotarySlider.setValue((int) currentEffect.getHeight());
                    mText.setText(mRotarySlider.getPercentValue() + "%");
                }
            } else if (item.getIndex() == 3) { // priority
                if (currentEffect != null) {
                    mRotarySlider.setMinValue(currentEffect.getPriorityMin());
                    mRotarySlider.setMaxValue(currentEffect.getPriorityMax());
                    mRotarySlider.setValue((int) currentEffect.getPriority());
                    mText.setText(mRotarySlider.getPercentValue() + "%");
                }
            } else {
                mRotarySlider.setMinValue(0);
                mRotarySlider.setMaxValue(100);
                mRotarySlider.setValue(0);
            }
        }
    }

    @Override
    public void onFileOpened(AppDirectory source, File path) {
        // Clear shutter and move controls on preparation
        resetControls();
        // Also clears the speed factor stored for each move, so a newly opened file starts without
        // them.
        mControlWheelSpeedFactor.getSelectedPreset().clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Phone mode and other devices use different layouts. Both must contain every view id
        // bound above.
        if (DeviceSupport.instance.isPhoneMode()) {
            rootView = inflater.inflate(R.layout.left_fragment_mobile, container, false);
        } else {
            rootView = inflater.inflate(R.layout.left_fragment, container, false);
        }

        // Binding must happen before onViewCreated, which uses the bound views straight away.
        ButterKnife.bind(LeftFragment.this, rootView);

        return rootView;
    }

    @Override
    public void onAudioStarted(AudioInput input) {
    }

    @Override
    public void onAudioSample(AudioInput input, AudioSample sample) {
        // Each audio sample in MICRO mode retriggers the effect. Random pan-tilt restarts in micro
        // mode 1. Other effects restart normally and begin a ramp, which startMicroRamp ignores
        // while one is still running.
        if (mSyncButton != null && mSyncButton.getTypeSynchro() == SyncType.TYPE_SYNCHRO_MICRO) {
            if (currentEffect != null) {
                if (currentEffect instanceof RandomPanTiltEffect) {
                    currentEffect.start(1);
                } else {
                    currentEffect.start(-1);
                    startMicroRamp();
                }
            }
        }
    }

    @Override
    public void onDmxTick(DmxEngine engine, long time) {
        // Recomputes the BPM speed on every engine tick, scaled by the effect's intensity and
        // divided by four, so tempo changes reach the effect without user input.
        if (mSyncButton != null && mSyncButton.getTypeSynchro() == DASSyncButton.SyncType.TYPE_SYNCHRO_BPM) {
            if (currentEffect != null) {
                // Uses the stored speedFactorIndex rather than the selected speed item, so it
                // works even before the speed-factor wheel has been shown.
                float beatDuration = engine.computeBpmSpeed(currentEffect, speedFactorIndex,
                        mControlWheelSpeedFactor.getSectionItemsList().size());

                // apply intensity
                currentEffect.setSpeed((currentEffect.getIntensity() * beatDuration) / 4);
            }
        }
    }

    @Override
    public void onSignal(Ramp ramp, long time) {
    }

    /**
     * Unlike onDmxTick, this does not check for a null sync button, so it relies on the view being
     * bound.
     */
    @Override
    public void onDmxChannel(DmxEngine engine, int targetPct, int timePct) {
        // Same speed update as onDmxTick, driven by tempo changes.
        if (mSyncButton.getTypeSynchro() == SyncType.TYPE_SYNCHRO_BPM) {
            if (currentEffect != null) {
                float beatDuration = engine.computeBpmSpeed(currentEffect,
                        speedFactorIndex, mControlWheelSpeedFactor.getSectionItemsList().size());
                // apply intensity
                currentEffect.setSpeed((currentEffect.getIntensity() * beatDuration) / 4);
            }
        }
    }

    /**
     * Returns a fresh instance. No arguments are passed; all state starts from the field defaults.
     */
    public static LeftFragment newInstance() {
        return new LeftFragment();
    }

    public LeftFragment() {
        super();

        Log.d("DEBUG_DJ_APP", "Create LeftFragment");
    }

    @Override
    protected void injectDependencies() {
        // Injects this fragment through the activity's component.
        getComponent(getActivity()).inject(LeftFragment.this);
    }

    @Override
    public void onDirectoryReady(AppDirectory source, File path) {

    }

    @Override
    public void onError(AppDirectory source, File path, Exception e) {

    }

    @Override
    public void onFileSaved(AppDirectory source, File path) {

    }

    @Override
    public void onFileRenamed(AppDirectory source, File oldPath, File newPath) {

    }

    @Override
    public void onFilesListed(AppDirectory source, String[] files) {

    }

    @Override
    public void onSliderReset(DASSlider slider) {

    }

    @Override
    public void onSliderModeChanged(DASSlider slider, SliderMode newMode, SliderMode oldMode) {

    }

    @Override
    public void onTouchUp(View v, int lastTouch, int min, int max) {
        // Lifting a finger from the rotary slider schedules the return to the move wheel.
        // onTouchDown cancels it while the slider is held.
        if (v.equals(mRotarySlider)) {
            handler.postDelayed(restoreControlsRunnable, LiveFragment.POLL_INTERVAL_MS);
        }
    }

    @Override
    public void onTouchMove(View v, int lastTouch, int min, int max) {
        // Shutter moves store the value, update the managers and write raw controller values: the
        // slider value while strobe is on, otherwise 0.
        if (v.equals(mShutterSlider)) {
            shutterValue = lastTouch;
            applyShutter(true);
            // synchronize shutter and shutter button status in the controller
            for (BaseController controller : ((ShutterManager) ChannelManager.getManager(ManagerType.MANAGER_SHUTTER_CHANNELS)).getChannels()) {
                DJApplication.secondaryStore.setControllerValue(controller, (mShutterButton.isChecked() ? mShutterSlider.getValue() : 0));
            }
        } else if (v.equals(mRotarySlider)) {
            if (currentEffect == null) return;

            // The editor meaning follows the move-wheel button last pressed, so lastChangedItem
            // must have been set by onButtonClicked first.
            if (lastChangedItem.getIndex() == 0) { // first item only using rotary slider
                if (mSyncButton.getTypeSynchro() != SyncType.TYPE_SYNCHRO_BPM) {
                    // Reverses the slider and then maps it back through the log curve. For
                    // example, with min 10, max 1000 and a touch at 810, it interpolates position
                    // 200. This is the inverse of the display mapping in onButtonClicked.
                    double newValue = DmxDevice.companion.logInterpolate(max - lastTouch + min, min, max);
                    currentEffect.setSpeed((int) newValue);
                    // Mirrors the manual speed into the stored effect for this move, so
                    // reselection and SPEED or MICRO synchro reuse it.
                    effects[selectedMoveItem.getIndex()].setSpeed((int) newValue);// synchronize move and speed effect
                    mText.setText(mRotarySlider.getPercentValue() + "%");
                }
            } else if (lastChangedItem.getIndex() == 1) { // pan
                currentEffect.setWidth(lastTouch);
                mText.setText(mRotarySlider.getPercentValue() + "%");
            } else if (lastChangedItem.getIndex() == 2) { //tilt
                currentEffect.setHeight(lastTouch);
                mText.setText(mRotarySlider.getPercentValue() + "%");
            } else if (lastChangedItem.getIndex() == 3) { // priority
                // Priority edits go through onLayoutChanged, the same call the micro ramp uses for
                // pair and linear effects.
                currentEffect.onLayoutChanged(lastTouch);
                mText.setText(mRotarySlider.getPercentValue() + "%");
            }
        }
    }

    @Override
    public void onTouchDown(View v, int endTouch, int min, int max) {
        if (v.equals(mRotarySlider)) {
            handler.removeCallbacks(restoreControlsRunnable);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity must be a MainHost, because the fragment reaches the live
            // fragment, engine and middle model through it.
            liveChangeListener = ((MainHost) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnLiveChangeListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A Handler created with no arguments uses the current thread's Looper. Here that is the
        // thread running onCreate, so every delayed restore runs there and touches the views
        // safely.
        handler = new Handler();
    }

    @OnClick
    public void onLeftTextClicked() {
        // Clicking the text restarts the hide delay, so the texts stay up for a fresh interval.
        handler.removeCallbacks(restoreControlsRunnable);
        handler.postDelayed(restoreControlsRunnable, LiveFragment.POLL_INTERVAL_MS);
    }

    @OnClick
    public void onPanTiltCenterClicked() {
        // Moves every selected grid point to 32512, 32512 and sends each one through
        // onPointChanged so the effect centre follows.
        for (PanTiltEvent event : mPanTiltGrid.getMapSelectedPoint()) {
            // 32512 is the middle of 0..65025, rounded down. onPointChanged turns it into a
            // centre y of 32513.
            event.setPanTilt(32512, 32512);
            event.requestLayout();
            onPointChanged(mPanTiltGrid, event);
        }
    }

    @OnClick
    public void onPanTiltClicked() {
        // Toggles the pan-tilt grid in and out. Opening it cancels pending hides, hides the texts,
        // shows the effect's centre and arms both timers. Closing it swaps the move wheel back at
        // once.
        if (!buttonPanTilt.isOn()) {
            buttonPanTilt.setPressedState(true);

            handler.removeCallbacks(restoreControlsRunnable);
            buttonPanTilt.removeCallbacks(resetPanTiltRunnable);
            LiveFragment.switchHighlight(mLayoutPanTilt, activeView);
            DJApplication.hideView(mText);
            DJApplication.hideView(mSubText);
            activeView = mLayoutPanTilt;

            if (currentEffect != null) {
                showEffectPosition(currentEffect);
            }

            handler.postDelayed(restoreControlsRunnable, LiveFragment.LONG_DELAY_MS);
            buttonPanTilt.postDelayed(resetPanTiltRunnable, LiveFragment.LONG_DELAY_MS);
        } else {
            buttonPanTilt.setPressedState(false);

            handler.removeCallbacks(restoreControlsRunnable);
            buttonPanTilt.removeCallbacks(resetPanTiltRunnable);
            LiveFragment.switchHighlight(mControlWheel, activeView);
            activeView = mControlWheel;
        }
    }

    /**
     * Draws the effect centre as the only grid point. Effects with no controllers are skipped. The
     * y flip matches onPointChanged: for example, centre y 32513 shows at grid y 32512.
     */
    public void showEffectPosition(AbstractEffect effect) {
        if (effect == null) return;
        if (effect.getControllers().size() <= 0) return;

        mPanTiltGrid.clearPoints();

        Point center = new Point(effect.getCenter().x, 65025 - effect.getCenter().y);
        mPanTiltGrid.addPoint(center);

        for (PanTiltEvent event : mPanTiltGrid.getMapSelectedPoint()) {
            event.setVisibility(PanTiltEvent.VISIBLE);
        }
    }

    @Override
    public void onSectionClicked(DASControlWheel wheel, WheelItem item) {
        if (wheel.equals(mControlWheel)) {
            // Picking the section that is already selected does nothing, so repeated events do not
            // rebuild the effect.
            if (selectedMoveItem == item) return;

            if (selectedMoveItem != null) {
                selectedMoveItem.setSelected(false);
            }

            selectedMoveItem = item;
            selectedMoveItem.setSelected(true);
        } else if (wheel.equals(mControlWheelSpeedFactor)) {
            if (selectedSpeedItem == item) return;

            if (selectedSpeedItem != null) {
                selectedSpeedItem.setSelected(false);
            }

            selectedSpeedItem = item;
            selectedSpeedItem.setSelected(true);
        }

        if (wheel.equals(mControlWheel)) { // Wheel Move Selected
            // Stops any running ramp under the same lock the scheduler thread uses, so the
            // previous effect gets its final value before it is replaced.
            synchronized (this) {
                // reset ramp when entering new left effect
                if (microRunning) {
                    stepCount = 0;
                    stopScheduler();
                }
            }

            moveIndex = item.getIndex(); // MUST SET moveIndex BEFORE syncSpeedFactorSelection()
            // syncSpeedFactorSelection builds its lookup key from moveIndex, so the new index must
            // be in place first.
            syncSpeedFactorSelection();

            AbstractEffect newEffect = null;

            if (selectedMoveItem != null) {
                newEffect = EffectLibrary.effectAt(selectedMoveItem.getIndex());
            } else {
                newEffect = EffectLibrary.effectAt(-1);
            }

            // keep the speed value of the previous effect
            if (newEffect != null && currentEffect != null && currentEffect.getSpeed() != -1) {
                if (mSyncButton.getTypeSynchro() == SyncType.TYPE_SYNCHRO_BPM) {
                    float beat = liveChangeListener.getLiveFragment().getEngine().computeBpmSpeed(newEffect,
                            speedFactorIndex, mControlWheelSpeedFactor.getSectionItemsList().size());
                    newEffect.setSpeed(beat / 4);
                } else { // synchronize with speed effects
                    newEffect.setSpeed(effects[selectedMoveItem.getIndex()].getSpeed());
                }
            }

            if (newEffect != null) {
                // Bind fixtures to lights
                newEffect.setTracks(Fixture.getAllFixtures());
            }

            // stop currentEffect before switching to newEffect
            if (currentEffect != null && !currentEffect.isIdle()) {
                // The old effect is halted before the swap, so two move effects never run at once.
                currentEffect.halt();
            }

            currentEffect = newEffect;

            // notify midi of the selection change
            midiCallback.sendAction("Unselected Move Effect", previousMoveIndex);
            midiCallback.sendAction("Selected Move Effect", moveIndex);
            previousMoveIndex = moveIndex;

            if (currentEffect != null) {
                // Synchronize currentEffect if is random pantilt or do not have middle model
                if (currentEffect instanceof RandomPanTiltEffect
                        && mSyncButton.getTypeSynchro() == SyncType.TYPE_SYNCHRO_MICRO) {
                    microMode = 1;
                } else {
                    microMode = -1;
                }

                // Starts the effect only when the live fragment has no middle model and the effect
                // is not idle.
                if (liveChangeListener.getLiveFragment().getMiddleModel() == null && !currentEffect.isIdle()) {
                    currentEffect.start(microMode);
                }

                // set link with live fragment
                currentEffect.attach(liveChangeListener.getLiveFragment());
            }

            // enable [0] speed effect button only currentEffect value is not -1
            if (currentEffect != null && currentEffect.getSpeed() != -1) {
                wheel.getButtonItemsList().get(0).setAvailable(true);
            } else {
                wheel.getButtonItemsList().get(0).setAvailable(false);
            }

            // enable [1] pan value only if currentEffect pan value != -1
            if (currentEffect != null && currentEffect.getWidth() != -1) {
                wheel.getButtonItemsList().get(1).setAvailable(true);
            } else {
                wheel.getButtonItemsList().get(1).setAvailable(false);
            }

            // enable [2] tilt button only if currentEffect value is not -1
            if (currentEffect != null && currentEffect.getHeight() != -1) {
                wheel.getButtonItemsList().get(2).setAvailable(true);
            } else {
                wheel.getButtonItemsList().get(2).setAvailable(false);
            }

            // enable [3] priority button only if currentEffect value is not -1
            if (currentEffect != null && currentEffect.getPriority() != -1) {
                wheel.getButtonItemsList().get(3).setAvailable(true);
            } else {
                wheel.getButtonItemsList().get(3).setAvailable(false);
            }

        } else if (wheel.equals(mControlWheelSpeedFactor)) { // Wheel speed factor Selected
            // The chosen factor becomes the default used by the DMX tick handlers and is written
            // onto the first selected move section.
            speedFactorIndex = item.getIndex();
            mControlWheel.getSectionItemsSelected().get(0).setSpeedIndex(speedFactorIndex);

            // Outside BPM mode the factor is only stored. In BPM mode it also recomputes the
            // speed, saves the label for this move, shows it and restarts the hide timer.
            if (this.currentEffect != null && mSyncButton.getTypeSynchro() == SyncType.TYPE_SYNCHRO_BPM) {
                float beat = liveChangeListener.getLiveFragment().getEngine()
                        .computeBpmSpeed(currentEffect, item.getIndex(), mControlWheelSpeedFactor.getSectionItemsList().size());

                // record the selected speed factor for the current move effect
                mControlWheelSpeedFactor.putExtraState(getString(R.string.uid_effects_speed_factor_move)
                        + "_" + moveIndex, item.getLabel());

                this.currentEffect.setSpeed(beat / 4); // apply speed
                mText.setText(item.getLabel());

                handler.removeCallbacks(restoreControlsRunnable);
                handler.postDelayed(restoreControlsRunnable, LiveFragment.LONG_DELAY_MS);
            }
        }
    }

    /**
     * Does nothing until both shutter views are bound. Strobe on sets the shutter and dimmer
     * strobe from the slider value. Strobe off opens all shutters and turns off every timed LED
     * dimmer.
     */
    public void applyShutter(boolean triggerRamp) {
        if (mShutterButton == null || mShutterSlider == null)
            return;

        ShutterManager mgr = (ShutterManager) ChannelManager.getManager(ManagerType.MANAGER_SHUTTER_CHANNELS);
        // Each manager's channel list is locked while it is updated, so other code that locks the
        // same lists does not see a half-applied change.
        synchronized (mgr.getChannels()) {
            if (mShutterButton.isChecked()) {
                mgr.setShutter(mShutterSlider.getValue());
            } else {
                mgr.openAll();
            }
        }

        DimmerManager dmgr = (DimmerManager) ChannelManager.getManager(ManagerType.MANAGER_DIMMER_CHANNELS);
        synchronized (dmgr.getChannels()) {
            if (mShutterButton.isChecked()) {
                dmgr.setShutterStrobe(mShutterSlider.getValue(), true);
            } else {
                for (DimmerController controller : dmgr.getChannels()) {
                    if (controller instanceof TimedLedEffect) {
                        ((TimedLedEffect) controller).turnOff(true);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the Timer created with the fragment. A cancelled Timer cannot be used again,
        // which is fine because the fragment ends here.
        timer.cancel();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The host reference is dropped on detach and set again by the next onAttach.
        liveChangeListener = null;
    }

    public void setTipsVisible(boolean visible) {
        tvMenuTips.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvCenterPointsTips.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvStrobeEffectsTips.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvMoveEffectsTips.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies a loaded preset: every channel is cleared and refreshed, then per-fixture overrides
     * are applied, then the move speed, strobe state and pan-tilt centre are brought in line.
     */
    @Subscribe
    public void onEvent(PresetEvent event) {
        // apply the channel overrides of the preset
        String id;
        for (Fixture fixture : Fixture.getAllFixtures()) {
            // reset all channels
            for (Channel channel : fixture.getChannels()) {
                channel.clear();
                // Smoke channels are cleared but not rewritten straight away. All other channels
                // are written back at once.
                if (channel.getChannelType() != ChannelParameter.ChannelType.SSL_CH_SMOKE)
                    channel.setValue(channel.getValue(), true, true); // update immediately
            }

            if (event.getValues().containsKey(getString(R.string.uid_channel_overrides))) {
                for (Map.Entry<String, String> entry : event.getValues().get(getString(R.string.uid_channel_overrides)).get(0).getValues().entrySet()) {
                    // Override keys are normalized and then cut down. The part after the prefix,
                    // the fixture label and an underscore, up to the next underscore, is the
                    // fixture address. The text after the last underscore is the channel index.
                    id = FixtureKeys.Companion.normalize(entry.getKey());
                    // When the fixture has no name, the library label up to its first dot is used
                    // for length. For example, a label "Spot.v2" gives length 4.
                    int length = fixture.getName().equals("") ? fixture.getLibraryLabel().substring(0,
                            fixture.getLibraryLabel().indexOf(".")).length() : fixture.getName().length();

                    try {
                        String instanceId = id.substring(DJApplication.fixtureKeyPrefix.length() + length
                                + "_".length());
                        id = instanceId.substring(0, instanceId.indexOf("_"));

                        String channelName = entry.getKey().substring(entry.getKey().lastIndexOf("_") + 1);
                        if (id.matches("\\d+(?:\\.\\d+)?")) {
                            // Only overrides whose address matches this fixture are applied. Any
                            // key that cannot be cut or parsed lands in the catch and is ignored.
                            if (fixture.getAddress() == Integer.parseInt(id)) {
                                fixture.getChannels().get(Integer.parseInt(channelName))
                                        .setValue(Integer.parseInt(entry.getValue()), true, true);

                                // update UI after Channel Value updated
                                fixture.getChannels().get(Integer.parseInt(channelName)).flush();
                            }
                        }
                    } catch (Exception e) {
                        // skip
                    }
                }
            }
        }

        // sync the loaded effect speed to the stored effect
        effects[selectedMoveItem.getIndex()].setSpeed(currentEffect.getSpeed());

        // after preset effect loaded, refresh strobe
        applyShutter(true);

        // Restore center position
        if (event.getValues().containsKey(getString(R.string.uid_pantilt_grid))) {
            ChannelOverride override = event.getValues().get(getString(R.string.uid_pantilt_grid)).get(0);
            // The centre is restored only when the override holds at least two values. Its y is
            // flipped like grid points.
            if (override.getValues().size() >= 2) {
                currentEffect.getCenter().x = Integer.parseInt(override.getValues().get("POINT_X_0"));
                currentEffect.getCenter().y = 65025 - Integer.parseInt(override.getValues().get("POINT_Y_0"));
            }
        }
    }

    @Subscribe
    public void onEvent(WheelSelectEvent event) {
        if (event.isSelected()) {
            // Selects a move section by index, as if it had been tapped, but only when the event
            // says it is selected.
            onSectionClicked(mControlWheel, mControlWheel.getSectionItemsList().get(event.getIndex()));
        }
    }

    @Subscribe
    public void onEvent(ButtonEvent event) {
        // Any button event toggles the strobe exactly as a tap on the shutter button would.
        onButtonClicked(mShutterButton);
    }

    @Subscribe
    public void onEvent(AutomoodChangeEvent event) {
        // Mood off forces manual speed. Any mood other than slow forces micro synchro when the
        // matching preference is on. In every other case the mode is left as it is.
        if (Automood.Companion.get().getMode() == Automood.MoodLevel.OFF) {
            setSyncType(SyncType.TYPE_SYNCHRO_SPEED);
        } else if (PreferencesHelper.instance.getDefaultPreferences(getContext())
                .getBoolean(getContext().getString(R.string.block_pulse_automood_prefs), false)
                && Automood.Companion.get().getMode() != Automood.MoodLevel.SLOW) {
            setSyncType(SyncType.TYPE_SYNCHRO_MICRO);
        }
    }
}
