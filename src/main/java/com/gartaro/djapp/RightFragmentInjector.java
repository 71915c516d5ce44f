package com.gartaro.djapp;

import app.midi.MidiDeviceCallback;

public final class RightFragmentInjector {
  /**
   * Sets tracker directly, so the field must not be private.
   */
  public static void injectTracker(RightFragment target, MidiDeviceCallback tracker) {
    target.tracker = tracker;
  }
}
