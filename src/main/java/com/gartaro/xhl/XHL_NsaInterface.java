package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeNsaInterface;

/**
 * The NSA interface, which sends scenes to the server instead of a local device.
 */
public class XHL_NsaInterface extends XHL_Interface {

    public XHL_NsaInterface(long interfacePtr) {
        super(interfacePtr);
    }

    /**
     * @return a new index of the scenes of the interface
     */
    public XHL_SceneIndex createSceneIndex() {
        return new XHL_SceneIndex(NativeNsaInterface.jcreateSceneIndex(jinterface));
    }
}
