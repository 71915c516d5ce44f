package app.midi;

import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiManager;

/** Callback interface for MIDI device events */
public interface MidiDeviceCallback {
    /**
     * Called when a MIDI device is attached to the system
     *
     * @param device The MIDI device info
     */
    void onDeviceAttached(MidiDeviceInfo device);

    /**
     * Called when a MIDI device is detached from the system
     *
     * @param device The MIDI device info
     */
    void onDeviceDetached(MidiDeviceInfo device);

    /**
     * Sends the MIDI message configured for the given action and value
     */
    void sendAction(String actionType, int value);

    /**
     * Called when the MidiManager is available
     *
     * @param midiManager The MIDI manager instance
     */
    void onManagerReady(MidiManager midiManager);
}
