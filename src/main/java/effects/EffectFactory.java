package effects;

/**
 * Makes the chase of the color wheel: a color sweep in which each controller runs a quarter
 * period behind the one before, so the colors travel along the fixtures.
 */
public final class EffectFactory {
    public static final EffectFactory INSTANCE = new EffectFactory();

    private EffectFactory() {
    }

    public final BaseColorEffect create() {
        ColorSweepEffect effect = new ColorSweepEffect();
        effect.setPhaseDelay(0.25f);
        return effect;
    }
}
