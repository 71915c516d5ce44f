package app.callback;

/**
 * Answer of an asynchronous cloud call: onSuccess with the decoded answer, onError when the cloud
 * answered with an error (its code and message), onFailure when no answer came (the message of the
 * network failure).
 */
public interface ResponseCallback<T> {
    void onSuccess(T response);

    void onError(String errorCode, String errorMessage);

    void onFailure(String errorMessage);
}
