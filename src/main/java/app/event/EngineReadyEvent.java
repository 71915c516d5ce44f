package app.event;

/**
 * Posted when the tempo engine has been attached to the live screen for automood.
 */
public class EngineReadyEvent {
}
