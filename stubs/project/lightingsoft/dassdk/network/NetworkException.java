package project.lightingsoft.dassdk.network;

import project.lightingsoft.dassdk.resources.exceptions.SdkException;

/**
 * Stand-in for the vendor SDK's network exception (the SDK cannot be had).
 */
public class NetworkException extends SdkException {
    public static final int NO_CONNECTION = 500;
    public static final int MALFORMED_URL = 501;
    public static final int IO_ERROR = 502;

    public NetworkException(int code, String message) {
        super(code, message);
    }

    public NetworkException(int code) {
        super(code);
    }

    @Override
    protected String describe(int code) {
        switch (code) {
            case NO_CONNECTION: return "No network connection";
            case MALFORMED_URL: return "Malformed URL";
            case IO_ERROR: return "Network error";
            default: return super.describe(code);
        }
    }
}
