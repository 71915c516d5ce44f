package com.gartaro.xhl;

/**
 * Told when the configuration of an Art-Net node changes.
 */
public interface ConfigurationChangedListener {

    void onConfigurationChanged(XHL_Device device);
}
