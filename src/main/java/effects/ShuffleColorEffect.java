/*
 * Gives each colour controller a fixed palette colour, with the palette laid out in blocks that
 * mirror from both ends of the list. reset() puts controllers without colour channels in the
 * static list, and puts ones with colour channels in the dynamic list only while controllers are
 * active. process() recomputes the layout and sends every controller its colour on each frame. It
 * ignores currentTime, and onSignal() only passes the signal on, so the colours change only when
 * the palettes or lists do.
 */
package effects;

import android.graphics.Color;

import java.util.ArrayList;

import fixture.Fixture;
import app.lighting.controller.ControllerType;
import app.lighting.controller.RgbController;
import signal.Ramp;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ShuffleColorEffect extends BaseColorEffect {
    public static final Factory factory = new Factory(null);
    private static ShuffleColorEffect instance = new ShuffleColorEffect();
    private int colorIndex;

    // Gives every controller a palette index; the palette is laid out symmetrically from both ends of the list.
    private final void applyShuffledColors(ArrayList<RgbController> controllers, int[] cols, boolean canSend) {
        this.colorIndex = 0;
        int[] indices = new int[controllers.size()];
        if (cols.length > 1) {
            int size = controllers.size();
            indices = new int[size];
            this.colorIndex = 0;
            int remainingColors = cols.length;
            // With fewer controllers than colours, perColor is 0, the loop is skipped and every
            // index stays 0. For example, two controllers and three colours both get cols[0].
            int perColor = size / remainingColors;
            int remaining = size;
            int position = 0;
            // Each pass fills perColor slots at the front with colorIndex and the mirrored slots
            // at the back with the colour the same distance from the palette's end. When one
            // colour is left, it takes every middle slot. Seven controllers and three colours give
            // 0,0,1,1,1,2,2; eight controllers and four colours give 0,0,1,1,2,2,3,3.
            while (perColor > 0) {
                if (remainingColors == 1) {
                    for (int j = 0; j < remaining; j++) {
                        indices[position + j] = this.colorIndex;
                    }
                    position += remaining;
                    perColor = 0;
                } else if (perColor * 2 <= remaining) {
                    for (int j = 0; j < perColor; j++) {
                        int index = position + j;
                        indices[index] = this.colorIndex;
                        indices[size - 1 - index] = cols.length - 1 - this.colorIndex;
                    }
                    position += perColor;
                    this.colorIndex++;
                    remaining -= perColor * 2;
                    remainingColors -= 2;
                } else if (remainingColors != 0) {
                    perColor = remaining / remainingColors;
                } else {
                    perColor = 0;
                }
            }
        }
        int controllerIndex = 0;
        for (RgbController controller : new ArrayList<>(controllers)) {
            int red;
            int green;
            int blue;
            // A one-colour palette paints every controller the same; an empty palette sends 0 for
            // every component. Components are multiplied by 255 before sending.
            if (cols.length == 1) {
                this.colorIndex = 0;
                int color = cols[0];
                red = Color.red(color);
                green = Color.green(color);
                blue = Color.blue(color);
            } else if (cols.length >= 2) {
                int color = cols[indices[controllerIndex]];
                red = Color.red(color);
                green = Color.green(color);
                blue = Color.blue(color);
            } else {
                blue = 0;
                red = 0;
                green = 0;
            }
            controllerIndex++;
            controller.setRgbAndApply(red * 255, green * 255, blue * 255, canSend);
        }
    }

    @Override
    protected void process(long currentTime, boolean canSend) {
        // With a static palette set, static controllers get it and dynamic ones get the main
        // palette; otherwise both lists use the main palette.
        if (getStaticColors().length != 0) {
            applyShuffledColors(getDynamicColorList(), getColors(), canSend);
            applyShuffledColors(getStaticColorList(), getStaticColors(), canSend);
        } else {
            applyShuffledColors(getStaticColorList(), getColors(), canSend);
            applyShuffledColors(getDynamicColorList(), getColors(), canSend);
        }
    }

    @Override
    protected void reset() {
        getDynamicColorList().clear();
        getStaticColorList().clear();
        for (Fixture fixture : getTracks()) {
            for (RgbController controller : fixture.<RgbController>getControllers(ControllerType.CONTROLLER_COLOR_CHANNELS)) {
                // Controllers with colour channels are left out entirely while controllers are
                // inactive.
                if (!controller.hasColorChannels()) {
                    getStaticColorList().add(controller);
                } else if (isControllersActive()) {
                    getDynamicColorList().add(controller);
                }
            }
        }
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final ShuffleColorEffect getInstance() {
            return ShuffleColorEffect.getInstance();
        }
    }

    public static final ShuffleColorEffect getInstance() {
        return ShuffleColorEffect.instance;
    }

    @Override
    public float getMinSpeed() {
        return -1.0f;
    }

    @Override
    public float getMaxSpeed() {
        return -1.0f;
    }

    @Override
    public void onSignal(Ramp signal, long currentTime) {
        Intrinsics.checkNotNullParameter(signal, "signal");
        super.onSignal(signal, currentTime);
    }

    @Override
    public float getDelay() {
        return -1.0f;
    }

    @Override
    public float getDuration() {
        return -1.0f;
    }

    @Override
    public void setSize(float percent) {
        super.setSize(percent);
    }

    @Override
    public void setScale(float percent) {
        super.setScale(percent);
    }

    @Override
    public void setLevel(float percent) {
        super.setLevel(percent);
    }

    @Override
    public void setSpeed(float percent) {
        super.setSpeed(percent);
    }
}
