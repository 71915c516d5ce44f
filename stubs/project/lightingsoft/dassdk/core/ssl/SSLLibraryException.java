package project.lightingsoft.dassdk.core.ssl;

import project.lightingsoft.dassdk.resources.exceptions.SdkException;

/**
 * Stand-in for the vendor SDK's fixture library exception (the SDK cannot be had).
 */
public class SSLLibraryException extends SdkException {
    /** A mode index at or past the mode count. */
    public static final int MODE_TOO_HIGH = 100;
    /** A negative mode index. */
    public static final int MODE_NEGATIVE = 101;

    public SSLLibraryException(int code, String message) {
        super(code, message);
    }

    @Override
    protected String describe(int code) {
        return code == MODE_TOO_HIGH || code == MODE_NEGATIVE ? "Invalid mode" : super.describe(code);
    }
}
