package effects;

import android.graphics.Color;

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
     * The colours as rendered: the palettes above with the saturation and brightness applied.
     */
    private int[] shownStaticColors = new int[0];
    private int[] shownColors = new int[0];
    private int saturation = 100;
    private int brightness = 100;

    /**
     * Updates the palette used by color-driven effects.
     */
    public final void setColors(int[] colors) {
        Intrinsics.checkNotNullParameter(colors, "colors");
        // The array is stored by reference, so callers should not change it after passing it in.
        synchronized (lock) {
            this.colors = colors;
            this.shownColors = adjust(colors);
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
            this.shownStaticColors = adjust(staticsColors);
            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Speed is multiplied by 4 before it is passed up, so 50 becomes 200. getSpeed() and
     * getMinSpeed() divide by 4 to answer in the caller's units.
     */
    @Override
    public void setSpeed(float percent) {
        super.setSpeed(percent * 4.0f);
    }

    @Override
    public float getSpeed() {
        return super.getSpeed() / 4.0f;
    }

    public final boolean isActive() {
        return this.controllersActive;
    }

    public final int[] getColors() {
        return this.shownColors;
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
        return this.shownStaticColors;
    }

    /**
     * Saturation of the colours played, in percent of the palette's own.
     */
    public final void setSaturation(int percent) {
        synchronized (lock) {
            this.saturation = percent;
            this.shownColors = adjust(colors);
            this.shownStaticColors = adjust(staticColors);
        }
    }

    public final int getSaturation() {
        return this.saturation;
    }

    public int getMinSaturation() {
        return 0;
    }

    public int getMaxSaturation() {
        return 100;
    }

    /**
     * Brightness of the colours played, in percent of the palette's own.
     */
    public final void setBrightness(int percent) {
        synchronized (lock) {
            this.brightness = percent;
            this.shownColors = adjust(colors);
            this.shownStaticColors = adjust(staticColors);
        }
    }

    public final int getBrightness() {
        return this.brightness;
    }

    public int getMinBrightness() {
        return 0;
    }

    public int getMaxBrightness() {
        return 100;
    }

    /**
     * Range of the fade-in, in percent.
     */
    public int getMinFade() {
        return 0;
    }

    public int getMaxFade() {
        return 100;
    }

    private int[] adjust(int[] palette) {
        if (saturation == 100 && brightness == 100) {
            return palette;
        }
        int[] shown = new int[palette.length];
        float[] hsv = new float[3];
        for (int i = 0; i < palette.length; i++) {
            Color.colorToHSV(palette[i], hsv);
            hsv[1] = hsv[1] * saturation / 100f;
            hsv[2] = hsv[2] * brightness / 100f;
            shown[i] = Color.HSVToColor(Color.alpha(palette[i]), hsv);
        }
        return shown;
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
