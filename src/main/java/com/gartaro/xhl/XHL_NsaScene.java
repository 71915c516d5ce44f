/*
 * Builds one scene of a native show: the constructor creates the native scene in the given show
 * and zone, and steps and XHL_NsaTca objects are then attached to it and also kept in two lists.
 * deleteScene walks those lists and deletes every owned XHL_NsaTca and step before it deletes the
 * scene and zeroes its handle. From then on checkSceneHandle makes each public method throw
 * IllegalStateException.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeNsaScene;

import java.util.ArrayList;

public class XHL_NsaScene {

    long jNsaSceneHandle;
    long jNsaShowHandle;
    long jNsaZoneHandle;

    public XHL_NsaScene(long jNsaShowHandle, long jNsaZoneHandle) {
        this.jNsaShowHandle = jNsaShowHandle;
        this.jNsaZoneHandle = jNsaZoneHandle;
        jNsaSceneHandle = NativeNsaScene.jCreateScene(jNsaShowHandle, jNsaZoneHandle);
    }

    ArrayList<XHL_NsaStep> xhlNsaStepList = new ArrayList<XHL_NsaStep>();

    ArrayList<XHL_NsaTca> xhlNsaTcaList = new ArrayList<XHL_NsaTca>();

    public XHL_NsaScene(long jNsaShowHandle, long jNsaZoneHandle, String name) {
        this(jNsaShowHandle, jNsaZoneHandle);
        setName(name);
    }

    /**
     * Creates an XHL_NsaTca in the show whose action starts the given scene, with no condition
     * yet; setNextScene and setPortTrigger add one. The XHL_NsaTca belongs to this scene, so
     * deleting this scene deletes it even when it starts a different scene.
     */
    public XHL_NsaTca addStartSceneNsaTca(XHL_NsaScene scene) {
        checkSceneHandle();
        XHL_NsaTca tca = new XHL_NsaTca(jNsaShowHandle);
        tca.addAction(new XHL_NsaTcaAction.XHL_NsaTcaActionStartScene(tca, scene.jNsaSceneHandle));
        xhlNsaTcaList.add(tca);
        return tca;
    }

    public void addStep(XHL_NsaStep newStep) {
        checkSceneHandle();
        NativeNsaScene.jAddStep(jNsaSceneHandle, newStep.jNsaStepHandle);
        xhlNsaStepList.add(newStep);
    }

    public XHL_NsaStep createStep(int[] data) {
        checkSceneHandle();
        XHL_NsaStep step = new XHL_NsaStep(jNsaShowHandle, jNsaZoneHandle, jNsaSceneHandle, data);
        addStep(step);
        return step;
    }

    public void deleteScene() {
        checkSceneHandle();

        for (XHL_NsaTca tca : xhlNsaTcaList) {
            tca.deleteNsaTca();
        }
        xhlNsaTcaList.clear();

        for (XHL_NsaStep step : xhlNsaStepList) {
            step.deleteStep();
        }
        xhlNsaStepList.clear();
        NativeNsaScene.jDeleteScene(jNsaSceneHandle);
        jNsaSceneHandle = 0;
    }

    /**
     * The same call always turns stop-at-end on as well, so a loop count cannot be set without it.
     */
    public void setLoopCount(int loopCount) {
        checkSceneHandle();
        NativeNsaScene.jSetLoopCount(jNsaSceneHandle, loopCount);
        NativeNsaScene.jSetStopAtEnd(jNsaSceneHandle, true);
    }

    public void setName(String name) {
        checkSceneHandle();
        NativeNsaScene.jSetName(jNsaSceneHandle, name);
    }

    /**
     * Chains scenes: the returned XHL_NsaTca starts the given scene once this scene's state is
     * about to stop, and it is stored in this scene's list.
     */
    public XHL_NsaTca setNextScene(XHL_NsaScene scene) {
        checkSceneHandle();
        XHL_NsaTca transitionTCA = addStartSceneNsaTca(scene);
        transitionTCA.addCondition(new XHL_NsaTcaCondition.XHL_NsaTcaConditionStateIsAboutToStop(transitionTCA, jNsaSceneHandle));

        return transitionTCA;
    }

    public XHL_NsaTca setPortTrigger(int port, boolean triggerTo1) {
        checkSceneHandle();
        // Passing this makes the port condition start this same scene; port and triggerTo1 go to
        // the condition unchanged.
        XHL_NsaTca tca = addStartSceneNsaTca(this);
        tca.addCondition(new XHL_NsaTcaCondition.XHL_NsaTcaConditionPortRiseUp(tca, port, triggerTo1));

        return tca;
    }

    private void checkSceneHandle() {
        if (jNsaSceneHandle == 0) {
            throw new IllegalStateException("Scene handle is zero - are you using the scene after it has been deleted?");
        }
    }

}
