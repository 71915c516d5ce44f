package app.device2;

import android.view.View;

import java.util.ArrayList;

/**
 * Gives access to views by name.
 */
public interface ViewRegistry {
    /**
     * @param identifier A given name for the view reference.
     * @return A reference to a view.
     */
    View findView(String identifier);

    /**
     * Returns every registered view as a mutable ArrayList.
     */
    ArrayList<View> getViews();
}
