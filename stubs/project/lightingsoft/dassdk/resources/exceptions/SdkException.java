package project.lightingsoft.dassdk.resources.exceptions;

import errors.ErrorType;

/**
 * Stand-in for the vendor SDK's base exception (the SDK cannot be had): an error code, a short
 * error text for the code and the message given by the thrower (the error text when none).
 */
public class SdkException extends Exception {
    public static final int GENERIC_ERROR = 1;
    public static final int OPERATION_FAILED = 2;
    public static final int FILE_CORRUPTED = 3;

    private final ErrorType type;

    public SdkException(int code, String message) {
        super(message);
        String error = describe(code);
        type = new ErrorType(error, message != null ? message : error);
    }

    public SdkException(int code) {
        this(code, null);
    }

    /**
     * The short text for a code; subclasses add theirs.
     */
    protected String describe(int code) {
        switch (code) {
            case OPERATION_FAILED: return "Operation failed";
            case FILE_CORRUPTED: return "File is corrupted";
            default: return "Error " + code;
        }
    }

    public ErrorType getType() {
        return type;
    }

    @Override
    public String getMessage() {
        return type.mMessage;
    }
}
