/*
 * Stores the given MidiDeviceCallback straight into a MiddleFragment's logger field.
 */
package com.gartaro.djapp;

import app.midi.MidiDeviceCallback;

public final class MiddleFragmentInjector {
  public static void injectTracker(MiddleFragment target, MidiDeviceCallback tracker) {
    target.logger = tracker;
  }
}
