package selection;

/**
 * Posted when a circle button is locked by a fling.
 */
public class ButtonEvent {
    private final int button;

    /**
     * @param button the view id of the button
     */
    public ButtonEvent(int button) {
        this.button = button;
    }

    public int getButton() {
        return button;
    }
}
