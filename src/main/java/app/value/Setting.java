/*
 * Exposes one process-wide Setting, chosen by Platforms.current.defaultSetting() when the class
 * initialises, after DEFAULT is built. Default holds no value itself: its getValue returns the
 * platform instance's value through the static getInstance it inherits.
 */
package app.value;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import runtime.Platforms;

public abstract class Setting {
    public static final Default DEFAULT = new Default(null);
    private static final Setting instance = Platforms.current.defaultSetting();

    public Setting() {
    }

    public static Setting getInstance() {
        return instance;
    }

    public abstract int getValue();

    public static final class Default extends Setting implements Serializable {
        private Default() {
        }

        public Default(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @Override // app.value.Setting
        public int getValue() {
            return Setting.Default.getInstance().getValue();
        }
    }

}
