/*
 * Static setters that assign a LiveFragment's package-private engine and midiHandler fields from
 * another class.
 */
package app.device;

import app.alratro.DmxEngine;

import app.midi.MidiDeviceCallback;

public final class LiveFragmentFields {

    public static void setMidiHandler(LiveFragment target, MidiDeviceCallback value) {
        target.midiHandler = value;
    }

    public static void setEngine(LiveFragment target, DmxEngine value) {
        target.engine = value;
    }

}
