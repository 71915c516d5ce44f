package app.events;

import com.gartaro.djapp.design.components.DASArea;

/**
 * Posted when the channel overrides held by an area have changed.
 */
public class OverrideAreaEvent {
    private final DASArea area;

    public OverrideAreaEvent(DASArea area) {
        this.area = area;
    }

    public DASArea getArea() {
        return area;
    }
}
