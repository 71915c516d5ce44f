package app.effect2;

/**
 * Defines the contract to monitor playback interaction for dmx device.
 */
public interface DmxDeviceListener {
    /**
     * Called when the device starts running.
     *
     * @param effect effect which was started
     */
    void onStart(DmxDevice effect);

    /**
     * Called when the device is paused.
     *
     * @param effect effect which was paused
     */
    void onPause(DmxDevice effect);

    /**
     * Called when the device is restarted after a pause.
     *
     * @param effect effect which was resumed
     */
    void onResume(DmxDevice effect);

    /**
     * Called when the device is stopped and is no longer running.
     *
     * @param effect effect which was stopped
     */
    void onStop(DmxDevice effect);

    /**
     * Called on every render loop while the device is running.
     *
     * @param effect effect to monitor
     * @param timestamp time of the current render loop.
     */
    void onTick(DmxDevice effect, long timestamp);
}
