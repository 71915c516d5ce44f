package app.mode;

/**
 * Posted when automood presets have been loaded.
 */
public class AutomoodChangeEvent {
}
