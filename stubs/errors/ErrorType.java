package errors;

/**
 * Stand-in for the vendor SDK's error description (the SDK cannot be had): the short
 * error text of an SdkException's code and a longer message, both meant for the user.
 */
public class ErrorType {
    public final String mError;
    public final String mMessage;

    public ErrorType(String error, String message) {
        mError = error;
        mMessage = message;
    }
}
