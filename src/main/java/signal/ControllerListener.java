package signal;

import app.pattern.AbstractEffect;

/**
 * The timer listener of the paired patterns; it hands each signal on like a ParameterListener.
 */
public class ControllerListener extends ParameterListener {
    public ControllerListener(AbstractEffect effect) {
        super(effect);
    }
}
