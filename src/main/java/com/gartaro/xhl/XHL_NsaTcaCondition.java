package com.gartaro.xhl;

/**
 * A condition of an NSA trigger.
 */
public class XHL_NsaTcaCondition {

    final XHL_NsaTca tca;

    XHL_NsaTcaCondition(XHL_NsaTca tca) {
        this.tca = tca;
    }

    /**
     * Holds when a scene is about to stop.
     */
    public static class XHL_NsaTcaConditionStateIsAboutToStop extends XHL_NsaTcaCondition {

        final long jNsaSceneHandle;

        public XHL_NsaTcaConditionStateIsAboutToStop(XHL_NsaTca tca, long jNsaSceneHandle) {
            super(tca);
            this.jNsaSceneHandle = jNsaSceneHandle;
        }
    }

    /**
     * Holds when an input port goes to the given level.
     */
    public static class XHL_NsaTcaConditionPortRiseUp extends XHL_NsaTcaCondition {

        final int port;
        final boolean triggerTo1;

        public XHL_NsaTcaConditionPortRiseUp(XHL_NsaTca tca, int port, boolean triggerTo1) {
            super(tca);
            this.port = port;
            this.triggerTo1 = triggerTo1;
        }
    }
}
