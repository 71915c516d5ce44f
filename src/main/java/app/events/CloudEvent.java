package app.events;

/**
 * Event of the cloud account, to which the main screen subscribes.
 */
public class CloudEvent {
}
