package alratro;

import java.util.Arrays;
import java.util.List;

import app.pattern.AbstractEffect;
import app.pattern.LinearEffect;
import app.pattern.MirrorPanTiltEffect;
import app.pattern.MirroredPairsEffect;
import app.pattern.OpposingPairsEffect;
import app.pattern.RandomPanTiltEffect;
import app.pattern.SineEffect;
import app.pattern.StaggeredEffect;
import app.pattern.WaveEffect;
import effects.AlternatingColorEffect;
import effects.BaseColorEffect;
import effects.BrightnessPulseEffect;
import effects.ColorBlinkEffect;
import effects.ColorFadeEffect;
import effects.ColorRotateEffect;
import effects.ColorStrobeEffect;
import effects.ColorSweepEffect;
import effects.EffectFactory;
import effects.ShuffleColorEffect;

/**
 * The shared effects, by the index of the wheel item or button that plays them: the pan/tilt
 * patterns of the move wheel, the color effects of the color wheel (slot 3 plays the current
 * library pattern), and the library patterns of static colors.
 */
public final class EffectLibrary {
    /**
     * The library patterns, in the order of the pattern button.
     */
    public static final List<BaseColorEffect> effects = Arrays.asList(
            AlternatingColorEffect.getInstance(), ShuffleColorEffect.getInstance());

    private static final BaseColorEffect[] colorEffects = {
            ColorSweepEffect.getInstance(), ColorFadeEffect.getInstance(), ColorBlinkEffect.getInstance(),
            null, EffectFactory.INSTANCE.create(), ColorStrobeEffect.getInstance(),
            BrightnessPulseEffect.getInstance(), ColorRotateEffect.getInstance() };

    private static final AbstractEffect[] moves = {
            LinearEffect.getInstance(), OpposingPairsEffect.getInstance(), RandomPanTiltEffect.getInstance(),
            SineEffect.getInstance(), WaveEffect.getInstance(), MirrorPanTiltEffect.getInstance(),
            MirroredPairsEffect.getInstance(), StaggeredEffect.getInstance() };

    private EffectLibrary() {
    }

    /**
     * @return the library pattern at index, or null outside the list
     */
    public static BaseColorEffect getEffect(int index) {
        return index >= 0 && index < effects.size() ? effects.get(index) : null;
    }

    /**
     * @return the color effect of the color wheel item, or null for the pattern slot and outside
     */
    public static BaseColorEffect findEffect(int index) {
        return index >= 0 && index < colorEffects.length ? colorEffects[index] : null;
    }

    /**
     * @return the pattern of the move wheel item, or null outside
     */
    public static AbstractEffect effectAt(int index) {
        return index >= 0 && index < moves.length ? moves[index] : null;
    }

    /**
     * @return the index of a library pattern, else of a color wheel effect, else -1
     */
    public static int indexOf(BaseColorEffect effect) {
        int index = effects.indexOf(effect);
        return index >= 0 ? index : Arrays.asList(colorEffects).indexOf(effect);
    }

    /**
     * @return the move wheel index of the pattern, or -1
     */
    public static int indexOf(AbstractEffect effect) {
        return Arrays.asList(moves).indexOf(effect);
    }
}
