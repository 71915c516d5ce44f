package buttons;

import com.gartaro.djapp.design.components.dasButtonGroup.DASButtonGroup;

/**
 * Receives taps and long presses on the items of a DASButtonGroup.
 */
public interface ButtonListener {

    /**
     * Called after the tapped item's selection has flipped.
     */
    void onItemClick(DASButtonGroup group, ButtonItem item);

    void onItemLongPress(DASButtonGroup group, ButtonItem item);
}
