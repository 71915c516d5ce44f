/*
 * Drives a timed change from one DmxDevice to one or more target devices and reports its lifecycle
 * to an optional listener. start records the source, appends the target and stamps the start time
 * from SystemClock.elapsedRealtime, so update must be given times from the same clock. Each update
 * either posts the finish once the duration has passed, or reports progress and rebuilds the
 * controller channel snapshot for subclasses. cancel ends the transition at once on the calling
 * thread.
 */
package app.transition;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import fixture.Channel;
import app.effect2.DmxDevice;
import app.lighting.controller.BaseController;

public abstract class Transition {

    /**
     * Bound to the Looper of the thread that constructs the transition, so a normal finish runs on
     * that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Milliseconds, matching the elapsedRealtime start time; with 0 the first update with
     * non-negative elapsed time finishes at once.
     */
    private int duration;
    private long startTime;
    private DmxDevice fromEffect;
    /**
     * Guarded by its own monitor; start appends without clearing, so targets build up until a
     * finish or cancel empties the list.
     */
    private ArrayList<DmxDevice> toEffects = new ArrayList<>();
    /**
     * Rebuilt on every update: current values of channels from added controllers, minus channels
     * of removed controllers.
     */
    private final HashMap<Channel, Integer> channelData = new HashMap<>();
    private final ArrayList<BaseController> addedControllers = new ArrayList<>();
    private final ArrayList<BaseController> removedControllers = new ArrayList<>();

    private boolean running;
    /**
     * False from start until finish or cancel has run.
     */
    private boolean ready = true;
    private TransitionListener listener;

    /**
     * Posted by update when time runs out; it finishes without cancel semantics.
     */
    private final Runnable finishRunnable = () -> finishDeferred(Transition.this);

    /**
     * Takes DmxDevice.lock, then the target list lock. The listener gets one finish or cancel call
     * per target, then the targets are cleared and the source is reset. With no source set, the
     * effects are left alone, but the transition is still marked stopped and ready.
     */
    private final void finishTransition(boolean isCancel) {
        synchronized (DmxDevice.lock) {
            DmxDevice dmxDevice = this.fromEffect;
            if (dmxDevice != null) {
                dmxDevice.removeTransition(this);
                synchronized (this.toEffects) {
                    for (DmxDevice dmxDevice2 : this.toEffects) {
                        dmxDevice2.removeTransition(this);
                        if (!isCancel) {
                            Log.d("DEBUG_DJ_APP", "Transition Finish : " + dmxDevice.getClass().getSimpleName() + " --> " + dmxDevice2.getClass().getSimpleName());
                            TransitionListener currentListener2 = this.listener;
                            if (currentListener2 != null && currentListener2 != null) {
                                currentListener2.onTransitionFinish(this, dmxDevice, dmxDevice2);
                            }
                        } else {
                            Log.d("DEBUG_DJ_APP", "Transition Cancel : " + dmxDevice.getClass().getSimpleName() + " --> " + dmxDevice2.getClass().getSimpleName());
                            TransitionListener currentListener = this.listener;
                            if (currentListener != null) {
                                Intrinsics.checkNotNull(currentListener);
                                currentListener.onTransitionCancel(this, dmxDevice, dmxDevice2);
                            }
                        }
                    }
                    this.toEffects.clear();
                    Unit unit = Unit.INSTANCE;
                }
                DmxDevice.stopDefaults(dmxDevice, false, 1, null);
            }
            this.running = false;
            this.ready = true;
            Unit unit2 = Unit.INSTANCE;
        }
    }

    /**
     * Additions run before removals, so a channel belonging to both an added and a removed
     * controller ends up absent; containsKey keeps one entry when controllers share a channel.
     */
    private final void updateChannelData() {
        Iterator<BaseController> it = this.addedControllers.iterator();
        while (it.hasNext()) {
            for (Channel channel : it.next().getChannels()) {
                if (!this.channelData.containsKey(channel)) {
                    this.channelData.put(channel, channel.getValue());
                }
            }
        }
        Iterator<BaseController> it2 = this.removedControllers.iterator();
        while (it2.hasNext()) {
            for (Channel channel2 : it2.next().getChannels()) {
                this.channelData.remove(channel2);
            }
        }
    }

    public final void addControllers(ArrayList<BaseController> dmxCtrls) {
        Intrinsics.checkNotNullParameter(dmxCtrls, "controllers");
        for (BaseController baseController : dmxCtrls) {
            // Duplicates are skipped by equals, so adding the same controller twice leaves one
            // entry.
            if (!this.addedControllers.contains(baseController)) {
                this.addedControllers.add(baseController);
            }
        }
    }

    /**
     * The snapshot itself is only emptied at the next update.
     */
    public final void clearControllers() {
        this.addedControllers.clear();
        this.removedControllers.clear();
    }

    public boolean update(long currentTime) {
        long elapsedTime = currentTime - this.startTime;
        // Cleared first, so after the finishing tick the snapshot stays empty.
        this.channelData.clear();
        if (elapsedTime >= ((long) this.duration)) {
            // Finish is posted rather than run here, so it happens on the handler's thread after
            // this call returns; false tells subclasses to skip their work.
            this.handler.post(this.finishRunnable);
            return false;
        }
        DmxDevice dmxDevice = this.fromEffect;
        if (!(this.listener == null || dmxDevice == null)) {
            // Whole percent, truncated: 750 ms of 2000 ms gives 37.5, stored as 37.
            float progress = (int) (elapsedTime * 100.0f / this.duration);
            synchronized (this.toEffects) {
                for (DmxDevice dmxDevice2 : this.toEffects) {
                    TransitionListener currentListener = this.listener;
                    Intrinsics.checkNotNull(currentListener);
                    currentListener.onTransitionProgress(this, dmxDevice, dmxDevice2, progress);
                }
                Unit unit = Unit.INSTANCE;
            }
        }
        updateChannelData();
        return true;
    }

    /**
     * A null target is allowed: it is not added, is not reset, and the listener gets null as the
     * target.
     */
    public final void start(DmxDevice fromEffect2, DmxDevice toEffect2) {
        Intrinsics.checkNotNullParameter(fromEffect2, "fromEffect");
        this.ready = false;
        this.startTime = SystemClock.elapsedRealtime();
        this.fromEffect = fromEffect2;
        if (toEffect2 != null) {
            synchronized (this.toEffects) {
                this.toEffects.add(toEffect2);
            }
        }
        if (toEffect2 != null) {
            Log.d("DEBUG_DJ_APP", "Transition : " + fromEffect2.getClass().getSimpleName() + " --> " + toEffect2.getClass().getSimpleName());
        } else {
            Log.d("DEBUG_DJ_APP", "Transition : " + fromEffect2.getClass().getSimpleName() + " --> NOTHING");
        }
        if (toEffect2 != null) {
            toEffect2.requestReset();
        }
        this.running = true;
        TransitionListener transitionListener = this.listener;
        if (transitionListener != null) {
            transitionListener.onTransitionStart(this, fromEffect2, toEffect2);
        }
    }

    private static final void finishDeferred(Transition this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.finishTransition(false);
    }

    public final void cancel() {
        finishTransition(true);
    }

    protected final HashMap<Channel, Integer> getChannelData() {
        return this.channelData;
    }

    public final int getDuration() {
        return this.duration;
    }

    protected final DmxDevice getFromEffect() {
        return this.fromEffect;
    }

    /**
     * The live list is returned; update and finishTransition hold its monitor while iterating it,
     * as ChannelFadeTransition does.
     */
    protected final ArrayList<DmxDevice> getToEffects() {
        return this.toEffects;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final void setDuration(int i) {
        this.duration = i;
    }

    public final void setListener(TransitionListener transitionListener) {
        this.listener = transitionListener;
    }
}
