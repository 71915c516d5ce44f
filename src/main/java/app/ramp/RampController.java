package app.ramp;

import signal.LinearRamp;
import signal.SignalListener;

/**
 * A one-shot ramp from a start value to an end value over its duration, computed on demand. The
 * listener is signalled once the ramp has reached its end.
 */
public class RampController extends LinearRamp {
    private float startValue;
    private float endValue;
    private boolean reverse;
    private float currentValue;
    private boolean ended;

    public RampController(SignalListener listener) {
        super(listener);
    }

    public void setStartTime(long startTime) {
        setLastTime(startTime);
        ended = false;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    /**
     * A reversed ramp moves fast first and slows down towards the end value; otherwise it starts
     * slowly.
     */
    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    /**
     * The value at a time: the part of the duration elapsed, raised to the power of the curve, then
     * mapped from the start value to the end value.
     *
     * @param now   time in milliseconds
     * @param curve the power of the curve; 1 is linear
     * @return the value, also kept as the current value
     */
    public float computeProgress(long now, float curve) {
        float t = getDuration() > 0 ? Math.max(0f, Math.min(1f, (now - getLastTime()) / getDuration())) : 1f;
        float progress = reverse ? 1f - (float) Math.pow(1f - t, curve) : (float) Math.pow(t, curve);
        currentValue = startValue + (endValue - startValue) * progress;
        if (t >= 1f && !ended) {
            ended = true;
            if (getListener() != null) {
                getListener().onSignal(this, now);
            }
        }
        return currentValue;
    }

    public float getCurrentValue() {
        return currentValue;
    }
}
