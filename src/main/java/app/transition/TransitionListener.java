/*
 * Lifecycle callbacks for a Transition; only onTransitionStart can receive a null toEffect, and
 * progress arrives as a truncated whole percentage.
 */
package app.transition;

import app.effect2.DmxDevice;

public interface TransitionListener {

    void onTransitionStart(Transition transition, DmxDevice fromEffect, DmxDevice toEffect);

    void onTransitionProgress(Transition transition, DmxDevice fromEffect, DmxDevice toEffect, float progress);

    void onTransitionFinish(Transition transition, DmxDevice fromEffect, DmxDevice toEffect);

    void onTransitionCancel(Transition transition, DmxDevice fromEffect, DmxDevice toEffect);
}
