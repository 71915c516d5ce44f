package effects;

import app.lighting.controller.RgbController;

import java.util.ArrayList;

import app.effect2.DmxDevice;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

/**
 * Base class for all color-driven effects. Handles the color arrays, the static/dynamic
 * controller lists and the settings shared by the child effects.
 */
public abstract class BaseColorEffect extends DmxDevice {
    /**
     * Subclasses read this through isControllersActive() when they rebuild their controller lists.
     */
    private boolean controllersActive;
    private ArrayList<RgbController> dynamicColorList = new ArrayList<>();
    private ArrayList<RgbController> staticColorList = new ArrayList<>();
    private int[] staticColors = new int[0];
    private int[] colors = new int[0];

    /**
     * Updates the palette used by color-driven effects.
     */
    public final void setColors(int[] colors) {
        Intrinsics.checkNotNullParameter(colors, "colors");
        // The array is stored by reference, so callers should not change it after passing it in.
        synchronized (lock) {
            this.colors = colors;
            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Enables or disables dynamic controllers; effect implementations consult this flag
     * to decide which lists participate in rendering.
     */
    public final void setControllersActive(boolean active) {
        this.controllersActive = active;
        // The flag is stored before the lists are rebuilt, so the rebuild already sees the new
        // value.
        requestReset();
    }

    /**
     * Returns a new list holding the dynamic controllers first, then the static ones. Changing it
     * leaves both stored lists as they are.
     */
    @Override
    public ArrayList<? extends RgbController> getItems() {
        ArrayList<RgbController> controllers = new ArrayList<>();
        for (RgbController c : this.dynamicColorList) {
            controllers.add(c);
        }
        for (RgbController c2 : this.staticColorList) {
            controllers.add(c2);
        }
        return controllers;
    }

    public final void setStaticColors(int[] staticsColors) {
        Intrinsics.checkNotNullParameter(staticsColors, "staticsColors");
        synchronized (lock) {
            this.staticColors = staticsColors;
            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Speed is multiplied by 4 before it is passed up, so 50 becomes 200. getMinSpeed() divides by
     * 4 to keep the reported floor in the caller's units.
     */
    @Override
    public void setSpeed(float percent) {
        super.setSpeed(percent * 4.0f);
    }

    public final boolean isActive() {
        return this.controllersActive;
    }

    public final int[] getColors() {
        return this.colors;
    }

    @Override
    public float getMinSpeed() {
        return super.getMinSpeed() / 4.0f;
    }

    protected final ArrayList<RgbController> getDynamicColorList() {
        return this.dynamicColorList;
    }

    protected final ArrayList<RgbController> getStaticColorList() {
        return this.staticColorList;
    }

    /**
     * Replaces the list object. The getters return the live list, so subclasses can also change it
     * in place.
     */
    protected final void setDynamicColorList(ArrayList<RgbController> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "<set-?>");
        this.dynamicColorList = arrayList;
    }

    protected final boolean isControllersActive() {
        return this.controllersActive;
    }

    public final int[] getStaticColors() {
        return this.staticColors;
    }

    public int getMaxValue() {
        return 2500;
    }

    public int getSpeedStep() {
        return 100;
    }

    public int getSpacing() {
        return 100;
    }

    public int getRange() {
        return 100;
    }

    public int getMinValue() {
        return 25;
    }

    public int getOffsetMin() {
        return 0;
    }

    public int getOffsetMax() {
        return 0;
    }

    public int getStartOffset() {
        return 0;
    }
}
