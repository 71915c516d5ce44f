package project;

/**
 * Posted when another project has been loaded into the live screen.
 */
public class ProjectChangedEvent {
}
