package effects;

import android.graphics.Color;

import java.util.ArrayList;

import fixture.Fixture;
import app.lighting.controller.ControllerType;
import app.lighting.controller.RgbController;
import signal.LinearRamp;
import signal.Ramp;

/**
 * Blinks the dynamic controllers: the current palette color is on for the lit part of each
 * period and off for the rest, and each period moves on to the next color.
 */
public class ColorBlinkEffect extends BaseColorEffect {
    private static ColorBlinkEffect instance = new ColorBlinkEffect();
    private int colorIndex;

    public ColorBlinkEffect() {
        setTimer(new LinearRamp(this));
        getTimer().setStart(0.5f);
        setSpeed((float) companion.logInterpolate(((getMaxValue() - getMinValue()) * 0.5f) + getMinValue(), getMinValue(), getMaxValue()));
    }

    @Override
    protected void process(long currentTime, boolean canSend) {
        float value = getTimer().getValue(currentTime, 0.0f);
        if (getColors().length == 0) {
            return;
        }
        if (this.colorIndex >= getColors().length) {
            this.colorIndex = 0;
        }
        // Off outside the lit part of the period: -16777216 has red, green and blue 0.
        int color = value < 0.0f ? -16777216 : getColors()[this.colorIndex];
        for (RgbController controller : new ArrayList<>(getDynamicColorList())) {
            controller.setRgbAndApply(Color.red(color) * 255, Color.green(color) * 255, Color.blue(color) * 255, canSend);
        }
    }

    @Override
    protected void reset() {
        getDynamicColorList().clear();
        for (Fixture fixture : getTracks()) {
            for (RgbController controller : fixture.<RgbController>getControllers(ControllerType.CONTROLLER_COLOR_CHANNELS)) {
                if (controller.hasColorChannels() || getStaticColors().length == 0) {
                    getDynamicColorList().add(controller);
                }
            }
        }
    }

    @Override
    public void onSignal(Ramp signal, long currentTime) {
        super.onSignal(signal, currentTime);
        if (signal == getTimer()) {
            this.colorIndex++;
        }
    }

    public static ColorBlinkEffect getInstance() {
        return instance;
    }
}
