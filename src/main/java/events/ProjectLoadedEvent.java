package events;

/**
 * Posted (sticky) when a project has been opened.
 */
public class ProjectLoadedEvent {
}
