package slider;

import android.view.View;

import com.gartaro.djapp.design.components.dasSlider.DASSlider;

/**
 * Receives touch down, move and up events, plus reset and mode changes of a DASSlider.
 */
public interface SliderListener {
    void onTouchDown(View sliderContainer, int touchId, int y, int actionId);
    void onTouchMove(View sliderContainer, int touchId, int y, int actionId);
    void onTouchUp(View sliderContainer, int touchId, int y, int actionId);
    void onSliderReset(DASSlider das_slider);
    void onSliderModeChanged(DASSlider das_slider, SliderMode oldMode, SliderMode newMode);
}
