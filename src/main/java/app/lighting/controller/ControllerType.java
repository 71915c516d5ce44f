/*
 * Lists the kinds of controller, each with a display label and the ManagerType it belongs to.
 * BaseController takes its type from the manager and uses the label as its name. A controller's
 * kind can be told from its label, but not always from its manager, because several constants
 * share one ManagerType.
 */
package app.lighting.controller;

import app.fixture.manager.ManagerType;

public enum ControllerType {
    CONTROLLER_NO_TYPE("No type", ManagerType.MANAGER_NO_TYPE),
    CONTROLLER_COLOR_CHANNELS("Color controller", ManagerType.MANAGER_COLOR_CHANNELS),
    CONTROLLER_EXTRA_COLOR_CHANNELS("Extra color controller", ManagerType.MANAGER_EXTRA_COLOR_CHANNELS),
    CONTROLLER_PAN_TILT_CHANNELS("Pan tilt controller", ManagerType.MANAGER_PAN_TILT_CHANNELS),
    CONTROLLER_ROLLER_CHANNELS("Roller controller", ManagerType.MANAGER_ROLLER_CHANNELS),
    /**
     * The blade controller has no dedicated manager and reports MANAGER_NO_TYPE, the same manager
     * as CONTROLLER_NO_TYPE.
     */
    CONTROLLER_BLADE_CHANNELS("Blade controller", ManagerType.MANAGER_NO_TYPE),
    CONTROLLER_DIMMER_CHANNELS("Dimmer controller", ManagerType.MANAGER_DIMMER_CHANNELS),
    CONTROLLER_IRIS_CHANNELS("Iris controller", ManagerType.MANAGER_IRIS_CHANNELS),
    CONTROLLER_ZOOM_CHANNELS("Zoom controller", ManagerType.MANAGER_ZOOM_CHANNELS),
    CONTROLLER_SHUTTER_CHANNELS("Shutter controller", ManagerType.MANAGER_SHUTTER_CHANNELS),
    CONTROLLER_FOCUS_CHANNELS("Focus controller", ManagerType.MANAGER_FOCUS_CHANNELS),
    CONTROLLER_FROST_CHANNELS("Frost controller", ManagerType.MANAGER_FROST_CHANNELS),
    CONTROLLER_SPEED_CHANNELS("Speed controller", ManagerType.MANAGER_SPEED_CHANNELS),
    CONTROLLER_SMOKE_CHANNELS("Smoke controller", ManagerType.MANAGER_SMOKE_CHANNELS),
    CONTROLLER_GOBO("Gobo controller", ManagerType.MANAGER_GOBO_CHANNELS),
    CONTROLLER_GOBO_ROT("Gobo rot controller", ManagerType.MANAGER_GOBO_ROT_CHANNELS),
    CONTROLLER_GOBO_INDEX("Gobo index controller", ManagerType.MANAGER_GOBO_INDEX_CHANNELS),
    CONTROLLER_GOBO_SHAKE("Gobo shake controller", ManagerType.MANAGER_GOBO_SHAKE_CHANNELS),
    CONTROLLER_GOBO_WHEEL_ROT("Gobo wheel rot controller", ManagerType.MANAGER_GOBO_WHEEL_ROT_CHANNELS),
    CONTROLLER_GOBO_BOUNCE("Gobo bounce controller", ManagerType.MANAGER_GOBO_BOUNCE_CHANNELS),
    CONTROLLER_PRISM("Prism controller", ManagerType.MANAGER_PRISM_CHANNELS),
    CONTROLLER_PRISM_ROT("Prism rot controller", ManagerType.MANAGER_PRISM_ROT_CHANNELS),
    CONTROLLER_PRISM_INDEX("Prism index controller", ManagerType.MANAGER_PRISM_INDEX_CHANNELS),
    /**
     * Both virtual controllers share their managers with the dimmer and shutter controllers, so
     * getManager alone cannot tell them apart.
     */
    VIRTUAL_CONTROLLER_DIMMER_CHANNELS("Virtual dimmer controller", ManagerType.MANAGER_DIMMER_CHANNELS),
    VIRTUAL_CONTROLLER_SHUTTER_CHANNELS("Virtual shutter controller", ManagerType.MANAGER_SHUTTER_CHANNELS),
    CONTROLLER_SIMPLE_COLOUR("Simple colour controller", ManagerType.MANAGER_SIMPLE_COLOUR);

    private final String label;
    private final ManagerType manager;

    /**
     * Label and manager are fixed per constant and cannot change after the enum is loaded.
     */
    ControllerType(String label, ManagerType manager) {
        this.label = label;
        this.manager = manager;
    }

    public ManagerType getManager() {
        return this.manager;
    }

    public String getLabel() {
        return this.label;
    }
}
