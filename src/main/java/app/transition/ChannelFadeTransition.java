/*
 * Fades each channel of the source device toward a target value on every tick, in proportion to
 * elapsed time. It relies on Transition.update for timing and for refreshing the controller
 * channel snapshot, then writes interpolated values straight to the channels.
 */
package app.transition;

import kotlin.Unit;

import java.util.Iterator;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import fixture.Channel;
import app.effect2.DmxDevice;

public final class ChannelFadeTransition extends Transition {
    @Override
    public boolean update(long currentTime) {
        if (!super.update(currentTime)) {
            return false;
        }
        DmxDevice dmxDevice = getFromEffect();
        if (dmxDevice == null) {
            return false;
        }
        // The base check guarantees elapsed is below duration, so factor stays below 1; 500 ms
        // into a 2000 ms fade gives 0.25.
        float factor = (float) (currentTime - getStartTime()) / ((float) getDuration());
        for (Map.Entry entry : dmxDevice.getCounters().entrySet()) {
            Intrinsics.checkNotNullExpressionValue(entry, "fromEffect.channelTempDataStorage.entries");
            Channel channel = (Channel) ((Map.Entry) entry).getKey();
            int fromValue = ((Number) ((Map.Entry) entry).getValue()).intValue();
            float f = -1.0f;
            synchronized (getToEffects()) {
                Iterator<DmxDevice> it = getToEffects().iterator();
                // After this loop f holds the last target's counter for the channel, or -1 if that
                // target lacks it.
                while (true) {
                    if (it.hasNext()) {
                        Integer num = it.next().getCounters().get(channel);
                        if (num == null) {
                            // A target without this channel resets the value; later targets may set it again
                            f = -1.0f;
                        } else {
                            f = num.intValue();
                        }
                    } else {
                        Unit unit = Unit.INSTANCE;
                        break;
                    }
                }
            }
            // Channels held by added controllers keep the value captured at this tick instead of
            // fading to a target.
            Integer num2 = getChannelData().get(channel);
            if (num2 != null) {
                f = (float) num2.intValue();
            }
            boolean z = false;
            if (f == -1.0f) {
                z = true;
            }
            if (!z) {
                // From 100 toward 200 at factor 0.25 this sets 125; the cast truncates any
                // fraction.
                channel.setValue((int) (((float) fromValue) + (((float) (f - ((float) fromValue))) * factor)), false);
            }
        }
        return true;
    }
}
