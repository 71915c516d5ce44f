package signal;

import android.os.SystemClock;

/**
 * A time signal that repeats every duration milliseconds. Sampled with getValue(time, offset), it
 * gives the value of its shape at that point of the period, and tells its listener each time a
 * whole period has elapsed since the last one. The window kinds light the first start part of
 * the period with a shape rising to end, and give -1 outside it.
 */
public abstract class Ramp {
    private SignalListener listener;
    private float duration = 1000f;
    /**
     * Start of the current period.
     */
    private long lastTime;
    private long elapsed = -1;
    /**
     * Extra phase, as a part of the period.
     */
    private float position;
    private float rate = 1f;
    private float start = 1f;
    private float end = 1f;
    private int step;
    private float fraction;

    protected Ramp(SignalListener listener) {
        this.listener = listener;
    }

    /**
     * The shape over the lit window, for a phase 0..1 of the window.
     */
    protected abstract float shape(float phase);

    /**
     * The value at a phase 0..1 of the period.
     */
    protected float level(float phase) {
        return phase < start ? end * shape(phase / start) : -1f;
    }

    /**
     * Samples the ramp. The offset, in periods, shifts the sample; the whole periods it crosses are
     * kept in getStep. Signals the listener first when a period has elapsed.
     *
     * @param time time in milliseconds
     * @param offset phase offset, in periods
     * @return the value at that time
     */
    public float getValue(long time, float offset) {
        if (duration > 0 && time - lastTime >= duration) {
            // the next period starts where this one ended, so the phase runs on evenly
            lastTime = time - (long) ((time - lastTime) % duration);
            if (listener != null) {
                listener.onSignal(this, time);
            }
        }
        float x = (duration > 0 ? (time - lastTime) / duration : 0f) + position + offset;
        step = (int) Math.floor(x);
        fraction = x - step;
        return level(fraction);
    }

    /**
     * Starts a new period now.
     */
    public void reset() {
        lastTime = SystemClock.elapsedRealtime();
    }

    /**
     * Whole periods between the start of the current period and the last sample.
     */
    public int getStep() {
        return step;
    }

    /**
     * Phase 0..1 of the last sample within its period.
     */
    protected final float getFraction() {
        return fraction;
    }

    public SignalListener getListener() {
        return listener;
    }

    public void setListener(SignalListener listener) {
        this.listener = listener;
    }

    /**
     * Length of a period in milliseconds.
     */
    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Time the ramp was moved to by a scrub, or -1 while it runs freely.
     */
    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    /**
     * Extra phase, as a part of the period.
     */
    public float getPosition() {
        return position;
    }

    /**
     * Moves the ramp by a time into its period.
     *
     * @param value milliseconds
     */
    public void setPosition(float value) {
        position = duration > 0 ? value / duration : 0f;
    }

    public void setPositionRatio(float ratio) {
        position = ratio;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public float getStart() {
        return start;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public float getEnd() {
        return end;
    }

    public void setEnd(float end) {
        this.end = end;
    }
}
