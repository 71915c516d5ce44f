package com.gartaro.djapp;

import app.midi.MidiDeviceCallback;

public final class TopFragmentInjector {
  /**
   * Writes the given MidiDeviceCallback into TopFragment's tracker field, used for TapTempo
   * actions.
   */
  public static void injectTracker(TopFragment target, MidiDeviceCallback tracker) {
    target.tracker = tracker;
  }
}
