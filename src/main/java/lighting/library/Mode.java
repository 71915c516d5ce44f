package lighting.library;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * One channel of a library mode: name, type, 16-bit role, the beams it belongs to and its
 * presets. Read from an element of a mode in a library file:
 * {@code <SSLCHANNEL SSLCHANNELNAME="Pan" SSLCHANNELTYPE="1" SSLCHANNELCOARSE="1" SSLCHANNELBEAMS="0 1">}
 * with one SSLPRESET child per preset. The fine and coarse flags and the beam list are optional.
 */
public class Mode {
    private final int index;
    private final String name;
    private final ChannelParameter.ChannelType channelType;
    private final boolean fine;
    private final boolean coarse;
    private final List<Integer> priorities = new ArrayList<>();
    private final List<SslPreset> presets = new ArrayList<>();

    /**
     * @param index position of the channel in its mode, i.e. its offset from the fixture address
     */
    public Mode(Element e, int index) {
        this.index = index;
        name = e.getAttributeValue("SSLCHANNELNAME", "");
        channelType = ChannelParameter.ChannelType.fromValue(Integer.parseInt(e.getAttributeValue("SSLCHANNELTYPE")));
        fine = "1".equals(e.getAttributeValue("SSLCHANNELFINE"));
        coarse = "1".equals(e.getAttributeValue("SSLCHANNELCOARSE"));
        String beams = e.getAttributeValue("SSLCHANNELBEAMS", "").trim();
        if (!beams.isEmpty()) {
            for (String beam : beams.split("\\s+")) {
                priorities.add(Integer.parseInt(beam));
            }
        }
        for (Element preset : e.getChildren("SSLPRESET")) {
            presets.add(new SslPreset(preset));
        }
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public ChannelParameter.ChannelType getChannelType() {
        return channelType;
    }

    /**
     * Low byte of a 16-bit pair.
     */
    public boolean isFine() {
        return fine;
    }

    /**
     * High byte of a 16-bit pair.
     */
    public boolean isCoarse() {
        return coarse;
    }

    /**
     * Beam indexes this channel drives; empty for a channel shared by the whole fixture.
     */
    public List<Integer> getPriorities() {
        return priorities;
    }

    public List<SslPreset> getPresets() {
        return presets;
    }

    /**
     * The preset whose DMX range holds the value, or null.
     */
    public SslPreset findPreset(int dmxValue) {
        for (SslPreset preset : presets) {
            if (preset.getDmxStart() <= dmxValue && dmxValue <= preset.getDmxEnd()) {
                return preset;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "Channel " + index + " " + name + " " + channelType + " (" + presets.size() + " presets)\n";
    }
}
