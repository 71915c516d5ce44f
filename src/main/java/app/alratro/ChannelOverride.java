package app.alratro;

import java.util.HashMap;

/**
 * One saved state of a view in a preset: the entries of its view state, with the ORDER and TIME
 * entries also kept as numbers.
 */
public class ChannelOverride {
    private HashMap<String, String> values = new HashMap<>();
    private int order;
    private int time;

    public HashMap<String, String> getValues() {
        return values;
    }

    public void setValues(HashMap<String, String> values) {
        this.values = values;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
