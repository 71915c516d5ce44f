package com.gartaro.xhl;

/**
 * A licence record (GFS) stored on a licence device, as the native library returns it.
 */
public class Gfs {
}
