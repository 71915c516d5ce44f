package signal;

/**
 * Runs evenly from start to end over the whole period, then jumps back.
 */
public class SawtoothRamp extends Ramp {
    public SawtoothRamp(SignalListener listener) {
        super(listener);
        setStart(0f);
    }

    @Override
    protected float shape(float phase) {
        return phase;
    }

    @Override
    protected float level(float phase) {
        return getStart() + (getEnd() - getStart()) * phase;
    }
}
