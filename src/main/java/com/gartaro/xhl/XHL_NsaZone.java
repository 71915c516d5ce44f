/*
 * Wraps a native zone of a show and owns the scenes added to it, each one kept in xhlNsaSceneList.
 * Both public constructors first store the show handle through the private constructor, then
 * create the native zone and set the merge mode to SMM_OnlyOneScene; the mask constructor also
 * sets the name. deleteZone deletes each owned scene, together with that scene's steps and
 * XHL_NsaTca objects, before it deletes the zone and zeroes the handle.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeNsaZone;

import java.util.ArrayList;

public class XHL_NsaZone {

    long jNsaZoneHandle;
    long jNsaShowHandle;

    public XHL_NsaZone(long jNsaShowHandle, boolean isOneSceneReplay) {
        this(jNsaShowHandle);
        jNsaZoneHandle = NativeNsaZone.jCreateZone1(jNsaShowHandle, isOneSceneReplay);
        // The native zone must exist before this call, or the handle check in setSceneMergeMode
        // would throw.
        setSceneMergeMode(SceneMergeMode.SMM_OnlyOneScene);
    }

    public XHL_NsaZone(long jNsaShowHandle, boolean channelMask[], String name) {
        this(jNsaShowHandle);
        jNsaZoneHandle = NativeNsaZone.jCreateZone2(jNsaShowHandle, channelMask);
        setName(name);
        setSceneMergeMode(SceneMergeMode.SMM_OnlyOneScene);
    }

    ArrayList<XHL_NsaScene> xhlNsaSceneList = new ArrayList<XHL_NsaScene>();

    private XHL_NsaZone(long jNsaShowHandle) {
        this.jNsaShowHandle = jNsaShowHandle;
    }

    public void addScene(XHL_NsaScene newScene) {
        checkZoneHandle();
        NativeNsaZone.jAddScene(jNsaShowHandle, jNsaZoneHandle, newScene.jNsaSceneHandle);
        xhlNsaSceneList.add(newScene);
    }

    public XHL_NsaScene createScene(String name) {
        checkZoneHandle();
        XHL_NsaScene xhlNsaScene = new XHL_NsaScene(jNsaShowHandle, jNsaZoneHandle, name);
        addScene(xhlNsaScene);
        return xhlNsaScene;
    }

    public void deleteZone() {
        checkZoneHandle();
        for (XHL_NsaScene scene : xhlNsaSceneList) {
            scene.deleteScene();
        }
        xhlNsaSceneList.clear();
        NativeNsaZone.jDeleteZone(jNsaZoneHandle);
        jNsaZoneHandle = 0;
    }

    public void setName(String name) {
        checkZoneHandle();
        NativeNsaZone.jSetName(jNsaZoneHandle, name);
    }

    public void setSceneMergeMode(SceneMergeMode sceneMergeMode) {
        checkZoneHandle();
        // Native code receives the ordinal, so the declaration order sets the values:
        // SMM_OnlyOneScene 0, SMM_Ltp 1, SMM_Htp 2.
        NativeNsaZone.jSetSceneMergeMode(jNsaZoneHandle, sceneMergeMode.ordinal());
    }

    /**
     * Only sets the native start scene; the scene is deleted along with the zone only if addScene
     * or createScene also added it.
     */
    public void setStartScene(XHL_NsaScene scene) {
        checkZoneHandle();
        NativeNsaZone.jSetStartScene(jNsaZoneHandle, scene.jNsaSceneHandle);

    }

    private void checkZoneHandle() {
        if (jNsaZoneHandle == 0) {
            throw new IllegalStateException("Zone handle is zero - are you using the zone after it has been deleted?");
        }
    }

    public enum SceneMergeMode {

        /// Sequencing with only one scene at a time
        SMM_OnlyOneScene,
        /// Merging LTP : If two scenes are started, the last one will override data for the same channels.
        SMM_Ltp,
        /// Merging HTP : If two scenes are started, for each channel the highest level is used.
        SMM_Htp

    }

}
