package app.event;

/**
 * Asks the automood to tell its listeners again about its current level.
 */
public class RefreshEvent {
}
