/*
 * Receives installer reports: error texts from any step, and onComplete once the library is saved.
 */
package app.device2;

public interface StatusListener {
    void onErrorMessage(String errorMessage);

    void onComplete();
}
