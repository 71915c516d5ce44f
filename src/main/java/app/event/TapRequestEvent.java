package app.event;

/**
 * Posted when a MIDI controller's tap-tempo control is pressed.
 */
public class TapRequestEvent {
}
