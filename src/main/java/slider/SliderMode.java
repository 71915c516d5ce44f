/*
 * Three behaviours a slider can switch between, reported through onSliderModeChanged.
 */
package slider;

public enum SliderMode {

    SIMPLE,
    RESET,
    FIXED

}
