/*
 * Assigns the analytics callback to a BottomFragment's package-visible field.
 */
package com.gartaro.djapp.presets;

import app.midi.MidiDeviceCallback;

public final class BottomFragmentInjector {
    public static void setAnalytics(BottomFragment bottomFragment, MidiDeviceCallback analytics) {
        bottomFragment.analytics = analytics;
    }
}
