package ui;

/**
 * Receives the colour a preview button restores from a preset.
 */
public interface ColorListener {
    void setDynamicColor(String uid, int color);

    void setStaticColor(String uid, int color);
}
