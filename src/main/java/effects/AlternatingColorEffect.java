/*
 * Paints each colour controller with one palette colour, stepping through the palette from
 * controller to controller so neighbours differ. reset() sorts the fixtures' colour controllers
 * into a static and a dynamic list, and process() sends each list its palette through applyColors.
 * colorIndex is scratch state that applyColors rewinds to 0 on every call.
 */
package effects;

import android.graphics.Color;

import kotlin.Unit;

import java.util.ArrayList;

import fixture.Fixture;
import app.lighting.controller.ControllerType;
import app.lighting.controller.RgbController;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AlternatingColorEffect extends BaseColorEffect {
    public static final Factory factory = new Factory(null);
    /**
     * Built when the class loads; Factory.getInstance() and getInstance() both return this same
     * object.
     */
    private static AlternatingColorEffect instance = new AlternatingColorEffect();
    private int colorIndex;

    /**
     * The index is advanced before it is read, so a three-colour palette across four controllers
     * gives cols[1], cols[2], cols[0], cols[1]. A one-colour palette gives every controller
     * cols[0], and an empty palette leaves every component at 0. Despite their names, magenta
     * holds the red component, yellow the green and cyan the blue.
     */
    private final synchronized void applyColors(ArrayList<RgbController> controllers, int[] cols, boolean canSend) {
        int cyan = 0;
        int magenta = 0;
        int yellow = 0;
        this.colorIndex = 0;
        // The list's own lock is held while a copy is taken, and the loop then runs over that
        // copy.
        synchronized (controllers) {
            ArrayList list = new ArrayList(controllers);
            controllers = list;
            for (RgbController controller : controllers) {
                if (cols.length == 1) {
                    this.colorIndex = 0;
                    cyan = cols[0];
                    magenta = Color.red(cyan);
                    yellow = Color.green(cyan);
                    cyan = Color.blue(cyan);
                } else if (cols.length >= 2) {
                    this.colorIndex++;
                    if (this.colorIndex >= cols.length) {
                        this.colorIndex = 0;
                    }
                    cyan = cols[this.colorIndex];
                    magenta = Color.red(cyan);
                    yellow = Color.green(cyan);
                    cyan = Color.blue(cyan);
                }
                // Each 0–255 component is multiplied by 255 before it reaches the controller.
                controller.setRgbAndApply(magenta * 255, yellow * 255, cyan * 255, canSend);
            }
            Unit unit = Unit.INSTANCE;
        }
    }

    @Override
    protected void process(long currentTime, boolean canSend) {
        // With a static palette set, static controllers get it and dynamic ones get the main
        // palette; otherwise both lists share the main palette. Both getters return palettes with
        // saturation and brightness already applied.
        if (getStaticColors().length != 0) {
            applyColors(getStaticColorList(), getStaticColors(), canSend);
            applyColors(getDynamicColorList(), getColors(), canSend);
        } else {
            applyColors(getStaticColorList(), getColors(), canSend);
            applyColors(getDynamicColorList(), getColors(), canSend);
        }
    }

    @Override
    protected void reset() {
        getDynamicColorList().clear();
        getStaticColorList().clear();
        for (Fixture fixture : getTracks()) {
            for (RgbController controller : fixture.<RgbController>getControllers(ControllerType.CONTROLLER_COLOR_CHANNELS)) {
                // Controllers without colour channels always go to the static list. Ones with
                // colour channels are kept only while controllers are active and are left out
                // otherwise.
                if (!controller.hasColorChannels()) {
                    getStaticColorList().add(controller);
                } else if (isControllersActive()) {
                    getDynamicColorList().add(controller);
                }
            }
        }
    }

    @Override
    public ArrayList<? extends RgbController> getItems() {
        ArrayList<RgbController> controllers = new ArrayList<>();
        for (RgbController c : getDynamicColorList()) {
            controllers.add(c);
        }
        for (RgbController c2 : getStaticColorList()) {
            controllers.add(c2);
        }
        return controllers;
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
    public float getDuration() {
        return -1.0f;
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final AlternatingColorEffect getInstance() {
            return AlternatingColorEffect.getInstance();
        }
    }

    public static final AlternatingColorEffect getInstance() {
        return AlternatingColorEffect.instance;
    }

    @Override
    public float getDelay() {
        return -1.0f;
    }

    @Override
    public void setSpeed(float percent) {
        super.setSpeed(percent);
    }

    @Override
    public void setSize(float percent) {
        super.setSize(percent);
    }

    @Override
    public void setLevel(float percent) {
        super.setLevel(percent);
    }

    @Override
    public void setScale(float percent) {
        super.setScale(percent);
    }
}
