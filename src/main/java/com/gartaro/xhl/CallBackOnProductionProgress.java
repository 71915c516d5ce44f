package com.gartaro.xhl;

/**
 * Progress of the production of a device.
 */
public interface CallBackOnProductionProgress {

    void onAskUserAction(String message);

    void onProducerProgress(int progress, int maximum, String message);
}
