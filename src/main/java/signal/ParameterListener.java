package signal;

import app.pattern.AbstractEffect;

/**
 * Listens to the timer of a pan/tilt pattern and hands each period's signal on to the pattern.
 */
public class ParameterListener implements SignalListener {
    private final AbstractEffect effect;

    public ParameterListener(AbstractEffect effect) {
        this.effect = effect;
    }

    @Override
    public void onSignal(Ramp ramp, long time) {
        effect.onSignal(ramp, time);
    }
}
