package store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.lighting.controller.BaseController;
import fixture.Channel;

/**
 * Levels kept between screens: one value per controller and one per channel. DJApplication holds
 * two of them, the dimmer levels (primaryStore) and the shutter levels (secondaryStore).
 */
public class DataStore {

    private final Map<BaseController, Integer> controllerValues = new LinkedHashMap<>();
    private final Map<Channel, Integer> channelValues = new LinkedHashMap<>();

    public synchronized void setControllerValue(BaseController controller, int value) {
        controllerValues.put(controller, value);
    }

    /**
     * Null when no value was stored for this controller.
     */
    public synchronized Integer getControllerValue(BaseController controller) {
        return controllerValues.get(controller);
    }

    public synchronized void setChannelValue(Channel channel, int value) {
        channelValues.put(channel, value);
    }

    /**
     * Null when no value was stored for this channel.
     */
    public synchronized Integer getChannelValue(Channel channel) {
        return channelValues.get(channel);
    }

    /**
     * The channels that hold a value, in the order they were first stored.
     */
    public synchronized Iterable<Channel> getChannels() {
        return new ArrayList<>(channelValues.keySet());
    }
}
