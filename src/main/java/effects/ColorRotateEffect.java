/*
 * Rotates the palette through the dynamic colour controllers. Each controller blends between two
 * adjacent colours by the absolute value of a sawtooth timer, read with a phase shift based on its
 * position. The colour pair comes from colorIndex, which onSignal() advances, plus the timer's
 * step count, and wrapIndex() keeps every index in range. A one-colour palette gets an extra index
 * 1, which maps to -16777216, so the single colour fades to and from that value.
 */
package effects;

import android.graphics.Color;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Iterator;

import fixture.Fixture;
import app.lighting.controller.ControllerType;
import app.lighting.controller.RgbController;
import signal.Ramp;
import signal.SawtoothRamp;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ColorRotateEffect extends BaseColorEffect {
    public static final Factory factory = new Factory(null);
    private static ColorRotateEffect instance = new ColorRotateEffect();
    private int colorIndex;

    /**
     * A phase delay of 0 gives every controller the same ramp value unless the delay is changed
     * later.
     */
    public ColorRotateEffect() {
        setPhaseDelay(0.0f);
        setTimer(new SawtoothRamp(this));
        getTimer().setEnd(1.0f);
        // Starts where (5000 - 25) * 0.49 + 25 = 2462.75 on the speed slider falls on the speed
        // curve.
        setSpeed((float) companion.logInterpolate(((getMaxValue() - getMinValue()) * 0.49f) + getMinValue(), getMinValue(), getMaxValue()));
    }

    @Override
    protected void process(long currentTime, boolean canSend) {
        if (getColors().length != 0) {
            float rampOffset = 0.0f;
            synchronized (getDynamicColorList()) {
                // Iterates a copy of the list taken while its lock is held.
                ArrayList list = new ArrayList(getDynamicColorList());
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    RgbController controller = (RgbController) iterator.next();
                    // Controller n reads the ramp shifted by getPhaseDelay() * n. alpha is the
                    // absolute ramp value.
                    float alpha = Math.abs(getTimer().getValue(currentTime, getPhaseDelay() * rampOffset));
                    // The step count is reduced by the palette length at most once. With three
                    // colours, a step of 4 becomes 1 but a step of 7 stays 4. The loop then walks
                    // colorIndex forward that many places, wrapping as it goes.
                    int offset = getTimer().getStep();
                    if (getTimer().getStep() >= getColors().length) {
                        offset = getTimer().getStep() - getColors().length;
                    }
                    int colorIndexNew = this.colorIndex;
                    for (int i = 0; i < offset; i++) {
                        colorIndexNew++;
                        colorIndexNew = wrapIndex(colorIndexNew);
                    }
                    int colorIndexMin = wrapIndex(colorIndexNew);
                    int colorIndexMax = wrapIndex(colorIndexNew + 1);
                    // An index past the palette can only occur with one colour, where wrapIndex
                    // allows 1. Index 0 gives the colour and 1 gives -16777216, so the controller
                    // fades toward -16777216 after one signal and back after the next.
                    int cMin = colorIndexMin < getColors().length ? getColors()[colorIndexMin] : -16777216;
                    int cMax = colorIndexMax < getColors().length ? getColors()[colorIndexMax] : -16777216;
                    controller.setRgbAndApply((int) (Color.red(cMin) + ((Color.red(cMax) - Color.red(cMin)) * alpha)) * 255, (int) (Color.green(cMin) + ((Color.green(cMax) - Color.green(cMin)) * alpha)) * 255, (int) (Color.blue(cMin) + ((Color.blue(cMax) - Color.blue(cMin)) * alpha)) * 255, canSend);
                    rampOffset += 1.0f;
                }
                Unit unit = Unit.INSTANCE;
            }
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

    /**
     * Wraps by one step, not by modulo: with three colours, 3 and 5 both become 0 and -1 becomes
     * 2. With one colour the range is 0 to 1, so 2 or more becomes 0 and negatives become 1.
     */
    public final int wrapIndex(int value) {
        int index = 0;
        if (getColors().length == 1) {
            if (value >= getColors().length + 1) {
                return 0;
            }
            if (value >= 0) {
                index = value;
            } else {
                index = getColors().length;
            }
        } else if (value >= getColors().length) {
            return 0;
        } else {
            if (value < 0) {
                index = getColors().length - 1;
            } else {
                index = value;
            }
        }
        return index;
    }

    @Override
    public void onSignal(Ramp signal, long currentTime) {
        Intrinsics.checkNotNullParameter(signal, "signal");
        super.onSignal(signal, currentTime);
        this.colorIndex = wrapIndex(this.colorIndex + 1);
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final ColorRotateEffect getInstance() {
            return ColorRotateEffect.getInstance();
        }
    }

    public static final ColorRotateEffect getInstance() {
        return ColorRotateEffect.instance;
    }

    @Override
    public float getDuration() {
        return -1.0f;
    }

    @Override
    public int getMaxValue() {
        return 5000;
    }

    @Override
    public int getSpacing() {
        return 75;
    }

    @Override
    public void setScale(float percent) {
        super.setScale(percent);
    }
}
