/*
 * Each action is tied to the XHL_NsaTca given at construction; the start-scene action also keeps a
 * scene handle, and neither value changes afterwards.
 */
package com.gartaro.xhl;

/**
 * An action of an NSA trigger.
 */
public class XHL_NsaTcaAction {

    final XHL_NsaTca tca;

    XHL_NsaTcaAction(XHL_NsaTca tca) {
        this.tca = tca;
    }

    /**
     * Starts a scene.
     */
    public static class XHL_NsaTcaActionStartScene extends XHL_NsaTcaAction {

        final long jNsaSceneHandle;

        public XHL_NsaTcaActionStartScene(XHL_NsaTca tca, long jNsaSceneHandle) {
            super(tca);
            this.jNsaSceneHandle = jNsaSceneHandle;
        }
    }
}
