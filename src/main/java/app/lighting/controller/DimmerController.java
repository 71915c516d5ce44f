/*
 * Writes a dimmer level to a fixture's dimmer bindings and dimmer channels, and sends the result
 * when asked to. setDimmer stores the level before applyDimmer uses it, so getLevel reflects the
 * last request. setDimmerValue always sends.
 */
package app.lighting.controller;

import java.util.ArrayList;

import fixture.Channel;
import fixture.ChannelBinding;
import fixture.Fixture;
import lighting.library.ChannelParameter;

public class DimmerController extends BaseController {
    public void setFrozen(boolean z) {
    }

    void applyDimmer(int level, boolean send) {
        int lowByte = level & 255;
        int highByte = (level >> 8) & 255;
        ArrayList<ChannelBinding> dm = this.dimmerChannelMap.get(ChannelParameter.AttributeName.SSL_PR_DIMMER);

        if (dm != null) {
            for (ChannelBinding cb : dm) {
                int dimmerValue = cb.getChannel().getDefinition().isFine() || cb.getChannel().getDefinition().isCoarse() ? cb.getChannel().getDefinition().isFine() ? lowByte : !cb.getChannel().getDefinition().isCoarse() && (cb.getChannel().getDefinition().isFine() || cb.getChannel().getDefinition().isCoarse()) ? 0 : highByte : level / 255;
                // The byte or level / 255 is scaled into the source preset's DMX range. With DMX
                // start 10 and end 60 and the default span of 255, a plain channel at level 65025
                // gets 255 * 50 / 255 + 10 = 60; the inverted case turns this into 10.
                int output = ((dimmerValue * (cb.getSourceChannel().getDmxEnd() - cb.getSourceChannel().getDmxStart())) / (this.maxValue - this.minValue)) + cb.getSourceChannel().getDmxStart();
                // Inverted parameter range: mirror the output within the DMX range
                if (cb.getSourceChannel().getParamMax() < cb.getSourceChannel().getParamMin()) {
                    int offset = cb.getSourceChannel().getDmxEnd() - output;
                    output = cb.getSourceChannel().getDmxStart() + offset;
                }
                cb.getChannel().setValue(output, false);
            }
        }

        // Dimmer channels that have no binding are written the raw byte or level / 255, with no
        // range scaling.
        ArrayList<Channel> ch = this.colorChannelMap.get(ChannelParameter.ChannelType.SSL_CH_DIMMER);
        if (ch != null) {
            for (Channel sslch : ch) {
                sslch.setValue(sslch.getDefinition().isFine() ? lowByte : sslch.getDefinition().isCoarse() ? highByte : level / 255, false);
            }
        }
        if (send) {
            sendUpdate();
        }
    }

    public void setDimmer(int level, boolean send) {
        this.level = level;
        applyDimmer(level, send);
    }

    public DimmerController(Fixture f, ChannelParameter manager) {
        super(f, manager);
    }

    public void setDimmerValue(int level) {
        setDimmer(level, true);
    }
}
