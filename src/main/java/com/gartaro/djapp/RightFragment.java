/*
 * Runs the right-hand lighting panel: a control wheel that picks a color effect, a rotary slider
 * for that effect's speed, saturation, brightness and fade, a master dimmer slider, a color wheel
 * feeding dynamic and static color previews, a sync-mode button and a dimmer grid button. Widget
 * callbacks and EventBus events all end up configuring a BaseColorEffect (currentEffect for the
 * chosen effect, pendingEffect for the pattern) or pushing scaled dimmer levels to the shutter and
 * dimmer managers. Selected colors, master dimmer value, speed factor and sync type are
 * snapshotted in onStop and reapplied by restoreState, while the first refresh or a forced one
 * takes applyDefaultState. mapFixtureChannels builds the channel-to-controller map that the
 * project-change and color-change handlers use for per-fixture dimmers. EventBus registration
 * spans onStart to onStop, and host is only set between onAttach and onDetach.
 */
package com.gartaro.djapp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.audio.AudioInput;
import app.audio.AudioSample;
import base.BaseFragment;
import app.colorwheel.ColorSelector;
import app.colorwheel.ColorWheelListener;
import app.device.LiveFragment;
import app.device.MainHost;
import app.device2.AppDirectory;
import app.device2.AppDirectoryListener;
import events.ColorChangeEvent;
import events.WheelSelectEvent;
import mode.ModeChangedEvent;
import app.preset.PresetEvent;
import project.ProjectChangedEvent;
import app.fixture.manager.ChannelManager;
import app.fixture.manager.ColorChannelManager;
import app.fixture.manager.DimmerManager;
import app.fixture.manager.ManagerType;
import app.fixture.manager.ShutterManager;
import app.lighting.controller.BaseController;
import app.lighting.controller.ControllerType;
import app.lighting.controller.DimmerController;
import app.lighting.controller.LedPulseEffect;
import app.lighting.controller.RgbController;
import app.lighting.controller.ShutterEffect;
import app.lighting.controller.TimedLedEffect;
import app.alratro.Automood;
import app.alratro.DmxColor;
import app.alratro.DmxEngine;
import alratro.EffectLibrary;
import app.midi.MidiDeviceCallback;
import ui.ColorListener;
import rotary.RotaryButtonListener;
import app.support.DeviceSupport;
import fixture.FixtureKeys;
import app.support.PreferencesHelper;
import h4.WheelItem;
import h4.WheelListener;
import app.effect2.DmxDevice;
import effects.AlternatingColorEffect;
import effects.BaseColorEffect;
import effects.BrightnessPulseEffect;
import effects.ColorBlinkEffect;
import effects.ColorFadeEffect;
import effects.ColorRotateEffect;
import effects.ColorStrobeEffect;
import effects.ColorSweepEffect;
import effects.EffectFactory;
import effects.ShuffleColorEffect;
import fixture.Channel;
import fixture.ChannelBinding;
import fixture.Fixture;
import fixture.FixtureGroup;
import lighting.library.SslPreset;
import slider.SliderListener;
import slider.SliderMode;
import ui.grid.GridFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartaro.djapp.design.components.DASCircleButton;
import com.gartaro.djapp.design.components.dasColorWheel.DASColorWheel;
import com.gartaro.djapp.design.components.dasControlWheel.DASControlWheel;
import com.gartaro.djapp.design.components.dasRotaryButton.DASRotaryButton;
import com.gartaro.djapp.design.components.dasRotarySlider.DASRotarySlider;
import com.gartaro.djapp.design.components.dasSlider.DASSlider;
import com.gartaro.djapp.design.other.DASControlWheelColor;
import com.gartaro.djapp.design.other.DASPreviewColor;
import com.gartaro.djapp.design.other.DASSyncButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own listener for the color wheel, sliders, control wheels and previews, and
 * also implements the directory, DMX engine and audio callbacks; every callback reads and writes
 * the shared fields declared below, so a change to one field's meaning affects several handlers.
 */
public class RightFragment extends BaseFragment implements AppDirectoryListener, ColorWheelListener, RotaryButtonListener, SliderListener, 
		WheelListener, DmxEngine.DmxListener, AudioInput.AudioListener, ColorListener {

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them;
	 * newInstance simply wraps this one.
	 */
	public RightFragment() {
		super();
		Log.d("DEBUG_DJ_APP", "Create RightFragment");
	}
	
	// Butterknife Injected Views
	@BindView(R.id.controlWheel_right)
    DASControlWheelColor mControlWheel;

    /**
     * Starts hidden; onButtonClicked brings it forward for the speed button in BPM sync, and the
     * index of its selected section becomes speedFactor.
     */
    @BindView(R.id.controlWheel_speedFactor_right)
    DASControlWheel mControlWheelSpeedFactor;

    /**
     * Range is set to 0..65025 in onViewCreated; value divided by maximum is the multiplier
     * applied to every controller's stored dimmer level.
     */
    @BindView(R.id.slider_dimmer)
    DASSlider mMasterDimmer;

	/**
	 * One slider is reused for four effect properties, so onButtonClicked must load the matching
	 * minimum, maximum and value before each use.
	 */
	@BindView(R.id.rotarySlider_right)
    DASRotarySlider mRotarySlider;

    /**
     * Opens the dimmer grid; its checked state shows that at least one fixture dimmer is below
     * full.
     */
    @BindView(R.id.rotaryButton_dimmer)
    DASRotaryButton mDimmerButton;

    @BindView(R.id.colorWheel)
    DASColorWheel mColorWheel;

    /**
     * Shows the slider percentage or speed-factor label while a control is edited;
     * showPanelRunnable hides it again.
     */
    @BindView(R.id.right_text)
    TextView mText;

    @BindView(R.id.right_subtext)
    TextView mSubText;

    /**
     * Cycles through EffectLibrary patterns; the chosen index is kept in this button's preset
     * under PATTERN_NUMBER.
     */
    @BindView(R.id.circleButton_static_pattern)
    DASCircleButton mButtonStaticPattern;

    @BindView(R.id.circleButton_color)
    DASCircleButton buttonColorWheel;

    /**
     * Each click advances the sync mode SPEED to BPM to MICRO and back to SPEED.
     */
    @BindView(R.id.button_colors)
    DASSyncButton mSyncButton;

    @BindView(R.id.right_fragment_tv_colors_tips)
    TextView tvColorTips;

    @BindView(R.id.right_fragment_tv_color_effects_tips)
    TextView tvColorEffectsTips;

    @BindView(R.id.right_fragment_tv_pattern_tips)
    TextView tvPatternTips;

    @BindView(R.id.right_fragment_tv_dimmer_tips)
    TextView tvDimmerTips;

    @BindView(R.id.right_fragment_tv_toggle_tips)
    TextView tvToggleTips;
    
	/**
	 * Set in onAttach and cleared in onDetach; reaches the live fragment and its DMX engine for
	 * BPM speed and the middle-model check.
	 */
	private MainHost host;
    /**
     * Selected section of mControlWheel; its index addresses both the effects array and
     * EffectLibrary.findEffect.
     */
    private WheelItem selectedEffectItem;
    /**
     * Last button clicked on mControlWheel; its index 0 to 3 picks whether the slider edits speed,
     * saturation, brightness or fade.
     */
    private WheelItem activeControlItem;
    /**
     * Effect chosen on the control wheel and driven by the sync modes.
     */
    public BaseColorEffect currentEffect;
    /**
     * Pattern effect chosen by the static pattern button; applyEffectState configures and plays
     * it.
     */
    public BaseColorEffect pendingEffect;
    /**
     * Passed to start(): -1 in speed and BPM sync, 1 in micro sync.
     */
    public int syncOffset=-1;
    /**
     * Index into EffectLibrary; wraps to 0 whenever getEffect returns null for it.
     */
    private int patternIndex=0;
    /**
     * Preview slots filled through setStaticColor since the last reset; resetColorSelections
     * blacks out every slot whose index is at or beyond this list's size.
     */
    private List<Integer> staticSelections = new ArrayList<>();
    /**
     * Same bookkeeping as staticSelections, for the dynamic previews filled through
     * setDynamicColor.
     */
    private List<Integer> dynamicSelections = new ArrayList<>();
    /**
     * Copies taken in onStop; restoreState re-adds these colors. They start empty, so a restore
     * before any stop adds no colors.
     */
    public int[] savedRgbColors= new int[0];
    public int[] savedStaticColors= new int[0];
    /**
     * -1 until applyDefaultState sets full level (65025); restoreState writes it back to the
     * slider.
     */
    public int masterDimmerValue=-1;
    /**
     * True when any dimmer level is below full; mirrored on mDimmerButton and reapplied by
     * restoreState.
     */
    public boolean dimmerActive=false;
    /**
     * Index into the speed-factor wheel used for BPM speed; also written onto the selected control
     * section as its speed index.
     */
    public int speedFactor=5;
    private WheelItem speedFactorItem;
    /**
     * Index of the last selected mControlWheel section; suffix of the speed-factor preset key and
     * the value sent with the MIDI selection action.
     */
    private int controlIndex=0;
    /**
     * Set by ProjectChangedEvent and cleared in onFileOpened; while set, ModeChangedEvent skips
     * clearing and refreshing colors.
     */
    private boolean projectLoading=false;
    /**
     * Makes the first refreshColors apply defaults instead of restoring saved state.
     */
    private boolean firstRun=true;
    /**
     * Sized from the color wheel's maximum color counts in initPreviews.
     */
    private DASPreviewColor[] dynamicPreviews;
    private DASPreviewColor[] staticPreviews;
    /**
     * Previous controlIndex, sent with the unselect MIDI action; -1 before any effect has been
     * selected.
     */
    private int lastEffectIndex=-1;
    /**
     * Kept so restoreState can reapply the mode with setSyncType.
     */
    public DASSyncButton.SyncType currentSyncType=DASSyncButton.SyncType.TYPE_SYNCHRO_SPEED;

    /**
     * Mapped channels in group order; ColorChangeEvent indexes into this list.
     */
    private ArrayList<Channel> mappedChannels = new ArrayList<>();
    /**
     * For each mapped channel, every controller in its fixture group that it drives.
     */
    private HashMap<Channel, ArrayList<BaseController>> channelControllers = new HashMap<>();

	/**
	 * Receives the unselect and select color-effect actions in onSectionClicked.
	 */
	MidiDeviceCallback midiCallback;

	/**
	 * Indexed by the selected control section, eight slots for sections 0 to 7. In this class
	 * these objects only store and return speeds, so a slot remembers its speed across effect
	 * switches; the running effect itself comes from EffectLibrary. Slot 3 is null, so each access
	 * checks for null and no speed is kept for that section, the one restoreState selects for
	 * library patterns.
	 */
	private BaseColorEffect [] effects ={
			new ColorSweepEffect(),
			new ColorFadeEffect(),
			new ColorBlinkEffect(),
			null,
			EffectFactory.INSTANCE.create(),
            new ColorStrobeEffect(),
            new BrightnessPulseEffect(),
            new ColorRotateEffect(),
	};

    @Override
    protected void injectDependencies() {
        // Lets the activity's dependency component inject fields into this fragment.
        getComponent(getActivity()).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View view;
        // Phone mode uses a separate layout; both must contain every id bound below and the
        // preview ids looked up in initPreviews.
        if(DeviceSupport.instance.isPhoneMode()){
            view = inflater.inflate(R.layout.right_fragment_mobile, container, false);
        } else {
            view = inflater.inflate(R.layout.right_fragment, container, false);
        }
        // Binding has to happen here because onViewCreated uses the bound views right away.
        ButterKnife.bind(this, view);
        return view;
	}

	/**
	 * Wires every widget listener, sets the dimmer range, builds the previews and the panel-revert
	 * runnables, then calls refreshColors(false), which applies defaults on the first run.
	 */
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Hidden at start; buttonColorWheel highlights it on demand.
		mColorWheel.setVisibility(View.GONE);
		mColorWheel.setListener(this);
        mSyncButton.setOnClickListener(syncClickListener);

		mDimmerButton.setRotaryButtonListener(this);

        mMasterDimmer.setMinValue(0);
		// 255*255 = 65025, so a level divided by 255 gives a 0..255 value, as updateDimmerButton
		// stores it.
		mMasterDimmer.setMaxValue(255*255);
		mMasterDimmer.setListener(this);

        // Must follow the bindings because the color wheel's maximum counts size the preview
        // arrays.
        initPreviews(view);

		// Static button action.
		mButtonStaticPattern.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The previous pattern is halted before it is replaced, so only one pattern keeps
				// running.
				if (pendingEffect != null){
					pendingEffect.halt();
				}
				// Advances to the next pattern and wraps: if getEffect returns null for the new
				// index, the index resets to 0 and pattern 0 is used.
				patternIndex++;
				BaseColorEffect effect = EffectLibrary.getEffect(patternIndex);
				if (effect == null){
					patternIndex=0;
					effect = EffectLibrary.getEffect(patternIndex);
				}
				pendingEffect = effect;
				applyEffectState();
                // Saved in the preset so loadPatternEffect can restore the same pattern later.
                mButtonStaticPattern.putPreset("PATTERN_NUMBER", String.valueOf(patternIndex));
			}
		});
		
		mText.setVisibility(View.INVISIBLE);
		mSubText.setVisibility(View.INVISIBLE);
        // Every control section starts with the same speed index as the default speedFactor.
        for(WheelItem wheelItem : mControlWheel.getSectionItemsList()) {
            wheelItem.setSpeedIndex(speedFactor);
        }
        mRotarySlider.setVisibility(View.GONE);
        mRotarySlider.setListener(this);

		mControlWheel.setListener(this);
        mControlWheelSpeedFactor.setVisibility(View.GONE);
        mControlWheelSpeedFactor.setListener(this);

        // activePanel tracks which panel is highlighted, so switchHighlight can move the highlight
        // away from it.
        activePanel = mControlWheel;

        // Returns the highlight to the control wheel and hides the texts; many handlers post it
        // with a delay so the panel reverts after inactivity.
        showPanelRunnable = new Runnable() {
            @Override
            public void run() {
                LiveFragment.switchHighlight(mControlWheel, activePanel);
                DJApplication.hideView(mText);
                DJApplication.hideView(mSubText);
                activePanel = mControlWheel;
            }
        };

        mText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text restarts the short revert timer rather than adding a second
                // one.
                handler.removeCallbacks(showPanelRunnable);
                handler.postDelayed(showPanelRunnable, LiveFragment.POLL_INTERVAL_MS);
            }
        });

        // Releases the color button; posted alongside showPanelRunnable so both revert together.
        resetButtonRunnable = new Runnable() {
            @Override
            public void run() {
                buttonColorWheel.setPressedState(false);
            }
        };

        buttonColorWheel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DASCircleButton button = (DASCircleButton) v;
                // Opening cancels pending reverts, highlights the color wheel and schedules both
                // reverts after the long delay; closing cancels them and returns to the control
                // wheel at once.
                if(!button.isOn()) {
                    button.setPressedState(true);
                    handler.removeCallbacks(showPanelRunnable);
                    buttonColorWheel.removeCallbacks(resetButtonRunnable);
                    LiveFragment.switchHighlight(mColorWheel, activePanel);

                    DJApplication.hideView(mText);
                    DJApplication.hideView(mSubText);

                    activePanel = mColorWheel;

                    handler.postDelayed(showPanelRunnable, LiveFragment.LONG_DELAY_MS);
                    buttonColorWheel.postDelayed(resetButtonRunnable, LiveFragment.LONG_DELAY_MS);
                } else {
                    button.setPressedState(false);
                    handler.removeCallbacks(showPanelRunnable);
                    buttonColorWheel.removeCallbacks(resetButtonRunnable);
                    LiveFragment.switchHighlight(mControlWheel, activePanel);
                    activePanel = mControlWheel;
                }
            }
        });
        // On the first call firstRun is true, so defaults are applied.
        refreshColors(false);
	}

    /**
     * Looks up views named color_preview_1..N and static_color_preview_1..N, where N comes from
     * the color wheel's maximum counts; the layout must define one such id for each slot,
     * otherwise findViewById finds nothing.
     */
    private void initPreviews(View view){
        dynamicPreviews = new DASPreviewColor[mColorWheel.getMaxDynamicColor()];
        for (int i=0 ; i<dynamicPreviews.length ; i++){
            int resId = getResources().getIdentifier("color_preview_" + (i+1), "id", getContext().getPackageName());
            dynamicPreviews[i] = ((DASPreviewColor) view.findViewById(resId)).setColorType(DASPreviewColor.ColorType.COLOR_TYPE_DYNAMIC);
            dynamicPreviews[i].setListener(this);
        }
        staticPreviews = new DASPreviewColor[mColorWheel.getMaxStaticColor()];
        for (int i=0 ; i<staticPreviews.length ; i++){
            int resId = getResources().getIdentifier("static_color_preview_" + (i+1), "id", getContext().getPackageName());
            staticPreviews[i] = ((DASPreviewColor) view.findViewById(resId)).setColorType(DASPreviewColor.ColorType.COLOR_TYPE_STATIC);
            staticPreviews[i].setListener(this);
        }
    }

    /**
     * Deselects every palette color and writes the list back through setColors so the palette sees
     * the change.
     */
    private void clearColorSelections(){
	    List<DmxColor> newColors = new ArrayList<>();
        for(DmxColor dc : DmxColor.Companion.getColors()){
            dc.setSelected(false);
            newColors.add(dc);
        }
        DmxColor.Companion.setColors(newColors);
    }

    /**
     * Rebuilds the wheel from the previews: slots beyond the recorded selection counts become
     * black, the lists and wheel selections are cleared, then every non-black preview color is
     * added back. For example, with 3 recorded dynamic selections and 6 slots, slots 3 to 5 turn
     * black and slots 0 to 2 are re-added. onWheelShown and onWheelHidden then rewrite the
     * previews and push the colors to the effects.
     */
    private void resetColorSelections(){
        for(int i=0 ; i<dynamicPreviews.length ; i++){
            if (i>=dynamicSelections.size()){
                dynamicPreviews[i].setColor(Color.BLACK);
            }
        }
        dynamicSelections.clear();
        clearDynamicSelection(false);
        // A preview that is exactly black counts as empty, so a chosen black color is not
        // re-added.
        for(DASPreviewColor dASPreviewColor: dynamicPreviews){
            if (dASPreviewColor.getColor() != Color.BLACK) {
				mColorWheel.addColor(dASPreviewColor.getColor());
			}
        }
        onWheelShown(mColorWheel);

        for(int i=0 ; i<staticPreviews.length ; i++){
            if (i>=staticSelections.size()){
                staticPreviews[i].setColor(Color.BLACK);
            }
        }
        staticSelections.clear();
        clearStaticSelection(false);
        for(DASPreviewColor dASPreviewColor: staticPreviews){
            if (dASPreviewColor.getColor() != Color.BLACK) {
				mColorWheel.selectStaticColor(dASPreviewColor.getColor(), false);
			}
        }
        onWheelHidden(mColorWheel);
    }

	/**
	 * Picks the pending pattern, clears the palette selection and scans the color-channel
	 * controllers: controllers with their own color channels flag manual lighting, the others flag
	 * RGB lighting and mark the nearest palette color for each of their pixel presets. It then
	 * restores the wheel and, on the UI thread, either restores saved state or applies defaults
	 * when forceReset is set or on the first run.
	 */
	private void refreshColors(boolean forceReset){

	    // Single-element arrays serve as mutable flags filled inside the loop below.
	    Boolean hasManualLighting[]={false};
        Boolean hasRgbLighting[]={false};
        pendingEffect = EffectLibrary.getEffect(patternIndex);
        clearColorSelections();

        ColorChannelManager manager = (ColorChannelManager) ChannelManager.getManager(ManagerType.MANAGER_COLOR_CHANNELS);
            if (manager != null) {
                for (RgbController controller : manager.getChannels()){
                    if (controller != null){
                        if (controller.hasColorChannels()) {
                            hasManualLighting[0] = true;
                        } else{
                            hasRgbLighting[0] = true;
                            for (SslPreset preset : controller.collectPixels()) {
                                // Start value above any reachable distance: at most 2 for value,
                                // 0.4 for saturation and 180 * 0.1 = 18 for hue, 20.4 in total.
                                float closestValue = 99999;
                                DmxColor closestDmxColor = null;
                                float colorHsv[] = new float[3];
                                float presetHsv[] = preset.getHsv();
                                float hDiff;
                                float sDiff;
                                float lDiff;
                                float value;
                                // Select the palette color nearest to the preset in weighted HSV distance.
                                for (DmxColor dmxColor : DmxColor.Companion.getColors()) {
                                    // colorToHSV fills hue in degrees 0..360 and saturation and
                                    // value in 0..1, the same scales the preset's HSV must use.
                                    android.graphics.Color.colorToHSV(dmxColor.getColor(), colorHsv);
                                    lDiff = Math.abs(colorHsv[2] - presetHsv[2]) * 2;
                                    sDiff = Math.abs(colorHsv[1] - presetHsv[1]);
                                    hDiff = Math.abs(colorHsv[0] - presetHsv[0]);
                                    hDiff = Math.min(hDiff, 360f - hDiff);
                                    // Value is weighted 2, saturation 0.4 and hue 0.1. Hue
                                    // differences still dominate because they are in degrees: 30
                                    // degrees adds 3.0, more than the largest possible value term
                                    // of 2. Hue wraps, so 350 and 10 degrees count as 20 apart
                                    // (2.0).
                                    value = (float) ((float) (lDiff + sDiff * 0.4) + hDiff * 0.1);
                                    // Strict comparison, so on a tie the earlier palette entry
                                    // wins.
                                    if (value < closestValue) {
                                        closestValue = value;
                                        closestDmxColor = dmxColor;
                                    }
                                }
                                // Null only when the palette is empty.
                                if (closestDmxColor != null) {
                                    closestDmxColor.setSelected(true);
                                }

                            }
                        }
                    }
                }
                // Whenever a color manager exists, the wheel allows between 1 and 6 dynamic
                // colors.
                mColorWheel.setMinDynamicColor(1);
                mColorWheel.setMaxDynamicColor(6);
            }

        // When detached, the refresh stops here and firstRun stays unchanged, so the next attached
        // refresh still applies defaults.
        if (getActivity() == null) {
            return;
        }
        mColorWheel.restoreState(hasManualLighting[0], hasRgbLighting[0], DmxColor.Companion.getColor());
        // runOnUiThread runs the block at once when already on the UI thread, so during
        // onViewCreated firstRun is still true at this point and defaults are applied.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((!firstRun )&& (!forceReset)) {
                    restoreState();
                } else{
                    applyDefaultState();
                }
            }
        });
	    firstRun=false;
	}

    /**
     * With no group channel yet, registers channel as a new mapped channel owning a list that
     * holds just this controller, appends it to channelGroup and returns it. Otherwise adds the
     * controller to the group channel's list, skipping duplicates, and returns the group channel.
     * Because callers feed the result back in, only the first channel seen starts a new entry.
     */
    private Channel mapChannel(Channel channel, BaseController controller, ArrayList<Channel> channelGroup, Channel groupChannel ) {
        if (groupChannel == null){
            mappedChannels.add(channel);
            ArrayList<BaseController> controllerList = new ArrayList<>();
            controllerList.add(controller);
            channelControllers.put(channel, controllerList);
            channelGroup.add(channel);
            switch (controller.getType()){
                default:
                    break;
            }

        }else {
            // The list exists because groupChannel was returned by the first branch, which created
            // it.
            if (!channelControllers.get(groupChannel).contains(controller)) {
                channelControllers.get(groupChannel).add(controller);
            }
            channel = groupChannel;
        }
        return channel;
    }

	/**
	 * Within each fixture group, the first fixture defines the mapped channels; controllers of
	 * later fixtures attach to those channels. Nothing here clears the maps, so callers wanting a
	 * fresh mapping clear channelControllers and mappedChannels first, as the mode-change and
	 * project-change handlers do.
	 */
	private void mapFixtureChannels(ControllerType controllerType){
	    // Traced with a group of fixtures A and B, each with one controller of two channels: a1
	    // becomes the only mapped channel with channelGroup [a1], and A's controller is listed
	    // once; for B, index 0 takes a1 and adds B's controller, and index 1 skips it as already
	    // present. So each group contributes one mapped channel, all of its controllers hang on
	    // it, and a group whose first fixture has no channels maps nothing.
	    for(FixtureGroup fixtureGroup : FixtureGroup.getAllGroups()) {
            List<Fixture> fixtures = fixtureGroup.getFixtures();
            ArrayList<Channel> channelGroup=null;
            Channel groupChannel=null;
            int index=0;
            for (int i=0; i< fixtures.size(); i++) {
                Fixture fixture = fixtures.get(i);
                ArrayList<BaseController> controllers = fixture.getControllers(controllerType);
                // groupChannel resets per fixture, not per controller, so all controllers of one
                // fixture attach to the same channel.
                groupChannel=null;
                if (i==0) {
                    channelGroup = new ArrayList<>();
                }
                for (BaseController controller : controllers) {
                    index=0;
                    if (i==0) {
                        for (Channel channel : controller.getChannels()) {
                            groupChannel = mapChannel(channel, controller, channelGroup, groupChannel);
                        }
                        for (ChannelBinding channelBinding : controller.getFixtureChannels()) {
                            groupChannel = mapChannel(channelBinding.getChannel(), controller, channelGroup, groupChannel);
                        }
                    } else{
                        for (index=0; index< controller.getChannels().size(); index++) {
                            if (groupChannel == null) {
                                if (index<channelGroup.size()) {
                                    groupChannel = channelGroup.get(index);
                                    channelControllers.get(groupChannel).add(controller);
                                }
                            } else {
                                if (!channelControllers.get(groupChannel).contains(controller)) {
                                    channelControllers.get(groupChannel).add(controller);
                                }
                            }
                        }
                        for (index=0; index< controller.getFixtureChannels().size(); index++) {
                            if (groupChannel == null) {
                                if (index<channelGroup.size()) {
                                    groupChannel = channelGroup.get(index);
                                    channelControllers.get(groupChannel).add(controller);
                                }
                            } else {
                                if (!channelControllers.get(groupChannel).contains(controller)) {
                                    channelControllers.get(groupChannel).add(controller);
                                }
                            }
                        }
                    }
                }
            }
	    }
    }

    /**
     * Looks up the speed-factor label saved for the current controlIndex and selects the wheel
     * section with that label; without a match it falls back to the speed index stored on the
     * current control section. The isAdded check matters because getString needs an attached
     * fragment.
     */
    private void syncSpeedFactorSelection(){
        if (!isAdded()){
            return;
        }
        for(WheelItem wheelItem : mControlWheelSpeedFactor.getSectionItemsList()){
            if(wheelItem.getLabel().
                    equals(mControlWheelSpeedFactor.getSelectedPreset().
                            get(getString(R.string.uid_effects_speed_factor_color)+"_"+controlIndex))){
                mControlWheelSpeedFactor.setSectionItemSelected(wheelItem.getIndex());
                return;
            }
        }
        mControlWheelSpeedFactor.setSectionItemSelected(mControlWheel.getSectionItemsList().get(controlIndex).getSpeedIndex());
    }


	/**
	 * Halts the pattern, then sets its controllers active only when the current effect is an
	 * alternating or shuffle effect and clears its colors. If isActive() then reports true, the
	 * controllers are activated and the wheel's dynamic colors are applied. Static colors and all
	 * fixtures are always set. It plays only when static colors exist or the current effect is
	 * alternating or shuffle; with no static colors and a fade effect current, for example, it is
	 * configured but stays halted.
	 */
	private void applyEffectState(){
		if (pendingEffect != null) {
			pendingEffect.halt();

			pendingEffect.setControllersActive(currentEffect instanceof AlternatingColorEffect ||
                    currentEffect instanceof ShuffleColorEffect);

            pendingEffect.setColors(new int[]{});
            if (pendingEffect.isActive()){
                pendingEffect.setControllersActive(true);
                pendingEffect.setColors(mColorWheel.getSelectedRGBColor());
            }
            pendingEffect.setStaticColors(mColorWheel.getSelectedStaticColor());
            pendingEffect.setTracks(Fixture.getAllFixtures());
            if (mColorWheel.getSelectedStaticColor().length>0 || currentEffect instanceof AlternatingColorEffect ||
                    currentEffect instanceof ShuffleColorEffect){
                pendingEffect.play();
            }
		}
	}

	/**
	 * Reads PATTERN_NUMBER from the pattern button's preset; a non-numeric value makes parseInt
	 * throw. It halts the old pattern and picks the new one with the same wrap to 0 as the click
	 * handler, but does not play it, so callers follow it with applyEffectState.
	 */
	private void loadPatternEffect() {
	    for (Map.Entry<String, String> entry : mButtonStaticPattern.getSelectedPreset().entrySet()) {
	        if (entry.getKey().equals("PATTERN_NUMBER")) {
				patternIndex = Integer.parseInt(entry.getValue());
			}
        }
		if (pendingEffect != null){
			pendingEffect.halt();
		}
		BaseColorEffect effect = EffectLibrary.getEffect(patternIndex);
		if (effect == null){
	patternIndex=0;
			effect = EffectLibrary.getEffect(0);
		}
		pendingEffect = effect;	
	}

	public void clearDynamicSelection(boolean removePreviewColors){
		mColorWheel.clearDynamicColors(removePreviewColors);
	}

	public void clearStaticSelection(boolean removePreviewColors){
		mColorWheel.clearStaticColors(removePreviewColors);
	}

    /**
     * Clicks step through the modes in a fixed cycle; for example a click in BPM mode switches to
     * MICRO.
     */
    private View.OnClickListener syncClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.equals(mSyncButton)) {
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
     * SPEED restores the speed remembered for the selected section, resets the timer and uses
     * offset -1. BPM computes speed from the engine's tempo and the speed factor and sets the
     * timer duration to the beat period. MICRO works like SPEED with offset 1, after which audio
     * samples restart the effect. In each mode the effect is started only when the live fragment
     * has no middle model and the effect is not active. When currentEffect is set, SPEED and MICRO
     * read selectedEffectItem, and BPM reads speedFactorItem.
     */
    private void setSyncType(DASSyncButton.SyncType typeSynchro){
        switch (typeSynchro) {
            case TYPE_SYNCHRO_SPEED:
                mSyncButton.setButtonPressed(false);
                if (currentEffect != null) {
                    if (effects[selectedEffectItem.getIndex()] != null)
                        currentEffect.setSpeed(effects[selectedEffectItem.getIndex()].getSpeed());
                    currentEffect.getTimer().reset();
                    syncOffset = -1;
                    if (host.getLiveFragment().getMiddleModel() == null && !currentEffect.isActive()) {
                        currentEffect.start(syncOffset);
                    }
                }
                break;
            case TYPE_SYNCHRO_BPM:
                mSyncButton.setButtonPressed(true);
                if (currentEffect != null){
                float computedSpeed = host.getLiveFragment().getEngine().computeBpmSpeed(currentEffect,
                        speedFactorItem.getIndex(), mControlWheelSpeedFactor.getSectionItemsList().size());
                    // The computed BPM speed is quartered before use, the same division used by
                    // every BPM speed update in this class.
                    currentEffect.setSpeed(computedSpeed / 4);
                    syncOffset=-1;
                    if (host.getLiveFragment().getMiddleModel() == null && !currentEffect.isActive()) {
                        currentEffect.start(syncOffset);
                    }
                    currentEffect.getTimer().setDuration(host.getLiveFragment().getEngine().getBeatPeriod());
                }
                break;
            case TYPE_SYNCHRO_MICRO:
                mSyncButton.setButtonPressed(true);
                if (currentEffect != null){
                    if (effects[selectedEffectItem.getIndex()] != null)
                        currentEffect.setSpeed(effects[selectedEffectItem.getIndex()].getSpeed());
                    currentEffect.getTimer().reset();
                    syncOffset = 1;
                    if (host.getLiveFragment().getMiddleModel() == null && !currentEffect.isActive()) {
                        currentEffect.start(syncOffset);
                    }
                }
                break;
        }
        // Stored before updating the button so restoreState can reapply this mode later.
        currentSyncType=typeSynchro;
        mSyncButton.setTypeSynchro(typeSynchro);
    }

    @Override public void onAudioStarted(AudioInput source) {
    }

    /**
     * In micro sync each audio sample restarts the current effect with offset 1, which ties the
     * effect to incoming sound.
     */
    @Override public void onAudioSample(AudioInput source, AudioSample sample) {
        if (mSyncButton != null) {
            if (mSyncButton.getTypeSynchro() == DASSyncButton.SyncType.TYPE_SYNCHRO_MICRO) {
                if (currentEffect != null) {
                    currentEffect.start(1);
                }
            }
        }
    }

    private Runnable showPanelRunnable;
    private Runnable resetButtonRunnable;
    private View activePanel;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before onViewCreated and the listeners post to it;
        // Handler() binds to the looper of the calling thread, here the main thread.
        handler = new Handler();
    }

    /**
     * Restarts the revert timers, writes each selected dynamic color into its preview slot with a
     * numbered uid and blacks out the remaining slots, then pushes the colors to the current
     * effect, reapplies the dimmer levels and reconfigures the pattern.
     */
    @Override
    public void onWheelShown(DASColorWheel wheel) {
        onSelectionCleared();

        // The uid is written as DYNAMIC_COLOR_<slot+1>; setDynamicColor parses its last
        // character back.
        int[] selectedDynamicColors = wheel.getSelectedRGBColor();
        for (int i=0 ; i<dynamicPreviews.length ; i++){
            if (i<selectedDynamicColors.length){
                dynamicPreviews[i].setUid("DYNAMIC_COLOR_"+(i+1));
                dynamicPreviews[i].setColor(selectedDynamicColors[i]);
            }else{
                dynamicPreviews[i].setColor(Color.BLACK);
            }
        }
        if (currentEffect != null){
            currentEffect.setColors(selectedDynamicColors);
        }
        applyShutterAndDimmer(true);
        applyEffectState();
    }


    /**
     * Schedules the panel and button reverts, writes the static colors into their previews the
     * same way, hands them to the current effect with a reset request and reconfigures the
     * pattern.
     */
    @Override
    public void onWheelHidden(DASColorWheel wheel) {
        handler.removeCallbacks(showPanelRunnable);
        handler.postDelayed(showPanelRunnable, LiveFragment.LONG_DELAY_MS);
        buttonColorWheel.removeCallbacks(resetButtonRunnable);
        buttonColorWheel.postDelayed(resetButtonRunnable, LiveFragment.LONG_DELAY_MS);

        int[] selectedStaticColor = wheel.getSelectedStaticColor();
	        for (int i=0 ; i<staticPreviews.length ; i++){
	            if (i<selectedStaticColor.length){
                    // Numbered uid STATIC_COLOR_n, read back by setStaticColor from its last
                    // character.
                    staticPreviews[i].setUid("STATIC_COLOR_"+(i+1));
	        	    staticPreviews[i].setColor(selectedStaticColor[i]);
	            }else{
	            	staticPreviews[i].setColor(Color.BLACK);
				}
	        }
        if (currentEffect != null){
	        currentEffect.setStaticColors(mColorWheel.getSelectedStaticColor());
	        currentEffect.requestReset();
        }
        applyEffectState();
    }

    /**
     * Any color-wheel activity postpones both reverts by restarting their timers.
     */
    @Override
    public void onSelectionCleared() {
        handler.removeCallbacks(showPanelRunnable);
        handler.postDelayed(showPanelRunnable, LiveFragment.LONG_DELAY_MS);
        buttonColorWheel.removeCallbacks(resetButtonRunnable);
        buttonColorWheel.postDelayed(resetButtonRunnable, LiveFragment.LONG_DELAY_MS);
    }

    @Override
    public void onTouchUp(View v, int position, int min, int max) {
        if (v.equals(mRotarySlider)){
            // Releasing the rotary slider schedules the revert after the short poll interval;
            // touching it cancels the revert.
            handler.postDelayed(showPanelRunnable, LiveFragment.POLL_INTERVAL_MS);
        }
    }

    @Override
    public void onTouchDown(View v, int position, int min, int max) {
        if (v.equals(mRotarySlider)) {
            handler.removeCallbacks(showPanelRunnable);
        }
    }

	/**
	 * The master dimmer stores its position and pushes new levels to every fixture. The rotary
	 * slider edits the property chosen by activeControlItem; the slider is brought forward only
	 * from onButtonClicked, which sets that item first. In BPM sync the speed position is ignored
	 * because tempo decides speed.
	 */
	@Override
	public void onTouchMove(View v, int position, int min, int max) {

		if(v.equals(mMasterDimmer)){
			masterDimmerValue=position;
			applyShutterAndDimmer(true);
		} else if(v.equals(mRotarySlider)){
            if(currentEffect == null) {
                return;
            }

            if(activeControlItem.getIndex()==0){
                if (mSyncButton.getTypeSynchro() != DASSyncButton.SyncType.TYPE_SYNCHRO_BPM) {
                    // The position is mirrored within the range before log mapping, so the
                    // slider's maximum maps to the range's minimum; onButtonClicked applies the
                    // same mirror when loading the slider.
                    double transformedValue = DmxDevice.companion.logInterpolate(max - position + min, min, max);
                    currentEffect.setSpeed((int) transformedValue);
                    // Also stored in the section's slot so the speed survives switching to another
                    // effect and back.
                    if (effects[selectedEffectItem.getIndex()] != null) {
                        effects[selectedEffectItem.getIndex()].setSpeed((int) transformedValue);
                    }
                    mText.setText(mRotarySlider.getPercentValue() + "%");
                }
            } else if(activeControlItem.getIndex()==1){
                currentEffect.setSaturation(position);
                mText.setText(mRotarySlider.getPercentValue() + "%");
            }else if(activeControlItem.getIndex()==2){
                currentEffect.setBrightness(position);
                mText.setText(mRotarySlider.getPercentValue() + "%");
            }else if(activeControlItem.getIndex()==3){
                currentEffect.setFadeInPercent(position);
                mText.setText(mRotarySlider.getPercentValue() + "%");
            }
        }
        
	}

    /**
     * Ends project loading and forces defaults, then drops all per-control speed-factor labels.
     */
    @Override
    public void onFileOpened(AppDirectory directory, File root) {
		projectLoading = false;
        refreshColors(true);
        mControlWheelSpeedFactor.getSelectedPreset().clear();
    }

    @Override
    public void onDirectoryReady(AppDirectory directory, File root) {
    }

    @Override
    public void onFileCreated(AppDirectory directory, File root) {
        // A newly created file also forces defaults rather than restoring the previous state.
        refreshColors(true);
    }

    @Override
    public void onFileSaved(AppDirectory directory, File root) {
    }

    @Override
    public void onFilesListed(AppDirectory directory, String[] files) {}

    @Override
    public void onFileRenamed(AppDirectory directory, File fromFile, File toFile) {
    }

    @Override
    public void onFileDeleted(AppDirectory directory, File root, Boolean isLegacy) {}

    @Override
    public void onError(AppDirectory directory, File fileRoot, Exception e) {
    }

    /**
     * Only control-wheel buttons are handled. In BPM sync the speed button shows the speed-factor
     * wheel for the long delay; every other button shows the rotary slider for the short delay.
     * The slider is then loaded with the current effect's range and value for the chosen property,
     * or 0..100 at 0 for any button past index 3.
     */
    @Override
    public void onButtonClicked(DASControlWheel wheel, WheelItem item) {
        if(wheel.equals(mControlWheel)){
            activeControlItem = item;
            mSubText.setText(item.getLabel());
            if(mSyncButton.getTypeSynchro() == DASSyncButton.SyncType.TYPE_SYNCHRO_BPM && item.getIndex() == 0){
                LiveFragment.switchHighlight(mControlWheelSpeedFactor, activePanel);
                activePanel = mControlWheelSpeedFactor;
                handler.postDelayed(showPanelRunnable, LiveFragment.LONG_DELAY_MS);
            } else {
                LiveFragment.switchHighlight(mRotarySlider, activePanel);
                activePanel = mRotarySlider;
                handler.postDelayed(showPanelRunnable, LiveFragment.SHORT_DELAY_MS);
            }
            DJApplication.showView(mText);
            DJApplication.showView(mSubText);
            if(item.getIndex()==0){
                if(currentEffect != null) {
                    if (mSyncButton.getTypeSynchro() == DASSyncButton.SyncType.TYPE_SYNCHRO_BPM) {
                        mText.setText(speedFactorItem.getLabel());
                        mSubText.setText(R.string.beat_text);
                    } else {
                        mRotarySlider.setMinValue((int) currentEffect.getMinSpeed());
                        mRotarySlider.setMaxValue((int) currentEffect.getMaxSpeed());

                        double transformedValue = DmxDevice.companion.inverseLogInterpolate(currentEffect.getSpeed(),
                                currentEffect.getMinSpeed(), currentEffect.getMaxSpeed());

                        // The inverse-mapped speed is clamped into range and then mirrored. For
                        // example, with limits 10 and 100 and an inverse value of 30, the slider
                        // is set to 100 - 30 + 10 = 80.
                        if (transformedValue > currentEffect.getMaxSpeed()) {
                            transformedValue = currentEffect.getMaxSpeed();
                        }
                        if (transformedValue < currentEffect.getMinSpeed()) {
                            transformedValue = currentEffect.getMinSpeed();
                        }
                        mRotarySlider.setValue((int) Math.round(currentEffect.getMaxSpeed() - transformedValue + currentEffect.getMinSpeed()));
                        mText.setText(mRotarySlider.getPercentValue() + "%");


                    }
                }
            } else if(item.getIndex()==1){
                if(currentEffect != null) {
                    mRotarySlider.setMinValue(currentEffect.getMinSaturation());
                    mRotarySlider.setMaxValue(currentEffect.getMaxSaturation());
                    mRotarySlider.setValue((int) currentEffect.getSaturation());
                    mText.setText(mRotarySlider.getPercentValue() + "%");
                }
            } else if(item.getIndex()==2){
                if(currentEffect != null) {
                    mRotarySlider.setMinValue(currentEffect.getMinBrightness());
                    mRotarySlider.setMaxValue(currentEffect.getMaxBrightness());
                    mRotarySlider.setValue((int) currentEffect.getBrightness());
                    mText.setText(mRotarySlider.getPercentValue() + "%");
                }
            } else if(item.getIndex()==3){
                if(currentEffect != null) {
                    mRotarySlider.setMinValue(currentEffect.getMinFade());
                    mRotarySlider.setMaxValue(currentEffect.getMaxFade());
                    mRotarySlider.setValue((int) currentEffect.getFadeInPercent());
                    mText.setText(mRotarySlider.getPercentValue() + "%");
                }
            }else {
                mRotarySlider.setMinValue(0);
                mRotarySlider.setMaxValue(100);
                mRotarySlider.setValue(0);
            }
        }
    }

    /**
     * Handles both wheels. Clicking the already selected section returns at once. For the control
     * wheel it looks up the effect by section index, falling back to the pattern library, carries
     * the speed over, assigns fixtures and colors, swaps currentEffect, sends MIDI actions, starts
     * and attaches the effect, and marks which controls the effect supports. For the speed-factor
     * wheel it stores the factor and, in BPM sync, recomputes speed and saves the factor label for
     * the current control.
     */
    @Override
    public void onSectionClicked(DASControlWheel wheel, WheelItem item) {
        if(wheel.equals(mControlWheel)){
            if(selectedEffectItem == item) {
                return;
            }
            if(selectedEffectItem != null) {
                selectedEffectItem.setSelected(false);
            }
            selectedEffectItem = item;
            selectedEffectItem.setSelected(true);
        }else if(wheel.equals(mControlWheelSpeedFactor)){
            if(speedFactorItem == item) {
                return;
            }
            if(speedFactorItem != null) {
                speedFactorItem.setSelected(false);
            }
            speedFactorItem = item;
            speedFactorItem.setSelected(true);
        }

        if(wheel.equals(mControlWheel)){
            controlIndex=item.getIndex();
            syncSpeedFactorSelection();
            BaseColorEffect effect;
            if(selectedEffectItem == null) {
                effect = EffectLibrary.findEffect(-1);
            }else{
                effect = EffectLibrary.findEffect(selectedEffectItem.getIndex());
            }
            if (effect == null){
                effect = EffectLibrary.getEffect(patternIndex);
            }
            if (effect != null) {
                if (currentEffect != null) {
                    // A speed of -1 marks an effect without speed control, so no speed is carried
                    // over.
                    if ((currentEffect.getSpeed()!=-1)) {
                        if (mSyncButton.getTypeSynchro() == DASSyncButton.SyncType.TYPE_SYNCHRO_BPM) {
                            float computedSpeed = host.getLiveFragment().getEngine().computeBpmSpeed(effect,
                                    speedFactor, mControlWheelSpeedFactor.getSectionItemsList().size());
                            effect.setSpeed(computedSpeed / 4);
                        } else {
                            if (effects[selectedEffectItem.getIndex()] != null) {
                                effect.setSpeed(effects[selectedEffectItem.getIndex()].getSpeed());
                            }
                        }
                    }
                }
                effect.setTracks(Fixture.getAllFixtures());
                effect.setColors(mColorWheel.getSelectedRGBColor());
                effect.setStaticColors(mColorWheel.getSelectedStaticColor());
            }
            if (currentEffect != null && !currentEffect.isActive()){
                currentEffect.halt();
            }
            currentEffect = effect;
			// Sends the previous index (-1 the first time) with the unselect action before the new
			// index with the select action.
			midiCallback.sendAction("Unselected Color Effect", lastEffectIndex);
			midiCallback.sendAction("Selected Color Effect", controlIndex);
            lastEffectIndex=controlIndex;

			if ((currentEffect instanceof AlternatingColorEffect) ||
                  (currentEffect instanceof ShuffleColorEffect)){
               	 applyEffectState();
            }
            if (currentEffect != null){
                if ((host.getLiveFragment().getMiddleModel()) == null && !currentEffect.isActive()) {
                    currentEffect.start(syncOffset);
                }
                if (host != null && host.getLiveFragment() != null) {
                    currentEffect.attach(host.getLiveFragment());
                }
            }

            // Each control is available only when the effect supports it.
            if (currentEffect != null && currentEffect.getSpeed() != -1) {
                // Button items 0..3 are speed, saturation, brightness and fade, the same order as
                // onButtonClicked. -1 from the getter marks the control as unavailable.
                wheel.getButtonItemsList().get(0).setAvailable(true);
            } else {
                wheel.getButtonItemsList().get(0).setAvailable(false);
            }
            if (currentEffect != null && currentEffect.getSaturation() != -1) {
                wheel.getButtonItemsList().get(1).setAvailable(true);
            } else {
                wheel.getButtonItemsList().get(1).setAvailable(false);
            }
            if (currentEffect != null && currentEffect.getBrightness() != -1) {
                wheel.getButtonItemsList().get(2).setAvailable(true);
            } else {
                wheel.getButtonItemsList().get(2).setAvailable(false);
            }
            if (currentEffect != null && currentEffect.getFadeInPercent() != -1) {
                wheel.getButtonItemsList().get(3).setAvailable(true);
            } else {
                wheel.getButtonItemsList().get(3).setAvailable(false);
            }
            // Color selectors are disabled while no effect is selected.
            for(ColorSelector colorSelector:mColorWheel.getMapSelectedRGBColor()) {
                colorSelector.setEnabled(true);
                colorSelector.setAlpha(1);
                if(currentEffect==null){
                    colorSelector.setEnabled(false);
                    colorSelector.setAlpha((float)0.3);
                }
            }
        }else if(wheel.equals(mControlWheelSpeedFactor)){
            // The factor is also stored on the first selected control section, which
            // syncSpeedFactorSelection uses as a fallback.
            speedFactor=item.getIndex();
            ((WheelItem)mControlWheel.getSectionItemsSelected().get(0)).setSpeedIndex(speedFactor);
            if (currentEffect != null && mSyncButton.getTypeSynchro() == DASSyncButton.SyncType.TYPE_SYNCHRO_BPM) {
                float computedSpeed= host.getLiveFragment().getEngine().computeBpmSpeed(currentEffect,
                        item.getIndex(),mControlWheelSpeedFactor.getSectionItemsList().size());
                currentEffect.setSpeed(computedSpeed/4);
                mText.setText(item.getLabel());
                // Saved under the same key format, uid plus underscore plus controlIndex, that
                // syncSpeedFactorSelection looks up.
                mControlWheelSpeedFactor.putExtraState(getString(R.string.uid_effects_speed_factor_color)+"_"+controlIndex,item.getLabel());

                handler.removeCallbacks(showPanelRunnable);
                // The speed-factor panel stays up for the long delay after each change.
                handler.postDelayed(showPanelRunnable, LiveFragment.LONG_DELAY_MS);
            }
        }
    }
    
    /**
     * Sets the master dimmer to full if it was never set, loads six dynamic colors (blue, magenta,
     * red, yellow, green, cyan) and static white, and pushes them to the previews and effects. It
     * halts the current effect, selects control section 7, reselects the speed factor, unchecks
     * the dimmer button and maps the dimmer channels.
     */
    public void applyDefaultState(){
    	if (masterDimmerValue == -1){
    		mMasterDimmer.setValue(255*255);
    		masterDimmerValue = 255*255;
    	}
        mColorWheel.clearAll();

    	mColorWheel.addColor(Color.BLUE);
    	mColorWheel.addColor(Color.MAGENTA);
    	mColorWheel.addColor(Color.RED);
    	mColorWheel.addColor(Color.YELLOW);
    	mColorWheel.addColor(Color.GREEN);
    	mColorWheel.addColor(Color.CYAN);
        mColorWheel.selectStaticColor(Color.WHITE, true);		

        // Dynamic previews are written first, then static ones, each pass reconfiguring the
        // effects.
        onWheelShown(mColorWheel);
        onWheelHidden(mColorWheel);
        
        if(currentEffect != null) {
            currentEffect.halt();
            currentEffect.requestReset();
        }
        // Clearing the selection keeps onSectionClicked from returning early if section 7 is
        // already selected.
        if (selectedEffectItem != null){
            selectedEffectItem.setSelected(false);
            selectedEffectItem=null;
        }
        onSectionClicked(mControlWheel,mControlWheel.getSectionItemsList().get(7));
        mControlWheelSpeedFactor.setSectionItemSelected(speedFactor);

        mDimmerButton.setChecked(false);
        mapFixtureChannels(ControllerType.CONTROLLER_DIMMER_CHANNELS);
    }

    /**
     * Reapplies the saved dimmer, colors, effect section, dimmer-button state, speed factor and
     * sync mode. A current effect found in EffectLibrary.effects selects section 3 and becomes
     * patternIndex; any other effect selects the section at its library index.
     */
    public void restoreState(){
        mMasterDimmer.setValue(masterDimmerValue);
        mColorWheel.clearAll();
        if (savedRgbColors != null) {
            for (int i = 0; i < savedRgbColors.length; i++) {
            	mColorWheel.addColor(savedRgbColors[i]);
            }
        }
        if (savedStaticColors != null) {
        	for (int i = 0; i < savedStaticColors.length; i++) {
            	mColorWheel.selectStaticColor(savedStaticColors[i], true);
            }
        }
        onWheelShown(mColorWheel);
        onWheelHidden(mColorWheel);

        if (currentEffect !=null){
	        boolean foundEffect = false;
	        for (BaseColorEffect effect : EffectLibrary.effects){
				if (effect.equals(currentEffect)){
					foundEffect = true;
				}
			}
	        if (foundEffect){
	        	mControlWheel.setSectionItemSelected(3);
	        	patternIndex = EffectLibrary.indexOf(currentEffect);
	        } else{
	        	mControlWheel.setSectionItemSelected(EffectLibrary.indexOf(currentEffect));
	        }
        }

        mDimmerButton.setChecked(dimmerActive);
        mControlWheelSpeedFactor.setSectionItemSelected(speedFactor);
        // Reapplying the sync mode resets the timer and speed for the current effect and may
        // restart it.
        setSyncType(currentSyncType);
    }

	/**
	 * Any selector move postpones the reverts; while no effect is selected the moved selector is
	 * disabled and dimmed to 0.3, matching onSectionClicked.
	 */
	@Override
	public void onSelectorMoved(DASColorWheel colorWheel, ColorSelector item) {
		onSelectionCleared();
		if (currentEffect == null){
			item.setEnabled(false);
			item.setAlpha((float)0.3);
		}
	}

    /**
     * Sets both the maximum level and the output of every LED pulse shutter to maxLevel. The
     * manager's list is locked while iterating, as every manager loop in this class does.
     */
    public void applyShutterValue(final int maxLevel) {
        ShutterManager manager = (ShutterManager) ChannelManager.getManager(ManagerType.MANAGER_SHUTTER_CHANNELS);
        synchronized(manager.getChannels()) {
            for (ShutterEffect channel : manager.getChannels()) {
                if (channel instanceof LedPulseEffect){
                    ((LedPulseEffect) channel).setMaxLevel(maxLevel);
                    ((LedPulseEffect) channel).setOutput(true,maxLevel);
                }
            }
        }
    }
	
    /**
     * Sends each timed LED dimmer its scaled level through setLevel3.
     */
    public void applyDimmerValue(int limit) {
        DimmerManager manager = (DimmerManager) ChannelManager.getManager(ManagerType.MANAGER_DIMMER_CHANNELS);

        synchronized(manager.getChannels()) {
            for (DimmerController controller : manager.getChannels()) {
                if (controller instanceof TimedLedEffect) {
                    ((TimedLedEffect) controller).setLevel3(scaledDimmerValue(controller), true);
                }
            }
        }
    }

    /**
     * Takes the controller's stored level, or the slider maximum when none is stored, times slider
     * value over slider maximum. For example, with the slider at 13005 of 65025 (0.2) and a stored
     * 50000, the result is 10000; with nothing stored it is 13005.
     */
    private int scaledDimmerValue(BaseController controller) {
        int currentMax = mMasterDimmer.getMaxValue();
        int desiredMax = currentMax;
        Integer currentValue = DJApplication.primaryStore.getControllerValue(controller);
        if (currentValue != null) {
            desiredMax = currentValue;
        }
        float multiplier = (float)mMasterDimmer.getValue()/mMasterDimmer.getMaxValue();
        return (int)(desiredMax*multiplier);
    }

    /**
     * Applies the same scaling as scaledDimmerValue to a DimmerController, passing animate
     * through; it does nothing before the views are bound.
     */
    public void applyDimmerToController(BaseController controller, boolean animate){
        if (mMasterDimmer == null) {
            return;
        }
        int currentMax = mMasterDimmer.getMaxValue();
        int desiredMax = currentMax;
        Integer currentValue = DJApplication.primaryStore.getControllerValue(controller);
        if (currentValue != null) {
            desiredMax = currentValue;
        }
        float multiplier = (float)mMasterDimmer.getValue()/mMasterDimmer.getMaxValue();
        if (controller instanceof DimmerController) {
            ((DimmerController) controller).setDimmer((int)(desiredMax*multiplier), animate);
        }
    }

    /**
     * LED pulse shutters get the scaled level as output, timed LED dimmers get it through
     * setLevel3, and all other dimmers go through applyDimmerToController with the given animate
     * flag.
     */
    public void applyShutterAndDimmer(boolean animate){
        ShutterManager shutterManager = (ShutterManager) ChannelManager.getManager(ManagerType.MANAGER_SHUTTER_CHANNELS);
        synchronized(shutterManager.getChannels()) {
            for (ShutterEffect channel : shutterManager.getChannels()) {
                if (channel instanceof LedPulseEffect){
                    ((LedPulseEffect) channel).setOutput(true,scaledDimmerValue(channel));
                }
            }
        }
        DimmerManager dimmerManager = (DimmerManager) ChannelManager.getManager(ManagerType.MANAGER_DIMMER_CHANNELS);
        synchronized(dimmerManager.getChannels()) {
            for (DimmerController dimmerController : dimmerManager.getChannels()) {
                if (dimmerController instanceof TimedLedEffect) {
                    ((TimedLedEffect) dimmerController).setLevel3(scaledDimmerValue(dimmerController), true);
                }else{
                    applyDimmerToController(dimmerController, animate);
                }

            }
        }
    }

    /**
     * Computes the scaled level and records it divided by 255 in the dimmer button's state, keyed
     * by the dimmer prefix plus the normalized fixture name; for example 65025 is stored as 255.
     * ProjectChangedEvent later multiplies such values by 255.
     */
    public void updateDimmerButton(BaseController controller) {
        int currentMax = mMasterDimmer.getMaxValue();
        int desiredMax = currentMax;
        Integer currentValue = DJApplication.primaryStore.getControllerValue(controller);
        if (currentValue != null) {
            desiredMax = currentValue;
        }
        float multiplier = (float)mMasterDimmer.getValue()/mMasterDimmer.getMaxValue();
        int percent = (int)(desiredMax * multiplier);

        String fixtureName = FixtureKeys.Companion.normalize(controller.getFixture().getName());
        mDimmerButton.addExtraState(DJApplication.dimmerPresetPrefix + fixtureName, Integer.toString(percent / 255));
        if (controller instanceof DimmerController) {
            ((DimmerController)controller).setDimmer(percent, true);
        }
    }

    /**
     * Stops at the first stored channel whose value divided by 255 is below 255, for example 65024
     * / 255 = 254, and marks the dimmer active. Otherwise the state follows the last channel
     * checked, and an empty store leaves it unchanged.
     */
    public void updateDimmerActive(){
        for (Channel channel : DJApplication.primaryStore.getChannels()){
            Integer value = DJApplication.primaryStore.getChannelValue(channel);

            if(value/255 < 255) {
                mDimmerButton.setChecked(true);
                dimmerActive=true;
                break;
            }else{
                mDimmerButton.setChecked(false);
                dimmerActive=false;
            }
        }
    }

    /**
     * Only the dimmer button opens a grid, and only when the grid has groups and the fragment is
     * attached to an activity.
     */
    @Override
    public void onButtonClicked(DASRotaryButton button) {
        ControllerType type = null;
        if (button == mDimmerButton){
            type = ControllerType.CONTROLLER_DIMMER_CHANNELS;
        }
        if (type != null) {
            GridFragment grid = GridFragment.buildGrid(type, null, null);
            if (grid.getGroups().size() > 0) {
                if(getActivity() != null) {
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.in_animation, R.anim.out_animation, R.anim.in_animation, R.anim.out_animation);
                    grid.show(ft, "GRID_DIALOG_FRAGMENT");
                }
            }
        }
    }

    @Override
	public void onStop() {
        // Unregisters before the snapshot; clone() gives new arrays, so later wheel changes do not
        // alter the saved colors.
        EventBus.getDefault().unregister(this);
        savedRgbColors = mColorWheel.getSelectedRGBColor().clone();
        savedStaticColors= mColorWheel.getSelectedStaticColor().clone();
		super.onStop();
	}

    @Override
    public void onStart() {
        super.onStart();
        // Registration makes EventBus deliver the latest sticky ModeChangedEvent right away, so
        // the mode is applied on every start.
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true)
    public void onEvent(ModeChangedEvent event) {
        // During project loading the color reset is skipped; onFileOpened clears the flag
        // and refreshes with a forced reset.
        if (!projectLoading){
            mColorWheel.clearAll();
            refreshColors(false);
        }
        // The maps are cleared first because mapFixtureChannels only adds entries.
        channelControllers.clear();
        mappedChannels.clear();
        mapFixtureChannels(ControllerType.CONTROLLER_DIMMER_CHANNELS);
    }

    @Subscribe
    public void onEvent(PresetEvent event) {
        // Rebuilds the colors from the previews, reloads and reapplies the pattern, then picks the
        // sync mode from the automood level: OFF forces SPEED; otherwise MICRO when the preference
        // is on and the level is not SLOW; any other case keeps the current mode.
        resetColorSelections();
        loadPatternEffect();
        applyEffectState();
        Automood mood = Automood.Companion.get();
        if (mood.getMode() == Automood.MoodLevel.OFF) {
            setSyncType(DASSyncButton.SyncType.TYPE_SYNCHRO_SPEED);
        } else if (getContext() != null &&
                PreferencesHelper.instance.getDefaultPreferences(getContext()).getBoolean(getContext().getString(R.string.block_pulse_automood_prefs), false) &&
                mood.getMode() != Automood.MoodLevel.SLOW) {
            setSyncType(DASSyncButton.SyncType.TYPE_SYNCHRO_MICRO);
        }
    }

    @Subscribe
    public void onEvent(ProjectChangedEvent event) {
        // Marks loading so ModeChangedEvent leaves colors alone until onFileOpened, then remaps
        // channels and rebuilds colors and pattern before reading the dimmer presets.
        projectLoading = true;
        channelControllers.clear();
        mappedChannels.clear();
        resetColorSelections();
        loadPatternEffect();
        applyEffectState();
        mapFixtureChannels(ControllerType.CONTROLLER_DIMMER_CHANNELS);
        mDimmerButton.setChecked(false);
        dimmerActive=false;

        // Preset values are levels from 0 to 255: any value below 255 checks the dimmer button,
        // and each is multiplied by 255 into the 0..65025 range, so 128 becomes 32640.
        if (mDimmerButton.getSelectedPreset().entrySet().size()!=0) {
            for (Map.Entry<String, String> entry : mDimmerButton.getSelectedPreset().entrySet()) {
                if (Integer.parseInt(entry.getValue()) < 255) {
                    mDimmerButton.setChecked(true);
                    dimmerActive=true;
                }
                for (Channel channel : mappedChannels) {
                    DJApplication.primaryStore.setChannelValue(channel, Integer.parseInt(entry.getValue()) * 255);
                    // After normalizing, the key loses the dimmer prefix and underscores become
                    // spaces before it is compared with the fixture name, so a key ending in
                    // Front_Wash matches a fixture named Front Wash.
                    String fixtureName = FixtureKeys.Companion.normalize(entry.getKey()).
                            substring(DJApplication.dimmerPresetPrefix.length());
                    if (channel.getFixture().getName().equals(fixtureName.replace("_", " "))) {
                        for (BaseController controller : channelControllers.get(channel)) {
                            ((DimmerController) controller).setDimmer(Integer.parseInt(entry.getValue()) * 255, true);
                            DJApplication.primaryStore.setControllerValue(controller, controller.getLevel());
                        }
                    }
                }
            }
        }
        // Keeps the section's remembered speed in step with the running effect; this reads both
        // the selected section and currentEffect.
        if (effects[selectedEffectItem.getIndex()] != null) {
            effects[selectedEffectItem.getIndex()].setSpeed(currentEffect.getSpeed());
        }
        // Pushes the newly loaded levels, scaled by the master dimmer, to all shutters and
        // dimmers.
        applyShutterAndDimmer(true);

    }

    @Subscribe
    public void onEvent(WheelSelectEvent wheelEvent) {
        // Events whose isSelected() is false select the section at the event's index;
        // onSectionClicked ignores a section that is already selected.
        if (!wheelEvent.isSelected()) {
            onSectionClicked(mControlWheel, mControlWheel.getSectionItemsList().get(wheelEvent.getIndex()));
        }
    }

	@Subscribe
	public void onEvent(ColorChangeEvent event) {
        // A master change moves the slider and rescales every fixture. Otherwise the index picks a
        // mapped channel, one per group after mapping, and every controller on it gets the value,
        // has it stored and has its dimmer-button entry updated. The index must be below the
        // number of mapped channels.
        if (event.isMaster()) {
            mMasterDimmer.setValue(event.getValue());
            masterDimmerValue = event.getValue();
            applyShutterAndDimmer(true);
        }else{
            for (BaseController controller: channelControllers.get(mappedChannels.get(event.getIndex()))) {
                ((DimmerController)controller).setDimmer(event.getValue(), true);
                DJApplication.primaryStore.setControllerValue(controller, controller.getLevel());
                updateDimmerButton(controller);
            }
        }
	}

    @Override
	public void onDetach() {
        super.onDetach();
        // host stays null until the next onAttach, so callbacks that run after detach find no
        // host.
        host = null; // clear reference
    }
    
    @Override
	public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast fails fast when the activity is not a MainHost, rethrowing with the activity's
        // description in the message.
        try {
            host = (MainHost) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnLiveChangeListener");
        }
    }

    @Override
    public void onSliderReset(DASSlider value) {
    }

    @Override
    public void onSliderModeChanged(DASSlider slider, SliderMode oldMode, SliderMode newMode) {
    }

    /**
     * Uses the first static color, or the first dynamic color when no static color is selected,
     * and returns when neither exists. Each 0..255 component is multiplied by 255 before being
     * sent to every RGB controller, so full red becomes 65025.
     */
    public void sendStaticColor() {
    	if (mColorWheel == null){
    		return;
    	}
        int staticColor[] = mColorWheel.getSelectedStaticColor();
        if (staticColor.length == 0){
        	staticColor = mColorWheel.getSelectedRGBColor();
        	if (staticColor.length <= 0){
        		return;
        	}
        }
        ColorChannelManager manager = (ColorChannelManager) ChannelManager.getManager(ManagerType.MANAGER_COLOR_CHANNELS);
        synchronized(manager.getChannels()) {
            for (RgbController controller : manager.getChannels()) {
                controller.setRgb(android.graphics.Color.red(staticColor[0]) * 255, 
                		android.graphics.Color.green(staticColor[0]) * 255,
						android.graphics.Color.blue(staticColor[0]) * 255);
            }
        }
    }

	/**
	 * Factory used in place of calling the constructor directly.
	 */
	public static RightFragment newInstance(){
		return new RightFragment();
	}

    /**
     * In BPM sync each engine tick recomputes the speed so tempo changes are followed; if the
     * host, live fragment or engine is missing, the speed becomes 0.
     */
    @Override
    public void onDmxTick(DmxEngine engine, long time) {
        if (this.mSyncButton != null) {
            if (mSyncButton.getTypeSynchro() == DASSyncButton.SyncType.TYPE_SYNCHRO_BPM) {
                if (currentEffect != null) {
                    float computedSpeed = 0.0f;
                    if (host != null) {
                        if (host.getLiveFragment() != null) {
                            if (host.getLiveFragment().getEngine() != null) {
                                computedSpeed = host.getLiveFragment().getEngine().computeBpmSpeed(currentEffect,
                                        speedFactor, mControlWheelSpeedFactor.getSectionItemsList().size());
                            }
                        }
                    }
                    currentEffect.setSpeed(computedSpeed / 4);
                }
            }
        }
    }

    /**
     * Same BPM recomputation as onDmxTick, triggered by channel updates.
     */
    @Override public void onDmxChannel(DmxEngine source, int channel, int value) {
        if (mSyncButton.getTypeSynchro() == DASSyncButton.SyncType.TYPE_SYNCHRO_BPM){
            if (currentEffect != null){
                float computedSpeed= host.getLiveFragment().getEngine().computeBpmSpeed(currentEffect,speedFactor,mControlWheelSpeedFactor.getSectionItemsList().size());
                currentEffect.setSpeed(computedSpeed/4);
            }
        }
    }

	/**
	 * The slot comes from the uid's last character, so DYNAMIC_COLOR_3 fills index 2 and only
	 * slots 1 to 9 fit. Each call appends to dynamicSelections, so filling the same slot twice
	 * counts twice.
	 */
	@Override
	public void setDynamicColor(String uid, int color) {
		if (null != uid){
            Integer index = Integer.parseInt(uid.substring(uid.length() - 1));
			dynamicPreviews[index - 1].setColor(color);
			dynamicSelections.add(index - 1);
		}
	}

	/**
	 * Mirrors setDynamicColor for the STATIC_COLOR_n uids written by onWheelHidden.
	 */
	@Override
	public void setStaticColor(String uid, int color) {
		if (null != uid){
            Integer index = Integer.parseInt(uid.substring(uid.length() - 1));
			staticPreviews[index - 1].setColor(color);
			staticSelections.add(index - 1);
		}
	}

    /**
     * All five tip labels are shown or hidden together.
     */
    public void setTipsVisible(boolean toVisible) {
            tvColorEffectsTips.setVisibility(toVisible ? View.VISIBLE: View.GONE);
            tvColorTips.setVisibility(toVisible ? View.VISIBLE: View.GONE);
            tvDimmerTips.setVisibility(toVisible ? View.VISIBLE: View.GONE);
            tvPatternTips.setVisibility(toVisible ? View.VISIBLE: View.GONE);
            tvToggleTips.setVisibility(toVisible ? View.VISIBLE: View.GONE);
    }
}
