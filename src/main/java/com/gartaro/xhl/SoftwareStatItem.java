package com.gartaro.xhl;

/**
 * Usage figures of a licence device, as the native library returns them.
 */
public class SoftwareStatItem {
}
