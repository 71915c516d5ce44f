/*
 * Maps the numeric preset-type and channel-type codes of library files to enum constants, each
 * paired with the ControllerType that drives it. Callers turn a file's code into a constant with
 * fromValue and then ask that constant for its controller type. The shared interface lets a preset
 * type or a channel type stand wherever only that controller type is needed. Several codes share
 * one controller type, so the mapping goes one way only: a controller type does not tell which
 * code it came from.
 */
package lighting.library;

import app.lighting.controller.ControllerType;

/**
 * A kind of library channel or preset, and the type of the controller that drives it.
 */
public interface ChannelParameter {
    ControllerType getControllerType();

    /**
     * Preset types (SSLPRESETTYPE in a library file).
     */
    enum AttributeName implements ChannelParameter {
        SSL_PR_DIMMER(1, ControllerType.CONTROLLER_DIMMER_CHANNELS),
        /**
         * Codes 2 to 6 all map to the shutter controller. For example, fromValue(4) gives
         * SSL_PR_SHUTTER_STROB, whose controller type is the same as that of code 2, so only the
         * constant tells these presets apart.
         */
        SSL_PR_SHUTTER_OPEN(2, ControllerType.CONTROLLER_SHUTTER_CHANNELS),
        SSL_PR_SHUTTER_CLOSED(3, ControllerType.CONTROLLER_SHUTTER_CHANNELS),
        SSL_PR_SHUTTER_STROB(4, ControllerType.CONTROLLER_SHUTTER_CHANNELS),
        SSL_PR_SHUTTER_STROB_OFF(5, ControllerType.CONTROLLER_SHUTTER_CHANNELS),
        SSL_PR_SHUTTER_FLASH(6, ControllerType.CONTROLLER_SHUTTER_CHANNELS),
        SSL_PR_COLOR(7, ControllerType.CONTROLLER_COLOR_CHANNELS),
        SSL_PR_GOBO_INDEX(8, ControllerType.CONTROLLER_GOBO),
        SSL_PR_GOBO_ROT(9, ControllerType.CONTROLLER_GOBO_ROT),
        SSL_PR_GOBO_WHEEL_ROT(10, ControllerType.CONTROLLER_GOBO_WHEEL_ROT),
        /** Rotation stop; read by the rotation controllers from the channel's presets. */
        SSL_PR_ROT_OFF(11, ControllerType.CONTROLLER_NO_TYPE),
        SSL_PR_PRISM(12, ControllerType.CONTROLLER_PRISM),
        SSL_PR_PRISM_ROT(13, ControllerType.CONTROLLER_PRISM_ROT),
        SSL_PR_IRIS(14, ControllerType.CONTROLLER_IRIS_CHANNELS),
        SSL_PR_IRIS_PULSE(15, ControllerType.CONTROLLER_IRIS_CHANNELS),
        SSL_PR_ROLLER_TILT(16, ControllerType.CONTROLLER_ROLLER_CHANNELS),
        SSL_PR_SMOKE(17, ControllerType.CONTROLLER_SMOKE_CHANNELS);

        /**
         * This is the code as written in the file. Codes 1 to 17 each appear once, so the first
         * match in fromValue is the only match.
         */
        private final int value;
        private final ControllerType controllerType;

        AttributeName(int value, ControllerType controllerType) {
            this.value = value;
            this.controllerType = controllerType;
        }

        @Override
        public ControllerType getControllerType() {
            return controllerType;
        }

        /**
         * @throws IllegalArgumentException for a code no preset type has
         */
        public static AttributeName fromValue(int value) {
            // Scans all constants in declaration order. With a code outside 1 to 17, such as 0 or
            // 18, the loop ends without a match and the exception message names that code.
            for (AttributeName name : values()) {
                if (name.value == value) {
                    return name;
                }
            }
            throw new IllegalArgumentException("Unknown preset type " + value);
        }
    }

    /**
     * Channel types (SSLCHANNELTYPE in a library file).
     */
    enum ChannelType implements ChannelParameter {
        SSL_CH_UNDEF(0, ControllerType.CONTROLLER_NO_TYPE),
        /**
         * Pan and tilt share one controller type, so getControllerType cannot tell them apart;
         * only the constant itself can.
         */
        SSL_CH_PAN(1, ControllerType.CONTROLLER_PAN_TILT_CHANNELS),
        SSL_CH_TILT(2, ControllerType.CONTROLLER_PAN_TILT_CHANNELS),
        SSL_CH_SHUTTER(3, ControllerType.CONTROLLER_SHUTTER_CHANNELS),
        SSL_CH_COLOR(4, ControllerType.CONTROLLER_COLOR_CHANNELS),
        SSL_CH_GOBO(5, ControllerType.CONTROLLER_GOBO),
        SSL_CH_GOBO_ROT(6, ControllerType.CONTROLLER_GOBO_ROT),
        SSL_CH_DIMMER(7, ControllerType.CONTROLLER_DIMMER_CHANNELS),
        SSL_CH_PRISM(8, ControllerType.CONTROLLER_PRISM),
        SSL_CH_PRISM_ROT(9, ControllerType.CONTROLLER_PRISM_ROT),
        SSL_CH_IRIS(10, ControllerType.CONTROLLER_IRIS_CHANNELS),
        SSL_CH_ZOOM(11, ControllerType.CONTROLLER_ZOOM_CHANNELS),
        SSL_CH_FOCUS(12, ControllerType.CONTROLLER_FOCUS_CHANNELS),
        SSL_CH_FROST(13, ControllerType.CONTROLLER_FROST_CHANNELS),
        SSL_CH_SPEED(14, ControllerType.CONTROLLER_SPEED_CHANNELS),
        SSL_CH_SMOKE(15, ControllerType.CONTROLLER_SMOKE_CHANNELS),
        SSL_CH_ROLLER_X(16, ControllerType.CONTROLLER_ROLLER_CHANNELS),
        SSL_CH_ROLLER_Y(17, ControllerType.CONTROLLER_ROLLER_CHANNELS),
        /**
         * The codes jump from 17 to 20 here, and again after 22 and after 27. Codes 18, 19, 23, 24
         * and 28 to 30 therefore have no constant, and fromValue throws for them.
         */
        SSL_CH_CYAN(20, ControllerType.CONTROLLER_COLOR_CHANNELS),
        SSL_CH_MAGENTA(21, ControllerType.CONTROLLER_COLOR_CHANNELS),
        SSL_CH_YELLOW(22, ControllerType.CONTROLLER_COLOR_CHANNELS),
        SSL_CH_RED(25, ControllerType.CONTROLLER_COLOR_CHANNELS),
        SSL_CH_GREEN(26, ControllerType.CONTROLLER_COLOR_CHANNELS),
        SSL_CH_BLUE(27, ControllerType.CONTROLLER_COLOR_CHANNELS),
        /** White, amber, UV... beside the colour mix. */
        SSL_CH_EXTRA_COLOUR(31, ControllerType.CONTROLLER_EXTRA_COLOR_CHANNELS),
        /** Never in a file: the software strobe given to fixtures without a shutter. */
        SSL_CH_VIRTUAL_STROBE(-1, ControllerType.VIRTUAL_CONTROLLER_SHUTTER_CHANNELS);

        private final int value;
        private final ControllerType controllerType;

        ChannelType(int value, ControllerType controllerType) {
            this.value = value;
            this.controllerType = controllerType;
        }

        @Override
        public ControllerType getControllerType() {
            return controllerType;
        }

        /**
         * @throws IllegalArgumentException for a code no channel type has
         */
        public static ChannelType fromValue(int value) {
            // This is the same linear scan as for preset types. The Mode constructor passes the
            // parsed SSLCHANNELTYPE straight in, so an unlisted code there makes reading that
            // channel throw.
            for (ChannelType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Unknown channel type " + value);
        }
    }
}
