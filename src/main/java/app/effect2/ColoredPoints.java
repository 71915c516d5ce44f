package app.effect2;

/**
 * Simple colored points data.
 */
public final class ColoredPoints {

    /** The samples. */
    private float[] samples;

    /** The length. */
    private int length;

    /** The color the points are drawn in. */
    private int color;

    public final int getColor() {
        return this.color;
    }

    public final int getLength() {
        return this.length;
    }

    public final float[] getSamples() {
        // Returns the array itself, not a copy; caller edits show here.
        return this.samples;
    }
}
