package app.alratro;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import app.device2.SettingsManager;
import app.device2.ViewRegistry;
import app.effect2.DmxDevice;
import app.preset.PresetEvent;

/**
 * The tempo engine of the live screen, built once by the app's dependency graph. It beats at the
 * tempo set by tap tempo (120 BPM at first) on the main thread, tells its listener about each beat
 * and each new tempo, and while automood is on plays the mood presets on the attached live screen,
 * each for its number of beats.
 */
public class DmxEngine {

    /**
     * Taps further apart than this start a new tap series.
     */
    private static final long TAP_TIMEOUT_MS = 2000;
    /**
     * The tempo is the mean of the last intervals tapped, at most this many.
     */
    private static final int TAP_INTERVALS = 4;

    /**
     * Receives the engine's beats and tempo changes, on the main thread.
     */
    public interface DmxListener {
        /**
         * Called on each beat.
         *
         * @param engine the engine
         * @param time   time of the beat (uptime, in milliseconds)
         */
        void onDmxTick(DmxEngine engine, long time);

        /**
         * Called when tap tempo sets a new tempo.
         *
         * @param engine the engine
         * @param bpm    the new tempo, in beats per minute
         * @param taps   the number of taps of the series
         */
        void onDmxChannel(DmxEngine engine, int bpm, int taps);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<Long> taps = new ArrayList<>();
    private DmxListener listener;
    private float beatPeriod = 500f;
    private boolean running;

    private ViewRegistry live;
    private int moodIndex;
    private int moodBeatsLeft;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, (long) beatPeriod);
            onBeat(SystemClock.uptimeMillis());
        }
    };

    /**
     * True while the engine is not beating, so that it can be started.
     */
    public boolean isReady() {
        return !running;
    }

    public void setListener(DmxListener listener) {
        this.listener = listener;
    }

    /**
     * Starts beating; the first beat comes one beat period from now.
     */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(beat, (long) beatPeriod);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(beat);
    }

    /**
     * One tap of tap tempo. From the second tap of a series on, the tempo becomes the mean of the
     * last intervals tapped and the next beat comes one beat period after this tap.
     */
    public void tap() {
        long now = SystemClock.uptimeMillis();
        if (!taps.isEmpty() && now - taps.get(taps.size() - 1) > TAP_TIMEOUT_MS) {
            taps.clear();
        }
        taps.add(now);
        if (taps.size() > TAP_INTERVALS + 1) {
            taps.remove(0);
        }
        if (taps.size() < 2) {
            return;
        }
        beatPeriod = (float) (now - taps.get(0)) / (taps.size() - 1);
        if (running) {
            handler.removeCallbacks(beat);
            handler.postDelayed(beat, (long) beatPeriod);
        }
        if (listener != null) {
            listener.onDmxChannel(this, getBpm(), taps.size());
        }
    }

    /**
     * @return the tempo, in beats per minute
     */
    public int getBpm() {
        return Math.round(60000f / beatPeriod);
    }

    /**
     * @return the length of a beat, in milliseconds
     */
    public float getBeatPeriod() {
        return beatPeriod;
    }

    /**
     * The speed value that plays an effect in time with the tempo: four times the length of the
     * beats the speed factor stands for, kept in the effect's speed range. The factors double from
     * one to the next, the one before the middle of the count being one beat; with eight factors,
     * 0 is an eighth of a beat and 7 is sixteen beats.
     *
     * @param effect      the effect, or null
     * @param factorIndex the speed factor selected
     * @param factorCount the number of speed factors
     */
    public float computeBpmSpeed(DmxDevice effect, int factorIndex, int factorCount) {
        float speed = 4 * beatPeriod * (float) Math.pow(2, factorIndex - (factorCount / 2 - 1));
        if (effect != null) {
            speed = Math.max(4 * effect.getMinSpeed(), Math.min(4 * effect.getMaxSpeed(), speed));
        }
        return speed;
    }

    /**
     * Plays the mood presets on this live screen from now on, starting again with the first.
     */
    public void attachLive(ViewRegistry live) {
        this.live = live;
        moodIndex = 0;
        moodBeatsLeft = 0;
    }

    private void onBeat(long time) {
        if (listener != null) {
            listener.onDmxTick(this, time);
        }
        if (live == null || Automood.Companion.get().getMode() == Automood.MoodLevel.OFF) {
            return;
        }
        SparseArray<AutoMoodPreset> presets = SettingsManager.Companion.getMoodPresets();
        if (presets.size() == 0) {
            return;
        }
        if (moodBeatsLeft <= 0) {
            AutoMoodPreset preset = presets.valueAt(moodIndex % presets.size());
            moodIndex++;
            moodBeatsLeft = preset.getNumberOfBeats();
            preset.apply(live);
            EventBus.getDefault().post(new PresetEvent(preset.getOverrides()));
        }
        moodBeatsLeft--;
    }
}
