/*
 * Wraps one native step created in a show; the data constructor fills it at once through setValues
 * with snapToBlind set to true. The show, zone and scene handles are only stored. After deleteStep
 * zeroes the step handle, each public method throws IllegalStateException.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeNsaStep;

public class XHL_NsaStep {

    long jNsaShowHandle;
    long jNsaZoneHandle;
    long jNsaSceneHandle;
    long jNsaStepHandle;

    public XHL_NsaStep(long jNsaShowHandle, long jNsaZoneHandle, long jNsaSceneHandle) {
        this.jNsaShowHandle = jNsaShowHandle;
        this.jNsaZoneHandle = jNsaZoneHandle;
        this.jNsaSceneHandle = jNsaSceneHandle;
        jNsaStepHandle = NativeNsaStep.jCreateStep(jNsaShowHandle);
    }

    public XHL_NsaStep(long jNsaShowHandle, long jNsaZoneHandle, long jNsaSceneHandle, int[] data) {
        this(jNsaShowHandle, jNsaZoneHandle, jNsaSceneHandle);
        setValues(data, true);
    }

    public void deleteStep() {
        checkStepHandle();
        NativeNsaStep.jDeleteStep(jNsaStepHandle);
        jNsaStepHandle = 0;
    }

    /**
     * data is passed on as given; XHL_NsaScene.createStep supplies it through the data
     * constructor.
     */
    public void setValues(int[] data, boolean snapToBlind) {
        checkStepHandle();

        NativeNsaStep.jSetValues(jNsaStepHandle, data, snapToBlind);

    }

    public void setWaitTime(long waitTime) {
        checkStepHandle();
        NativeNsaStep.jSetWaitTime(jNsaStepHandle, waitTime);
    }

    private void checkStepHandle() {
        if (jNsaStepHandle == 0) {
            throw new IllegalStateException("Step handle is zero - are you using the step after it has been deleted?");
        }
    }

}
