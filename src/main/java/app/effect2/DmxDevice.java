package app.effect2;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.lighting.controller.BaseController;
import app.transition.Transition;
import fixture.Channel;
import fixture.Fixture;
import signal.LinearRamp;
import signal.Ramp;
import signal.SignalListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * All running effects share one static render loop. The runningEffects list and pause state are
 * guarded by the static lock.
 */
public abstract class DmxDevice implements SignalListener{

    public static final Companion companion = new Companion();

    /**
     * The fadeInRatio.
     */
    private float fadeInRatio;
    /**
     * The fadeOutRatio.
     */
    private float fadeOutRatio;
    /**
     * The listener.
     */
    private DmxDeviceListener listener;
    /**
     * Whether playback is paused.
     */
    private boolean paused;
    /**
     * Ramp which controls device playback. Default is a {@link LinearRamp}.
     */
    private Ramp timer;
    /**
     * List of transitions performed by this effect.
     */
    private final ArrayList<Transition> transitions;
    /**
     * The render-loop time when playback was paused, kept at full precision.
     */
    private long pauseTime;
    /**
     * The repeatCount.
     */
    private int repeatCount;
    /**
     * List of all tracks using this effect.
     */
    private ArrayList<Fixture> tracks;

    private boolean idle;
    /**
     * Phase offset between consecutive items, in periods.
     */
    private float phaseDelay;
    /**
     * How far the items fan out, 0..1; 0.5 keeps them together.
     */
    private float spread;
    private final HashMap<Channel, Integer> counters;
    private boolean resetPending;
    private float maxRate;

    private final Handler handler;

    /**
     * Initializes a newly created {@code DmxDevice} object.
     */
    protected DmxDevice() {
        super();
        this.tracks = new ArrayList<>();
        this.timer = new LinearRamp(this);
        this.fadeInRatio = 0.2F;
        this.fadeOutRatio = 0.2F;
        this.transitions = new ArrayList<>();
        this.idle = true;
        this.counters = new HashMap<>();
        this.maxRate = 4.0F;
        // A Handler built without a Looper binds to the constructing thread's Looper, so deferred
        // stops posted by the render loop run on that thread.
        this.handler = new Handler();
    }

    /**
     * Renders this effect for the given time.
     *
     * @param timestamp time of the current render loop
     * @param idle whether the effect has no running transition
     */
    protected abstract void process(long timestamp, boolean idle);

    /**
     * Marks this effect as paused, excluded from the render loop but maintains its current state for later re-addition.
     */
    public final void pause() {
        synchronized (lock) {
            this.paused = true;
            // Records the render loop's last pass time; start uses it to shift the timer forward
            // by the time spent paused.
            this.pauseTime = lastTime;
            Log.d("DEBUG_DJ_APP", "Pause effect : " + this.getClass().getSimpleName());
            if (this.listener != null) {
                DmxDeviceListener dmxDeviceListener = this.listener;
                Intrinsics.checkNotNull(dmxDeviceListener);
                dmxDeviceListener.onPause(this);
            }
        }
    }

    /**
     * Moves the internal {@link Ramp} to the given position and shifts its elapsed time accordingly.
     *
     * @param value a position value
     */
    public void scrub(float value) {
        float value1 = this.timer.getLastTime();
        float value2 = SystemClock.elapsedRealtime();
        // Pulls the elapsed base back in proportion to the position. For example, timer last 1000,
        // now 2000, duration 500, value 250: 250/500/4 = 0.125, so 2000 - 1000*0.125 = 1875.
        float value3 = value2 - (value2 - value1) * (value / this.getDuration() / 4.0F);
        this.timer.setPosition(value);
        this.timer.setElapsed((long) Math.abs(value3));
    }

    /**
     * Sets the list of tracks using this effect.
     *
     * @param value new tracks values
     */
    public final void setTracks(ArrayList<Fixture> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        synchronized (lock) {
            this.tracks = value;
        }
    }

    /**
     * Starts this effect looping the given number of times or indefinitely.
     * If the effect is paused, playback resumes from its current position.
     *
     * @param loopCount -1 is infinite, otherwise effect will stop after the specified number of times
     */
    public final void start(int loopCount) {
        this.repeatCount = loopCount;
        synchronized (lock) {
            if (!this.paused || !runningEffects.contains(this)) {
                // Restarts the timer period from now. Only an effect not yet in the list is reset
                // and registered; starting a running effect just restarts its period and replaces
                // repeatCount.
                this.timer.setLastTime(SystemClock.elapsedRealtime());
                if (!runningEffects.contains(this)) {
                    this.reset();
                    runningEffects.add(this);
                    this.onStart();
                    Log.d("DEBUG_DJ_APP", "Start effect : " + this.getClass().getSimpleName());
                    if (this.listener != null) {
                        DmxDeviceListener dmxDeviceListener = this.listener;
                        Intrinsics.checkNotNull(dmxDeviceListener);
                        dmxDeviceListener.onStart(this);
                    }
                }
            } else {
                // Pause length as render-loop time. For example, paused at 10000 and resumed at
                // 12500 moves the timer's lastTime forward 2500, so the paused span does not count
                // toward the period.
                long value = lastTime - this.pauseTime;
                this.timer.setElapsed(-1L);
                Ramp ramp = this.timer;
                ramp.setLastTime((long) (ramp.getLastTime() + value));
                Log.d("DEBUG_DJ_APP", "Resume effect : " + this.getClass().getSimpleName());
                if (this.listener != null) {
                    DmxDeviceListener dmxDeviceListener = this.listener;
                    Intrinsics.checkNotNull(dmxDeviceListener);
                    dmxDeviceListener.onResume(this);
                }
            }
            // Cleared in both branches, so a second start after resuming takes the unpaused path.
            this.paused = false;
        }
    }

    /**
     * Removes the effect from the render loop, optionally running one more loop for cleanup, or stopping immediately
     *
     * @param immediately flag indicating whether to only run one more loop to support cleanup or stop immediately
     */
    public final void stop(boolean immediately) {
        // Does not remove the effect now. A count of 1 drops to 0 at the next timer signal, and
        // the render loop then posts the real stop.
        if (immediately) {
            repeatCount = 1;
        } else {
            // Takes lock before transitions, the same order the render loop uses, so the two never
            // wait on each other.
            synchronized (lock) {
                synchronized (transitions) {
                    transitions.clear();
                }
                runningEffects.remove(this);
                // A stopped effect starts afresh next time, not as a paused one resuming.
                this.paused = false;
                Log.d("DEBUG_DJ_APP", "Stop effect : " + this.getClass().getSimpleName());
                if (DmxDevice.this.listener != null) {
                    DmxDeviceListener dmxDeviceListener = DmxDevice.this.listener;
                    Intrinsics.checkNotNull(dmxDeviceListener);
                    dmxDeviceListener.onStop(DmxDevice.this);
                }
            }
        }
    }

    /**
     * Captures the current value of every channel of this effect's items.
     */
    public final void saveCounters() {
        // A channel shared by several items keeps the last value read. The render loop clears the
        // map at the end of every pass.
        for (BaseController track : this.getItems()) {
            for (Channel channel : track.getChannels()) {
                this.counters.put(channel, channel.getValue());
            }
        }
    }

    /**
     * Adds a transition relative to another effect.  Both effects leave their idle state and the transition is
     * started before it is added to this effect.
     *
     * @param effect another effect that will receive the opposite transition phase.
     * @param effectTransition a transition for this and another effect.
     */
    public final void startTransition(DmxDevice effect, Transition effectTransition) {
        if (effectTransition == null) {
            return;
        }
        // Both effects leave idle before the transition starts, so their next process call already
        // sees idle as false.
        this.idle = false;
        if (effect != null) {
            effect.idle = false;
        }
        // The transition is started on every call, even when it is already in the list; the list
        // itself keeps no duplicates.
        effectTransition.start(this, effect);
        synchronized (this.transitions) {
            if (!this.transitions.contains(effectTransition)) {
                this.transitions.add(effectTransition);
            }
        }
    }

    /**
     * Removes an effect transition to place the effect in an idle state.
     *
     * @param effectTransition the transition used this effect in a cross-fade
     */
    public final void removeTransition(Transition effectTransition) {
        Intrinsics.checkNotNullParameter(effectTransition, "effectTransition");
        synchronized (this.transitions) {
            this.transitions.remove(effectTransition);
        }
        // Idle becomes true no matter how many other transitions remain in the list.
        this.idle = true;
    }

    /**
     * Decrements the repeat count each time the timer of this effect signals.
     *
     * @param target target.
     * @param timeStamp time stamp.
     */
    @Override
    public void onSignal(Ramp target, long timeStamp) {
        Intrinsics.checkNotNullParameter(target, "signal");
        // Signals from any ramp other than this effect's current timer leave the count unchanged.
        if (!Intrinsics.areEqual(target, this.timer)) {
            return;
        }
        int value = this.repeatCount;
        // Only counts of zero or more are decremented, so -1 keeps the effect looping
        // indefinitely.
        if (value > -1) {
            this.repeatCount = value - 1;
        }
    }

    /**
     * Gets the fadeInRatio.
     *
     * @return fadeInRatio.
     */
    public float getFadeInPercent() {
        // Stored as a ratio and exposed as a percent: the default 0.2 reads as 20.
        return this.fadeInRatio * 100;
    }

    /**
     * getFadeOutPercent.
     *
     * @return float
     */
    public float getFadeOutPercent() {
        return this.fadeOutRatio * 100;
    }

    /**
     * getMaxRate.
     *
     * @return float
     */
    public float getMaxRate() {
        return this.maxRate;
    }

    /**
     * Sets the fadeInRatio.
     *
     * @param value new fadeInRatio value.
     */
    public void setFadeInPercent(float value) {
        this.fadeInRatio = value / 100;
    }

    /**
     * Sets the fadeOutRatio.
     *
     * @param value new fadeOutRatio value.
     */
    public void setFadeOutPercent(float value) {
        this.fadeOutRatio = value / 100;
    }

    /**
     * Sets the rate.
     *
     * @param value new rate value.
     */
    public void setRatePercent(float value) {
        Ramp ramp = this.timer;
        // A percent of 100 gives a rate of 1.0.
        float value2 = value / 100.0F;
        ramp.setRate(value2);
    }

    /**
     * duration.
     *
     * @return float
     */
    public float getDuration() {
        return this.timer.getDuration();
    }

    /**
     * positionPercent.
     *
     * @return float
     */
    public float getPositionPercent() {
        return this.timer.getPosition() * 100;
    }

    /**
     * Sets the positionPercent.
     *
     * @param value new positionPercent value.
     */
    public void setPositionPercent(float value) {
        Ramp ramp = this.timer;
        float value2 = value / 100.0F;
        // A percent of 50 gives a position ratio of 0.5.
        ramp.setPositionRatio(value2);
    }

    /**
     * Gets the rate.
     *
     * @return rate.
     */
    public float getRatePercent() {
        return this.timer.getRate() * 100;
    }

    /**
     * Starts this effect looping indefinitely.
     */
    public void play() {
        this.start(-1);
    }

    /**
     * Stops this effect immediately.
     */
    public final void halt() {
        // Bit 0 of the mask selects the default for immediately, so this is stop(false): removal
        // from the loop now.
        stopDefaults(this, false, 1, null);
    }

    /**
     * Resets internal state and transition phase.  All subclasses must implement this method to clear any internal
     * state.
     */
    protected abstract void reset();

    /**
     * Resets the internal state of this effect.
     */
    public final void restart() {
        this.reset();
    }

    /**
     * Gets the items that are a part of this effect.
     *
     * @return an interface of the type supported by this effect.
     */
    public abstract ArrayList<? extends BaseController> getItems();

    /**
     * Sets the listener.
     *
     * @param value the listener
     */
    public final void setListener(DmxDeviceListener value) {
        this.listener = value;
    }

    /**
     * Gets the timer.
     *
     * @return the timer
     */
    public final Ramp getTimer() {
        return this.timer;
    }

    /**
     * Whether playback is paused.
     *
     * @return true if paused
     */
    public final boolean isPaused() {
        return this.paused;
    }

    /**
     * Sets the timer.
     *
     * @param value the timer
     */
    protected final void setTimer(Ramp value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.timer = value;
    }

    /**
     * Gets the tracks.
     *
     * @return list of tracks using this effect
     */
    public final ArrayList<Fixture> getTracks() {
        return this.tracks;
    }

    /**
     * Gets the repeatCount.
     *
     * @return the repeatCount
     */
    public final int getRepeatCount() {
        return this.repeatCount;
    }

    /**
     * Sets a flag to reset the effect on the next render loop.
     */
    public final void requestReset() {
        this.resetPending = true;
    }

    /**
     * Gets the map of channel values captured during the render loop, keyed by their fixture channel.
     *
     * @return the captured values
     */
    public final HashMap<Channel, Integer> getCounters() {
        return this.counters;
    }

    /**
     * Gets the fadeOutRatio.
     *
     * @return fadeOutRatio.
     */
    protected final float getFadeOutRatio() {
        return this.fadeOutRatio;
    }

    /**
     * Sets the fadeOutRatio.
     *
     * @param value new fadeOutRatio value.
     */
    protected final void setFadeOutRatio(float value) {
        this.fadeOutRatio = value;
    }

    /**
     * Sets the fadeInRatio.
     *
     * @param value new fadeInRatio value.
     */
    protected final void setFadeInRatio(float value) {
        this.fadeInRatio = value;
    }

    /**
     * Gets the fadeInRatio.
     *
     * @return fadeInRatio.
     */
    protected final float getFadeInRatio() {
        return this.fadeInRatio;
    }

    /**
     * Called when the effect has been added to the render loop, after its reset.
     */
    protected void onStart() {
    }

    /**
     * Whether the effect is out of the render loop.
     *
     * @return true if not running
     */
    public final boolean isIdle() {
        synchronized (lock) {
            return !runningEffects.contains(this);
        }
    }

    /**
     * Links the effect to the screen that follows its playback, and starts it looping if it is
     * not running yet.
     *
     * @param host receives the playback callbacks
     */
    public final void attach(DmxDeviceListener host) {
        setListener(host);
        if (isIdle()) {
            play();
        }
    }

    /**
     * Sets who receives the timer's signals (the effect itself by default).
     *
     * @param value the listener
     */
    public final void setListener(SignalListener value) {
        this.timer.setListener(value);
    }

    /**
     * Sets the speed: the timer period in milliseconds.
     *
     * @param value new speed
     */
    public void setSpeed(float value) {
        this.timer.setDuration(value);
    }

    /**
     * Gets the speed: the timer period in milliseconds.
     *
     * @return speed
     */
    public float getSpeed() {
        return this.timer.getDuration();
    }

    /**
     * Sets the timer period in milliseconds.
     *
     * @param value new duration
     */
    public final void setDuration(float value) {
        this.timer.setDuration(value);
    }

    /**
     * Lowest speed value the controls offer; the effect families narrow the range.
     */
    public int getMinValue() {
        return 0;
    }

    /**
     * Highest speed value the controls offer; the effect families narrow the range.
     */
    public int getMaxValue() {
        return Integer.MAX_VALUE / 4;
    }

    /**
     * Lowest speed, in timer milliseconds: the speed values are a quarter of the period.
     */
    public float getMinSpeed() {
        return getMinValue() * 4f;
    }

    /**
     * Highest speed, in timer milliseconds.
     */
    public float getMaxSpeed() {
        return getMaxValue() * 4f;
    }

    /**
     * Sets the lit part of the timer's period, in percent.
     *
     * @param percent new size
     */
    public void setSize(float percent) {
        this.timer.setStart(percent / 100f);
    }

    /**
     * Gets the lit part of the timer's period, in percent.
     *
     * @return size
     */
    public float getSize() {
        return this.timer.getStart() * 100f;
    }

    /**
     * Sets the peak of the timer's ramp, in percent.
     *
     * @param percent new level
     */
    public void setLevel(float percent) {
        this.timer.setEnd(percent / 100f);
    }

    /**
     * Sets the phase offset between consecutive items, in percent of a period.
     *
     * @param percent new scale
     */
    public void setScale(float percent) {
        setPhaseDelay(percent / 100f);
    }

    /**
     * Gets the phase offset between consecutive items as the controls show it, or -1 where the
     * effect has none.
     *
     * @return the delay, in periods
     */
    public float getDelay() {
        return this.phaseDelay;
    }

    public final float getPhaseDelay() {
        return this.phaseDelay;
    }

    public final void setPhaseDelay(float value) {
        this.phaseDelay = value;
    }

    public final float getSpread() {
        return this.spread;
    }

    public final void setSpread(float value) {
        this.spread = value;
    }

    /**
     * Default-argument bridge: bit 0 of mask makes immediately false, and any non-null obj is
     * rejected.
     */
    public static void stopDefaults(DmxDevice effect, boolean immediately, int mask, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: stop");
        } else {
            effect.stop((mask & 1) != 0 ? false : immediately);
        }
    }

    /**
     * Runs on the handler's thread, outside the render loop's iteration, so removing from
     * runningEffects cannot disturb that iterator.
     */
    private static void stopLater(DmxDevice effect) {
        Intrinsics.checkNotNullParameter(effect, "$effect");
        synchronized (lock) {
            if (effect.repeatCount == 0 && runningEffects.contains(effect)) {
                stopDefaults(effect, false, 1, null);
            }
        }
    }

    /**
     * Shared interpolation helpers and control of the render thread.
     */
    public static final class Companion {

        public final double logInterpolate(double x, double a, double b) {
            // Linear in log1p space: returns a when x equals a and b when x equals b. When a
            // equals b, d is 0/0, so the result is NaN.
            double d = (Math.log1p(b) - Math.log1p(a)) / (b - a);
            return Math.expm1(Math.log1p(a) + d * (x - a));
        }

        /**
         * Undoes logInterpolate for the same a and b, returning the original x.
         */
        public final double inverseLogInterpolate(double x, double a, double b) {
            double d = (Math.log1p(b) - Math.log1p(a)) / (b - a);
            return (Math.log1p(x) - Math.log1p(a)) / d + a;
        }

        /**
         * Creates the render thread if there is none or it has terminated, and starts it if the loop is stopped.
         */
        public final void startThread() {
            // A terminated Thread cannot be started again, so a fresh one is created.
            if (DmxDevice.getThread() == null || DmxDevice.getThread().getState() == Thread.State.TERMINATED) {
                DmxDevice.setThread(new Thread(DmxDevice.getRunnable()));
            }
            if (DmxDevice.isStopped()) {
                DmxDevice.setStopped(false);
                Thread renderThread = DmxDevice.getThread();
                Intrinsics.checkNotNull(renderThread);
                // If the old thread has not yet left its loop, clearing stopped lets it keep
                // running, and only a NEW thread is started.
                if (renderThread.getState() == Thread.State.NEW) {
                    Thread newThread = DmxDevice.getThread();
                    Intrinsics.checkNotNull(newThread);
                    newThread.start();
                }
            }
        }

        /**
         * Stops the render loop.
         */
        public final void stopThread() {
            if (DmxDevice.isStopped()) {
                // Stopping an already stopped loop is only logged; stopped still ends up true.
                Log.e("DEBUG_DJ_APP", "Effect thread error");
            }
            DmxDevice.setStopped(true);
        }

        private Companion() {
        }
    }

    /**
     * list of all active effects.
     */
    private static final ArrayList<DmxDevice> runningEffects = new ArrayList<>();

    /** Synchronization object */
    public static final Object lock = new Object();

    /**
     *  Whether the render thread is stopped or needs to be started.
     */
    private static boolean stopped = true;

    /**
     * The last time the render loop ran
     */
    private static long lastTime;

    /**
     * Interval between render loops
     */
    private static final int interval = 30;

    /**
     * Runs the render loop.
     */
    private static final Runnable runnable = () -> runLoop();

    /**
     * Render thread object.
     */
    private static Thread thread = null;

    /**
     * Steps through the list of effects, generating their DMX values and resetting them as necessary.
     */
    private static final void runLoop() {
        while (!stopped) {
            // One timestamp per pass, so every effect, timer and transition in the pass sees the
            // same time.
            renderPass(SystemClock.elapsedRealtime());
            // Paces passes to 30 ms in 15 ms sleeps; a pass longer than 30 ms starts the next one
            // at once. Interrupts are ignored, and only stopped ends the loop.
            while (SystemClock.elapsedRealtime() - lastTime < interval) {
                try {
                    Thread.sleep(15);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * One pass of the render loop at the given time.
     */
    static void renderPass(long now) {
        lastTime = now;
        synchronized (lock) {
            Iterator<DmxDevice> effectIterator = runningEffects.iterator();
            while (effectIterator.hasNext()) {
                DmxDevice effect = effectIterator.next();
                long time = lastTime;
                if (!effect.paused) {
                    // The stop is posted rather than called here, because removing from
                    // runningEffects mid-iteration would break the iterator. The continue also
                    // skips a pending reset.
                    if (effect.repeatCount == 0) {
                        effect.handler.post(() -> {
                            stopLater(effect);
                        });
                        continue;
                    } else {
                        // Signals when the timer has never run (lastTime 0) or a full duration
                        // has passed. Each signal lowers repeatCount through onSignal.
                        if (effect.timer.getLastTime() == 0 || time - effect.timer.getLastTime() >= effect.timer.getDuration()) {
                            effect.timer.setLastTime(time);
                            effect.timer.getListener().onSignal(effect.timer, time);
                        }
                        DmxDeviceListener dmxDeviceListener = effect.listener;
                        if (dmxDeviceListener != null) {
                            Intrinsics.checkNotNull(dmxDeviceListener);
                            dmxDeviceListener.onTick(effect, time);
                        }
                        effect.process(time, effect.idle);
                        if (!effect.idle) {
                            // Captured after process so the counters hold this pass's channel
                            // values.
                            effect.saveCounters();
                        }
                    }
                }
                // A requested reset runs even for paused effects, after any processing in this
                // pass.
                if (effect.resetPending) {
                    effect.reset();
                    effect.resetPending = false;
                }
            }
            // Transitions update only after every effect has processed, so they see the
            // counters of the whole pass.
            Iterator<DmxDevice> transitionEffectIterator = runningEffects.iterator();
            while (transitionEffectIterator.hasNext()) {
                DmxDevice effect = transitionEffectIterator.next();
                synchronized (effect.transitions) {
                    Iterator<Transition> transitionIterator = effect.transitions.iterator();
                    while (transitionIterator.hasNext()) {
                        transitionIterator.next().update(lastTime);
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            Iterator<DmxDevice> updateEffectIterator = runningEffects.iterator();
            while (updateEffectIterator.hasNext()) {
                DmxDevice effect = updateEffectIterator.next();
                if (!effect.idle) {
                    Iterator<? extends BaseController> itemIterator = effect.getItems().iterator();
                    while (itemIterator.hasNext()) {
                        itemIterator.next().sendUpdate();
                    }
                }
                // Cleared for every effect, idle or not, so counters never carry into the next
                // pass.
                effect.counters.clear();
            }
            Unit unit2 = Unit.INSTANCE;
        }
    }

    public static final boolean isStopped() {
        return stopped;
    }

    public static final Runnable getRunnable() {
        return runnable;
    }

    public static final Thread getThread() {
        return thread;
    }

    public static final void setStopped(boolean value) {
        stopped = value;
    }

    public static final void setThread(Thread value) {
        thread = value;
    }



}
