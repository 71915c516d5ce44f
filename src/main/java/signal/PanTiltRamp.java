package signal;

/**
 * The motion of the pan/tilt patterns. As a ramp it rises over the ratio part of its window and
 * falls back over the rest. It also traces a circle: update gives the pan and tilt of a point on
 * it, 0..1 across the limits, amplitude wide and scaled by width and height.
 */
public class PanTiltRamp extends Ramp {
    private float amplitude = 1f;
    private float ratio = 0.5f;
    private float width = 1f;
    private float height = 1f;
    private float x;
    private float y;
    private float value;

    public PanTiltRamp(SignalListener listener) {
        super(listener);
    }

    @Override
    protected float shape(float phase) {
        if (phase < ratio) {
            return phase / ratio;
        }
        return ratio < 1f ? (1f - phase) / (1f - ratio) : 1f;
    }

    /**
     * Moves to the point of the circle at this time and phase offset.
     */
    public void update(long time, float phase) {
        getValue(time, phase);
        double angle = 2 * Math.PI * getFraction();
        x = 0.5f + 0.5f * amplitude * width * (float) Math.sin(angle);
        y = 0.5f + 0.5f * amplitude * height * (float) Math.cos(angle);
    }

    /**
     * The ramp at this time and phase offset, amplitude wide around 0.5.
     */
    public float getValueAt(long time, float phase) {
        value = 0.5f + amplitude * (getValue(time, phase) - 0.5f);
        return value;
    }

    /**
     * The last value of getValueAt.
     */
    public float getValue() {
        return value;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getAmplitude() {
        return amplitude;
    }

    public void setAmplitude(float amplitude) {
        this.amplitude = amplitude;
    }

    /**
     * Part of the window spent rising.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
