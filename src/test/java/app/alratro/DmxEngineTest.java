package app.alratro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import app.device2.SettingsManager;
import app.device2.ViewRegistry;

/**
 * The tempo engine: the rules of tap tempo and of the automood presets that its screen test does not reach.
 */
@RunWith(RobolectricTestRunner.class)
public class DmxEngineTest {
    private final DmxEngine engine = new DmxEngine();

    @After
    public void tearDown() {
        engine.stop();
        Automood.Companion.get().setMood(Automood.MoodLevel.OFF);
        SettingsManager.Companion.getMoodPresets().clear();
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    // a pause of more than two seconds between taps starts a new series: the screen test taps one series only
    @Test
    public void aTapAfterAPauseOfMoreThanTwoSecondsStartsANewSeries() {
        engine.tap();
        idle(400);
        engine.tap();
        idle(400);
        engine.tap();
        idle(2500);
        engine.tap();
        idle(1000);
        engine.tap();
        assertEquals(60, engine.getBpm());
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

    // a preset held for its number of beats, then the next one: the screen test plays one beat of each level
    @Test
    public void automoodPlaysEachPresetForItsNumberOfBeatsThenTheNext() throws Exception {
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
        Automood.Companion.get().setMood(Automood.MoodLevel.MEDIUM);
        idle(500);
        assertEquals("#ffff8000", color.state.get("COLOR"));
        // each preset plays for its 16 beats
        idle(15 * 500);
        assertEquals("#ffff8000", color.state.get("COLOR"));
        idle(500);
        assertEquals("#ff00ff00", color.state.get("COLOR"));
    }
}
