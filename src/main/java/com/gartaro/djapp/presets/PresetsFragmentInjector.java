/*
 * Assigns the analytics callback to a PresetsFragment's package-visible field.
 */
package com.gartaro.djapp.presets;

import app.midi.MidiDeviceCallback;

public final class PresetsFragmentInjector {
    public static void setAnalytics(PresetsFragment presetsFragment, MidiDeviceCallback analytics) {
        presetsFragment.analytics = analytics;
    }
}
