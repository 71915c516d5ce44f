package project.lightingsoft.dassdk.crypto;

import project.lightingsoft.dassdk.resources.exceptions.SdkException;

/**
 * Stand-in for the vendor SDK's file cipher exception (the SDK cannot be had).
 */
public class CryptographerException extends SdkException {
    public static final int NULL_ARGUMENT = 300;

    public CryptographerException(int code, String message) {
        super(code, message);
    }

    @Override
    protected String describe(int code) {
        return code == NULL_ARGUMENT ? "Nothing to read or write" : super.describe(code);
    }
}
