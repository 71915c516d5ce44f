package com.gartaro.xhl;

/**
 * A sensor of an RDM fixture, as the native library returns it.
 */
public class Sensor {
}
