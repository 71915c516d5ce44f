package com.gartaro.xhl;

/**
 * Told when a virtual Art-Net node gets a new port.
 */
public interface NewPortListener {

    void onNewPort(XHL_Device device, int portIndex, int portAddress);
}
