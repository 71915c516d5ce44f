package signal;

/**
 * Fades smoothly from 0 up to end and back to 0 over its window.
 */
public class SmoothRamp extends Ramp {
    public SmoothRamp(SignalListener listener) {
        super(listener);
    }

    @Override
    protected float shape(float phase) {
        return (float) (1 - Math.cos(2 * Math.PI * phase)) / 2f;
    }
}
