package com.gartaro.djapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.ViewConfiguration;
import com.gartaro.djapp.design.components.DASCircleButton;
import com.gartaro.djapp.design.components.DASLevel;
import com.gartaro.djapp.design.components.dasButtonGroup.DASButtonGroup;
import com.gartaro.djapp.design.components.dasColorWheel.DASColorWheel;
import com.gartaro.djapp.design.components.dasRotarySlider.DASRotarySlider;
import com.gartaro.djapp.design.components.dasSlider.DASSlider;
import com.gartaro.djapp.dialogs.BaseDialogFragment;
import com.gartaro.djapp.presets.BottomFragment;
import alratro.EffectLibrary;
import app.colorwheel.ColorWheelView;
import app.midi.MidiDeviceManager;
import app.pattern.RandomPanTiltEffect;
import effects.ColorBlinkEffect;
import org.robolectric.shadows.ShadowAudioRecord;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import app.alratro.Automood;
import app.device.LiveFragment;
import app.effect.BaseEffect;
import app.device2.SettingsManager;
import app.effect2.DmxDevice;
import app.pattern.SineEffect;
import app.pattern.StaggeredEffect;
import com.gartaro.djapp.design.components.DASButton;
import com.gartaro.djapp.design.other.DASPreviewColor;
import com.gartaro.djapp.design.other.DASSyncButton;
import com.gartaro.djapp.fixtures.FixturesFragment;
import fixture.Fixture;
import fixture.LedBinding;

/**
 * The live screen's jobs, run from the main screen as the start command reaches it: each test
 * patches fixtures from the installed generic libraries, drives the live panels' views as a user
 * does and reads the DMX bytes, the files or the views that result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LiveScreenTest {
    /** The channels of the generic moving head (mode 1), from its first address. */
    private static final int PAN = 0, TILT = 2, DIMMER = 5, SHUTTER = 6, GOBO = 8, PRISM = 10, IRIS = 12;

    /** A library of the user's making: a zoom channel, then a smoke channel (none of the generic ones has these). */
    private static final String FOG_ZOOM = "FOG ZOOM.ssl2";
    private static final String FOG_ZOOM_XML = "<SSL2><SSLLIBRARY SSLNAME=\"FOG ZOOM.ssl2\"><SSLPROPERTIES SSLRDMFIXTURENAME=\"FOG ZOOM\""
            + " SSLAMPLIPAN=\"0\" SSLAMPLITILT=\"0\" SSLINVPAN=\"false\" SSLINVTILT=\"false\" SSLPANCENTER=\"0\" SSLTILTCENTER=\"0\" SSLLAMPTYPE=\"\"/>"
            + "<SSLMODES><SSLMODE><SSLCHANNEL SSLCHANNELNAME=\"Zoom\" SSLCHANNELTYPE=\"11\"/><SSLCHANNEL SSLCHANNELNAME=\"Smoke\" SSLCHANNELTYPE=\"15\"/>"
            + "</SSLMODE></SSLMODES></SSLLIBRARY></SSL2>";

    private AppRun app;
    private MainActivity main;
    private LiveFragment live;
    private long downTime;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
        main = app.start();
        live = main.getLiveFragment();
    }

    @After
    public void tearDown() throws Exception {
        app.close();
        ShadowAudioRecord.clearSource();
        // the next test runs in the same process, with the same statics
        Fixture.removeAll();
        Arrays.fill(LedBinding.universes.get(0), (byte) 0);
        // and the render loop's effects, which the screen leaves running (latched ones too)
        for (int i = 0; i < 8; i++) {
            EffectLibrary.effectAt(i).halt();
            if (EffectLibrary.findEffect(i) != null) {
                EffectLibrary.findEffect(i).halt();
            }
            if (EffectLibrary.getEffect(i) != null) {
                EffectLibrary.getEffect(i).halt();
            }
        }
        for (BaseEffect effect : BaseEffect.getEffects()) {
            effect.halt();
        }
    }

    @Test
    public void powerTogglesTheDmxOutputAndTheBlinkingLed() throws Exception {
        DASButton power = main.findViewById(R.id.button_power);
        assertTrue("the output runs from the start", LedBinding.isConnected());
        assertTrue(power.isButtonPressed());

        click(power);
        assertFalse(LedBinding.isConnected());
        assertTrue(DmxDevice.isStopped());
        assertFalse(power.isButtonPressed());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(ContextCompat.getColor(main, R.color.redTopGradient), power.getTopColorOff());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(ContextCompat.getColor(main, R.color.greyTopGradient), power.getTopColorOff());

        click(power);
        assertTrue(LedBinding.isConnected());
        assertFalse(DmxDevice.isStopped());
        assertTrue(power.isButtonPressed());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals("no more blinking", ContextCompat.getColor(main, R.color.greyTopGradient), power.getTopColorOff());
    }

    @Test
    public void tapTempoSetsTheBpm() throws Exception {
        tapTempo(400);
        assertEquals(150, live.getEngine().getBpm());
        assertEquals("150", ((TextView) main.findViewById(R.id.bpm_value)).getText().toString());
    }

    @Test
    public void automoodLevelsPlayTheirMoodPresetsOnTheBeat() throws Exception {
        View moods = main.findViewById(R.id.automoods);
        DASPreviewColor colour = main.findViewById(R.id.color_preview_1);
        String[] firstPresets = {"Blue", "Orange", "Red"};
        int[] firstColours = {0xff0000ff, 0xffff8000, 0xffff0000};
        Automood.MoodLevel[] levels = Automood.MoodLevel.values();
        for (int level = 1; level <= 3; level++) {
            tap(moods, (level + 0.5f) / 4, 0.5f);
            assertEquals(levels[level], Automood.Companion.get().getMode());
            String first = firstPresets[level - 1];
            AppRun.idle(() -> SettingsManager.Companion.getMoodPresets().size() > 0
                    && SettingsManager.Companion.getMoodPresets().valueAt(0).getName().equals(first));
            ShadowLooper.idleMainLooper((long) live.getEngine().getBeatPeriod() + 1, TimeUnit.MILLISECONDS);
            assertEquals(firstColours[level - 1], colour.getColor());
        }
        // LOW after HOT: LOW's presets replace all of HOT's
        tap(moods, 1.5f / 4, 0.5f);
        AppRun.idle(() -> SettingsManager.Companion.getMoodPresets().valueAt(0).getName().equals("Blue"));
        assertEquals(3, SettingsManager.Companion.getMoodPresets().size());
        assertEquals("Indigo", SettingsManager.Companion.getMoodPresets().valueAt(2).getName());
        tap(moods, 0.5f / 4, 0.5f);
        assertEquals(Automood.MoodLevel.OFF, Automood.Companion.get().getMode());
        colour.setColor(0xff123456);
        ShadowLooper.idleMainLooper(20 * 500, TimeUnit.MILLISECONDS);
        assertEquals("no preset plays while automood is off", 0xff123456, colour.getColor());
    }

    @Test
    public void strobeButtonAndShutterSliderDriveTheShutters() throws Exception {
        patch("MOVING HEAD.ssl2", 1);
        View strobe = main.findViewById(R.id.rotaryButton_shutter);
        View slider = main.findViewById(R.id.slider_shutter);
        assertEquals("open", 8, dmx(SHUTTER));

        tap(strobe, 0.5f, 0.5f);
        int fast = dmx(SHUTTER);
        assertTrue("strobe " + fast, fast >= 16 && fast <= 131);
        drag(slider, 0.5f, 0.1f, 0.5f, 0.9f);
        int slow = dmx(SHUTTER);
        assertTrue("strobe " + slow, slow >= 16 && slow <= 131);
        assertNotEquals(fast, slow);

        tap(strobe, 0.5f, 0.5f);
        assertEquals("open again", 8, dmx(SHUTTER));
    }

    @Test
    public void moveWheelStartsAPatternAndItsSlidersChangeIt() throws Exception {
        patch("MOVING HEAD.ssl2", 1);
        View wheel = main.findViewById(R.id.controlWheel_left);
        LeftFragment left = panel("LEFT_FRAGMENT");
        wheelTouch(wheel, 7, 8, 0.8f);
        assertTrue(left.currentEffect instanceof StaggeredEffect);
        assertFalse(left.currentEffect.isIdle());
        assertTrue("pan moves", moves(PAN));
        assertTrue("tilt moves", moves(TILT));

        // the pan button shows the slider of the pan size: turned down to nothing, pan stands still
        wheelTouch(wheel, 1, 4, 0.25f);
        View slider = main.findViewById(R.id.rotarySlider_left);
        assertEquals(View.VISIBLE, slider.getVisibility());
        arc(slider, 180, 160, 120, 90, 60, 30, 10);
        assertEquals(0, left.currentEffect.getWidth(), 0);
        assertFalse("pan stands", moves(PAN));
        assertTrue("tilt moves", moves(TILT));
    }


    @Test
    public void panTiltGridMovesTheEffectCentre() throws Exception {
        patch("MOVING HEAD.ssl2", 1);
        LeftFragment left = panel("LEFT_FRAGMENT");
        // the sine pattern keeps a lone head's pan on the centre
        wheelTouch(main.findViewById(R.id.controlWheel_left), 3, 8, 0.8f);
        click(main.findViewById(R.id.circleButton_panTilt));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_panTilt).getVisibility());
        click(main.findViewById(R.id.circleButton_panTilt_center));
        assertEquals(32512, left.currentEffect.getCenter().x);
        render(30);
        assertEquals(127, dmx(PAN));

        drag(main.findViewById(R.id.panTilt_grid), 0.5f, 0.5f, 0.25f, 0.25f);
        assertEquals(16256, left.currentEffect.getCenter().x, 200);
        assertEquals(16256, left.currentEffect.getCenter().y, 200);
        render(30);
        assertEquals(63, dmx(PAN), 1);
    }

    @Test
    public void syncButtonsCycleSpeedBpmAndMicrophone() throws Exception {
        LeftFragment left = panel("LEFT_FRAGMENT");
        RightFragment right = panel("RIGHT_FRAGMENT");
        wheelTouch(main.findViewById(R.id.controlWheel_left), 3, 8, 0.8f);
        DASSyncButton moves = main.findViewById(R.id.button_moves);
        DASSyncButton colours = main.findViewById(R.id.button_colors);
        click(moves);
        click(colours);
        assertEquals(DASSyncButton.SyncType.TYPE_SYNCHRO_BPM, moves.getTypeSynchro());
        assertEquals(DASSyncButton.SyncType.TYPE_SYNCHRO_BPM, colours.getTypeSynchro());
        assertTrue(moves.isButtonPressed());
        // from the next beat on, the effects' periods follow the tempo: twice the tempo, half the period
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        float move = left.currentEffect.getSpeed();
        float colour = right.currentEffect.getSpeed();
        tapTempo(250);
        assertEquals(move / 2, left.currentEffect.getSpeed(), 1);
        assertEquals(colour / 2, right.currentEffect.getSpeed(), 1);

        click(moves);
        assertEquals(DASSyncButton.SyncType.TYPE_SYNCHRO_MICRO, moves.getTypeSynchro());
        assertTrue(moves.isButtonPressed());
        click(moves);
        assertEquals(DASSyncButton.SyncType.TYPE_SYNCHRO_SPEED, moves.getTypeSynchro());
        assertFalse(moves.isButtonPressed());
        // the microphone's speed ramp (a few steps of 30 ms) ends, then the tempo no longer counts
        Thread.sleep(300);
        float free = left.currentEffect.getSpeed();
        tapTempo(500);
        assertEquals(free, left.currentEffect.getSpeed(), 0);
    }

    @Test
    public void aMoveEffectPickedDuringTheMicrophoneRampKeepsItsSpeed() throws Exception {
        LeftFragment left = panel("LEFT_FRAGMENT");
        View wheel = main.findViewById(R.id.controlWheel_left);
        wheelTouch(wheel, 0, 8, 0.8f);
        // the second click switches to microphone sync, which starts the linear pattern's ramp
        click(main.findViewById(R.id.button_moves));
        click(main.findViewById(R.id.button_moves));
        wheelTouch(wheel, 3, 8, 0.8f);
        float speed = left.currentEffect.getSpeed();
        // the ramp runs its steps of 30 ms on its own thread
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(speed > 0);
        assertEquals("the ramp of the linear pattern ends on it, not on the sine", speed, left.currentEffect.getSpeed(), 0);
    }

    @Test
    public void anEffectPickedInBpmSyncTakesTheTempoSpeed() throws Exception {
        LeftFragment left = panel("LEFT_FRAGMENT");
        View wheel = main.findViewById(R.id.controlWheel_left);
        wheelTouch(wheel, 3, 8, 0.8f);
        click(main.findViewById(R.id.button_moves));
        wheelTouch(wheel, 4, 8, 0.8f);
        // before the next beat, as the beats set it: a quarter of the engine's speed
        assertEquals(live.getEngine().computeBpmSpeed(left.currentEffect, left.speedFactorIndex, 8) / 4,
                left.currentEffect.getSpeed(), 1);
        // and so does a colour effect
        RightFragment right = panel("RIGHT_FRAGMENT");
        click(main.findViewById(R.id.button_colors));
        wheelTouch(main.findViewById(R.id.controlWheel_right), 2, 8, 0.8f);
        assertEquals(live.getEngine().computeBpmSpeed(right.currentEffect, right.speedFactor, 8) / 4,
                right.currentEffect.getSpeed(), 1);
    }

    @Test
    public void goboPrismAndIrisButtonsSetTheirChannels() throws Exception {
        patch("MOVING HEAD.ssl2", 1);
        tap(main.findViewById(R.id.rotaryButton_gobo), 0.5f, 0.5f);
        AppRun.idle(() -> main.getSupportFragmentManager().findFragmentByTag("GRID_DIALOG_FRAGMENT") != null);
        View grid = main.getSupportFragmentManager().findFragmentByTag("GRID_DIALOG_FRAGMENT").getView();
        click(clickable(withText(grid, "Gobo 2")));
        assertEquals(20, dmx(GOBO));

        tap(main.findViewById(R.id.rotaryButton_prism), 0.5f, 0.5f);
        assertEquals("3-facet prism", 128, dmx(PRISM));
        tap(main.findViewById(R.id.rotaryButton_prism), 0.5f, 0.5f);
        assertEquals("no prism", 0, dmx(PRISM));

        // the iris button runs over the library's iris range (0..127): half way up
        drag(main.findViewById(R.id.rotaryButton_iris), 0.5f, 0.9f, 0.5f, 0.9f - 64f / 110);
        assertEquals(64, dmx(IRIS), 1);
    }

    @Test
    public void blackoutBlanksWhileHeldAndStaysLatched() throws Exception {
        patch("MOVING HEAD.ssl2", 1);
        patch("RGB.ssl2", 1);
        View blackout = main.findViewById(R.id.circleButton_blackout);
        assertTrue("the colour effect lights the LEDs", lit(14));
        press(blackout);
        assertFalse(lit(14));
        release(blackout, false);
        assertTrue(lit(14));
        assertEquals("the head's shutter opens again", 8, dmx(SHUTTER));

        // released beside the button, it stays on until the next touch
        press(blackout);
        release(blackout, true);
        assertTrue(((DASCircleButton) blackout).isLocked());
        assertFalse(lit(14));
        press(blackout);
        release(blackout, false);
        assertTrue(lit(14));
    }

    @Test
    public void wowPlaysWhileHeldThenFadesOut() throws Exception {
        patch("MOVING HEAD.ssl2", 1);
        View wow = main.findViewById(R.id.circleButton_wow);
        BaseEffect movement = BaseEffect.COMPANION.getEffect(1);
        press(wow);
        assertFalse(movement.isIdle());
        assertTrue("pan moves", moves(PAN));
        release(wow, false);
        render(1100);
        render(30);
        assertTrue("it ends after its fade", movement.isIdle());
        assertEquals("the shutter opens again", 8, dmx(SHUTTER));

        press(wow);
        release(wow, true);
        render(2000);
        assertFalse("latched, it goes on", movement.isIdle());
    }

    @Test
    public void blinderLightsFullWhileHeld() throws Exception {
        patch("MOVING HEAD.ssl2", 1);
        dragMasterDimmer(0.5f);
        int dimmed = dmx(DIMMER);
        View blinder = main.findViewById(R.id.circleButton_blinder);
        press(blinder);
        render(30);
        render(30);
        assertEquals(255, dmx(DIMMER));
        release(blinder, false);
        render(30);
        render(30);
        assertEquals(dimmed, dmx(DIMMER));

        press(blinder);
        release(blinder, true);
        render(1000);
        assertEquals("latched", 255, dmx(DIMMER));
    }

    @Test
    public void freezeHoldsTheLookWhileHeld() throws Exception {
        patch("MOVING HEAD.ssl2", 1);
        wheelTouch(main.findViewById(R.id.controlWheel_left), 7, 8, 0.8f);
        View freeze = main.findViewById(R.id.circleButton_freeze);
        press(freeze);
        assertFalse("frozen", moves(TILT));
        release(freeze, false);
        assertTrue(moves(TILT));

        press(freeze);
        release(freeze, true);
        assertFalse("latched", moves(TILT));
    }

    @Test
    public void smokeWhileHeldAndLatched() throws Exception {
        patch(FOG_ZOOM, 1);
        View smoke = main.findViewById(R.id.circleButton_smoke);
        assertEquals(0, dmx(1));
        press(smoke);
        assertEquals(255, dmx(1));
        release(smoke, false);
        assertEquals(0, dmx(1));

        press(smoke);
        release(smoke, true);
        render(1000);
        assertEquals("latched", 255, dmx(1));
    }

    @Test
    public void zoomButtonSetsTheZoom() throws Exception {
        patch(FOG_ZOOM, 1);
        // the button shows the channel (0), dragged up by 100
        drag(main.findViewById(R.id.rotaryButton_zoom), 0.5f, 0.9f, 0.5f, 0.9f - 100f / 110);
        assertEquals(100, dmx(0), 1);
    }

    @Test
    public void colourWheelDynamicAndStaticColoursAndAColourEffect() throws Exception {
        patch("MOVING HEAD.ssl2", 1);
        patch("RGB.ssl2", 1);
        RightFragment right = panel("RIGHT_FRAGMENT");
        wheelTouch(main.findViewById(R.id.controlWheel_right), 2, 8, 0.8f);
        assertTrue(right.currentEffect instanceof ColorBlinkEffect);
        // the LEDs blink through the dynamic colours, one a period, black in between
        DASColorWheel wheel = main.findViewById(R.id.colorWheel);
        assertEquals(dynamicColours(wheel), colours(14));

        // a dynamic colour dragged out of the wheel goes, from the previews and from the effect
        click(main.findViewById(R.id.circleButton_color));
        assertEquals(View.VISIBLE, wheel.getVisibility());
        View selector = wheel.getMapSelectedRGBColor().get(0);
        int gone = wheel.getSelectedRGBColor()[0];
        // from the selector's side towards the centre (its outer side lies on the ring), out of the wheel
        float dx = wheel.getWidth() / 2f - (selector.getX() + selector.getWidth() / 2f);
        float dy = wheel.getWidth() / 2f - (selector.getY() + selector.getHeight() / 2f);
        float fx = 0.5f + 0.3f * dx / (float) Math.hypot(dx, dy), fy = 0.5f + 0.3f * dy / (float) Math.hypot(dx, dy);
        drag(selector, fx, fy, fx - 4 * dx / selector.getWidth(), fy - 4 * dy / selector.getHeight());
        assertEquals(5, wheel.getSelectedRGBColor().length);
        assertEquals(Color.BLACK, ((DASPreviewColor) main.findViewById(R.id.color_preview_6)).getColor());
        assertFalse(dynamicColours(wheel).contains(gone));
        assertEquals(dynamicColours(wheel), colours(14));

        // a tap on red in the ring of the colours the head's wheel has makes red static: the head turns red
        // (the panel went back to the effects wheel meanwhile)
        click(main.findViewById(R.id.circleButton_color));
        ColorWheelView disc = (ColorWheelView) (wheel.getChildAt(0).getVisibility() == View.VISIBLE ? wheel.getChildAt(0) : wheel.getChildAt(1));
        int[] ring = disc.getColorArray();
        int index = 0;
        while (ring[index] != Color.RED) {
            index++;
        }
        double red = Math.toRadians((index + 0.5) * 360 / ring.length);
        tap(disc, 0.5f + 0.45f * (float) Math.cos(red), 0.5f + 0.45f * (float) Math.sin(red));
        assertEquals(Color.RED, ((DASPreviewColor) main.findViewById(R.id.static_color_preview_1)).getColor());
        render(30);
        assertEquals("the library's red", 10, dmx(7));
    }

    @Test
    public void aColourEffectKeepsItsSpeedWhenPickedAgain() throws Exception {
        RightFragment right = panel("RIGHT_FRAGMENT");
        View wheel = main.findViewById(R.id.controlWheel_right);
        DASRotarySlider slider = main.findViewById(R.id.rotarySlider_right);
        // fade, its speed button, the slider turned up to the end
        wheelTouch(wheel, 1, 8, 0.8f);
        wheelTouch(wheel, 0, 4, 0.25f);
        arc(slider, 40, 90, 150, 210, 270, 330, 345);
        float speed = right.currentEffect.getSpeed();
        int percent = slider.getPercentValue();
        // the wheel back after a while, another effect, then fade and its speed again
        ShadowLooper.idleMainLooper(LiveFragment.LONG_DELAY_MS, TimeUnit.MILLISECONDS);
        wheelTouch(wheel, 2, 8, 0.8f);
        wheelTouch(wheel, 1, 8, 0.8f);
        wheelTouch(wheel, 0, 4, 0.25f);
        assertEquals(speed, right.currentEffect.getSpeed(), 1);
        assertEquals(percent, slider.getPercentValue());
    }

    @Test
    public void masterDimmerScalesTheDimmers() throws Exception {
        patch("MOVING HEAD.ssl2", 1);
        assertEquals(255, dmx(DIMMER));
        dragMasterDimmer(0.5f);
        DASSlider master = main.findViewById(R.id.slider_dimmer);
        assertTrue(master.getValue() > 0 && master.getValue() < 65025);
        assertEquals(master.getValue() / 255, dmx(DIMMER), 1);

        // a single quick move of the knob (from the middle) up to 80%: the dimmers follow it
        float x = master.getWidth() / 2f, knob = x / master.getHeight(), to = (knob + (1 - 2 * knob) * 0.2f) * master.getHeight();
        touch(master, MotionEvent.ACTION_DOWN, x, master.getHeight() / 2f);
        touch(master, MotionEvent.ACTION_MOVE, x, to);
        touch(master, MotionEvent.ACTION_UP, x, to);
        assertEquals(0.8 * 65025, master.getValue(), 650);
        assertEquals(master.getValue() / 255, dmx(DIMMER), 1);
    }

    @Test
    public void presetTapAppliesItAndLongPressRenamesAndSavesIt() throws Exception {
        View presets = ((BottomFragment) panel("BOTTOM_FRAGMENT")).getView().findViewById(R.id.presets_das_button_group);
        tap(presets, 1.5f / 10, 0.5f);
        assertEquals("preset 2 (Green)", Color.GREEN, ((DASPreviewColor) main.findViewById(R.id.color_preview_1)).getColor());
        assertEquals(16256, ((LeftFragment) panel("LEFT_FRAGMENT")).currentEffect.getCenter().x);

        longPress(presets, 4.5f / 10, 0.5f);
        AppRun.idle(() -> dialog() != null && dialog().getView() != null);
        dialog().getEditText().setText("Intro");
        click(dialog().getView().findViewById(R.id.base_dialog_fragment_btn_positive));
        assertEquals("Intro", ((DASButtonGroup) presets).getItems().get(4).getText().toString());
        File project = new File(DJApplication.instance.getProjectsPath(), "Project 1.dlm");
        AppRun.idle(() -> AppRun.read(project).contains("Intro"));
    }

    @Test
    public void tipsShowAndHide() throws Exception {
        View tips = main.findViewById(R.id.tips);
        int[] texts = {R.id.top_fragment_tv_tips, R.id.left_fragment_tv_menu_tips, R.id.middle_fragment_tv_special_effects_tips,
                R.id.right_fragment_tv_colors_tips, R.id.bottom_fragment_tv_presets_tips};
        for (boolean shown : new boolean[] {true, false}) {
            click(tips);
            for (int id : texts) {
                assertEquals(main.getResources().getResourceEntryName(id), shown ? View.VISIBLE : View.GONE, main.findViewById(id).getVisibility());
            }
            assertEquals(shown, PreferenceManager.getDefaultSharedPreferences(main).getBoolean(DJApplication.showTipsKey, !shown));
        }
    }

    @Test
    public void microphoneBeatsPlayTheEffectsInMicrophoneSync() throws Exception {
        RightFragment right = panel("RIGHT_FRAGMENT");
        View colours = main.findViewById(R.id.button_colors);
        click(colours);
        click(colours);
        assertEquals(DASSyncButton.SyncType.TYPE_SYNCHRO_MICRO, right.currentSyncType);
        // in microphone sync the colour effect plays one period a beat: without beats it ends
        for (int i = 0; i < 20 && !right.currentEffect.isIdle(); i++) {
            render(1000);
        }
        assertTrue(right.currentEffect.isIdle());

        // a loud pulse every 21504 samples (123 BPM at 44.1 kHz)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long frame;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, frame++) {
                    data[offset + i] = (short) ((frame % 21504 < 2048 ? 20000 : 50) * (i % 2 == 0 ? 1 : -1));
                }
                return size;
            }
        });
        AppRun.idle(() -> !right.currentEffect.isIdle());
        assertTrue("the level shows on the top bar", ((DASLevel) main.findViewById(R.id.das_level_micro)).getValue() > 0);
    }

    @Test
    public void midiNoteAndFaderDriveTheirControls() throws Exception {
        patch("MOVING HEAD.ssl2", 1);
        MidiDeviceManager.MidiInputReceiver controller = new MidiDeviceManager(main.getApplication()).new MidiInputReceiver();
        // note 50: the third move effect (random); fader 7: the master dimmer
        controller.onSend(new byte[] {1, (byte) 0x90, 50, 127}, 1, 3, 0);
        assertTrue(((LeftFragment) panel("LEFT_FRAGMENT")).currentEffect instanceof RandomPanTiltEffect);
        controller.onSend(new byte[] {1, (byte) 0xB0, 7, 64}, 1, 3, 0);
        assertEquals(32640, ((DASSlider) main.findViewById(R.id.slider_dimmer)).getValue());
        assertEquals(128, dmx(DIMMER));
        // fader 20: the first sub-dimmer, the heads' group, at half under the master at half
        controller.onSend(new byte[] {1, (byte) 0xB0, 20, 64}, 1, 3, 0);
        assertEquals(64, dmx(DIMMER), 1);
    }

    // ---- helpers

    /**
     * Patches fixtures of a generic library (its first mode) through the fixtures screen, one after
     * the other from address 0, then goes back to the live screen.
     */
    private void patch(String library, int count) throws Exception {
        if (library.equals(FOG_ZOOM)) {
            Files.write(new File(DJApplication.instance.getSslLibraryPath(), "_Generic/" + FOG_ZOOM).toPath(),
                    FOG_ZOOM_XML.getBytes(StandardCharsets.UTF_8));
        }
        AppRun.addFixtures((FixturesFragment) app.show("DISPLAY_FIXTURES_FRAGMENT"), library, count);
        app.show("DISPLAY_LIVE_FRAGMENT");
        live = main.getLiveFragment();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T panel(String tag) {
        return (T) live.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static int dmx(int address) {
        return LedBinding.universes.get(0)[address] & 0xff;
    }

    /** Lets effect time pass, then runs one pass of the effects' render loop. */
    private static void render(long ms) throws Exception {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        Method pass = DmxDevice.class.getDeclaredMethod("renderPass", long.class);
        pass.setAccessible(true);
        pass.invoke(null, SystemClock.elapsedRealtime());
    }

    /** Whether the byte changes over a few render passes. */
    private static boolean moves(int address) throws Exception {
        render(30);
        int first = dmx(address);
        for (int i = 0; i < 10; i++) {
            render(300);
            if (dmx(address) != first) {
                return true;
            }
        }
        return false;
    }

    private void press(View button) {
        touch(button, MotionEvent.ACTION_DOWN, button.getWidth() / 2f, button.getHeight() / 2f);
    }

    /** Lifts the finger on the button, or beside it, which latches a special effect. */
    private void release(View button, boolean outside) {
        touch(button, MotionEvent.ACTION_UP, outside ? -10 : button.getWidth() / 2f, button.getHeight() / 2f);
    }

    private void longPress(View view, float fx, float fy) {
        touch(view, MotionEvent.ACTION_DOWN, fx * view.getWidth(), fy * view.getHeight());
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        touch(view, MotionEvent.ACTION_UP, fx * view.getWidth(), fy * view.getHeight());
    }

    /** Drags the master dimmer's knob from the top down to a fraction of its track. */
    private void dragMasterDimmer(float to) {
        View master = main.findViewById(R.id.slider_dimmer);
        float knob = master.getWidth() / 2f / master.getHeight();
        drag(master, 0.5f, knob, 0.5f, knob + (1 - 2 * knob) * to);
    }

    private BaseDialogFragment dialog() {
        BottomFragment bottom = panel("BOTTOM_FRAGMENT");
        for (Fragment page : bottom.getChildFragmentManager().getFragments()) {
            Fragment dialog = page.getChildFragmentManager().findFragmentByTag(BaseDialogFragment.TAG);
            if (dialog != null) {
                return (BaseDialogFragment) dialog;
            }
        }
        return null;
    }

    /** Whether an RGB LED at the address shows light in each of a few render passes. */
    private static boolean lit(int address) throws Exception {
        boolean lit = true;
        for (int i = 0; i < 4; i++) {
            render(120);
            lit &= dmx(address) + dmx(address + 1) + dmx(address + 2) > 0;
        }
        return lit;
    }

    /** The dynamic colours of the colour wheel, and black. */
    private static Set<Integer> dynamicColours(DASColorWheel wheel) {
        Set<Integer> colours = new HashSet<>(Collections.singleton(Color.BLACK));
        for (int colour : wheel.getSelectedRGBColor()) {
            colours.add(colour);
        }
        return colours;
    }

    /** The colours an RGB LED at the address shows over half a minute of render passes. */
    private static Set<Integer> colours(int address) throws Exception {
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < 80; i++) {
            render(400);
            colours.add(Color.rgb(dmx(address), dmx(address + 1), dmx(address + 2)));
        }
        return colours;
    }

    /** The first view under root that shows the text. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view, or its nearest parent, that takes clicks. */
    private static View clickable(View view) {
        return view.hasOnClickListeners() ? view : clickable((View) view.getParent());
    }

    /** Four taps on the tap tempo button. */
    private void tapTempo(long interval) {
        for (int i = 0; i < 4; i++) {
            click(main.findViewById(R.id.button_tap));
            ShadowLooper.idleMainLooper(interval, TimeUnit.MILLISECONDS);
        }
    }

    /** Clicks as a user does: the panels' click listeners take one click per frame. */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The custom views build their touch regions when they draw. */
    private void draw() {
        View root = main.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void touch(View view, int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            draw();
            downTime = SystemClock.uptimeMillis();
        }
        // given to the window at the place on screen, as the screen gives it
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, origin[0] + x, origin[1] + y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    /** A tap at a place given as fractions of the view's size. */
    private void tap(View view, float fx, float fy) {
        touch(view, MotionEvent.ACTION_DOWN, fx * view.getWidth(), fy * view.getHeight());
        touch(view, MotionEvent.ACTION_UP, fx * view.getWidth(), fy * view.getHeight());
    }

    private void drag(View view, float fx0, float fy0, float fx1, float fy1) {
        touch(view, MotionEvent.ACTION_DOWN, fx0 * view.getWidth(), fy0 * view.getHeight());
        // the finger comes to rest at the end before it lifts
        for (int i = 1; i <= 5; i++) {
            touch(view, MotionEvent.ACTION_MOVE, (fx0 + (fx1 - fx0) * Math.min(i, 4) / 4) * view.getWidth(),
                    (fy0 + (fy1 - fy0) * Math.min(i, 4) / 4) * view.getHeight());
        }
        touch(view, MotionEvent.ACTION_UP, fx1 * view.getWidth(), fy1 * view.getHeight());
    }

    /** A tap on item i of n of a control wheel: its sections at 0.8 of the radius, its buttons at 0.25. */
    private void wheelTouch(View wheel, int i, int n, float radius) {
        double angle = Math.toRadians((i + (n == 4 ? 0 : 0.5)) * 360.0 / n);
        float r = radius * Math.min(wheel.getWidth(), wheel.getHeight()) / 2;
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f + r * (float) Math.cos(angle),
                wheel.getHeight() / 2f + r * (float) Math.sin(angle));
        touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() / 2f + r * (float) Math.cos(angle),
                wheel.getHeight() / 2f + r * (float) Math.sin(angle));
    }

    /** A drag along a rotary slider's track, through angles measured clockwise from its bottom. */
    private void arc(View slider, double... degrees) {
        float r = 0.4f * Math.min(slider.getWidth(), slider.getHeight());
        for (int i = 0; i <= degrees.length; i++) {
            double a = Math.toRadians(degrees[Math.min(i, degrees.length - 1)]);
            touch(slider, i == 0 ? MotionEvent.ACTION_DOWN : i == degrees.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    slider.getWidth() / 2f - r * (float) Math.sin(a), slider.getHeight() / 2f + r * (float) Math.cos(a));
        }
    }
}
