package com.gartaro.xhl;

/**
 * The configuration of one bus of the library.
 *
 * @see XHL#getBusConfiguration(XHL_Bus.BusType)
 * @see XHL_Bus.BusType#createInstance(long)
 */
public class XHL_BusConfiguration {

    protected long jbusConfiguration;

    protected XHL_BusConfiguration(long busConfigurationPtr) {
        jbusConfiguration = busConfigurationPtr;
    }

    /**
     * Forgets the native configuration.
     */
    protected void destroy() {
        jbusConfiguration = 0;
    }
}
