package com.gartaro.xhl;

/**
 * Limits and scene index of a computed stand-alone engine.
 */
public interface XHL_CsaSpecification {

    XHL.XHL_StandAloneType getStandAloneType();

    XHL_SceneIndex createSceneIndex();

    int getMaxChannelCount();

    int getMaxPortTriggerCount();

    int getMaxSceneCount();

    int getMaxTimeTriggerCount();
}
