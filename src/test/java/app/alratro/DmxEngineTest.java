package app.alratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.device2.SettingsManager;
import app.device2.ViewRegistry;
import app.preset.PresetEvent;

/**
 * The tempo engine: tap tempo, its beats, the BPM speeds, and the automood presets it plays.
 */
@RunWith(RobolectricTestRunner.class)
public class DmxEngineTest implements DmxEngine.DmxListener {
    private final DmxEngine engine = new DmxEngine();
    private final List<Long> beats = new ArrayList<>();
    private final List<int[]> tempos = new ArrayList<>();
    private final List<PresetEvent> presetEvents = new ArrayList<>();

    public void onDmxTick(DmxEngine engine, long time) {
        beats.add(time);
    }

    public void onDmxChannel(DmxEngine engine, int bpm, int taps) {
        tempos.add(new int[]{bpm, taps});
    }

    @Subscribe
    public void onEvent(PresetEvent event) {
        presetEvents.add(event);
    }

    @After
    public void tearDown() {
        engine.stop();
        Automood.Companion.get().setMood(Automood.MoodLevel.OFF);
        SettingsManager.Companion.getMoodPresets().clear();
        EventBus.getDefault().unregister(this);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void tapTempoSetsTheTempoAndTheBeat() {
        engine.setListener(this);
        assertTrue(engine.isReady());
        engine.start();
        idle(1000);
        assertEquals("120 BPM until tapped", 2, beats.size());

        engine.tap();
        idle(400);
        engine.tap();
        idle(400);
        engine.tap();
        assertEquals(150, engine.getBpm());
        assertEquals(150, tempos.get(tempos.size() - 1)[0]);
        assertEquals(3, tempos.get(tempos.size() - 1)[1]);
        beats.clear();
        idle(399);
        assertEquals("the next beat comes one period after the last tap", 0, beats.size());
        idle(1);
        assertEquals(1, beats.size());

        // a pause of more than two seconds starts a new series
        idle(2500);
        engine.tap();
        idle(1000);
        engine.tap();
        assertEquals(60, engine.getBpm());
        assertEquals(2, tempos.get(tempos.size() - 1)[1]);

        // speed factors double from one to the next; the fourth of eight is one beat
        assertEquals(4 * 1000f, engine.computeBpmSpeed(null, 3, 8), 0.01f);
        assertEquals(4 * 16000f, engine.computeBpmSpeed(null, 7, 8), 0.01f);
        assertEquals(4 * 125f, engine.computeBpmSpeed(null, 0, 8), 0.01f);
    }

    /** A view of the live screen that keeps the last state restored on it. */
    static class StateView extends View implements ViewStateHolder {
        final String uid;
        HashMap<String, String> state;

        StateView(String uid) {
            super(RuntimeEnvironment.getApplication());
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }

        public HashMap<String, String> getViewState() {
            return state;
        }

        public void restoreViewState(HashMap<String, String> state) {
            this.state = state;
        }
    }

    @Test
    public void automoodPlaysThePresetsOfItsLevelOnTheBeat() throws Exception {
        EventBus.getDefault().register(this);
        new SettingsManager(RuntimeEnvironment.getApplication(), null)
                .loadPresetsAssetFileAsync("medMoodPresets.xml", SettingsManager.PresetTag.AUTOMOOD_TAG, false);
        for (int i = 0; i < 500 && SettingsManager.Companion.getMoodPresets().size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        StateView color = new StateView("DYNAMIC_COLOR_1");
        engine.attachLive(new ViewRegistry() {
            public View findView(String uid) {
                return uid.equals(color.uid) ? color : null;
            }

            public ArrayList<View> getViews() {
                return new ArrayList<>();
            }
        });
        engine.start();
        idle(500);
        assertNull("no preset while automood is off", color.state);

        Automood.Companion.get().setMood(Automood.MoodLevel.MEDIUM);
        idle(500);
        assertEquals("#ffff8000", color.state.get("COLOR"));
        assertEquals(1, presetEvents.size());
        // each preset plays for its 16 beats
        idle(15 * 500);
        assertEquals("#ffff8000", color.state.get("COLOR"));
        idle(500);
        assertEquals("#ff00ff00", color.state.get("COLOR"));
        assertEquals("#ff00ff00", presetEvents.get(1).getValues().get("DYNAMIC_COLOR_1").get(0).getValues().get("COLOR"));
    }
}
