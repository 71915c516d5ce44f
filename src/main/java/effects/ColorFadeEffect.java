/*
 * Crossfades the dynamic colour controllers between neighbouring palette colours on a sawtooth
 * timer. The controllers are split into alternating groups that run two fades side by side. Each
 * timer signal advances colorIndex and toggles phase. On every frame, process() works out the
 * current, next and following colours from colorIndex and sizes the groups from the timer's start
 * fraction.
 */
package effects;

import android.graphics.Color;

import fixture.Fixture;
import app.lighting.controller.ControllerType;
import app.lighting.controller.RgbController;
import signal.Ramp;
import signal.SawtoothRamp;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ColorFadeEffect extends BaseColorEffect {
    public static final Factory factory = new Factory(null);
    private static ColorFadeEffect instance = new ColorFadeEffect();
    private int colorIndex;
    private boolean phase = true;

    public ColorFadeEffect() {
        setTimer(new SawtoothRamp(this));
        getTimer().setStart(0.0f);
        getTimer().setEnd(0.0f);
        // Starts where the middle of the speed slider, using this class's max: (1193 - 25) * 0.5 +
        // 25 = 609, falls on the speed curve.
        setSpeed((float) companion.logInterpolate(((getMaxValue() - getMinValue()) * 0.5f) + getMinValue(), getMinValue(), getMaxValue()));
    }

    @Override
    protected void process(long currentTime, boolean canSend) {
        int from;
        int next;
        int next1;
        // colorIndex points at the current colour, next2 at the one after it and nextTarget at the
        // one after that, each wrapped to 0.
        if (this.colorIndex >= getColors().length) {
            this.colorIndex = 0;
        }
        int next2 = this.colorIndex + 1;
        if (next2 >= getColors().length) {
            next2 = 0;
        }
        int nextTarget = next2 + 1;
        if (nextTarget >= getColors().length) {
            nextTarget = 0;
        }
        // A start of exactly 0 is raised to 0.001. This keeps jump at 1 or more whenever there are
        // at least two controllers, since ceil(size × 0.001) = 1.
        if (getTimer().getStart() == 0.0f) {
            getTimer().setStart(0.001f);
        }
        // With two or more colours, the first blend runs from the current colour to the next one.
        // The second runs from the next colour to the one after it, which is the current colour
        // again when there are only two. A single colour trades places with -16777216 on each
        // signal through phase, and an empty palette uses -16777216 throughout.
        if (getColors().length > 1) {
            next = getColors()[this.colorIndex];
            from = getColors()[next2];
            next1 = next;
        } else {
            if (getColors().length == 1) {
                if (!this.phase) {
                    next = -16777216;
                    from = getColors()[this.colorIndex];
                    next1 = -16777216;
                } else {
                    next = getColors()[this.colorIndex];
                    from = -16777216;
                    next1 = -16777216;
                }
            } else {
                from = -16777216;
                next = -16777216;
                next1 = -16777216;
            }
        }
        if (getColors().length > 2) {
            next1 = getColors()[nextTarget];
        }
        float signal = getTimer().getValue(currentTime, 0.0f);
        // A timer value of exactly 0 skips the frame, so controllers keep whatever they last
        // received.
        if (signal == 0.0f) {
            return;
        }
        // The division is done in integers first, so size is half the count rounded down: 6 gives
        // 3 and 5 gives 2. With 6 controllers and start 0.5, jump = ceil(3 × 0.5) = 2.
        int size = (int) Math.ceil(getDynamicColorList().size() / 2);
        double start = getTimer().getStart();
        int jump = (int) Math.ceil(size * start);
        // Controllers alternate between the two blends in groups of "jump" controllers.
        int jumpCounter = 0;
        int colorFlip = 0;
        int num = getDynamicColorList().size();
        for (int i = 0; i < num; i++) {
            int r1 = (int) (Color.red(next) + ((Color.red(from) - Color.red(next)) * signal));
            int g1 = (int) (Color.green(next) + ((Color.green(from) - Color.green(next)) * signal));
            int b1 = (int) (Color.blue(next) + ((Color.blue(from) - Color.blue(next)) * signal));
            int r2 = (int) (Color.red(from) + ((Color.red(next1) - Color.red(from)) * signal));
            int g2 = (int) (Color.green(from) + ((Color.green(next1) - Color.green(from)) * signal));
            int b2 = (int) (Color.blue(from) + ((Color.blue(next1) - Color.blue(from)) * signal));
            // Keeps jumpCounter from moving past the list size.
            if (jumpCounter >= getDynamicColorList().size()) {
                jumpCounter = getDynamicColorList().size();
            }
            // Each time i reaches jumpCounter, the group flips and the next flip is set jump
            // places further on. With jump 2, controllers 0–1 take the first blend, 2–3 the second
            // and 4–5 the first again. When jump is 0, as with a single controller, only
            // controller 0 flips and it takes the first blend.
            if (i == jumpCounter) {
                colorFlip = colorFlip == 0 ? 1 : 0;
                jumpCounter = i + jump;
            }
            if (colorFlip != 0) {
                getDynamicColorList().get(i).setRgbAndApply(r1 * 255, g1 * 255, b1 * 255, canSend);
            } else {
                getDynamicColorList().get(i).setRgbAndApply(r2 * 255, g2 * 255, b2 * 255, canSend);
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
        // Moves the fade on by one colour and swaps which end a one-colour palette fades from.
        this.colorIndex++;
        this.phase = !this.phase;
        if (this.colorIndex >= getColors().length) {
            this.colorIndex = 0;
        }
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final ColorFadeEffect getInstance() {
            return ColorFadeEffect.getInstance();
        }
    }

    public static final ColorFadeEffect getInstance() {
        return ColorFadeEffect.instance;
    }

    @Override
    public void setLevel(float percent) {
        super.setLevel(percent);
    }

    @Override
    public int getMaxValue() {
        return 1193;
    }

    @Override
    public float getDelay() {
        return -1.0f;
    }
}
