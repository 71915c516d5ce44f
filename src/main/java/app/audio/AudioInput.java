package app.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Beat detection from the microphone. A thread reads the sound in blocks through AudioRecord;
 * a block whose energy is well above the mean energy of the last second, and loud enough, is a
 * beat, and the tempo comes from the number of frames since the previous beat. The listener is
 * called on the main thread: with the sample for each beat, otherwise with the input, whose
 * samples then start with the level of the last block read.
 */
public class AudioInput {

    private static final int SAMPLE_RATE = 44100;
    private static final int BLOCK = 1024;
    /**
     * Blocks in the energy history: about one second.
     */
    private static final int HISTORY = SAMPLE_RATE / BLOCK;
    /**
     * A beat has this many times the mean energy of the history.
     */
    private static final float BEAT_RATIO = 1.5f;
    /**
     * A beat is at least this loud (about -40 dB).
     */
    private static final double MIN_BEAT_RMS = 328;
    /**
     * Beats closer than this are one beat (at most 240 BPM).
     */
    private static final int MIN_BEAT_FRAMES = SAMPLE_RATE / 4;

    public interface AudioListener {
        /**
         * A block without a beat has been read; getSamples() starts with its level.
         */
        void onAudioStarted(AudioInput input);

        /**
         * A block with a beat has been read.
         */
        void onAudioSample(AudioInput input, AudioSample sample);
    }

    private final AudioListener listener;
    private final Handler handler;
    private final ArrayList<AudioSample> samples = new ArrayList<>();
    private final double[] energies = new double[HISTORY];
    private int energyCount;
    private long frames;
    private long lastBeatFrame = -1;
    private AudioRecord record;
    private Thread thread;
    private volatile boolean running;
    /**
     * True while a level callback waits on the main thread; levels read meanwhile do not post
     * another one.
     */
    private volatile boolean levelPending;

    public AudioInput(Context context, AudioListener listener) {
        this.listener = listener;
        this.handler = new Handler(context.getMainLooper());
    }

    /**
     * Starts recording and reading; does nothing while already started.
     */
    public void start() {
        if (running) {
            return;
        }
        int size = Math.max(2 * BLOCK * 2, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        try {
            record.startRecording();
        } catch (RuntimeException e) {
            record.release();
            throw e;
        }
        running = true;
        thread = new Thread(this::read, "AudioInput");
        thread.start();
    }

    /**
     * Stops reading and releases the microphone.
     */
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        record.stop();
        record.release();
    }

    /**
     * @return the samples of the last second, the latest first
     */
    public List<AudioSample> getSamples() {
        synchronized (samples) {
            return new ArrayList<>(samples);
        }
    }

    private void read() {
        short[] block = new short[BLOCK];
        while (running) {
            int count = record.read(block, 0, BLOCK);
            if (count > 0) {
                analyse(block, count);
            }
        }
    }

    private void analyse(short[] block, int count) {
        double sum = 0;
        for (int i = 0; i < count; i++) {
            sum += (double) block[i] * block[i];
        }
        double energy = sum / count;
        double rms = Math.sqrt(energy);
        float level = rms <= 0 ? 0 : (float) Math.max(0, Math.min(100, (20 * Math.log10(rms / 32768) + 60) * 100 / 60));

        double mean = 0;
        for (int i = 0; i < energyCount; i++) {
            mean += energies[i];
        }
        mean = energyCount > 0 ? mean / energyCount : 0;
        energies[(int) (frames / BLOCK % HISTORY)] = energy;
        energyCount = Math.min(energyCount + 1, HISTORY);

        boolean beat = rms >= MIN_BEAT_RMS && energy > BEAT_RATIO * mean
                && (lastBeatFrame < 0 || frames - lastBeatFrame >= MIN_BEAT_FRAMES);
        float bpm = 0;
        if (beat) {
            if (lastBeatFrame >= 0) {
                bpm = 60f * SAMPLE_RATE / (frames - lastBeatFrame);
            }
            lastBeatFrame = frames;
        }
        frames += count;

        final AudioSample sample = new AudioSample(level, bpm);
        synchronized (samples) {
            samples.add(0, sample);
            if (samples.size() > HISTORY) {
                samples.remove(HISTORY);
            }
        }
        if (beat) {
            handler.post(() -> listener.onAudioSample(this, sample));
        } else if (!levelPending) {
            levelPending = true;
            handler.post(() -> {
                levelPending = false;
                listener.onAudioStarted(this);
            });
        }
    }
}
