package com.gartaro.djapp;

import app.midi.MidiDeviceCallback;

public final class RightFragmentInjector {
  /**
   * Sets midiCallback directly, so the field must not be private.
   */
  public static void injectTracker(RightFragment target, MidiDeviceCallback tracker) {
    target.midiCallback = tracker;
  }
}
