package com.gartaro.djapp;

import app.midi.MidiDeviceCallback;

public final class LeftFragmentInjector {
  /**
   * Sets the field directly, so midiCallback must stay non-private.
   */
  public static void injectTracker(LeftFragment target, MidiDeviceCallback tracker) {
    target.midiCallback = tracker;
  }
}
