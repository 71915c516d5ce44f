package app.device;

import com.gartaro.djapp.R;

/**
 * Attribute array of the control wheel: its styleable in res/values/attrs.xml.
 */
public final class StyleableAttrs {
    public static final int[] attrSetZephyr = R.styleable.DASControlWheel;
}
