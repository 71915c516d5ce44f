package rotary;

/**
 * How a DASRotaryButton reacts: to taps, to vertical drags, or to both. The ordinals are the values
 * of its interaction attribute.
 */
public enum ButtonType {
    button,
    slider,
    buttonAndSlider;

    /**
     * @return the type with this ordinal, or null when there is none
     */
    public static ButtonType fromOrdinal(int ordinal) {
        if (ordinal < 0 || ordinal >= values().length) return null;
        return values()[ordinal];
    }
}
