package modes;

/**
 * Whether the channel editor and the fixture list work on one fixture or on its whole group.
 */
public enum ShowMode {
    SHOW_MODE_FIXTURE,
    SHOW_MODE_FIXTURE_GROUP
}
