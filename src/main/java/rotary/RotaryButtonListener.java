package rotary;

import android.view.View;

import com.gartaro.djapp.design.components.dasRotaryButton.DASRotaryButton;

/**
 * Receives taps and value changes of a DASRotaryButton.
 */
public interface RotaryButtonListener {

    /**
     * A tap on a button type; the listener decides the checked state.
     */
    void onButtonClicked(DASRotaryButton button);

    /**
     * The value changed by a drag or a restored state.
     */
    default void onValueChanged(View button, int value, int minValue, int maxValue) {
    }

    /**
     * The finger left a slider type.
     */
    default void onStopTrackingTouch(View button, int value, int minValue, int maxValue) {
    }
}
