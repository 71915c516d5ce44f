package com.gartaro.xhl;

/**
 * A status message of an RDM fixture, as the native library returns it.
 */
public class StatusMessage {
}
