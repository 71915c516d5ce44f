package touch;

/**
 * Posted when a MIDI controller presses (or releases) a special-effect button, by its index.
 */
public class ButtonTouchEvent {
    private final int button;
    private final boolean released;

    public ButtonTouchEvent(int button, boolean released) {
        this.button = button;
        this.released = released;
    }

    public int getButton() {
        return button;
    }

    public boolean isReleased() {
        return released;
    }
}
