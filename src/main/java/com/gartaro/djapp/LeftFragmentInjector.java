package com.gartaro.djapp;

import app.midi.MidiDeviceCallback;

public final class LeftFragmentInjector {
  /**
   * Sets the field directly, so eventLogger must stay non-private.
   */
  public static void injectTracker(LeftFragment target, MidiDeviceCallback tracker) {
    target.eventLogger = tracker;
  }
}
