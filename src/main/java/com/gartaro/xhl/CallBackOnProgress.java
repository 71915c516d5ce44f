package com.gartaro.xhl;

/**
 * Progress of a firmware update.
 */
public interface CallBackOnProgress {

    void onFirmwareUpdatingProgress(XHL_Device device, int current, int total, String message);
}
