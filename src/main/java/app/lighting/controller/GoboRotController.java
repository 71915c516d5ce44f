/*
 * Drives gobo rotation channels. updateRotation writes rotation-off or gobo-index preset defaults
 * to rotation channels and bindings, but only when the controller's type is CONTROLLER_GOBO_ROT.
 * setRotationValue scales a rotation level into each binding's preset range. Both setters share
 * the fading and hasPending flags to decide how many writes to make before stopping: a single
 * write for a plain channel, two for a fine or coarse one. Each setter sends only when asked to.
 */
package app.lighting.controller;

import java.util.ArrayList;
import java.util.Iterator;

import fixture.Channel;
import fixture.ChannelBinding;
import fixture.Fixture;
import lighting.library.ChannelParameter;
import lighting.library.SslPreset;

public class GoboRotController extends BaseController {
    /**
     * Set by the apply methods to whether the channel in hand is fine or coarse; computeOutput
     * reads it, so it must be set before that call.
     */
    private boolean fading = false;
    /**
     * Reset before each scan; it marks that one fine or coarse write has already happened.
     */
    private boolean hasPending;

    public GoboRotController(Fixture f, ChannelParameter manager) {
        super(f, manager);
    }

    private int computeOutput(ChannelBinding cb, int value) {
        int lowByte = value & 255;
        int highByte = (value >> 8) & 255;
        // When fading is false the full value is divided by 255, so 65025 becomes 255; otherwise
        // the fine channel takes the low byte and the coarse channel the high byte.
        int output = this.fading ? cb.getChannel().getDefinition().isFine() ? lowByte : !cb.getChannel().getDefinition().isCoarse() && (cb.getChannel().getDefinition().isFine() || cb.getChannel().getDefinition().isCoarse()) ? 0 : highByte : value / 255;
        int output2 = (output * (cb.getSourceChannel().getDmxEnd() - cb.getSourceChannel().getDmxStart())) / (this.maxValue - this.minValue) + cb.getSourceChannel().getDmxStart();
        if (cb.getSourceChannel().getParamMax() < cb.getSourceChannel().getParamMin()) {
            return (cb.getSourceChannel().getDmxEnd() - output2) + cb.getSourceChannel().getDmxStart();
        }
        return output2;
    }

    private boolean applyToChannel(SslPreset source, Channel channel) {
        int lowByte = source.getDmxDefault() & 255;
        int highByte = (source.getDmxDefault() >> 8) & 255;
        this.fading = channel.getDefinition().isFine() || channel.getDefinition().isCoarse();
        int value = this.fading ? channel.getDefinition().isFine() ? lowByte : !channel.getDefinition().isCoarse() && (channel.getDefinition().isFine() || channel.getDefinition().isCoarse()) ? 0 : highByte : source.getDmxDefault();
        channel.setValue(value, false);
        // A plain channel stops the scan at once. A fine or coarse channel returns false the first
        // time and true the second time, so a split channel receives two matching presets, and the
        // second overwrites the first.
        if (!this.fading || this.hasPending) {
            return true;
        }
        this.hasPending = true;
        return false;
    }

    private boolean applyToFixtureChannel(ChannelBinding cb, int value) {
        this.fading = cb.getChannel().getDefinition().isFine() || cb.getChannel().getDefinition().isCoarse();
        cb.getChannel().setValue(computeOutput(cb, value), false);
        if (!this.fading || this.hasPending) {
            return true;
        }
        this.hasPending = true;
        return false;
    }

    public void updateRotation(boolean send) {
        // Controllers of any other type skip every write, and only the send step runs.
        if (getType() == ControllerType.CONTROLLER_GOBO_ROT) {
            ArrayList<Channel> gobo_rot = getChannelsByType(ChannelParameter.ChannelType.SSL_CH_GOBO_ROT);

            if (gobo_rot != null) {
                for (Channel gRot : gobo_rot) {
                    this.hasPending = false;

                    for (SslPreset ssl : gRot.getDefinition().getPresets()) {
                        if (ssl.getPresetType() == ChannelParameter.AttributeName.SSL_PR_ROT_OFF) {
                            if (applyToChannel(ssl, gRot)) {
                                break;
                            }
                        } else if (ssl.getPresetType() == ChannelParameter.AttributeName.SSL_PR_GOBO_INDEX) {
                            if (applyToChannel(ssl, gRot)) {
                                break;
                            }
                        }
                    }
                }
            }

            ArrayList<ChannelBinding> rot = this.dimmerChannelMap.get(ChannelParameter.AttributeName.SSL_PR_GOBO_ROT);
            if (rot != null) {
                for (ChannelBinding rots : rot) {
                    this.hasPending = false;

                    for (SslPreset ssl : rots.getChannel().getDefinition().getPresets()) {
                        if (ssl.getPresetType() == ChannelParameter.AttributeName.SSL_PR_ROT_OFF) {
                            if (applyToChannel(ssl, rots.getChannel())) {
                                break;
                            }
                        } else if (ssl.getPresetType() == ChannelParameter.AttributeName.SSL_PR_GOBO_INDEX) {
                            if (applyToChannel(ssl, rots.getChannel())) {
                                break;
                            }
                        }
                    }
                }
            }
        }

        if (send) {
            sendUpdate();
        }

    }

    public void setRotationValue(int rotation, boolean send) {
        this.level = rotation;
        ArrayList<ChannelBinding> rot = this.dimmerChannelMap.get(ChannelParameter.AttributeName.SSL_PR_GOBO_ROT);
        if (rot != null) {
            // hasPending is reset once for the whole loop. The loop skips effect-type bindings and
            // stops after the first non-effect binding if it is plain; if that binding is fine or
            // coarse, it stops after the next non-effect binding.
            this.hasPending = false;

            Iterator<ChannelBinding> itr = rot.iterator();
            ChannelBinding r;
            do {
                if (!itr.hasNext()) {
                    break;
                }
                r = itr.next();
            } while (r.getSourceChannel().isEffectType() || !applyToFixtureChannel(r, rotation));
        }

        if (send) {
            sendUpdate();
        }

    }

    public void refresh() {
        updateRotation(true);
    }

    public void setRotation(int rotation) {
        setRotationValue(rotation, true);
    }
}
