package pantilt;

import com.gartaro.djapp.design.components.dasPanTiltGrid.DASPanTiltGrid;

/**
 * Receives the touches on the points and limitations of a DASPanTiltGrid.
 */
public interface PanTiltGridListener {

    void onPointSelected(DASPanTiltGrid grid, PanTiltEvent point);

    /**
     * A point moved, was removed, or (with null) all points were cleared.
     */
    void onPointChanged(DASPanTiltGrid grid, PanTiltEvent point);

    void onLimitationSelected(DASPanTiltGrid grid, PanTiltLimitation limitation);

    /**
     * A limitation moved or was resized, or (with null) all limitations were cleared.
     */
    void onLimitationChanged(DASPanTiltGrid grid, PanTiltLimitation limitation);

    void onTouchReleased(DASPanTiltGrid grid);
}
