package signal;

/**
 * Rises evenly from 0 to end over its window.
 */
public class LinearRamp extends Ramp {
    public LinearRamp(SignalListener listener) {
        super(listener);
    }

    @Override
    protected float shape(float phase) {
        return phase;
    }
}
