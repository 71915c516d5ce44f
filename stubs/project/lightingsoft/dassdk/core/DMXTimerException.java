package project.lightingsoft.dassdk.core;

import project.lightingsoft.dassdk.resources.exceptions.SdkException;

/**
 * Stand-in for the vendor SDK's DMX timer exception (the SDK cannot be had): thrown by
 * fixture.LedBinding when its output timer is started twice or stopped while not running.
 */
public class DMXTimerException extends SdkException {
    public static final int ALREADY_RUNNING = 200;
    public static final int NOT_RUNNING = 201;

    public DMXTimerException(int code, String message) {
        super(code, message);
    }

    @Override
    protected String describe(int code) {
        return code == ALREADY_RUNNING ? "DMX timer already running" : code == NOT_RUNNING ? "DMX timer not running" : super.describe(code);
    }
}
