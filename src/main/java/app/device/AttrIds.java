/*
 * Gives each custom view's R.styleable attribute array another name; each field refers to the same
 * array as its styleable, so the matching R.styleable index constants apply to it unchanged.
 */
package app.device;

import com.gartaro.djapp.R;

/**
 * Attribute arrays of the custom views: the styleables of res/values/attrs.xml.
 */
public final class AttrIds {
    public static final int[] attrSetAmber = R.styleable.DASDipSwitch;
    public static final int[] attrSetBasil = R.styleable.DASLevel;
    public static final int[] attrSetClover = R.styleable.DASPanTiltGrid;
    public static final int[] attrSetElm = R.styleable.DASRotarySlider;
    public static final int[] attrSetFir = R.styleable.DASSlider;
    public static final int[] attrSetVale = R.styleable.DASButtonGroup;
    public static final int[] attrSetWillow = R.styleable.DASCircleButton;
    public static final int[] attrSetYarrow = R.styleable.DASColorWheel;
    public static final int[] rotaryButtonAttrs = R.styleable.DASRotaryButton;
}
