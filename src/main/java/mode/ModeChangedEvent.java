package mode;

/**
 * Posted (sticky) when the fixtures' modes, and so their colour channels, have changed.
 */
public class ModeChangedEvent {
}
