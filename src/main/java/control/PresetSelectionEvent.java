package control;

/**
 * Posted when a MIDI controller calls a preset by its index.
 */
public class PresetSelectionEvent {
    private final int index;

    public PresetSelectionEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
