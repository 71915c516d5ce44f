/*
 * Sweeps a fade between adjacent palette colours along the dynamic colour controllers. Each
 * controller reads a sawtooth timer shifted by its position times the phase delay. The colour pair
 * comes from colorIndex, which advances on each timer signal, plus the timer's step count.
 * Wrapping is written out inline, resetting to 0 at the palette's end. A one-colour palette allows
 * index 1, which maps to -16777216. process() holds the effect's own lock and also the dynamic
 * list's lock while copying the list.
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

public final class ColorSweepEffect extends BaseColorEffect {
    public static final Factory factory = new Factory(null);
    private static ColorSweepEffect instance = new ColorSweepEffect();
    private int colorIndex;

    public ColorSweepEffect() {
        setPhaseDelay(0.0f);
        setTimer(new SawtoothRamp(this));
        getTimer().setStart(0.0f);
        getTimer().setEnd(0.0f);
        // Starts where (5000 - 25) * 0.49 + 25 = 2462.75 on the speed slider falls on the speed
        // curve.
        setSpeed((float) companion.logInterpolate(((getMaxValue() - getMinValue()) * 0.49f) + getMinValue(), getMinValue(), getMaxValue()));
    }

    @Override
    protected synchronized void process(long currentTime, boolean canSend) {
        if (getColors().length != 0) {
            float rampOffset = 0.0f;
            synchronized (getDynamicColorList()) {
                // Iterates a copy of the list, so a rebuild during the frame does not change the
                // loop.
                ArrayList list = new ArrayList(getDynamicColorList());
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    RgbController controller = (RgbController) iterator.next();
                    // Controller n reads the ramp shifted by getPhaseDelay() * n, so the fade
                    // travels along the list.
                    float value = getTimer().getValue(currentTime, getPhaseDelay() * rampOffset);
                    // The step count is reduced by the palette length at most once. With three
                    // colours, a step of 4 becomes 1, while a step of 7 stays 4.
                    int offset = getTimer().getStep();
                    float alpha = Math.abs(value);
                    if (getTimer().getStep() >= getColors().length) {
                        offset = getTimer().getStep() - getColors().length;
                    }
                    int colorIndexNew = this.colorIndex;
                    // Each forward step wraps to 0 at the palette's end, or at 2 for a one-colour
                    // palette, which matches onSignal()'s wrapping. With four colours, colorIndex
                    // 2 and offset 3 land on 1.
                    for (int i = 0; i < offset; i++) {
                        colorIndexNew++;
                        if (getColors().length == 1) {
                            if (colorIndexNew >= getColors().length + 1) {
                                colorIndexNew = 0;
                            }
                        } else if (colorIndexNew >= getColors().length) {
                            colorIndexNew = 0;
                        }
                    }
                    // The pair is the current index and the one after it, wrapped the same way.
                    // With four colours, index 3 pairs with 0. A single colour pairs 0 with 1 and
                    // 1 with 0.
                    int colorIndexNext = colorIndexNew + 1;
                    if (getColors().length == 1) {
                        if (colorIndexNew >= getColors().length + 1) {
                            colorIndexNew = 0;
                        }
                    } else if (colorIndexNew >= getColors().length) {
                        colorIndexNew = 0;
                    }
                    if (getColors().length == 1) {
                        if (colorIndexNext >= getColors().length + 1) {
                            colorIndexNext = 0;
                        }
                    } else if (colorIndexNext >= getColors().length) {
                        colorIndexNext = 0;
                    }
                    // Index 1 of a one-colour palette has no entry, so -16777216 is used for it.
                    // This makes the lone colour fade out and back in on alternate signals.
                    int cFrom = colorIndexNew < getColors().length ? getColors()[colorIndexNew] : -16777216;
                    int cTo = colorIndexNext < getColors().length ? getColors()[colorIndexNext] : -16777216;
                    // Each channel is blended from cFrom toward cTo by the absolute ramp value,
                    // then multiplied by 255.
                    controller.setRgbAndApply((int) (Color.red(cFrom) + ((Color.red(cTo) - Color.red(cFrom)) * alpha)) * 255, (int) (Color.green(cFrom) + ((Color.green(cTo) - Color.green(cFrom)) * alpha)) * 255, (int) (Color.blue(cFrom) + ((Color.blue(cTo) - Color.blue(cFrom)) * alpha)) * 255, canSend);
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

    @Override
    public void onSignal(Ramp signal, long currentTime) {
        Intrinsics.checkNotNullParameter(signal, "signal");
        super.onSignal(signal, currentTime);
        // Advances one colour per timer signal. The index reaches 1 before wrapping when the
        // palette has a single colour.
        this.colorIndex++;
        if (getColors().length == 1) {
            if (this.colorIndex >= getColors().length + 1) {
                this.colorIndex = 0;
            }
        } else if (this.colorIndex >= getColors().length) {
            this.colorIndex = 0;
        }
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final ColorSweepEffect getInstance() {
            return ColorSweepEffect.getInstance();
        }
    }

    public static final ColorSweepEffect getInstance() {
        return ColorSweepEffect.instance;
    }

    @Override
    public float getDuration() {
        return -1.0f;
    }

    @Override
    public float getMaxSpeed() {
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

    @Override
    public void setSize(float percent) {
        super.setSize(percent);
    }
}
