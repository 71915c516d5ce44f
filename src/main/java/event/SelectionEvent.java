package event;

import fixture.Channel;

/**
 * Posted when a preset of a channel is picked in the grid dialog, by its position in the
 * channel's row.
 */
public class SelectionEvent {
    private final int index;
    private final Channel channel;

    public SelectionEvent(int index, Channel channel) {
        this.index = index;
        this.channel = channel;
    }

    public int getIndex() {
        return index;
    }

    public Channel getChannel() {
        return channel;
    }
}
