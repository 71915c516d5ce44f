package app.input;

/**
 * Posted when a MIDI controller's strobe control is pressed.
 */
public class ButtonEvent {
}
