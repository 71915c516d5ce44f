package events;

/**
 * Posted when a filter has changed the entries of a list dialog.
 */
public class ListChangedEvent {
}
