/*
 * Callbacks a slider sends for each touch phase, with the current value and bounds, and for a
 * reset or a change between SliderMode values.
 */
package slider;

import android.view.View;

import com.gartaro.djapp.design.components.dasSlider.DASSlider;

public interface SliderListener {
    void onTouchDown(View sliderContainer, int value, int min, int max);
    void onTouchMove(View sliderContainer, int value, int min, int max);
    void onTouchUp(View sliderContainer, int value, int min, int max);
    void onSliderReset(DASSlider slider);
    void onSliderModeChanged(DASSlider slider, SliderMode oldMode, SliderMode newMode);
}
