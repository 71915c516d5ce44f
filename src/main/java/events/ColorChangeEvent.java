package events;

/**
 * Posted when a MIDI controller moves a dimmer: the master, or the dimmer of the fixture at index.
 */
public class ColorChangeEvent {
    private final boolean master;
    private final int value;
    private final int index;

    public ColorChangeEvent(boolean master, int value, int index) {
        this.master = master;
        this.value = value;
        this.index = index;
    }

    public boolean isMaster() {
        return master;
    }

    public int getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }
}
