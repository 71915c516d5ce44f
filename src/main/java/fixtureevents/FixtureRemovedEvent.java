package fixtureevents;

import fixture.Fixture;

/**
 * Posted when a fixture has been deleted from the patch.
 */
public class FixtureRemovedEvent {
    private final Fixture fixture;

    public FixtureRemovedEvent(Fixture fixture) {
        this.fixture = fixture;
    }

    public Fixture getFixture() {
        return fixture;
    }
}
