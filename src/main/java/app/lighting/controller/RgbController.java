/*
 * Mixes a requested colour onto a fixture. If the fixture has a full red, green and blue set or a
 * full cyan, magenta and yellow set, applyColor writes the components directly, scaled by the
 * stored brightness. Otherwise setRgbAndApply chooses the nearest colour preset, first on each
 * colour-wheel channel and then among the colour bindings. Nearness is a weighted HSV distance.
 * fadeDisabled stops both setRgbAndApply and setBrightness from sending.
 */
package app.lighting.controller;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Iterator;

import fixture.Channel;
import fixture.ChannelBinding;
import fixture.Fixture;
import lighting.library.ChannelParameter;
import lighting.library.SslPreset;

public class RgbController extends BaseController {
    /**
     * Holds 8-bit components, because setRgbAndApply divides its inputs by 255 before storing
     * them.
     */
    private int[] rgb = {0, 0, 0};
    /**
     * Brightness on the 0..65025 scale; 65025 leaves the colour at full value.
     */
    private int fullScale = 65025;
    private float[] hsv = new float[3];
    private float[] hsvTarget = new float[3];
    private String label = "";
    private Boolean dirty = false;
    public boolean fadeDisabled;

    public RgbController(Fixture f, ChannelParameter manager) {
        super(f, manager);
    }

    void applyColor(int brightness, boolean send) {
        // hsvTarget keeps the unscaled colour; only hsv's value is then scaled by brightness /
        // 65025, so 65025 leaves the colour unchanged and about half of it roughly halves each
        // component.
        Color.RGBToHSV(rgb[0], rgb[1], rgb[2], hsv);
        hsvTarget[0] = hsv[0];
        hsvTarget[1] = hsv[1];
        hsvTarget[2] = hsv[2];
        hsv[2] = brightness * hsv[2] / 65025;
        int color = Color.HSVToColor(hsv);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        ArrayList<Channel> channels = this.colorChannelMap.get(ChannelParameter.ChannelType.SSL_CH_RED);
        if (channels != null) {
            for (Channel channel : channels) {
                channel.setValue(red, false);
            }
        }
        ArrayList<Channel> channels2 = this.colorChannelMap.get(ChannelParameter.ChannelType.SSL_CH_GREEN);
        if (channels2 != null) {
            for (Channel channel2 : channels2) {
                channel2.setValue(green, false);
            }
        }
        ArrayList<Channel> channels3 = this.colorChannelMap.get(ChannelParameter.ChannelType.SSL_CH_BLUE);
        if (channels3 != null) {
            for (Channel channel3 : channels3) {
                channel3.setValue(blue, false);
            }
        }
        ArrayList<Channel> channels4 = this.colorChannelMap.get(ChannelParameter.ChannelType.SSL_CH_CYAN);
        if (channels4 != null) {
            for (Channel channel4 : channels4) {
                // The subtractive channels take the complement: red 255 gives cyan 0, and red 0
                // gives cyan 255.
                channel4.setValue(255 - red, false);
            }
        }
        ArrayList<Channel> channels5 = this.colorChannelMap.get(ChannelParameter.ChannelType.SSL_CH_MAGENTA);
        if (channels5 != null) {
            for (Channel channel5 : channels5) {
                channel5.setValue(255 - green, false);
            }
        }
        ArrayList<Channel> channels6 = this.colorChannelMap.get(ChannelParameter.ChannelType.SSL_CH_YELLOW);
        if (channels6 != null) {
            for (Channel channel6 : channels6) {
                channel6.setValue(255 - blue, false);
            }
        }
        if (send) {
            sendUpdate();
        }
    }

    public ArrayList<SslPreset> collectPixels() {
        ArrayList<SslPreset> pixels = new ArrayList<>();
        // Returns an empty list until updateKeySets has set colorKeys.
        if (!(this.colorChannelMap == null || this.colorKeys == null)) {
            for (ChannelParameter.ChannelType key : this.colorKeys) {
                Iterator<Channel> it = this.colorChannelMap.get(key).iterator();
                while (it.hasNext()) {
                    pixels.addAll(it.next().getDefinition().getPresets());
                }
            }
            for (ChannelParameter.AttributeName dimmerKey : this.dimmerKeys) {
                Iterator<ChannelBinding> it2 = this.dimmerChannelMap.get(dimmerKey).iterator();
                while (it2.hasNext()) {
                    pixels.addAll(it2.next().getChannel().getDefinition().getPresets());
                }
            }
        }
        return pixels;
    }

    public boolean hasColorChannels() {
        // True when all three RGB channel types are present, or else when all three CMY types are
        // present.
        return (this.colorChannelMap.get(ChannelParameter.ChannelType.SSL_CH_RED) == null || this.colorChannelMap.get(ChannelParameter.ChannelType.SSL_CH_GREEN) == null || this.colorChannelMap.get(ChannelParameter.ChannelType.SSL_CH_BLUE) == null) ? this.colorChannelMap.get(ChannelParameter.ChannelType.SSL_CH_CYAN) != null && this.colorChannelMap.get(ChannelParameter.ChannelType.SSL_CH_MAGENTA) != null && this.colorChannelMap.get(ChannelParameter.ChannelType.SSL_CH_YELLOW) != null : true;
    }

    public void setBrightness(int level, boolean send) {
        this.fullScale = level;
        // This stores brightness on the same scale as fullScale, so a later setRgbAndApply reuses
        // it.
        applyColor(level, this.fadeDisabled ? false : send);
    }

    public void setRgbAndApply(int r, int g, int b, boolean send) {
        int[] values = this.rgb;
        // Inputs are on the 0..65025 scale: 65025 becomes 255 and 32512 becomes 127.
        values[0] = r / 255;
        values[1] = g / 255;
        values[2] = b / 255;
        // A fixture that can mix colour directly uses applyColor and skips preset matching.
        if (hasColorChannels()) {
            applyColor(this.fullScale, this.fadeDisabled ? false : send);
            return;
        }
        Color.RGBToHSV(values[0], values[1], values[2], this.hsv);
        float[] target = this.hsvTarget;
        float[] source = this.hsv;

        target[0] = source[0];
        target[1] = source[1];
        target[2] = source[2];

        // Pick the colour preset closest to the requested colour on each colour wheel channel
        ArrayList<Channel> channels = getChannelsByType(ChannelParameter.ChannelType.SSL_CH_COLOR);
        if (channels != null) {
            Iterator<Channel> it = channels.iterator();

            while (true) {
                if (!it.hasNext()) {
                    break;
                }

                Channel next = it.next();
                if (!next.getChannelType().equals(ChannelParameter.ChannelType.SSL_CH_COLOR)) {
                    continue;
                }

                double _distance = 99999.0;
                Iterator<SslPreset> presets = next.getDefinition().getPresets().iterator();

                while (presets.hasNext()) {
                    SslPreset preset = presets.next();
                    if (preset.getPresetType() != ChannelParameter.AttributeName.SSL_PR_COLOR) {
                        continue;
                    }
                    float[] hsv = preset.getHsv();
                    // The distance is 2 times the value difference, plus 0.4 times the saturation
                    // difference, plus 0.1 times the hue difference around the wheel. Hues 350 and
                    // 10 differ by min(340, 20) = 20, which adds 2.0.
                    double brightnessDiff = Math.abs(this.hsv[2] - hsv[2]) * 2.0f + 0.0f;
                    double satDiff = Math.abs(this.hsv[1] - hsv[1]);
                    double distance = (float) (brightnessDiff + satDiff * 0.4);
                    double hueDiff = Math.abs(this.hsv[0] - hsv[0]);
                    hueDiff = Math.min(hueDiff, 360.0 - hueDiff);
                    distance = (float) (distance + hueDiff * 0.1);
                    if (distance < _distance) {

                        // The preset is applied each time a closer one is found, so the channel
                        // ends on the closest preset, after some intermediate writes.
                        next.applyPreset(preset, false);
                        _distance = distance;
                    }
                }
            }
        }

        SslPreset best = null;
        double _distance = 99999.0;
        ChannelBinding binding = null;
        Channel bestChannel = null;
        Iterator<ChannelBinding> bindings = getFixtureChannels().iterator();

        while (bindings.hasNext()) {
            ChannelBinding channelBinding = bindings.next();
            // Once a best match exists, the scan stops at the first binding on a different
            // channel. The choice is therefore limited to the consecutive bindings of the first
            // channel that held a closer colour preset.
            if (bestChannel != null && bestChannel != channelBinding.getChannel()) {
                break;
            }

            SslPreset preset = channelBinding.getSourceChannel();
            if (preset.getPresetType() == ChannelParameter.AttributeName.SSL_PR_COLOR) {
                float[] hsv = preset.getHsv();
                double brightnessDiff = Math.abs(this.hsv[2] - hsv[2]) * 2.0f;

                double satDiff = Math.abs(this.hsv[1] - hsv[1]);

                double hueDiff = Math.abs(this.hsv[0] - hsv[0]);
                hueDiff = Math.min(hueDiff, 360.0 - hueDiff);
                double distanceFromCurrentColor = brightnessDiff + satDiff * 0.4 + hueDiff * 0.1;
                if (distanceFromCurrentColor < _distance) {
                    bestChannel = channelBinding.getChannel();
                    best = preset;
                    binding = channelBinding;
                    _distance = distanceFromCurrentColor;
                }
            }
        }

        if (!(best == null || binding == null)) {
            // Only the single closest binding preset is applied here.
            binding.getChannel().applyPreset(best, false);
        }
        if (send) {
            sendUpdate();
        }
    }

    /**
     * Stores the level that getLevel returns, without writing the channels.
     */
    public void storeLevel(int level) {
        this.level = level;
    }

    public void setRgb(int r, int g, int b) {
        setRgbAndApply(r, g, b, true);
    }
}
