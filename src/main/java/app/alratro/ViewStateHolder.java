package app.alratro;

import java.util.HashMap;

/**
 * A view whose state is saved with a preset under its uid and restored from it.
 */
public interface ViewStateHolder {

    /**
     * @return the key the state is stored under; views without one are not saved
     */
    String getUid();

    /**
     * @return the current state as string entries
     */
    HashMap<String, String> getViewState();

    /**
     * Applies a state returned earlier by {@link #getViewState()}.
     */
    void restoreViewState(HashMap<String, String> state);
}
