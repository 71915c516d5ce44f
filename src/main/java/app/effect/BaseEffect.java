/*
 * Base type for the DMX effects. It keeps a colour list, the controllers a subclass gathers, an
 * active flag and an origin point. It also holds a fixed registry of three singleton effects,
 * which BaseEffectCompanion.getEffect looks up by index.
 */
package app.effect;

import android.graphics.Point;

import app.effect2.DmxDevice;
import app.lighting.controller.BaseController;

import java.util.ArrayList;

/**
 * Jeder DMX Effekt leitet von dieser Klasse ab
 */
public abstract class BaseEffect extends DmxDevice {

    /**
     * The registry order sets the index getEffect uses: 0 is colour, 1 is movement and 2 is
     * shutter/dimmer.
     */
    private static final BaseEffect[] effects = { ColorEffect.Companion.getInstance(),
            MovementEffect.COMPANION3.getInstance(), ShutterDimmerEffect.COMPANION2.getInstance() };

    public final static BaseEffectCompanion COMPANION = new BaseEffectCompanion();

    private int[] colors = new int[0];
    private ArrayList<BaseController> controllers = new ArrayList<>();

    private boolean active;

    /**
     * 32512 is 65025 / 2 rounded down, the middle of the 0..65025 (255 * 255) range the effects
     * write.
     */
    private android.graphics.Point origin = new Point(32512, 32512);

    public final void setColors(int[] colorsI) {
        // Writes share DmxDevice.lock with other DMX state; getColors hands out this same array,
        // not a copy.
        synchronized (DmxDevice.lock) {
            colors = colorsI;
        }
    }

    public final void setActive(boolean onState) {
        active = onState;
        // A reset is requested on every call, even when the value does not change.
        requestReset();
    }

    @Override
    public ArrayList<? extends BaseController> getItems() {
        // Returns a new list, so callers can add or remove entries without changing the effect's
        // own list; the controller objects themselves are shared.
        ArrayList<BaseController> helper = new ArrayList();
        helper.addAll(controllers);
        return helper;
    }

    public static BaseEffect[] getEffects() {
        return effects;
    }

    public final Point getOrigin() {
        return this.origin;
    }

    public final int[] getColors() {
        return this.colors;
    }

    protected final ArrayList<BaseController> getControllers() {
        return this.controllers;
    }

    public static final class BaseEffectCompanion {
        private BaseEffectCompanion() {
        }

        public final BaseEffect getEffect(int i) {
            // A negative index or one past the end gives null instead of throwing.
            return i >= 0 && i < getEffects().length ? getEffects()[i] : null;
        }
    }
}
