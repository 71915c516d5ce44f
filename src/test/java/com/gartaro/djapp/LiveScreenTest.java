package com.gartaro.djapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
import app.device2.SettingsManager;
import app.effect2.DmxDevice;
import app.pattern.SineEffect;
import app.pattern.StaggeredEffect;
import com.gartaro.djapp.design.components.DASButton;
import com.gartaro.djapp.design.other.DASPreviewColor;
import com.gartaro.djapp.design.other.DASSyncButton;
import com.gartaro.djapp.fixtures.FixturesFragment;
import com.gartaro.djapp.sslFiles.SslFileAdapter;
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
        // the next test runs in the same process, with the same statics
        Fixture.removeAll();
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

    // ---- helpers

    /**
     * Patches fixtures of a generic library (its first mode) through the fixtures screen, one after
     * the other from address 0, then goes back to the live screen.
     */
    private void patch(String library, int count) throws Exception {
        FixturesFragment screen = (FixturesFragment) app.show("DISPLAY_FIXTURES_FRAGMENT");
        click(screen.getView().findViewById(R.id.layout_brand));
        pick(screen, "dialog_brand", "_Generic");
        click(screen.getView().findViewById(R.id.layout_device));
        pick(screen, "dialog_device", library);
        AppRun.idle(() -> ((TextView) screen.getView().findViewById(R.id.textView_device_name)).length() > 0);
        for (int i = 0; i < count; i++) {
            click(screen.getView().findViewById(R.id.button_add_fixture));
        }
        app.show("DISPLAY_LIVE_FRAGMENT");
        live = main.getLiveFragment();
    }

    /** Taps the row of a list dialog of the fixtures screen that starts with the name. */
    private static void pick(Fragment screen, String tag, String name) throws InterruptedException {
        AppRun.idle(() -> screen.getChildFragmentManager().findFragmentByTag(tag) != null
                && screen.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        RecyclerView list = screen.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.dialog_list_rv);
        int position = ((SslFileAdapter) list.getAdapter()).getItems().indexOf(name);
        list.scrollToPosition(position);
        AppRun.idle(() -> list.findViewHolderForAdapterPosition(position) != null);
        click(list.findViewHolderForAdapterPosition(position).itemView);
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
        for (int i = 1; i <= 4; i++) {
            touch(view, MotionEvent.ACTION_MOVE, (fx0 + (fx1 - fx0) * i / 4) * view.getWidth(),
                    (fy0 + (fy1 - fy0) * i / 4) * view.getHeight());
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
