/*
 * Immutable fixture record that fixes its id, range, band, mode, starting channel and channel
 * count at construction. It serves the Fixture interface's band and mode from those fields.
 */
package model;

public class BasicFixture implements Fixture{

    public final long id;
    public final Band band;
    public final Mode mode;
    public final Range range;
    public final int startChannel;
    public final int channelCount;

    public BasicFixture(long id, Range range, Band band, Mode mode, int startChannel, int channelCount) {
        this.id = id;
        this.range = range;
        this.band = band;
        this.mode = mode;
        this.startChannel = startChannel;
        this.channelCount = channelCount;
    }

    @Override
    public Band getBand() {
        return band;
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    public Range getRange() {
        return range;
    }

    public long getId() {
        return id;
    }

    /**
     * True only when this id is strictly smaller, so an equal id gives false.
     */
    public boolean isBefore(long id) {
        return this.id < id;
    }

}
