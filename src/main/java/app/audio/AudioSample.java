package app.audio;

/**
 * One block of sound read from the microphone: its level, and the tempo of the beats when the
 * block holds one.
 */
public class AudioSample {
    private final float value;
    private final float bpm;

    public AudioSample(float value, float bpm) {
        this.value = value;
        this.bpm = bpm;
    }

    /**
     * @return the level, 0 (silence, -60 dB or less) to 100 (full scale)
     */
    public float getValue() {
        return value;
    }

    /**
     * @return the tempo from the last beat to this one, in beats per minute, or 0 when the block
     * holds no beat or the beat is the first one
     */
    public float getBpm() {
        return bpm;
    }
}
