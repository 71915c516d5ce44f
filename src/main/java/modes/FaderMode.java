package modes;

/**
 * What the channel editor shows: one fader per channel, or the pan/tilt grid.
 */
public enum FaderMode {
    SHOW_MODE_FADERS,
    SHOW_MODE_PAN_TILT
}
