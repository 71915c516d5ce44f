package effects;

/**
 * A fast blink: short flashes of the palette colors, a tenth of each period long.
 */
public final class ColorStrobeEffect extends ColorBlinkEffect {
    private static ColorStrobeEffect instance = new ColorStrobeEffect();

    public ColorStrobeEffect() {
        getTimer().setStart(0.1f);
        // starts at a quarter of the speed slider
        setSpeed((float) companion.logInterpolate(((getMaxValue() - getMinValue()) * 0.25f) + getMinValue(), getMinValue(), getMaxValue()));
    }

    public static ColorStrobeEffect getInstance() {
        return instance;
    }
}
