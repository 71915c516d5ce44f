/*
 * Callbacks for a colour wheel: a selector moved, the selection was cleared, or the wheel was
 * shown or hidden.
 */
package app.colorwheel;

import com.gartaro.djapp.design.components.dasColorWheel.DASColorWheel;

public interface ColorWheelListener {
    void onSelectorMoved(DASColorWheel pColorWheel, ColorSelector pColorSelector);

    void onSelectionCleared();

    void onWheelShown(DASColorWheel pColorWheel);

    void onWheelHidden(DASColorWheel pColorWheel);
}
