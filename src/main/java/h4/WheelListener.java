package h4;

import com.gartaro.djapp.design.components.dasControlWheel.DASControlWheel;

/**
 * Receives touches on the outer sections and inner buttons of a DASControlWheel.
 */
public interface WheelListener {
    void onSectionClicked(DASControlWheel wheel, WheelItem item);

    void onButtonClicked(DASControlWheel wheel, WheelItem item);
}
