package signal;

import app.pattern.AbstractEffect;

/**
 * The timer listener of the staggered pattern; it hands each signal on like a ParameterListener.
 */
public class StaggeredListener extends ParameterListener {
    public StaggeredListener(AbstractEffect effect) {
        super(effect);
    }
}
