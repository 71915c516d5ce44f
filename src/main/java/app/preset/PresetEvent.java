package app.preset;

import java.util.List;
import java.util.Map;

import app.alratro.ChannelOverride;

/**
 * Posted when a preset has been applied to the live screen: its saved view states, by view uid.
 */
public class PresetEvent {
    private final Map<String, List<ChannelOverride>> values;

    public PresetEvent(Map<String, List<ChannelOverride>> values) {
        this.values = values;
    }

    public Map<String, List<ChannelOverride>> getValues() {
        return values;
    }
}
