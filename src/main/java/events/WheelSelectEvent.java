package events;

/**
 * Posted when a MIDI controller starts a wheel effect: a move effect (selected) or a colour
 * effect, by its index on the wheel.
 */
public class WheelSelectEvent {
    private final boolean selected;
    private final int index;

    public WheelSelectEvent(boolean selected, int index) {
        this.selected = selected;
        this.index = index;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getIndex() {
        return index;
    }
}
