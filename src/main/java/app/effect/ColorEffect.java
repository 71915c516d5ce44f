/*
 * Drives the colour effect. reset gathers the shutter, dimmer and colour controllers of every
 * track fixture into the shared controller list. On each tick, process opens the shutters, sets
 * the dimmers to full, and gives each colour controller a blend of the first and last colour,
 * weighted by the timer's value. process reaches only the controllers that the latest reset
 * collected.
 */
package app.effect;

import android.graphics.Color;

import app.lighting.controller.BaseController;
import app.lighting.controller.ControllerType;
import app.lighting.controller.DimmerController;
import app.lighting.controller.RgbController;
import app.lighting.controller.ShutterEffect;
import fixture.Fixture;

import java.util.ArrayList;

/**
 * Colour flash: shutters open and dimmers go full while the colour controllers fade from the
 * first colour to the last over each period of the timer, then flash back to the first.
 */
public final class ColorEffect extends BaseEffect {
    private static ColorEffect INSTANCE = new ColorEffect();

    public final static ColorEffectCompanion Companion = new ColorEffectCompanion();

    /**
     * Adds nothing when the fixture has no controllers of that type.
     */
    private void addControllers(ControllerType type, Fixture fixture) {
        ArrayList<? extends BaseController> controllers = fixture.getControllers(type);
        if (controllers != null) {
            getControllers().addAll(controllers);
        }
    }

    @Override
    protected void process(long time, boolean force) {
        // Without colours the flash is white.
        int[] colors = getColors().length == 0 ? new int[] { Color.WHITE } : getColors();
        // Channels are blended in 0..255, and the int result times 255 gives 0..65025, the scale
        // of the full dimmer level; e.g. red 255 to 0 at value 0.5 gives 127, sent as 32385.
        int from = colors[0];
        int to = colors[colors.length - 1];
        // The timer value is clamped only from below, at 0, and 0 gives the first colour; with one
        // colour, from equals to and the value has no effect.
        float value = Math.max(0f, getTimer().getValue(time, 0f));
        synchronized (getControllers()) {
            for (BaseController controller : getControllers()) {
                // Only the first matching type is driven, so a controller that is also a dimmer or
                // colour controller is treated as a shutter.
                if (controller instanceof ShutterEffect) {
                    ((ShutterEffect) controller).openAll(force);
                } else if (controller instanceof DimmerController) {
                    ((DimmerController) controller).setDimmer(65025, force);
                } else if (controller instanceof RgbController) {
                    ((RgbController) controller).setRgbAndApply(
                            (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * value) * 255,
                            (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * value) * 255,
                            (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * value) * 255, force);
                }
            }
        }
    }

    @Override
    protected void reset() {
        // The list is rebuilt from scratch, so fixtures no longer in the tracks drop out; per
        // fixture, shutters come first, then dimmers, then colours.
        getControllers().clear();
        for (Fixture fixture : getTracks()) {
            addControllers(ControllerType.CONTROLLER_SHUTTER_CHANNELS, fixture);
            addControllers(ControllerType.VIRTUAL_CONTROLLER_SHUTTER_CHANNELS, fixture);
            addControllers(ControllerType.CONTROLLER_DIMMER_CHANNELS, fixture);
            addControllers(ControllerType.VIRTUAL_CONTROLLER_DIMMER_CHANNELS, fixture);
            addControllers(ControllerType.CONTROLLER_COLOR_CHANNELS, fixture);
        }
    }

    public final static class ColorEffectCompanion {
        private ColorEffectCompanion() {
        }

        public final ColorEffect getInstance() {
            return ColorEffect.getInstance();
        }
    }

    public static final ColorEffect getInstance() {
        return INSTANCE;
    }
}
