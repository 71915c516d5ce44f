package com.gartaro.xhl;

/**
 * Progress of reading or writing a stand-alone show.
 */
public interface CallBackOnProgressCsa {

    void onStandAloneReadingProgress(XHL_Device device, int current, int total, String message);

    void onStandAloneWritingProgress(XHL_Device device, int current, int total, String message);
}
