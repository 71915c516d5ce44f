package app.effect2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom2.input.SAXBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import alratro.EffectLibrary;
import app.effect.BaseEffect;
import app.effect.ShutterDimmerEffect;
import app.lighting.controller.ControllerType;
import app.lighting.controller.PanTiltEffect;
import app.pattern.AbstractEffect;
import app.transition.ChannelFadeTransition;
import effects.AlternatingColorEffect;
import effects.BaseColorEffect;
import effects.BrightnessPulseEffect;
import effects.ColorBlinkEffect;
import effects.ColorFadeEffect;
import effects.ColorRotateEffect;
import effects.ColorStrobeEffect;
import effects.ColorSweepEffect;
import effects.ShuffleColorEffect;
import fixture.Fixture;
import fixture.LedBinding;
import lighting.library.FixtureLibrary;

/**
 * Starts each effect on fixtures patched from the shipped libraries and runs passes of the render
 * loop at chosen times, reading the DMX bytes through a LedBinding listener.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
    private final int[] dmx = new int[512];
    private final LedBinding.LedListener output = new LedBinding.LedListener() {
        public void onPulse(int universe, int address, byte value) {
            if (universe == 0) dmx[address] = value & 0xff;
        }

        public void onTick(int universe) {
        }
    };
    private final List<DmxDevice> started = new ArrayList<>();
    private long t0;

    @Before
    public void setUp() {
        LedBinding.addListener(output);
    }

    @After
    public void tearDown() {
        for (DmxDevice effect : started) effect.halt();
        LedBinding.removeListener(output);
        Fixture.removeAll();
    }

    private static ArrayList<Fixture> patch(String name, int mode, int count, int width) throws Exception {
        FixtureLibrary library = new FixtureLibrary();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name + ".ssl2")) {
            library.parseXml(new SAXBuilder().build(in).getRootElement().getChild("SSLLIBRARY"));
        }
        for (int i = 0; i < count; i++) Fixture.create(name + i, library, mode, 0, i * width);
        return Fixture.getAllFixtures();
    }

    /** Starts the effect on the fixtures with a one-second period. */
    private <T extends DmxDevice> T start(T effect, ArrayList<Fixture> fixtures) {
        effect.setTracks(fixtures);
        effect.setDuration(1000);
        effect.play();
        started.add(effect);
        t0 = SystemClock.elapsedRealtime();
        return effect;
    }

    private <T extends BaseColorEffect> T colours(T effect, ArrayList<Fixture> fixtures) {
        effect.setColors(new int[] {Color.RED, Color.GREEN, Color.BLUE});
        return start(effect, fixtures);
    }

    private void at(long ms) {
        DmxDevice.renderPass(t0 + ms);
    }

    private void assertBytes(int address, int... values) {
        for (int i = 0; i < values.length; i++) {
            assertEquals("address " + (address + i), values[i], dmx[address + i], 1);
        }
    }

    /** Pan and tilt coarse bytes of the moving heads, 14 channels apart. */
    private void assertHeads(int[] pans, int[] tilts) {
        for (int i = 0; i < pans.length; i++) {
            assertBytes(i * 14, pans[i]);
            assertBytes(i * 14 + 2, tilts[i]);
        }
    }

    @Test
    public void colourEffectsChangeTheRgbBytesOverTime() throws Exception {
        ArrayList<Fixture> rgb = patch("RGB", 0, 4, 3);

        // sweep: flat colours, the next one each period
        colours(new ColorSweepEffect(), rgb);
        at(500);
        assertBytes(0, 255, 0, 0, 255, 0, 0);
        at(1500);
        assertBytes(0, 0, 255, 0, 0, 255, 0);
        started.get(0).halt();

        // rotate: fades into the next colour over the period
        colours(new ColorRotateEffect(), rgb);
        at(500);
        assertBytes(9, 127, 127, 0);
        at(1250);
        assertBytes(9, 0, 255, 0);
        started.get(1).halt();

        // fade: neighbours alternate between two consecutive colours, one colour on each period
        colours(new ColorFadeEffect(), rgb);
        at(500);
        assertBytes(0, 255, 0, 0, 0, 255, 0, 255, 0, 0);
        at(1500);
        assertBytes(0, 0, 255, 0, 0, 0, 255);
        started.get(2).halt();

        // brightness pulse: a smooth pulse lights one fixture after the other
        colours(new BrightnessPulseEffect(), rgb);
        at(100);
        assertBytes(0, 191, 0, 0, 0, 0, 0);
        at(400);
        assertBytes(0, 0, 0, 0, 216, 0, 0);
        started.get(3).halt();

        // blink and strobe: on for a part of the period, then dark, then the next colour
        colours(new ColorBlinkEffect(), rgb);
        at(400);
        assertBytes(0, 255, 0, 0);
        at(600);
        assertBytes(0, 0, 0, 0);
        at(1100);
        assertBytes(0, 0, 255, 0);
        started.get(4).halt();
        colours(new ColorStrobeEffect(), rgb);
        at(50);
        assertBytes(3, 255, 0, 0);
        at(200);
        assertBytes(3, 0, 0, 0);
        started.get(5).halt();

        // alternating and shuffle lay the palette out over the fixtures
        AlternatingColorEffect alternating = new AlternatingColorEffect();
        alternating.setControllersActive(true);
        colours(alternating, rgb);
        at(0);
        assertBytes(0, 0, 255, 0, 0, 0, 255, 255, 0, 0, 0, 255, 0);
        alternating.halt();
        ShuffleColorEffect shuffle = new ShuffleColorEffect();
        shuffle.setControllersActive(true);
        colours(shuffle, rgb);
        at(0);
        assertBytes(0, 255, 0, 0, 0, 255, 0, 0, 255, 0, 0, 0, 255);
    }

    @Test
    public void panTiltPatternsMoveTheHeads() throws Exception {
        ArrayList<Fixture> heads = patch("MOVING HEAD", 0, 4, 14);

        // the patterns of the move wheel: linear, opposing pairs, random, sine, wave, mirror
        // pan/tilt, mirrored pairs, staggered
        AbstractEffect linear = start(EffectLibrary.effectAt(0), heads);
        at(0);
        assertHeads(new int[] {107, 120, 133, 146}, new int[] {127, 127, 127, 127});
        linear.onLayoutChanged(50);
        at(30);
        assertHeads(new int[] {127, 127, 127, 127}, new int[] {127, 127, 127, 127});
        linear.onLayoutChanged(60);
        linear.halt();

        start(EffectLibrary.effectAt(1), heads);
        at(0);
        assertHeads(new int[] {152, 135, 118, 101}, new int[] {127, 127, 127, 127});
        started.get(1).halt();

        start(EffectLibrary.effectAt(3), heads);
        at(0);
        assertHeads(new int[] {107, 120, 133, 146}, new int[] {190, 127, 63, 127});
        at(250);
        assertHeads(new int[] {107, 120, 133, 146}, new int[] {127, 63, 127, 190});
        started.get(2).halt();

        start(EffectLibrary.effectAt(4), heads);
        at(0);
        assertHeads(new int[] {127, 127, 127, 127}, new int[] {190, 190, 190, 190});
        at(250);
        assertHeads(new int[] {190, 190, 190, 190}, new int[] {127, 127, 127, 127});
        started.get(3).halt();

        start(EffectLibrary.effectAt(5), heads);
        at(0);
        assertHeads(new int[] {152, 135, 118, 101}, new int[] {127, 0, 0, 127});
        at(250);
        assertHeads(new int[] {152, 135, 118, 101}, new int[] {254, 127, 127, 254});
        started.get(4).halt();

        start(EffectLibrary.effectAt(6), heads);
        at(0);
        assertHeads(new int[] {127, 254, 127, 0}, new int[] {127, 127, 127, 127});
        at(250);
        assertHeads(new int[] {0, 127, 254, 127}, new int[] {127, 127, 127, 127});
        started.get(5).halt();

        start(EffectLibrary.effectAt(7), heads);
        at(0);
        assertHeads(new int[] {127, 190, 127, 63}, new int[] {190, 127, 63, 127});
        started.get(6).halt();
    }

    @Test
    public void randomPatternMovesEveryHeadWithinItsBandEachPeriod() throws Exception {
        ArrayList<Fixture> heads = patch("MOVING HEAD", 0, 2, 14);
        // the second head hangs the other way round: its pan limits are swapped
        PanTiltEffect flipped = heads.get(1).<PanTiltEffect>getControllers(ControllerType.CONTROLLER_PAN_TILT_CHANNELS).get(0);
        flipped.getState().getBounds().left = 65025;
        flipped.getState().getBounds().right = 0;
        start(EffectLibrary.effectAt(2), heads);
        Set<Integer> pans = new HashSet<>();
        for (int period = 0; period < 4; period++) {
            at(period * 1000 + 10);
            for (int head = 0; head < 2; head++) {
                // the band is at least a quarter of the range wide around the middle
                assertTrue(dmx[head * 14] >= 31 && dmx[head * 14] <= 223);
            }
            pans.add(dmx[0] << 8 | dmx[1]);
        }
        assertTrue(pans.size() > 1);
    }

    @Test
    public void circleButtonEffectsFlashMoveAndBlackOut() throws Exception {
        // RGB mode 1: dimmer, red, green, blue, strobe
        ArrayList<Fixture> pars = patch("RGB", 1, 2, 5);
        BaseEffect flash = BaseEffect.COMPANION.getEffect(0);
        flash.setColors(new int[] {Color.WHITE, Color.RED});
        start(flash, pars);
        at(0);
        assertBytes(0, 255, 255, 255, 255);
        at(500);
        assertBytes(5, 255, 255, 127, 127);
        flash.halt();

        // blackout, as the panel starts it: collect, render at once, then run
        ShutterDimmerEffect blackout = (ShutterDimmerEffect) BaseEffect.COMPANION.getEffect(2);
        blackout.setTracks(pars);
        blackout.reset();
        blackout.process(SystemClock.elapsedRealtime(), true);
        assertBytes(0, 0, 0, 0, 0);
        assertBytes(5, 0, 0, 0, 0);
        start(blackout, pars);
        at(30);
        assertBytes(5, 0, 0, 0, 0);
        blackout.halt();
        Fixture.removeAll();

        // movement show: tilt rises over the first two thirds, dimmers go full from step 8
        ArrayList<Fixture> heads = patch("MOVING HEAD", 0, 4, 14);
        BaseEffect show = BaseEffect.COMPANION.getEffect(1);
        show.setColors(new int[] {Color.WHITE});
        start(show, heads);
        at(0);
        assertBytes(2, 0);
        // a twelfth of the period per step
        for (int step = 1; step <= 9; step++) at(step * 84);
        assertBytes(2, 254);
        for (int head = 0; head < 4; head++) assertBytes(head * 14 + 5, 255);
    }

    @Test
    public void anEffectPausedBeforeItsStartOrRestartedBeforeItsEndStillRuns() throws Exception {
        ArrayList<Fixture> rgb = patch("RGB", 0, 1, 3);
        // a held special effect pauses the live effects, some not started yet
        ColorSweepEffect sweep = new ColorSweepEffect();
        sweep.pause();
        colours(sweep, rgb);
        at(500);
        assertBytes(0, 255, 0, 0);

        // one period a beat: the next beat starts it again before the render loop's stop runs
        sweep.start(1);
        at(1000);
        at(1030);
        at(1060);
        sweep.start(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("started again, it goes on", sweep.isIdle());
    }

    @Test
    public void fadeTransitionCrossFadesTheChannelsThenStopsTheSource() throws Exception {
        ArrayList<Fixture> rgb = patch("RGB", 0, 1, 3);
        BaseEffect flash = BaseEffect.COMPANION.getEffect(0);
        flash.setColors(new int[] {Color.WHITE});
        start(flash, rgb);
        ColorSweepEffect sweep = new ColorSweepEffect();
        sweep.setColors(new int[] {Color.RED});
        start(sweep, rgb);
        sweep.setDuration(5000);
        ChannelFadeTransition fade = new ChannelFadeTransition();
        fade.setDuration(1000);
        flash.startTransition(sweep, fade);
        at(500);
        assertBytes(0, 255, 127, 127);
        at(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(flash.isIdle() && fade.isReady());
        assertFalse(sweep.isIdle());
        at(1030);
        assertBytes(0, 255, 0, 0);
    }
}
