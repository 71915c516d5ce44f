/*
 * Pulses one palette colour at a time across the dynamic colour controllers. Each controller's
 * brightness follows a smoothed ramp that lags the main timer by a per-controller offset. reset()
 * builds the list and shuffles it on every second rebuild, and process() renders each frame.
 * onSignal() reshuffles and moves to the next colour whenever the main timer fires. setScale()
 * sets the timer's start fraction, which sets both the pulse length and the stagger.
 */
package effects;

import android.graphics.Color;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import fixture.Fixture;
import app.lighting.controller.ControllerType;
import app.lighting.controller.RgbController;
import signal.LinearRamp;
import signal.Ramp;
import signal.SmoothRamp;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BrightnessPulseEffect extends BaseColorEffect {
    public static final Factory factory = new Factory(null);
    private static BrightnessPulseEffect instance = new BrightnessPulseEffect();
    private int colorIndex;
    private boolean flip;
    private final Ramp brightnessSignal;
    private float brightness;

    /**
     * The timer runs from 0.3 to 1.0, so brightness starts at 30. The starting speed is taken 49%
     * of the way from 25 to 2500, that is 1237.75, mapped through the speed curve.
     */
    public BrightnessPulseEffect() {
        setDynamicColorList(new ArrayList<>());
        setTimer(new LinearRamp(this));
        getTimer().setStart(0.3f);
        getTimer().setEnd(1.0f);
        this.brightnessSignal = new SmoothRamp(this);
        this.brightness = getTimer().getStart() * 100.0f;
        setSpeed((float) companion.logInterpolate(((getMaxValue() - getMinValue()) * 0.49f) + getMinValue(), getMinValue(), getMaxValue()));
    }

    @Override
    protected synchronized void process(long currentTime, boolean canSend) {
        if (getColors().length != 0) {
            if (getDynamicColorList().size() > 0) {
                // The pulse lasts the timer's start fraction of one timer period and ends where
                // the timer ends.
                this.brightnessSignal.setDuration(getTimer().getStart() * getTimer().getDuration());
                this.brightnessSignal.setEnd(getTimer().getEnd());
                // Spreads the stagger over the list. With start 0.3 and four controllers, each
                // step is (1 - 0.15) / 4 = 0.2125 of a period.
                float multisense = (1.0f - (getTimer().getStart() * 0.5f)) / getDynamicColorList().size();
                synchronized (getDynamicColorList()) {
                    int count = 0;
                    Iterator<RgbController> iterator = getDynamicColorList().iterator();
                    Intrinsics.checkNotNullExpressionValue(iterator, "listControllersDynamicsColors.iterator()");
                    while (iterator.hasNext()) {
                        RgbController controller = iterator.next();
                        float f = -count;
                        float signal = getTimer().getValue(currentTime, f * multisense);
                        // Moves the pulse's start back by the same offset, so controller k's pulse
                        // runs k steps behind the first one.
                        this.brightnessSignal.setLastTime(getTimer().getLastTime() - ((long) (f * multisense * getTimer().getDuration())));
                        float brightnessSignalValue = this.brightnessSignal.getValue(currentTime, 0.0f);
                        // While the lagged timer value is below zero, the controller is held at
                        // zero brightness.
                        if (signal < 0.0f) {
                            brightnessSignalValue = 0.0f;
                        }
                        if (this.colorIndex >= getColors().length) {
                            this.colorIndex = 0;
                        }
                        int color = getColors()[this.colorIndex];
                        // Each channel is blended from that channel of -16777216 toward the
                        // palette colour by the pulse value, then multiplied by 255.
                        controller.setRgbAndApply((int) (Color.red(-16777216) + ((Color.red(color) - Color.red(-16777216)) * brightnessSignalValue)) * 255, (int) (Color.green(-16777216) + ((Color.green(color) - Color.green(-16777216)) * brightnessSignalValue)) * 255, (int) (Color.blue(-16777216) + ((Color.blue(color) - Color.blue(-16777216)) * brightnessSignalValue)) * 255, canSend);
                        count++;
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
        }
    }

    @Override
    public void setScale(float percent) {
        this.brightness = percent;
        // Sets a floor on the start fraction: 100 divided by half the controller count, counting
        // at least two. With eight controllers the floor is 25, so a setting of 10 gives a start
        // of 0.25. With two or fewer controllers the start is always 1.0. getDuration() reports
        // the unclamped percent.
        float threshold = 100.0f / (Math.max(2, getDynamicColorList().size()) / 2.0f);
        if (percent < threshold) {
            percent = threshold;
        }
        getTimer().setStart(percent / 100.0f);
    }

    @Override
    protected void reset() {
        getDynamicColorList().clear();
        for (Fixture fixture : getTracks()) {
            for (RgbController controller : fixture.<RgbController>getControllers(ControllerType.CONTROLLER_COLOR_CHANNELS)) {
                // Without a static palette, every colour controller takes part; with one, only
                // controllers with colour channels do.
                if (controller.hasColorChannels() || getStaticColors().length == 0) {
                    getDynamicColorList().add(controller);
                }
            }
        }
        // flip starts false, so the first rebuild keeps fixture order and every second rebuild
        // shuffles.
        if (this.flip) {
            Collections.shuffle(getDynamicColorList());
        }
        this.flip = !this.flip;
    }

    @Override
    public void onSignal(Ramp signal, long currentTime) {
        Intrinsics.checkNotNullParameter(signal, "signal");
        super.onSignal(signal, currentTime);
        // Only the main timer's signal advances the colour; signals from the pulse ramp go only to
        // the base class.
        if (getTimer() == signal) {
            Collections.shuffle(getDynamicColorList());
            this.colorIndex++;
            if (this.colorIndex >= getColors().length) {
                this.colorIndex = 0;
            }
        }
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final BrightnessPulseEffect getInstance() {
            return BrightnessPulseEffect.getInstance();
        }
    }

    public static final BrightnessPulseEffect getInstance() {
        return BrightnessPulseEffect.instance;
    }

    @Override
    public float getDelay() {
        return -1.0f;
    }

    @Override
    public float getDuration() {
        return this.brightness;
    }

    @Override
    public void setLevel(float percent) {
        super.setLevel(percent);
    }
}
