package app.event;

/**
 * Asks the top bar to turn automood off and show its off button selected.
 */
public class AutomoodResetEvent {
}
