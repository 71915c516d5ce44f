package events;

import java.util.HashMap;

/**
 * Posted with the channel overrides of a project once they have been restored into the channel
 * editor.
 */
public class ChannelOverridesEvent {
    private final HashMap<String, String> overrides;

    public ChannelOverridesEvent(HashMap<String, String> overrides) {
        this.overrides = overrides;
    }
}
