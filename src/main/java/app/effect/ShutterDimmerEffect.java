/*
 * Blacks out the tracked fixtures. reset gathers the shutter, dimmer and colour controllers of
 * each track, real and virtual, into the shared controller list. Each process call then closes the
 * shutters, sets the dimmers to 0 and sets RGB to black.
 */
package app.effect;

import app.lighting.controller.BaseController;
import app.lighting.controller.ControllerType;
import app.lighting.controller.DimmerController;
import app.lighting.controller.RgbController;
import app.lighting.controller.ShutterEffect;
import fixture.Fixture;

import java.util.ArrayList;
import java.util.Iterator;

public final class ShutterDimmerEffect extends BaseEffect {
    private static ShutterDimmerEffect INSTANCE = new ShutterDimmerEffect();

    public final static ShutterDimmerEffectCompanion COMPANION2 = new ShutterDimmerEffectCompanion();

    private void addControllers(ControllerType type, ControllerType virtualType, Fixture fixture) {
        ArrayList<? extends BaseController> controller = fixture.getControllers(type);
        ArrayList<? extends BaseController> virtualController = fixture.getControllers(virtualType);
        // Either lookup may return null, which is skipped; the colour lookup passes a null virtual
        // type.
        if (controller != null) {
            getControllers().addAll(controller);
        }

        if (virtualController != null) {
            getControllers().addAll(virtualController);
        }
    }

    @Override
    public void process(long time, boolean force) {
        // Iterates while holding the list's own monitor.
        synchronized (getControllers()) {
            Iterator iter = getControllers().iterator();

            while (iter.hasNext()) {
                BaseController controller = (BaseController) iter.next();
                // The shutter test comes first, so a controller that is also a dimmer is closed
                // but not dimmed.
                if (controller instanceof ShutterEffect) {
                    ((ShutterEffect) controller).closeAllNow();
                } else if (controller instanceof DimmerController) {
                    ((DimmerController) controller).setDimmer(0, force);
                } else if (controller instanceof RgbController) {
                    ((RgbController) controller).setRgbAndApply(0, 0, 0, force);
                }
            }

        }
    }

    @Override
    public void reset() {
        // Clearing before refilling drops the controllers of tracks that are gone.
        this.getControllers().clear();
        Iterator iterator = this.getTracks().iterator();

        while (iterator.hasNext()) {
            Fixture fixture = (Fixture) iterator.next();
            this.addControllers(ControllerType.CONTROLLER_SHUTTER_CHANNELS,
                    ControllerType.VIRTUAL_CONTROLLER_SHUTTER_CHANNELS, fixture);
            this.addControllers(ControllerType.CONTROLLER_DIMMER_CHANNELS,
                    ControllerType.VIRTUAL_CONTROLLER_DIMMER_CHANNELS, fixture);
            this.addControllers(ControllerType.CONTROLLER_COLOR_CHANNELS, (ControllerType) null, fixture);
        }

    }

    public final static class ShutterDimmerEffectCompanion {
        private ShutterDimmerEffectCompanion() {
        }

        public final ShutterDimmerEffect getInstance() {
            return ShutterDimmerEffect.getInstance();
        }
    }

    /**
     * Returns the one instance created when the class loads.
     */
    public static final ShutterDimmerEffect getInstance() {
        return INSTANCE;
    }
}
