package signal;

/**
 * Receives the signal a {@link Ramp} gives each time one of its periods has elapsed.
 */
public interface SignalListener {
    /**
     * Called when a period of the ramp has elapsed.
     *
     * @param ramp the ramp that signals
     * @param time time of the signal, in milliseconds
     */
    void onSignal(Ramp ramp, long time);
}
